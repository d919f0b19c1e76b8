/*
 * Stores the given SavedStateRegistryOwner on the view as a tag under the
 * view_tree_saved_state_registry_owner id.
 */
package unnamed;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

import id.go.synoza.jogjaistimewa.R;

public final class SavedStateViewTags {

    public static void setSavedStateOwner(View view,
                                          SavedStateRegistryOwner owner) {
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }
}
