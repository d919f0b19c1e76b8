package unnamed;

import android.view.View;

public final class SavedStateViewTags {

    /**
     * The owner is kept as a view tag under the registry-owner id, so it can be read back from the
     * view.
     */
    public static void setSavedStateOwner(View view,
                                          SavedStateOwner owner) {
        view.setTag(SavedStateIds.view_tree_saved_state_registry_owner, owner);
    }
}
