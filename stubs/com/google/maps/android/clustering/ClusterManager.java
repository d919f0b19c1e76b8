// Stand-in for Google Maps Android utility library's com.google.maps.android.clustering.ClusterManager:
// groups its items with the library's default rule (items within 100 dp of a seed item at the camera's
// whole zoom level form one cluster), has its renderer show them on the main looper, and hands marker
// clicks to the cluster and item click listeners. It is the map's camera-idle listener and marker-click
// listener when the code sets it so; as with the library's default algorithm, a camera that comes to
// rest re-clusters only at a zoom other than the last one it clustered for (a pan keeps the clusters).
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private CameraPosition previousCamera;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.removeMarkers();
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /** Groups the items for the current zoom; the renderer shows the groups on the main looper. */
    public void cluster() {
        new Handler(Looper.getMainLooper()).post(() -> renderer.onClustersChanged(clusters()));
    }

    @Override
    public void onCameraIdle() {
        CameraPosition camera = map.getCameraPosition();
        if (previousCamera == null || previousCamera.zoom != camera.zoom) {
            previousCamera = camera;
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    private Set<Cluster<T>> clusters() {
        int zoom = (int) map.getCameraPosition().zoom;
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256;
        Set<Cluster<T>> result = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T seed = left.get(0);
            double x = worldX(seed.getPosition());
            double y = worldY(seed.getPosition());
            StaticCluster<T> cluster = new StaticCluster<>(seed.getPosition());
            for (T item : new ArrayList<>(left)) {
                if (Math.abs(worldX(item.getPosition()) - x) <= span / 2
                        && Math.abs(worldY(item.getPosition()) - y) <= span / 2) {
                    cluster.items.add(item);
                    left.remove(item);
                }
            }
            result.add(cluster);
        }
        return result;
    }

    private static double worldX(LatLng p) {
        return p.longitude / 360 + 0.5;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng center) {
            this.center = center;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof StaticCluster && center.equals(((StaticCluster<?>) other).center)
                    && items.equals(((StaticCluster<?>) other).items);
        }

        @Override
        public int hashCode() {
            return center.hashCode() + items.hashCode();
        }
    }
}
