/*
 * Opens a ticketing web page in a WebView and logs the member in by POSTing the stored profile as
 * a form body. Members lacking a name, email, id or address are sent to the login screen.
 * Downloads that arrive as data URIs are decoded from Base64 into a bitmap and saved as a JPEG in
 * external storage. The file is then passed to the media scanner so it shows up in the gallery.
 */
package id.go.synoza.jogjaistimewa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppUtils;

public class TicketingActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketing);
        webView = (WebView) findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        // Only URIs that contain a comma are handled; the part after the first comma is taken as
        // Base64 data, so "data:image/png;base64,AAAA" yields "AAAA".
        webView.setDownloadListener((uri, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!uri.contains(",")) return;
            uri = uri.substring(uri.indexOf(',') + 1);
            byte[] fileAsBytes;
            try {
                // Flag 0 is Base64.DEFAULT; invalid Base64 ends the download quietly.
                fileAsBytes = Base64.decode(uri, 0);
            } catch (IllegalArgumentException e) {
                return;
            }
            Bitmap bm = BitmapFactory.decodeByteArray(fileAsBytes, 0, fileAsBytes.length);
            // Bytes that are not an image decode to null, and nothing is saved.
            if (bm == null) return;
            String filePath = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            File dir = new File(filePath);
            dir.mkdirs();
            // Names have minute precision, so two downloads in the same minute share a name and
            // the later file replaces the earlier one.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm");
            String nama = "QR Code member_name " + dateFormat.format(new Date()) +".jpg";
            File file = new File(dir, nama);
            try {
                fos = new FileOutputStream(file);
                // Re-encodes the image as JPEG at quality 90, whatever its original format.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        (path, uriscan) -> {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uriscan);
                        });
                Toast.makeText(getApplicationContext(), "QR Code berhasil di download, cek gallery anda.", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "QR Code gagal di download.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "QR Code gagal di download.", Toast.LENGTH_SHORT).show();
            }
        });
        // Name, email, id and address are required; phone and nationality get defaults below.
        if (AppUtils.getStringFromPrefs(this, "member_name").equalsIgnoreCase("") || AppUtils.getStringFromPrefs(this, "member_email").equalsIgnoreCase("") ||
                AppUtils.getStringFromPrefs(this, "member_id").equalsIgnoreCase("") || AppUtils.getStringFromPrefs(this, "member_address").equalsIgnoreCase("") ){
            startActivity(new Intent(this, MemberLoginActivity.class));
            finish();
        }
        String nama = AppUtils.getStringFromPrefs(this, "member_name");
        String email = AppUtils.getStringFromPrefs(this, "member_email");
        String idnum = AppUtils.getStringFromPrefs(this, "member_id");
        String address = AppUtils.getStringFromPrefs(this, "member_address");
        String telp = AppUtils.getStringFromPrefs(this, "member_phone");
        String nation = AppUtils.getStringFromPrefs(this, "member_national");

        // An empty phone becomes "-" and an empty nationality becomes "ID".
        if (telp.equalsIgnoreCase("")) telp = "-";
        if (nation.equalsIgnoreCase("")) nation = "ID";


        String data = null;
        try {
            // Builds a form-urlencoded body, with each value URL-encoded as UTF-8 so spaces or "&"
            // in a value cannot split the fields.
            data = "fullname=" + URLEncoder.encode(nama, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&address=" + URLEncoder.encode(address, "UTF-8") + "&telp=" + URLEncoder.encode(telp, "UTF-8") + "&nationality=" + URLEncoder.encode(nation, "UTF-8") + "&provider=" + URLEncoder.encode("111", "UTF-8") + "&provider_id=" + URLEncoder.encode(idnum, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // postUrl sends the form as a POST body to the ticket site's home page.
        webView.postUrl("https://tickets.example/home", data.getBytes());

    }


}
