/*
 * Fills list rows, one per match map, from the urug_panel layout: a 1-based row number, a creator
 * line, a joiner line and two country flags. Each line joins a name, a rating and a third value,
 * read from keys cn, cr, ct for the creator and jn, jr, jt for the joiner.
 */
package mn.online.chess.controlls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import mn.online.chess.R;
import mn.online.chess.SpiritChess;

public class MatchGamePanelAdapter extends ArrayAdapter<Map<String, String>> {
    private final SpiritChess context;
    private final List<Map<String, String>> items;

    MatchGamePanelAdapter(SpiritChess context, List<Map<String, String>> items) {
        super(context, R.layout.urug_panel, items);
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (convertView == null) {
            rowView = this.context.inflater.inflate(R.layout.urug_panel, null);
        } else {
            rowView = convertView;
        }

        TextView create = rowView.findViewById(R.id.txt_create);
        TextView join = rowView.findViewById(R.id.txt_join);
        TextView p = rowView.findViewById(R.id.urugNumbTxt);
        ImageView createFlag = rowView.findViewById(R.id.create_c);
        ImageView joinFlag = rowView.findViewById(R.id.join_c);
        Map<String, String> map = this.items.get(position);
        // "gl" holds two ';'-separated country codes, creator first and joiner second. Fewer than
        // two parts makes countries[1] fail.
        String[] countries = Objects.requireNonNull(map.get("gl")).split(";");
        // Names over 16 characters are cut to 16: an 18-letter cn with cr "1500" and ct "10" gives
        // its first 16 letters plus " - 1500 -(10)". A missing cn or jn throws from
        // requireNonNull, while a missing cr, ct, jr or jt shows as "null".
        create.setText((Objects.requireNonNull(map.get("cn")).length() > 16 ? Objects.requireNonNull(map.get("cn")).substring(0, 16) : map.get("cn")) + " - " + map.get("cr") + " -(" + map.get("ct") + ")");
        join.setText((Objects.requireNonNull(map.get("jn")).length() > 16 ? Objects.requireNonNull(map.get("jn")).substring(0, 16) : map.get("jn")) + " - " + map.get("jr") + " -(" + map.get("jt") + ")");
        p.setText("" + (position + 1));
        createFlag.setImageResource(UserConstants.getCountry(countries[0]));
        joinFlag.setImageResource(UserConstants.getCountry(countries[1]));
        return rowView;
    }
}
