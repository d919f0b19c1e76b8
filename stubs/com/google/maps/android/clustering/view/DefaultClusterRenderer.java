// Stand-in for Google Maps Android utility library's
// com.google.maps.android.clustering.view.DefaultClusterRenderer: for each group of 4 or more items it
// adds one cluster marker (onBeforeClusterRendered, onClusterRendered), for the other items one marker
// each (onBeforeClusterItemRendered, onClusterItemRendered), replacing the markers of the last render.
// As the library's renderer, it leaves the map as it is when the groups are those it showed last.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private Set<? extends Cluster<T>> shown;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        // Context and manager go unused here; the real renderer uses the context for its cluster
        // icons.
        this.map = map;
    }

    /** Called by the ClusterManager with the groups to show. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        if (clusters.equals(shown)) {
            return;
        }
        // Every old marker is removed and new ones are added, with no animation, unlike the real
        // renderer.
        removeMarkers();
        shown = clusters;
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                clusterMarkers.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null && item.getSnippet() != null) {
                        options.title(item.getTitle());
                        options.snippet(item.getSnippet());
                    } else if (item.getTitle() != null) {
                        options.title(item.getTitle());
                    } else if (item.getSnippet() != null) {
                        options.title(item.getSnippet());
                    }
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    itemMarkers.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /** Takes this renderer's markers off the map. */
    public void removeMarkers() {
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        itemMarkers.clear();
        shown = null;
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // A plain default pin; the real renderer draws an icon showing the cluster's size.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }
}
