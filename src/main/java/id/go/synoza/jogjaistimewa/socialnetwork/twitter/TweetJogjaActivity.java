/*
 * Shows a Twitter profile inside a WebView for the account named by the "username" intent extra,
 * under a toolbar titled "@" plus that name. The toolbar's back icon calls onBackPressed. Cover
 * and uncover animations play on entry and in onPause unless AppConfig.skipTransitions is set.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.twitter;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.R;

import unnamed.AppConfig;
import androidx.core.content.ContextCompat;

public class TweetJogjaActivity extends ListActivity {

    public String username;
    public Bundle extras;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_twitter);

        // open activity transition
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.mi_trans_cover_in, R.anim.mi_trans_cover_out);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_cp_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If the intent has no extras or no "username" key, username stays null, and Java string
        // joining makes both the title and the URL end in "null".
        extras   = getIntent().getExtras();
        if (extras != null) {
            this.username = extras.getString("username");
        }

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("@" + this.username);

        WebView webview = (WebView) findViewById(R.id.twitter_webview);
        WebSettings webSettings = webview.getSettings();
        // Turns on JavaScript and DOM storage for the loaded page. The SuppressLint above silences
        // lint's warning about enabling JavaScript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With a plain WebViewClient set, links tapped in the page load in this WebView instead of
        // going to a browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://twitter.com/" + this.username);
    }

    @Override
    public void onPause() {
        super.onPause();

        // close activity transition
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.mi_trans_uncover_in, R.anim.mi_trans_uncover_out);
        }
    }
}
