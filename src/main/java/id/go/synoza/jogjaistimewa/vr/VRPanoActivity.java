/*
 * Displays one panorama, chosen by the "id" extra, inside a panorama view wrapped by an overlay
 * that holds a title and zoom buttons. onContentViewCreated builds the overlay around the library
 * view and keeps its title and zoom widgets. onCreate reads the extras, loads the panorama's JSON
 * description from raw resources and registers a listener. The listener turns the zoom controls
 * off while a load or transition runs and back on when it completes, fails or stops.
 */
package id.go.synoza.jogjaistimewa.vr;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.tortelio.PLICamera;
import com.tortelio.PLIView;
import com.tortelio.PLView;
import com.tortelio.PLViewListener;
import com.tortelio.hotspots.PLIHotspot;
import com.tortelio.ios.structs.CGPoint;
import com.tortelio.loaders.PLILoader;
import com.tortelio.loaders.PLJSONLoader;
import com.tortelio.structs.PLPosition;
import com.tortelio.transitions.PLITransition;
import com.tortelio.transitions.PLTransitionBlend;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

public class VRPanoActivity extends PLView {

    public Bundle extras;
    public int panoId;
    public TextView titleView;
    public ZoomControls zoomControls;
    public Spinner spinner;

    public final void loadPano(final int id) {

        // Create a new panorama loader:
        try {
            // Use panorama loader (object retrieve from JSON data)

            load(new PLJSONLoader("res://raw/json_pano_" + id, CoreNative.getPanoramaImageUrl("")), true, new PLTransitionBlend(2.0f));

        } catch (Throwable e) {
            Toast.makeText(getApplicationContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    public static void updateControls(final VRPanoActivity panoramaActivity, final boolean enabled) {
        panoramaActivity.setControlsEnabled(enabled);
    }

    /**
     * Posts the change to the UI thread, so the listener callbacks can call it whatever thread
     * they run on. Nothing changes until zoomControls exists, and spinner is toggled only when it
     * is also non-null.
     */
    public final void setControlsEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (zoomControls != null) {
                    if (spinner != null) spinner.setEnabled(enabled);
                    zoomControls.setIsZoomInEnabled(enabled);
                    zoomControls.setIsZoomOutEnabled(enabled);
                }
            }
        });
    }


    @Override
    public View onContentViewCreated(View view) {
        // The library view is added at index 0, beneath the overlay's other children, and the
        // combined view is what super receives.
        final View spinnerView = getLayoutInflater().inflate(R.layout.pano_overlay, null);
        ((ViewGroup) spinnerView).addView(view, 0);
        titleView = spinnerView.findViewById(R.id.title);
        zoomControls = spinnerView.findViewById(R.id.zoom_controls);

        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getCamera returns null, a tap on either zoom button does nothing.
                final PLICamera camera = getCamera();
                if (camera != null) camera.zoomIn(true);
            }
        });

        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PLICamera camera = getCamera();
                if (camera != null) camera.zoomOut(true);
            }
        });

        return super.onContentViewCreated(spinnerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no extras, panoId stays 0 and json_pano_0 is requested.
        extras = getIntent().getExtras();

        if (extras != null) {
            panoId = extras.getInt("id");
           String img_url = extras.getString("img");
           // Relies on onContentViewCreated having assigned titleView before this line runs.
           titleView.setText(extras.getString("title"));


        }

        loadPano(panoId);


        // Set panorama view listener:
        // the controls are disabled while a panorama is loading or changing
        setListener(new PLViewListener() {
            @Override
            public void onDidBeginLoader(final PLIView panoramaView, final PLILoader loader) {
                updateControls(VRPanoActivity.this, false);
            }

            @Override
            public void onDidBeginTransition(final PLIView panoramaView, final PLITransition transition) {
                updateControls(VRPanoActivity.this, false);
            }

            @Override
            public void onDidClickHotspot(PLIView panoramaView, PLIHotspot hotspot, CGPoint point, PLPosition position) {

            }


            @Override
            public void onDidCompleteLoader(final PLIView panoramaView, final PLILoader loader) {
                updateControls(VRPanoActivity.this, true);
            }

            @Override
            public void onDidEndTransition(final PLIView panoramaView, final PLITransition transition) {
                updateControls(VRPanoActivity.this, true);
            }

            @Override
            public void onDidErrorLoader(final PLIView panoramaView, final PLILoader loader, final String error) {
                updateControls(VRPanoActivity.this, true);
            }

            @Override
            public void onDidStopTransition(final PLIView panoramaView, final PLITransition transition, final int index) {
                updateControls(VRPanoActivity.this, true);
            }
        });


    }


}
