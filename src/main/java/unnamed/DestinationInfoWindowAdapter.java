package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import id.go.synoza.jogjaistimewa.R;

/**
 * The info window of a place marker on the nearby map: the place's name and its distance (the
 * kilometres JsonMapper puts in price) inside the map's default window frame.
 */
public class DestinationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final Activity activity;
    public final MapPlace place;

    public DestinationInfoWindowAdapter(Activity activity, MapPlace place) {
        this.activity = activity;
        this.place = place;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = activity.getLayoutInflater().inflate(R.layout.info_window_destination, null);
        ((TextView) view.findViewById(R.id.info_title)).setText(place.getName());
        ((TextView) view.findViewById(R.id.info_distance)).setText(String.format("%.2f", place.getPrice()) + " km");
        return view;
    }
}
