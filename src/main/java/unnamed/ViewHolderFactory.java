/*
 * Lets callers build a RecyclerView ViewHolder for a given parent view.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public interface ViewHolderFactory {
    ViewHolder createViewHolder(ViewGroup parent);
}
