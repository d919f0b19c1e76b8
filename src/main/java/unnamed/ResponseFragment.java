/*
 * Reads the complaint id in onCreate; onCreateView then inflates the comment layout, hides its
 * send button and starts one GET for that id. When the answer arrives, the "result" array is
 * parsed and renderResponses rebuilds the list from scratch, one inflated row per response. The
 * empty view shows for an empty list, a parse error or a network error.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.ImageDetailActivityRespon;
import id.go.synoza.jogjaistimewa.R;

import java.util.List;

import org.json.JSONException;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * The responses page of AspirasiDetailActivity: the officers' answers to one complaint, in the
 * same rows as the comments page. New responses are written through the activity's button, so
 * the page's own button is hidden. A response's attached image opens full screen.
 */
public class ResponseFragment extends Fragment {

    public LinearLayout responseList, emptyLayout;
    public ProgressBar progressBar;
    public TimeFormatter dateFormatter;
    /**
     * Read from the "idAsp" argument in onCreate, before onCreateView builds the request URL from
     * it. A fragment made without arguments fails there with a NullPointerException.
     */
    public int aspirationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormatter = new TimeFormatter(getActivity());
        aspirationId = getArguments().getInt("idAsp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.layout_comment, container, false);
        progressBar = viewRoot.findViewById(R.id.loading_view);
        responseList = viewRoot.findViewById(R.id.komen_LinearLayout);
        emptyLayout = viewRoot.findViewById(R.id.empty_comment);
        FloatingActionButton addButton = viewRoot.findViewById(R.id.btn_kirim_komen);
        addButton.setVisibility(View.GONE);
        requestResponses(ApiEndpoints.responseByAspirasiUrl(aspirationId));
        return viewRoot;
    }

    public final void renderResponses(List<FlightRecord> responses) {
        // Clears the earlier rows first, so calling again replaces the list instead of adding to
        // it.
        responseList.removeAllViews();
        for (FlightRecord record : responses) {
            // Inflating with no parent drops the root's XML layout params, so the next line sets
            // full-width, wrap-height params before the row is added.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.simple_comment_list, null);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView title = row.findViewById(R.id.list_comment_asp_title);
            TextView date = row.findViewById(R.id.list_comment_asp_date);
            TextView content = row.findViewById(R.id.list_comment_asp_content);
            ImageView imageView = row.findViewById(R.id.list_comment_asp_image_thumb);

            // FlightRecord holds a response as AspirasiJsonParser.parseRespon maps it: responder
            // name, conversation text, timestamp and attached image ("x" for none).
            title.setText(record.getFlightNumber().toUpperCase());
            date.setText(dateFormatter.format(record.getTimestamp()));
            content.setText(record.getAirline());
            // The literal "x" marks a response without an image, and the thumbnail is hidden.
            // Otherwise the path goes through ApiEndpoints.buildUrl, and both Picasso and the
            // full-screen activity use the resulting URL.
            if (record.getDestination().equals("x")) {
                imageView.setVisibility(View.GONE);
            } else {
                final String imageUrl = ApiEndpoints.buildUrl(record.getDestination());
                imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUrl).into(imageView);
                imageView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ImageDetailActivityRespon.class).putExtra("imgUrl", imageUrl)));
            }
            responseList.addView(row);
        }
    }

    public final void requestResponses(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // Volley answers on the main thread even after the fragment is detached. With no
            // activity, the row inflation below cannot run, so the answer is dropped.
            if (getActivity() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                List<FlightRecord> responses = AspirasiJsonParser.parseRespon(response.getJSONArray("result"));
                emptyLayout.setVisibility(responses.isEmpty() ? View.VISIBLE : View.GONE);
                renderResponses(responses);
            } catch (JSONException e) {
                // A malformed body shows the empty view but leaves any rows already drawn.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }, error -> {
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        });
        BaseApplication.getInstance().addToRequestQueue(request, "RESPON");
        // The spinner is shown after queuing. Answers are delivered on the main thread, which is
        // running this method, so the callback cannot hide it before this line runs.
        progressBar.setVisibility(View.VISIBLE);
    }
}
