/*
 * Shows the page whose address arrives in the "url" intent extra, with JavaScript, DOM storage,
 * zoom and geolocation enabled. A progress dialog appears when each page starts and is dismissed
 * when it finishes. Web file inputs open a system content picker with request code 1, and
 * onActivityResult hands the chosen URI back to the pending callback. Back moves through the
 * WebView history before leaving the activity.
 */
package id.go.synoza.jogjaistimewa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class WebViewActivity extends ActivityManagePermission {

    public WebView webView;
    public ProgressDialog progressDialog;

    /**
     * On Lollipop and later, the result for request 1 goes to uploadMessageLollipop. A cancel or
     * empty result delivers null, which ends the request so the page can open the chooser again.
     * Each callback is cleared after delivery. Older versions use the single-URI callback, where
     * -1 is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || uploadMessageLollipop == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            Uri uri[] = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    uri = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadMessageLollipop.onReceiveValue(uri);
            uploadMessageLollipop = null;

        } else {
            if (requestCode == 1) {
                if (null == uploadMessage) return;

                Uri result = intent == null || resultCode != -1 ? null
                        : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads every clicked link inside this WebView instead of handing it to a browser; onCreate
     * later replaces it with another client.
     */
    public class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Pending file-chooser callback: set when the chooser opens and cleared once a result is
     * delivered.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;
    public ValueCallback<Uri> uploadMessage;

    public class FileChooserChromeClient extends WebChromeClient {

        /**
         * Asks the user for each origin; the third invoke argument, false, means the answer is not
         * retained, so the page may ask again later.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(WebViewActivity.this)
                    .setMessage("Izinkan " + origin + " mengakses lokasi Anda?")
                    .setCancelable(false)
                    .setPositiveButton("Izinkan", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("Tolak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public boolean onShowFileChooser(
                WebView view, ValueCallback<Uri[]> filePath,
                WebChromeClient.FileChooserParams fileChooserParams) {


            // Kept for onActivityResult; returning true tells the WebView that the app will
            // deliver a value to this callback.
            uploadMessageLollipop = filePath;

            Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Accepts any MIME type; the accept types in fileChooserParams are not applied.
            takePictureIntent.setType("*/*");
            startActivityForResult(Intent.createChooser(takePictureIntent, "File Chooser"), 1);


            return true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Shown before the first load and shown again by onPageStarted for each later page.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Tunggu Sebentar");
        progressDialog.show();

        // The page to open comes from the "url" extra set by the caller.
        String url = getIntent().getStringExtra("url");

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);



        webView.setWebViewClient(new UrlOverrideClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Replaces UrlOverrideClient. Without shouldOverrideUrlLoading, links still load in this
        // WebView by default, and this client drives the progress dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
            }
        });
        webView.loadUrl(url);
    }



}
