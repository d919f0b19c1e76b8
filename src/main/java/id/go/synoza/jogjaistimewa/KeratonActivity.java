package id.go.synoza.jogjaistimewa;

import android.os.Bundle;

import id.go.synoza.jogjaistimewa.ar.ARClassicTown;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import unnamed.AppUtils;

/**
 * The Keraton (the Sultan's palace) menu: the app's content about the Keraton, found through the
 * content search, as a list of places (the list screen of ARClassicTown). A tap opens the place.
 */
public class KeratonActivity extends ARClassicTown {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("nama", "Keraton")
                .putExtra("url", CoreNative.getSearchContentUrl("keraton", AppUtils.getStringFromPrefs(this, "bahasa")));
        super.onCreate(savedInstanceState);
    }
}
