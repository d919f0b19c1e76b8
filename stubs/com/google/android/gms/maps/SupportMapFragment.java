// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: an AndroidX Fragment whose
// view is an empty frame and which hands its in-memory GoogleMap to getMapAsync callbacks on the main
// looper; a run or test reaches that map with getMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private FrameLayout mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new FrameLayout(inflater.getContext());
        }
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) {
                if (mapView == null) {
                    mapView = new FrameLayout(requireContext());
                }
                map = new GoogleMap(requireContext(), mapView);
            }
            callback.onMapReady(map);
        });
    }

    /** For a run or test: the map this fragment hands to getMapAsync callbacks, once made. */
    public GoogleMap getMap() {
        return map;
    }
}
