package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Callback that receives a fragment together with its host.
 *
 */
public interface FragmentCallback {

    /**
     * Called with a host and a fragment.
     *
     * @param host The host passed to the callback.
     * @param result The fragment passed to the callback.
     */
    void onFragmentChanged(FragmentManager host, Fragment result);
}
