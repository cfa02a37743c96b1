package androidx.cardview;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    public static final class attr {
        /** @noinspection ALL*/
        public static final int cardBackgroundColor = 0x7f030077;

        /** @noinspection ALL*/
        public static final int cardCornerRadius = 0x7f030078;

        /** @noinspection ALL*/
        public static final int cardElevation = 0x7f030079;

        /** @noinspection ALL*/
        public static final int cardMaxElevation = 0x7f03007b;

        /** @noinspection ALL*/
        public static final int cardPreventCornerOverlap = 0x7f03007c;

        /** @noinspection ALL*/
        public static final int cardUseCompatPadding = 0x7f03007d;

        /** @noinspection ALL*/
        public static final int contentPadding = 0x7f0300dc;

        /** @noinspection ALL*/
        public static final int contentPaddingBottom = 0x7f0300dd;

        /** @noinspection ALL*/
        public static final int contentPaddingLeft = 0x7f0300de;

        /** @noinspection ALL*/
        public static final int contentPaddingRight = 0x7f0300df;

        /** @noinspection ALL*/
        public static final int contentPaddingTop = 0x7f0300e0;

        /** @noinspection ALL*/
        public static final int cardViewStyle = 0x7f03007e;

        private attr() {
        }
    }

    public static final class color {
        /** @noinspection ALL*/
        public static final int cardview_dark_background = 0x7f050030;

        /** @noinspection ALL*/
        public static final int cardview_light_background = 0x7f050031;

        /** @noinspection ALL*/
        public static final int cardview_shadow_end_color = 0x7f050032;

        /** @noinspection ALL*/
        public static final int cardview_shadow_start_color = 0x7f050033;

        private color() {
        }
    }

    public static final class dimen {
        /** @noinspection ALL*/
        public static final int cardview_compat_inset_shadow = 0x7f060052;

        /** @noinspection ALL*/
        public static final int cardview_default_elevation = 0x7f060053;

        /** @noinspection ALL*/
        public static final int cardview_default_radius = 0x7f060054;

        private dimen() {
        }
    }

    public static final class style {
        /** @noinspection ALL*/
        public static final int Base_CardView = 0x7f0f000e;

        /** @noinspection ALL*/
        public static final int CardView = 0x7f0f00e1;

        /** @noinspection ALL*/
        public static final int CardView_Dark = 0x7f0f00e2;

        /** @noinspection ALL*/
        public static final int CardView_Light = 0x7f0f00e3;

        private style() {
        }
    }

    public static final class styleable {
        /** @noinspection ALL*/
        public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f030077,
                0x7f030078, 0x7f030079, 0x7f03007b, 0x7f03007c,
                0x7f03007d, 0x7f0300dc, 0x7f0300dd,
                0x7f0300de, 0x7f0300df, 0x7f0300e0 };

        /** @noinspection ALL*/
        public static final int CardView_android_minWidth = 0;

        /** @noinspection ALL*/
        public static final int CardView_android_minHeight = 1;

        /** @noinspection ALL*/
        public static final int CardView_cardBackgroundColor = 2;

        /** @noinspection ALL*/
        public static final int CardView_cardCornerRadius = 3;

        /** @noinspection ALL*/
        public static final int CardView_cardElevation = 4;

        /** @noinspection ALL*/
        public static final int CardView_cardMaxElevation = 5;

        /** @noinspection ALL*/
        public static final int CardView_cardPreventCornerOverlap = 6;

        /** @noinspection ALL*/
        public static final int CardView_cardUseCompatPadding = 7;

        /** @noinspection ALL*/
        public static final int CardView_contentPadding = 8;

        /** @noinspection ALL*/
        public static final int CardView_contentPaddingBottom = 9;

        /** @noinspection ALL*/
        public static final int CardView_contentPaddingLeft = 10;

        /** @noinspection ALL*/
        public static final int CardView_contentPaddingRight = 11;

        /** @noinspection ALL*/
        public static final int CardView_contentPaddingTop = 12;


        private styleable() {
        }
    }
}
