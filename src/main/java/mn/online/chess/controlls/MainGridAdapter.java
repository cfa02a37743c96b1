/*
 * Supplies a grid of menu items, one per entry of menuKeys, each an icon and a label from the
 * main_menu layout. The key picks the drawable and the label text, and chess.langCode picks the
 * language: 0 gives the first text in each case, any other value the English one.
 */
package mn.online.chess.controlls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mn.online.chess.R;
import mn.online.chess.SpiritChess;

public class MainGridAdapter extends BaseAdapter {
    private final String[] menuKeys;
    private SpiritChess chess;

    public MainGridAdapter(SpiritChess chess, String[] menuKeys) {
        this.chess = chess;
        this.menuKeys = menuKeys;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when none is recycled; label and icon are set on either.
        if (convertView == null) {
            convertView = this.chess.inflater.inflate(R.layout.main_menu, null);
        }
        TextView textView = convertView.findViewById(R.id.grid_item_label);
        // The raw key is written first and only replaced inside a matching case, so an unknown key
        // shows the key itself and keeps whatever icon the layout or recycled view already had.
        textView.setText(this.menuKeys[position]);
        ImageView imageView = convertView.findViewById(R.id.grid_item_image);
        switch(this.menuKeys[position]) {
            case "new_game":
                imageView.setImageResource(R.drawable.new_game);
                textView.setText(this.chess.langCode == 0?"Шинэ өрөг үүсгэх":"Create new game");
                break;
            case "help":
                imageView.setImageResource(R.drawable.help);
                textView.setText(this.chess.langCode == 0?"Тусламж":"Help");
                break;
            case "login_list":
                imageView.setImageResource(R.drawable.login_list);
                textView.setText(this.chess.langCode == 0?"Нэвтэрсэн байгаа":"Entered users");
                break;
            case "create_list":
                imageView.setImageResource(R.drawable.create_list);
                textView.setText(this.chess.langCode == 0?"Шинэ өрөг үүсгэсэн":"Created users");
                break;
            case "urug_list":
                imageView.setImageResource(R.drawable.urug_list);
                textView.setText(this.chess.langCode == 0?"Тоглогдож байгаа өрөг":"Match games");
                break;
            case "history":
                imageView.setImageResource(R.drawable.history);
                textView.setText(this.chess.langCode == 0?"Тоглолтын түүх":"Game histories");
                break;
            case "top_list":
                imageView.setImageResource(R.drawable.sys_urug);
                textView.setText(this.chess.langCode == 0?"Чансаа":"Top Rating");
                break;
            case "share":
                imageView.setImageResource(R.drawable.g_share);
                textView.setText(this.chess.langCode == 0?"Google+ хуваалцах":"Google+ share");
                break;
            case "right":
                imageView.setImageResource(R.drawable.right_urug);
                textView.setText(this.chess.langCode == 0?"Буцах":"Back");
                break;
            case "exit":
                imageView.setImageResource(R.drawable.exit);
                textView.setText(this.chess.langCode == 0?"Гарах":"Exit");
        }

        return convertView;
    }

    /**
     * The count is the number of keys, so duplicate keys give duplicate items.
     */
    public int getCount() {
        return this.menuKeys.length;
    }

    /**
     * No item object or stable id is offered, so callers must work from the position alone;
     * getItemId returns 0 for every row.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }
}
