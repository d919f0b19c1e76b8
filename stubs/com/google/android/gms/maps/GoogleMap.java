// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: nothing is drawn; the markers,
// polylines, camera, UI settings and listeners are kept in memory. Camera moves take effect at once
// and the camera listeners run on the main looper; a run or test plays a user's taps with
// performMarkerClick, performInfoWindowClick and performMapClick.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final View mapView;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private View infoWindow;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            for (Marker m : markers) {
                if (m != marker) {
                    m.hideInfoWindow();
                }
            }
            infoWindow = null;
            // Without an adapter Google Maps shows a default window with the title and snippet;
            // this stub records no view then, so getInfoWindow gives null.
            if (infoWindowAdapter != null) {
                infoWindow = infoWindowAdapter.getInfoWindow(marker);
                if (infoWindow == null) {
                    infoWindow = infoWindowAdapter.getInfoContents(marker);
                }
            }
        }
    };

    GoogleMap(Context context, View mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public final Marker addMarker(MarkerOptions options) {
        // Google Maps rejects options with no position set; this stub adds the marker with a null
        // position.
        Marker marker = new Marker(markerHost, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        final Polyline[] line = new Polyline[1];
        line[0] = new Polyline(() -> polylines.remove(line[0]), options);
        polylines.add(line[0]);
        return line[0];
    }

    public final void clear() {
        for (Marker m : new ArrayList<>(markers)) {
            m.remove();
        }
        for (Polyline p : new ArrayList<>(polylines)) {
            p.remove();
        }
        infoWindow = null;
    }

    /**
     * A fixed value here, whatever the map type or location, whereas Google Maps gives a maximum
     * that varies with them.
     */
    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    /**
     * The duration is ignored and the camera jumps at once; the callback always gets onFinish and
     * never onCancel, even when another move follows.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    private void applyCamera(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition next = update.move.apply(this, camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        // The new camera is readable at once, but the move, finish and idle calls come only when
        // the main looper next runs this posted task, once per move.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public final Projection getProjection() {
        return new Projection(camera, density(), width(), height(), padding.clone());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Google Maps throws SecurityException without a location permission; this stub only
        // stores the flag.
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- for a run or a test: what the map holds, and a user's taps ----

    /** The markers on the map, oldest first. */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, oldest first. */
    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The view the info window adapter made for the marker whose info window is shown, if any. */
    public final View getInfoWindow() {
        return infoWindow;
    }

    /**
     * A tap on the marker: the marker click listener runs; unless it returns true, the marker's info
     * window opens and the camera centres on it, as the real map does. Returns the listener's answer.
     */
    public final boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /** A tap on the marker's open info window. */
    public final void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from any marker, at the given position. */
    public final void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    // ---- map size, for the projection and newLatLngBounds ----

    final double density() {
        return context.getResources().getDisplayMetrics().density;
    }

    final int width() {
        if (mapView != null && mapView.getWidth() > 0) {
            return mapView.getWidth();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    final int height() {
        if (mapView != null && mapView.getHeight() > 0) {
            return mapView.getHeight();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
