/*
 * Fills each language row from the parallel flags and names arrays and marks the row whose entry
 * in codes matches the selected code.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;

/**
 * The languages of the language picker: a flag and a name per row, in the picker's order
 * (0 Indonesian "id", 1 English "en"). Once a language has been chosen (after the first run), its
 * row is marked.
 */
public class LanguageAdapter extends BaseAdapter {

    public static final String[] codes = new String[]{"id", "en"};

    public final Context context;
    public final int[] flags;
    public final String[] names;
    public final String selected;
    public final boolean firstRun;

    public LanguageAdapter(Context context, int[] flags, String[] names, String selected, boolean firstRun) {
        this.context = context;
        this.flags = flags;
        this.names = names;
        this.selected = selected;
        this.firstRun = firstRun;
    }

    @Override
    public int getCount() {
        // The count follows names, so flags must have at least as many entries.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        ((ImageView) row.findViewById(R.id.language_flag)).setImageResource(flags[position]);
        ((TextView) row.findViewById(R.id.language_name)).setText(names[position]);
        // No row is marked on the first run. Otherwise the code at the row's position is compared
        // with selected, ignoring case, so "EN" marks row 1. A null selected, or a row beyond
        // codes, marks none.
        boolean chosen = !firstRun && position < codes.length && codes[position].equalsIgnoreCase(selected);
        // INVISIBLE rather than GONE keeps the marker's space in the layout whether or not a row
        // is marked.
        row.findViewById(R.id.language_selected).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
