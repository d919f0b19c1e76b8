/*
 * Click-handling view holder that passes each primary and secondary click, with its view, straight
 * to the inherited delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolderImpl extends BaseViewHolder implements ViewCallback {
	public BaseViewHolderImpl(Context context, ViewGroup parent, View itemView) {
		super(context, parent, itemView);
	}

	public static BaseViewHolderImpl fromViewGroup(ViewGroup parent) {
		// The cast throws ClassCastException when forViewGroup returns a holder of some other
		// type.
		return (BaseViewHolderImpl) BaseViewHolder.forViewGroup(parent);
	}

	@Override
	public void onPrimaryClick(View view) {
		delegate.onPrimaryClick(view);
	}

	@Override
	public void onSecondaryClick(View view) {
		delegate.onSecondaryClick(view);
	}
}
