/*
 * Shows a web page in a WebView by loading the "url" extra with JavaScript enabled and a
 * single-column layout; when there are no extras, nothing is loaded.
 */
package id.go.synoza.jogjaistimewa;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class JBWebviewActivity extends BaseActivity
{
	public WebView webView;
	public Bundle extras;

	/**
	 * The settings are applied before loadUrl so that they already hold for this page.
	 */
	public final void loadPage(String url)
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		webView = findViewById(R.id.webv);

		extras = getIntent().getExtras();
		if (extras != null)
		{
			String url = extras.getString("url");
			loadPage(url);
		}
	}
}
