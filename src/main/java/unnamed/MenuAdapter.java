/*
 * Serves one menu to both RecyclerView and ListView. The RecyclerView path makes rows in
 * onCreateViewHolder and fills them in onBindViewHolder; the ListView path inflates or reuses a
 * row in getView. Both go through inflateRow and bindRow, so rows look the same either way, and
 * both take the row count from titles. ListAdapter's getItemId, hasStableIds and getItemViewType
 * are met by the methods RecyclerView.Adapter already has.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

/**
 * A menu of rows built from parallel arrays: the title string, the icon drawable and whether the
 * row carries the "new" mark. The menu screens show it in a RecyclerView, MenuFragment in a
 * ListView, so it serves both. Taps are handled by the callers.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> implements ListAdapter {

    /**
     * Indexed in step with icons and newFlags: position n uses element n of each array. The other
     * two must be at least as long as titles, or bindRow throws ArrayIndexOutOfBoundsException.
     */
    public final int[] titles;
    public final int[] icons;
    public final boolean[] newFlags;
    /**
     * Observers that a ListView registers are kept here, apart from RecyclerView's own observer
     * list, so RecyclerView's notify calls do not reach them.
     */
    public final DataSetObservable listObservers = new DataSetObservable();

    public MenuAdapter(int[] titles, int[] icons, boolean[] newFlags) {
        this.titles = titles;
        this.icons = icons;
        this.newFlags = newFlags;
    }

    public MenuAdapter(Context context, int[] titles, int[] icons, boolean[] newFlags) {
        this(titles, icons, newFlags);
    }

    public static View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
    }

    /**
     * Sets the title, icon and mark on every call, so a reused row shows nothing from its previous
     * position. GONE also frees the space the mark took.
     */
    public void bindRow(View row, int position) {
        ((TextView) row.findViewById(R.id.menu_title)).setText(titles[position]);
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(icons[position]);
        row.findViewById(R.id.menu_new).setVisibility(newFlags[position] ? View.VISIBLE : View.GONE);
    }

    // RecyclerView

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(inflateRow(parent));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindRow(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public MenuViewHolder(View view) {
            super(view);
        }
    }

    // ListView

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title's string resource id, boxed as an Integer, not the text.
        return titles[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView without a type check holds because getViewTypeCount is 1 and
        // RecyclerView.Adapter's getItemViewType returns 0 for each position.
        View row = convertView != null ? convertView : inflateRow(parent);
        bindRow(row, position);
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return titles.length == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }
}
