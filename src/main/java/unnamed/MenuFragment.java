/*
 * Shows a six-entry menu list. Tapping one of the first four rows opens CategoryPager with a
 * category number added to a bundle taken from the host activity's intent. The last two rows
 * launch another installed app, or offer to install it from the store when it is missing.
 * onCreateView must run before onItemClick, because it sets the arguments bundle that the click
 * handler writes into.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ListView menuList;

    public LinearLayout container;
    public ProgressBar progress;

    /**
     * labels, icons and enabledFlags are parallel arrays, and index i of each describes list row
     * i. onItemClick also reads labels[position] for rows 4 and 5, so reordering one array means
     * reordering the others and the branches in onItemClick.
     */
    public int[]                 labels = new int[]{
            R.string.title_emergency,
            R.string.title_hotel,
            R.string.title_hangout,
            R.string.title_modern_market,
            R.string.title_visiting_jogja,
            R.string.title_wisata_edukasi
    };
    public int[]                 icons = new int[]{
            R.drawable.ic_emergency,
            R.drawable.ic_marker_hotel,
            R.drawable.ic_marker_hangout,
            R.drawable.ic_marker_modern_market,
            R.drawable.entertainment,
            R.drawable.ic_marker_retail
    };
    public boolean[]             enabledFlags = new boolean[]{
            false,
            false,
            false,
            false,
            true,
            true
    };
    public MenuAdapter adapter;

    public Double latitude, longitude;
    public Bundle arguments;

    /**
     * Takes no arguments; the fragment reads its coordinates from the host activity's intent
     * instead.
     */
    public static MenuFragment newInstance() {
        MenuFragment menuFragment = new MenuFragment();

        return menuFragment;
    }

    /**
     * A null launch intent is taken to mean the app is not installed, so the install prompt is
     * shown. Any exception thrown on the way is logged through AppUtils.log and swallowed, so a
     * failed launch leaves the menu as it is.
     */
    public final void launchApp(String pkgName, int id){

        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            if (launchIntent == null) {
                promptInstall(pkgName, id);
            } else {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(launchIntent);
            }
        } catch (Exception e) {
            AppUtils.log("e", "" + e.getMessage());
        }

    }

    /**
     * id is the string resource for the app's name, placed in the prompt message. The dialog is
     * shown on the activity returned by getActivity.
     */
    public final void promptInstall(final String pkgName, int id){


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Install");
        builder.setMessage("Apakah anda akan menginstall Aplikasi " + getResources().getString(id) + "?");
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page through a market URI. If no activity can handle it, the
                // ActivityNotFoundException is logged and nothing else happens.
                Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                try {
                    startActivity(install);
                } catch (ActivityNotFoundException e) {
                    AppUtils.log("e", "" + e.getMessage());
                }
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only lat and lng are copied into a new bundle, so any other extras are dropped.
        // Bundle.getDouble gives 0.0 for a missing key, so coordinates absent from the intent
        // become 0.0.
        arguments = getActivity().getIntent().getExtras();
        if (arguments!=null) {

            latitude = arguments.getDouble("lat");
            longitude = arguments.getDouble("lng");

            arguments = new Bundle();
            arguments.putDouble("lat", latitude);
            arguments.putDouble("lng", longitude);

            LatLng latLng = new LatLng(latitude, longitude);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        // This replaces the bundle built in onCreate. Positions 0–3 in onItemClick write into it;
        // an empty one stands in when the hosting activity was started without extras.
        arguments = getActivity().getIntent().getExtras();
        if (arguments == null) arguments = new Bundle();


        menuList = (ListView) v.findViewById(R.id.menu_list);

        this.container = (LinearLayout) v.findViewById(R.id.menu_container);
        progress = (ProgressBar) v.findViewById(R.id.progress_bar);

        // enabledFlags is passed through to MenuAdapter together with the labels and icons.
        adapter = new MenuAdapter(getActivity(), labels, icons,enabledFlags);
        menuList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        menuList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent;
        // Rows map to category values as follows: 0 to 4, 1 to 2, 2 to 1, 3 to 7. The same
        // arguments bundle is reused for every click, so each tap overwrites the previous category
        // value before the intent is built.
        if (position == 0){

            arguments.putInt("category", 4);
            intent = new Intent(getActivity(), CategoryPager.class).putExtras(arguments);
            startActivity(intent);

        } else if (position == 1){

            arguments.putInt("category", 2);
            intent = new Intent(getActivity(), CategoryPager.class).putExtras(arguments);
            startActivity(intent);

        } else if (position == 2){

            arguments.putInt("category", 1);
            intent = new Intent(getActivity(), CategoryPager.class).putExtras(arguments);
            startActivity(intent);

        } else if (position == 3){

            arguments.putInt("category", 7);
            intent = new Intent(getActivity(), CategoryPager.class).putExtras(arguments);
            startActivity(intent);

        } else if (position == 4) {
            // Rows 4 and 5 pass their own label so the install prompt can name the app. Any other
            // position does nothing.
            launchApp("com.ionicframework.visitingjogja159790", labels[position]);
        } else if (position == 5) {
            launchApp("id.ahn.wisataedukasi", labels[position]);
        }


    }

}
