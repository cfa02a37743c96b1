/*
 * Turns each string map in a list into a sys_panel row showing a number, a name line, a rating
 * line and an icon. The mode fixed at construction selects which keys are read and how the texts,
 * colours and icon are filled. After the mode switch, a non-empty "picUrl" is loaded through Glide
 * into the same icon view. The row number is position + 1, except in mode 6, which shows the "co"
 * value instead.
 */
package mn.online.chess.controlls;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import mn.online.chess.R;
import mn.online.chess.SpiritChess;

public class SysPanelAdapter extends ArrayAdapter<Map<String, String>> {
    /**
     * This is the same list that is passed to the superclass, so the rows and the adapter's item
     * count come from one list.
     */
    private final List<Map<String, String>> sysUserList;
    private final SpiritChess chess;
    private final int mode;

    public SysPanelAdapter(SpiritChess chess, List<Map<String, String>> _sysUserList, int mode) {
        super(chess, R.layout.sys_panel, _sysUserList);
        this.chess = chess;
        this.sysUserList = _sysUserList;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView;
        // A recycled row is reused as it is, so any field that a mode sets only in some cases
        // keeps the value from that row's previous item.
        if(view == null){
            rowView = chess.inflater.inflate(R.layout.sys_panel, null);
        } else {
            rowView = view;
        }
        TextView pNameStatus = rowView.findViewById(R.id.sys_txt_name);
        TextView pRating = rowView.findViewById(R.id.sys_txt_rating);
        TextView sysNumbTxt = rowView.findViewById(R.id.sysNumbTxt);
        ImageView pIcon = rowView.findViewById(R.id.sys_status_img);
        // A recycled row may still be loading the picture of the row it showed before.
        Glide.with(chess).clear(pIcon);

        Map<String, String> userInfo = sysUserList.get(position);
        // For a null entry, the row is returned with its old texts, and only its pending picture
        // load is cleared.
        if(userInfo == null) return rowView;
        // Position 0 shows "1".
        sysNumbTxt.setText(String.format("%s", position + 1 +""));
        switch (mode) {
        case 0:
        case 8:
            pNameStatus.setText(userInfo.get("dn"));
            // "us" must be present and numeric, or requireNonNull or parseInt throws. It also
            // indexes the status arrays, so it must lie within their bounds.
            int statIndex = Integer.parseInt(Objects.requireNonNull(userInfo.get("us")));
            String statMsg;
            if (chess.langCode == 0) {
                statMsg = UserConstants.statMapMon[statIndex];
            } else {
                statMsg = UserConstants.statMapEng[statIndex];
            }

            // Status 2 adds "ct" in braces. For example, ur 1500 and ct 5 give "1500 - <status> -
            // {5} - <gl>".
            if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 2) {
                pRating.setText(String.format("%s - %s - {%s} - %s", userInfo.get("ur"), statMsg, userInfo.get("ct"), userInfo.get("gl")));
            } else {
                pRating.setText(String.format("%s - %s - %s", userInfo.get("ur"), statMsg, userInfo.get("gl")));
            }
            pRating.setTextColor(Color.BLUE);

            // sys_create stays for statuses other than 1 to 4, and for status 2 in mode 0. Mode 8
            // with status 2 shows the country icon from "gl".
            int iconRes = R.drawable.sys_create;
            if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 1) {
                iconRes = R.drawable.sys_login;
            } else if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 2) {
                if (this.mode == 8) {
                    iconRes = UserConstants.getCountry(Objects.requireNonNull(userInfo.get("gl")));
                }
            } else if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 3) {
                iconRes = R.drawable.sys_urug;
            } else if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 4) {
                iconRes = R.drawable.sys_see;
            }
            pIcon.setImageResource(iconRes);
            break;
        case 1:
            pNameStatus.setText(userInfo.get("un"));
            pNameStatus.setTextColor(Color.BLUE);
            pRating.setText(userInfo.get("ur"));
            // An "enc" of "SSA" shows the history icon. Any other value is passed as a country
            // code.
            pIcon.setImageResource(Objects.equals(userInfo.get("enc"), "SSA") ? R.drawable.history : UserConstants.getCountry(Objects.requireNonNull(userInfo.get("enc"))));
            break;
        case 2:
            // An "m" of 1 gives the white label, and any other value gives the black label.
            // langCode 0 picks the Mongolian word, and every other value picks the English word.
            pNameStatus.setText(String.format("%s - {%s}", (Integer.parseInt(Objects.requireNonNull(userInfo.get("m"))) == 1 ? chess.langCode == 0 ? "цагаан" : "white" : chess.langCode == 0 ? "хар" : "black"),
                    userInfo.get("bt")));
            // An "hs" of 1 means won and 3 means drawn. Any other value falls to the lost wording.
            pRating.setText(String.format("%s - {%s}",(Integer.parseInt(Objects.requireNonNull(userInfo.get("hs"))) == 1 ? chess.langCode == 0 ? "хожсон" : "won" :
                            Integer.parseInt(Objects.requireNonNull(userInfo.get("hs"))) == 3 ? chess.langCode == 0 ? "тэнцсэн" : "drawn" : chess.langCode == 0 ? "хожигдсон" : "fallen"),
                    userInfo.get("et")));
            // "gl" holds two codes separated by ';'. When "m" is 1 the second code is used,
            // otherwise the first, so "A;B" with m = 1 uses "B". A value without ';' throws when m
            // is 1.
            String[] country = Objects.requireNonNull(userInfo.get("gl")).split(";");
            pIcon.setImageResource(UserConstants.getCountry(Integer.parseInt(Objects.requireNonNull(userInfo.get("m"))) == 1 ? country[1] : country[0]));
            // The background is set only for hs 1, 2 or 3, so other values keep whatever
            // background the recycled row had.
            if (Integer.parseInt(Objects.requireNonNull(userInfo.get("hs"))) == 1) {
                rowView.setBackgroundColor(Color.WHITE);
            } else if (Integer.parseInt(Objects.requireNonNull(userInfo.get("hs"))) == 2) {
                rowView.setBackgroundColor(Color.LTGRAY);
            } else if (Integer.parseInt(Objects.requireNonNull(userInfo.get("hs"))) == 3) {
                rowView.setBackgroundColor(Color.parseColor("#FFCC66"));
            }
            break;
        case 3:
            int stat = Integer.parseInt(Objects.requireNonNull(userInfo.get("us")));
            pNameStatus.setText(String.format("%s - {%s}", userInfo.get("dn"), (chess.langCode == 0 ? UserConstants.statMapMon[stat] : UserConstants.statMapEng[stat])));
            pRating.setText(userInfo.get("ur"));
            pIcon.setImageResource(UserConstants.getCountry(Objects.requireNonNull(userInfo.get("gl"))));
            break;
        case 4:
            pNameStatus.setText(userInfo.get("name"));
            pNameStatus.setTextSize(16);
            sysNumbTxt.setTextSize(16);
            pRating.setText("");
            pIcon.setImageResource(R.drawable.urug_list);
            break;
        case 5:
            pNameStatus.setText(userInfo.get("name"));
            pRating.setText("");
            pIcon.setImageResource(Objects.equals(userInfo.get("name"), "English") ? R.drawable.en : R.drawable.mn);
            break;
        case 6:
            // Mode 6 replaces the position number with the "co" value.
            sysNumbTxt.setText(userInfo.get("co"));
            pNameStatus.setText(String.format("%s (%s)", userInfo.get("dn"), userInfo.get("st")));
            pNameStatus.setTextColor(Color.BLUE);
            pRating.setText(String.format("%s - {%s}", userInfo.get("ll"), userInfo.get("ur")));
            pIcon.setImageResource(UserConstants.getCountry(Objects.requireNonNull(userInfo.get("gl"))));
            break;
        case 7:
            pNameStatus.setText(userInfo.get("dn"));
            // This reuses the stat variable declared in case 3, which is possible because all
            // switch cases share one scope.
            stat = Integer.parseInt(Objects.requireNonNull(userInfo.get("us")));
            String statusText;
            if (chess.langCode == 0) {
                statusText = UserConstants.statMapMon[stat];
            } else {
                statusText = UserConstants.statMapEng[stat];
            }

            if (Integer.parseInt(Objects.requireNonNull(userInfo.get("us"))) == 2) {
                pRating.setText(String.format("%s - %s - {%s}", userInfo.get("ur"), statusText, userInfo.get("ct")));
            } else {
                pRating.setText(String.format("%s - %s", userInfo.get("ur"), statusText));
            }

            pIcon.setImageResource(UserConstants.getCountry(Objects.requireNonNull(userInfo.get("gl"))));
            break;
        }

        // This runs after the switch, so a loaded picture replaces the icon resource set above.
        // Glide exceptions are caught and printed so that the row is still returned.
        try {
            if(userInfo.containsKey("picUrl") && userInfo.get("picUrl") != null && !Objects.equals(userInfo.get("picUrl"), "")){
                Glide.with(chess).load(userInfo.get("picUrl")).into(pIcon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }
}
