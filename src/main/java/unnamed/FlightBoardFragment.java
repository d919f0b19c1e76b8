/*
 * Shows a board of arrivals or departures for one of two airport sites, fetched as JSON with
 * Volley. flightType and the "title" argument (airportName) choose the feed URL in loadFlights.
 * flightType is set by newInstance and kept across recreation through the saved state.
 * requestFlights queues a GET request, parses the "data" array into FlightItem objects in the
 * shared flights list, and bindFlights rebuilds the row views from that list. The first load runs
 * from onCreateView behind a progress dialog, and a swipe reloads the same feed with only the
 * swipe spinner showing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

public class FlightBoardFragment extends Fragment {

    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;
    public LinearLayout listLayout;
    public TextView headerText;
    public TextView footerText;
    public String flightType;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Reused across loads: onCreateView creates it, and each response clears and refills it in
     * place.
     */
    public List<FlightItem> flights = null;
    public LayoutInflater inflater;
    /**
     * Filled from the "title" argument and compared, ignoring case, against one airport name to
     * choose between two hosts for the feed, footer text and icons. Without arguments it stays "",
     * which matches no name and selects the second host.
     */
    public String airportName = "";
    /**
     * Set to true by the first swipe and never reset, so every later load from this instance skips
     * the progress dialog.
     */
    public boolean isRefreshing = false;

    /**
     * Lets the framework recreate the fragment; in that case flightType is restored from the saved
     * state in onCreate.
     */
    public FlightBoardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type only when newInstance has not already set it, as when the system
        // rebuilds the fragment through the no-argument constructor.
        if (savedInstanceState != null && flightType == null) {
            flightType = savedInstanceState.getString("flightType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves flightType so onCreate can restore it; loadFlights and bindFlights compare it with
        // fixed strings.
        outState.putString("flightType", flightType);
    }

    /**
     * Stores content as flightType. Appending a space and then deleting the last character leaves
     * the text as given, for example "Kedatangan" stays "Kedatangan".
     */
    public static FlightBoardFragment newInstance(String content) {
        FlightBoardFragment fragment = new FlightBoardFragment();

        StringBuilder builder = new StringBuilder();
        builder.append(content).append(" ");
        builder.deleteCharAt(builder.length() - 1);
        fragment.flightType = builder.toString();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flight_board, container, false);
        flights = new ArrayList<>();

        // Keeps the activity's inflater for bindFlights, which runs later from the Volley callback
        // rather than during onCreateView.
        this.inflater = LayoutInflater.from(getActivity());

        if (getArguments() != null) {
            airportName = getArguments().getString("title");
        }

        Log.d("Fids", "airport: " + airportName);
        Log.d("Fids", "mContent: " + flightType);

        // One dialog per view: requestFlights shows it only for loads that do not come from a
        // swipe, and both Volley callbacks dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");

        listLayout = (LinearLayout) rootView.findViewById(R.id.lay_list);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.lay_content);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lay_empty);
        headerText = (TextView) rootView.findViewById(R.id.fids_header_text);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        footerText = (TextView) rootView.findViewById(R.id.error_text);

        swipeRefresh.setColorSchemeResources(
                R.color.green_refresh,
                R.color.pencil,
                R.color.blue_cool,
                R.color.cool_orange);

        // Starts the first fetch only after every view the callbacks touch (swipeRefresh, the
        // layouts, footerText) has been looked up above.
        loadFlights();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks swipe loads so requestFlights does not show the dialog while the swipe
                // spinner is already visible.
                isRefreshing = true;
                reload();
            }
        });

        // The footer shows the web address of the chosen airport host; bindFlights hides it when
        // the list is empty.
        if (airportName.equalsIgnoreCase("Yogyakarta International Airport")) {
            footerText.setText("https://yogyakarta-airport.co.id/id");
        } else {
            footerText.setText("https://adisutjipto-airport.co.id/id");

        }

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Consumes the home button with no action, so the superclass handler never sees it.
            case android.R.id.home:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list each time: it removes all old rows, then inflates one item_flight
     * row per flight in list order.
     */
    public final void bindFlights(List<FlightItem> flights) {

        if (listLayout != null) {
            listLayout.removeAllViews();
        }

        // Zero flights shows the empty layout and hides the footer. Otherwise it hides the empty
        // layout and shows both the content and the footer.
        if (flights.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < flights.size(); i++) {
            // Rows are inflated with no parent, so layout params set on item_flight's root are not
            // applied.
            View content = inflater.inflate(R.layout.item_flight, null);
            ImageView imgIcon = (ImageView) content.findViewById(R.id.imgIcon);
            TextView txtOperator = (TextView) content.findViewById(R.id.txtOperator);
            TextView txtTerminal = (TextView) content.findViewById(R.id.txtTerminal);
            TextView txtFromto = (TextView) content.findViewById(R.id.txtFromto);
            TextView txtSchedule = (TextView) content.findViewById(R.id.txtSchedule);
            TextView txtEstimate = (TextView) content.findViewById(R.id.txtEstimate);
            LinearLayout layItem = (LinearLayout) content.findViewById(R.id.layItem);

            txtOperator.setText(flights.get(i).getOperator());
            // Only the exact string "Keberangkatan" selects the departure header; any other type
            // gets the arrival header. Both branches show getFromTo, and the header is set again
            // for each row.
            if (flightType.equals("Keberangkatan")) {
                headerText.setText(R.string.fids_keberangkatan_text);
                txtFromto.setText(flights.get(i).getFromTo());
            } else {
                headerText.setText(R.string.fids_kedatangan_text);
                txtFromto.setText(flights.get(i).getFromTo());
            }

            txtSchedule.setText(flights.get(i).getSchedule());
            // An estimate that is blank after trimming, such as "  ", hides the estimate view. Any
            // other value shows it.
            if (flights.get(i).getEstimate().trim().length() == 0) {
                txtEstimate.setVisibility(View.GONE);
            } else {
                txtEstimate.setVisibility(View.VISIBLE);
            }
            txtEstimate.setText(flights.get(i).getEstimate());

            // The icon URL joins the host chosen by airport name, the item's icon name and a
            // ".png" suffix.
            if (airportName.equalsIgnoreCase("Yogyakarta International Airport")) {
                Picasso.get()
                        .load("https://yogyakarta-airport.co.id/frontend/images/icon/" + flights.get(i).getIconName() + ".png")
                        .into(imgIcon);
            } else {
                Picasso.get()
                        .load("https://adisutjipto-airport.co.id/frontend/images/icon/" + flights.get(i).getIconName() + ".png")
                        .into(imgIcon);
            }

            // Odd rows (i = 1, 3, 5, …) get a white background; even rows keep the background from
            // the layout.
            if (i % 2 == 1) {
                layItem.setBackgroundColor(Color.WHITE);
            }
            listLayout.addView(content);

        }

    }

    private void reload() {
        loadFlights();
    }

    /**
     * Picks one of four feed URLs. Only a flightType of exactly "Kedatangan" takes the arr path
     * and any other value takes the dept path, while the airport name picks the host as elsewhere.
     */
    public final void loadFlights() {

        if (flightType.equals("Kedatangan")) {
            if (airportName.equalsIgnoreCase("Yogyakarta International Airport")) {
                requestFlights("https://yogyakarta-airport.co.id/data-airline/arr");
            } else {
                requestFlights("https://adisutjipto-airport.co.id/data-airline/arr");
            }
        } else {

            if (airportName.equalsIgnoreCase("Yogyakarta International Airport")) {
                requestFlights("https://yogyakarta-airport.co.id/data-airline/dept");
            } else {
                requestFlights("https://adisutjipto-airport.co.id/data-airline/dept");
            }
        }

    }

    /**
     * Builds a GET request whose callbacks run on later responses. Both callbacks stop the swipe
     * spinner and dismiss the dialog. The request is queued in the app-wide queue under the tag
     * "getFidsData".
     */
    public final void requestFlights(final String airportUrl) {
        AppUtils.log("getFidsData", airportUrl);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                airportUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setRefreshing(false);
                        progressDialog.dismiss();
                        // Empties the shared list in place before parsing, so a reload replaces
                        // the old rows instead of adding to them.
                        if (flights != null) {
                            flights.clear();
                        }

                        try {
                            // The body must hold a "data" array. A missing key throws
                            // JSONException, and the catch then clears the list and shows an empty
                            // board.
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    FlightItem flight = new FlightItem();
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Each entry must have all seven keys. getString throws on any
                                    // missing key, which sends control to the catch and drops
                                    // every entry parsed so far.
                                    flight.setFlightNumber(obj.getString("flightno"));
                                    flight.setTerminal(obj.getString("terminal"));
                                    flight.setOperator(obj.getString("operator"));
                                    flight.setFromTo(obj.getString("fromto"));
                                    flight.setSchedule(obj.getString("schedule"));
                                    flight.setEstimate(obj.getString("estimate"));
                                    flight.setStatus(obj.getString("flightstat"));
                                    flights.add(flight);
                                }

                                showFlights(flights);
                            } else {
                                // An empty array rebuilds an empty board. A toast with the
                                // "response" text appears only when the body also has an "empty"
                                // key; if "response" is missing, that lookup throws into the
                                // catch.
                                showFlights(flights);
                                if (response.has("empty")) {
                                    AppUtils.showLongToast(getActivity(), response.getString("response"));
                                }
                                getEmptyLayout().setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            swipeRefresh.setRefreshing(false);
                            AppUtils.log("getFidsData", "onResponse : " + e.getMessage());
                            flights.clear();
                            showFlights(flights);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, rows from the last successful load are not removed
                // here; the empty layout is only made visible.
                AppUtils.handleVolleyError(getActivity(), error);
                progressDialog.dismiss();
                getEmptyLayout().setVisibility(View.VISIBLE);
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        });

        // Only loads not started by a swipe show the blocking dialog.
        if (!isRefreshing) {
            progressDialog.show();
        }

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonObjReq, "getFidsData");
    }

    private LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    private void showFlights(List<FlightItem> flights) {
        bindFlights(flights);
    }
}
