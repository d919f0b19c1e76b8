/*
 * Base for map screens that share a layout with a Google map fragment, a bottom sheet and a toggle
 * row with five option rows. onCreate binds the views and requests the map. onResume requests it
 * again, but onMapReady keeps only the first map it receives. That first callback applies the UI
 * settings and, if fine or coarse location permission is held, turns on the my-location layer. It
 * then calls the subclass hook onMyLocationReady. The toggle row expands or collapses the sheet.
 * Clicks on the five option rows go to this activity's own onClick, which subclasses must provide.
 */
package id.go.synoza.jogjaistimewa;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.content.ContextCompat;

public abstract class BaseMapActivity extends FragmentActivity implements
        View.OnClickListener, OnMapReadyCallback {

    public LinearLayout bottomSheet;
    public BottomSheetBehavior bottomSheetBehavior;
    public LinearLayout toggleLayout;
    public LinearLayout firstOptionLayout;
    public LinearLayout secondOptionLayout;
    public LinearLayout thirdOptionLayout;
    public LinearLayout fourthOptionLayout;
    public LinearLayout fifthOptionLayout;

    public GoogleMap map;

    /**
     * Called only from the first onMapReady, and only when location permission is already granted
     * at that moment.
     */
    public abstract void onMyLocationReady();

    /**
     * An overriding layout must still contain the map fragment and every view id looked up in
     * onCreate.
     */
    public int getContentLayoutId() {
        return R.layout.base_map_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());

        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        toggleLayout = (LinearLayout) findViewById(R.id.toggle_layout);
        firstOptionLayout = (LinearLayout) findViewById(R.id.first_option_layout);
        secondOptionLayout = (LinearLayout) findViewById(R.id.second_option_layout);
        thirdOptionLayout = (LinearLayout) findViewById(R.id.third_option_layout);
        fourthOptionLayout = (LinearLayout) findViewById(R.id.fourth_option_layout);
        fifthOptionLayout = (LinearLayout) findViewById(R.id.fifth_option_layout);

        // Called again in onResume, so onMapReady can run more than once per activity.
        loadMapAsync();

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBottomSheet();
            }
        });

        // The class implements OnClickListener without defining onClick, so concrete subclasses
        // decide what each option does.
        firstOptionLayout.setOnClickListener(this);
        secondOptionLayout.setOnClickListener(this);
        thirdOptionLayout.setOnClickListener(this);
        fourthOptionLayout.setOnClickListener(this);
        fifthOptionLayout.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Later callbacks, such as the one caused by onResume, are ignored once a map is stored.
        if (map != null)
            return;

        map = googleMap;

        UiSettings mapSettings;
        mapSettings = map.getUiSettings();
        mapSettings.setZoomControlsEnabled(true);
        mapSettings.setCompassEnabled(true);
        mapSettings.setMyLocationButtonEnabled(true);
        mapSettings.setScrollGesturesEnabled(true);
        mapSettings.setZoomGesturesEnabled(true);
        mapSettings.setTiltGesturesEnabled(true);
        mapSettings.setRotateGesturesEnabled(true);

        // Either permission is enough; with neither, the my-location layer and hook are skipped
        // and, since map is already set, later callbacks will not retry them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            onMyLocationReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMapAsync();
    }

    public GoogleMap getMap() {
        return map;
    }

    public final void loadMapAsync() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        // The fragment is looked up by R.id.map each time; the result is delivered to onMapReady.
        mapFragment.getMapAsync(this);
    }

    public void toggleBottomSheet() {
        // Any state other than expanded, including dragging or settling, leads to expand.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
