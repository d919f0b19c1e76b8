package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder whose clicks go to a ViewCallback delegate.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected ViewCallback delegate;

    public BaseViewHolder(Context context, ViewGroup parent, View itemView) {
        super(itemView);
    }

    /**
     * A holder for the given view group itself.
     */
    public static BaseViewHolder forViewGroup(ViewGroup parent) {
        return new BaseViewHolderImpl(parent.getContext(), parent, parent);
    }
}
