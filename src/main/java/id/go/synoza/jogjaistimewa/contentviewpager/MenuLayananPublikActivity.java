/*
 * Shows a public-service menu as a list and starts a different screen for each tapped row.
 * onCreate builds the list from three parallel arrays and registers a touch callback that switches
 * on the row position. It then stores the incoming lat and lng in the shared extras Bundle, which
 * the category rows forward to CategoryPager. Rows for external apps go through launchOrInstall,
 * which falls back to showInstallDialog when the package has no launch intent. onItemClick holds a
 * second position-to-screen mapping with its own order.
 */
package id.go.synoza.jogjaistimewa.contentviewpager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.WebViewActivity;
import id.go.synoza.jogjaistimewa.hargapangan.harga.HargaPanganActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.hotspot.MapInfoHotspot;
import id.go.synoza.jogjaistimewa.transportation.InfoPKBActivity;

import unnamed.AppUtils;
import unnamed.ItemTouchListener;
import unnamed.MenuAdapter;

public class MenuLayananPublikActivity
        extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate from the launching Intent. Bundle.getDouble yields 0.0 for an absent key, so
     * these hold 0.0 when extras arrived without lat or lng. They stay null when no extras arrived
     * at all.
     */
    public Double latitude;
    public Double longitude;
    public RecyclerView recyclerView;
    public LinearLayout containerLayout;
    public ProgressBar progressBar;
    /**
     * Shared by every tap handler and never null once onCreate has run. It holds lat and lng when
     * they were passed in, plus whatever "category" the most recent category tap stored.
     */
    public Bundle extras;
    public MenuAdapter adapter;
    /**
     * Index i of titleStr, iconRes and isNew describes the same row, and the touch callback's
     * switch depends on that order. All three arrays must keep the same length (12) and be
     * reordered together with the switch cases.
     */
    public int[] titleStr = new int[]{R.string.title_socialhotspot, R.string.title_harga_pangan, R.string.title_ppid, R.string.title_layanan_kategori_13, R.string.title_layanan_kategori_18, R.string.title_layanan_kategori_14, R.string.title_layanan_kategori_19, R.string.title_layanan_kategori_17, R.string.title_layanan_kategori_22, R.string.title_layanan_kategori_21, R.string.title_info_pkb, R.string.title_kang_jogja};
    public int[] iconRes = new int[]{R.drawable.ic_menu_wifi, R.drawable.ic_layanan_harga_pangan, R.drawable.ic_layanan_ppid, R.drawable.ic_layanan_kategori_13, R.drawable.ic_layanan_kategori_18, R.drawable.ic_layanan_kategori_14, R.drawable.ic_layanan_kategori_19, R.drawable.ic_layanan_kategori_17, R.drawable.ic_layanan_kategori_22, R.drawable.ic_layanan_kategori_21, R.drawable.ic_layanan_pkb, R.drawable.ic_layanan_kang_jogja};
    /**
     * Only the last entry, index 11, is true; the flags reach MenuAdapter together with the titles
     * and icons.
     */
    public boolean[] isNew = new boolean[]{false,false,false,false,false,false,false,false,false,false,false,true};

    // Opens the installed app, or offers to install it from the store when it is missing.
    public final void launchOrInstall(final String packageName, int appName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. That null, not an exception, is what leads to the install dialog.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                showInstallDialog(packageName, appName);
                return;
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the app, such as ActivityNotFoundException, is only logged, so
            // the user sees no message.
            AppUtils.log("e", "" + e.getMessage());
        }
    }

    public final void showInstallDialog(final String packageName, int appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Install");
        builder.setMessage("Apakah anda akan menginstall Aplikasi " + getResources().getString(appName) + "?");
        builder.setPositiveButton("Install",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.log("e", "" + e.getMessage());
                        }
                    }
                });

        builder.setNegativeButton("Tidak",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_layanan_publik));

        this.recyclerView = ((RecyclerView) findViewById(R.id.list_content));
        // The adapter is built from the three parallel arrays, so list positions equal array
        // indices.
        adapter = new MenuAdapter(titleStr, iconRes,isNew);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        // This callback maps a tapped position to a screen, using the same indices as titleStr. It
        // reads extras, which is assigned only further down in onCreate. This works because touch
        // events reach the callback on the main thread after onCreate has returned.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(
                getApplicationContext(), new ItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0: {
                        startActivity(new Intent(MenuLayananPublikActivity.this, MapInfoHotspot.class));
                    }
                    break;
                    case 1: {
                        startActivity(new Intent(getApplicationContext(), HargaPanganActivity.class));
                    }
                    break;
                    case 2: {
                        // The PPID row opens the in-app WebViewActivity, which receives the page
                        // address in the "url" extra.
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        final String PPID_URL = "https://ppid.synoza.go.id/";
                        intent.putExtra("url",PPID_URL);
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        // The same Bundle is reused on every tap; putInt replaces any earlier
                        // "category", so each launch carries lat and lng when they were received,
                        // and only the category chosen now.
                        extras.putInt("category", 13);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 4: {
                        // For example, tapping row 4 (title_layanan_kategori_18) stores category
                        // 18. CategoryPager then receives 18, plus lat and lng if they were passed
                        // in. Each category number matches the suffix of its row's title and icon
                        // resources.
                        extras.putInt("category", 18);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 5: {
                        extras.putInt("category", 14);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 6: {
                        extras.putInt("category", 19);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 7: {
                        extras.putInt("category", 17);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 8: {
                        extras.putInt("category", 22);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 9: {
                        extras.putInt("category", 21);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(extras));
                    }
                    break;
                    case 10: {
                        // Row 10 opens InfoPKBActivity without extras.
                        startActivity(new Intent(getApplicationContext(), InfoPKBActivity.class));
                    }
                    break;
                    case 11: {
                        // Row 11 is an external app: it is started if installed, otherwise the
                        // install dialog names it with R.string.title_kang_jogja.
                        launchOrInstall("com.eudoodev.kangjogja.kangjogja", R.string.title_kang_jogja);
                    }
                    break;
                }
            }
        }));

        containerLayout = (LinearLayout) findViewById(R.id.container_layout);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Runs after the tap callback is registered but before any tap can arrive, so the handlers
        // always see the Bundle prepared here.
        extras = getIntent().getExtras();

        if (extras != null) {
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");

            // The incoming Bundle is replaced by a fresh one holding only lat and lng, so no other
            // extras from the caller reach CategoryPager.
            extras = new Bundle();
            extras.putDouble("lat", this.latitude);
            extras.putDouble("lng", this.longitude);

            LatLng latLng = new LatLng(this.latitude, this.longitude);
        } else {
            // An empty Bundle keeps the tap handlers' putInt calls from hitting null;
            // CategoryPager then receives only "category".
            extras = new Bundle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The category positions here are one lower than in the touch callback (1 sends 13 rather
        // than 3), and there is no food-price or PPID row. Position 9 offers an app titled by
        // R.string.title_elapor_diy, which titleStr does not contain. It writes to the same shared
        // extras.
        switch (position) {
            case 0:
                startActivity(new Intent(MenuLayananPublikActivity.this, MapInfoHotspot.class));
                break;
            case 1:
                extras.putInt("category", 13);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 2:
                extras.putInt("category", 18);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 3:
                extras.putInt("category", 14);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 4:
                extras.putInt("category", 19);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 5:
                extras.putInt("category", 17);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 6:
                extras.putInt("category", 22);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 7:
                extras.putInt("category", 21);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                        .putExtras(extras));
                break;
            case 8:
                startActivity(new Intent(getApplicationContext(), InfoPKBActivity.class));
                break;
            case 9:
                launchOrInstall("io.jmc.elapordiy", R.string.title_elapor_diy);
                break;
            case 10:
                launchOrInstall("com.eudoodev.kangjogja.kangjogja", R.string.title_kang_jogja);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button acts like the back key and consumes the event. Other items go
        // to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
