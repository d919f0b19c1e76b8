/*
 * Shows a tourism menu of five rows. The first three open CategoryPager with a category number
 * plus the caller's lat and lng; the last two start an external app or offer to install it.
 * onCreate builds the list from parallel title, icon and flag arrays, registers a touch callback,
 * and then prepares the shared extras Bundle those rows forward. onItemClick repeats the touch
 * callback's mapping exactly, so both paths behave alike for a given position.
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

import unnamed.AppUtils;
import unnamed.ItemTouchListener;
import unnamed.MenuAdapter;

public class MenuWisataActivity
        extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    public RecyclerView recyclerView;
    public LinearLayout containerLayout;
    public ProgressBar progressBar;
    public Double latitude;
    public Double longitude;
    public Bundle extras;
    public MenuAdapter adapter;
    /**
     * Five entries; the trailing comma adds none. titleStr, iconRes and isNew are indexed by row
     * position and must stay in step with each other and with the position checks below.
     */
    public int[] titleStr = new int[]{R.string.title_emergency, R.string.title_hotel, R.string.title_modern_market,
    R.string.title_visiting_jogja, R.string.title_wisata_edukasi,};
    public int[] iconRes = new int[]{R.drawable.ic_emergency, R.drawable.ic_marker_hotel, R.drawable.ic_marker_modern_market,
    R.drawable.entertainment, R.drawable.ic_marker_retail};
    /**
     * Rows 3 and 4, the two external apps, are the ones flagged.
     */
    public boolean[] isNew = new boolean[]{false,false,false,true,true};

    // Opens the installed app, or offers to install it from the store when it is missing.
    public final void launchOrInstall(final String packageName, int appName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            // A null launch intent means the package is absent or has no launcher activity. That
            // case leads to showInstallDialog rather than an exception.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                showInstallDialog(packageName, appName);
                return;
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (Exception e) {
            // Any other failure while starting the app is only logged.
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_menu_wisata));

        this.recyclerView = ((RecyclerView) findViewById(R.id.list_content));
        // Positions reported by the list are indices into the three arrays.
        adapter = new MenuAdapter(titleStr, iconRes, isNew);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        // The callback reads extras, which is assigned later in onCreate. This works because taps
        // arrive on the main thread only after onCreate returns.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(
                getApplicationContext(), new ItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // For example, row 0 (title_emergency) sends category 4, row 1 sends 2 and row
                    // 2 sends 7. putInt overwrites the shared Bundle's "category", so each launch
                    // carries only the current choice.
                    extras.putInt("category", 4);
                    startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                            .putExtras(extras));
                } else if (position == 1) {
                    extras.putInt("category", 2);
                    startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                            .putExtras(extras));
                } else if (position == 2) {
                    extras.putInt("category", 7);
                    startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                            .putExtras(extras));
                } else if (position == 3) {
                    // Passing titleStr[position] (row 3 gives titleStr[3]) lets the install dialog
                    // show the row's own title.
                    launchOrInstall("com.visitingjogja", titleStr[position]);
                } else if (position == 4) {
                    launchOrInstall("id.ahn.wisataedukasi", titleStr[position]);
                }
            }
        }));

        containerLayout = (LinearLayout) findViewById(R.id.container_layout);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        extras = getIntent().getExtras();

        // getDouble returns 0.0 for a missing key, so a caller that sends extras without lat or
        // lng causes 0.0 to be forwarded.
        if (extras != null) {
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");

            // The fresh Bundle holds only lat and lng, so the caller's other extras are not passed
            // on.
            extras = new Bundle();
            extras.putDouble("lat", this.latitude);
            extras.putDouble("lng", this.longitude);

            LatLng latLng = new LatLng(this.latitude, this.longitude);
        } else {
            // The empty Bundle lets the tap handlers call putInt without a null check.
            extras = new Bundle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if (position == 0) {
            extras.putInt("category", 4);
            startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                    .putExtras(extras));
        } else if (position == 1) {
            extras.putInt("category", 2);
            startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                    .putExtras(extras));
        } else if (position == 2) {
            extras.putInt("category", 7);
            startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                    .putExtras(extras));
        } else if (position == 3) {
            launchOrInstall("com.visitingjogja", titleStr[position]);
        } else if (position == 4) {
            launchOrInstall("id.ahn.wisataedukasi", titleStr[position]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button behaves like back and consumes the event.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
