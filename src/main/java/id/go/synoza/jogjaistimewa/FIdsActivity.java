/*
 * Shows a list of departing or arriving flights, chosen by the "state" intent extra. onCreate
 * binds the views and calls loadFidsByState, which picks the endpoint and the legend text and
 * passes the URL to fetchFids. fetchFids sends an authenticated GET through the application's
 * request queue, parses the "data" array into the shared fidsList and passes it to renderFids.
 * renderFids rebuilds the screen with one inflated row per flight. A pull-to-refresh takes the
 * same path with forceRefresh set, and the response and error callbacks share swipeRefresh,
 * emptyLayout and the progress dialog with the code that started the request.
 */
package id.go.synoza.jogjaistimewa;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.FlightItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FIdsActivity extends AppCompatActivity {
	public ProgressBar progressBar;

	public LinearLayout listContainer;
	public LinearLayout contentLayout;
	public LinearLayout emptyLayout;

	/**
	 * Holds the flights from the latest response. It is created once in onCreate and cleared and
	 * refilled by each response, so it must exist before the first fetchFids callback runs.
	 */
	public List<FlightItem> fidsList;

	public LayoutInflater inflater;

	public String state = "";
	public String title = "";

	public Bundle extras;

	public TextView titleText;
	public TextView countText;

	public SwipeRefreshLayout swipeRefresh;

	public boolean forceRefresh = false;

	/**
	 * Rebuilds the list from scratch: old rows are removed first, so calling it with an empty list
	 * clears the screen. Each item inflates a new fids_item row with no parent, fills in the
	 * flight number, "airline (IATA)", destination and status, and queues the airline logo through
	 * Picasso using the lower-cased IATA code.
	 */
	public final void renderFids(List<FlightItem> fidsList) {
		if (listContainer != null)
			listContainer.removeAllViews();

		// An empty list shows emptyLayout and hides the count, while a non-empty list shows
		// contentLayout and the count.
		if (fidsList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			countText.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
		}

		for(int i = 0; i < fidsList.size(); i++) {
			View cView = inflater.inflate(R.layout.fids_item, null);

			ImageView fidsLogo = (ImageView) cView.findViewById(R.id.iv_fids_logo);
			TextView fidsFlight = (TextView) cView.findViewById(R.id.fids_flight_number);
			TextView fidsTime = (TextView) cView.findViewById(R.id.fids_departure);
			TextView fidsAirline = (TextView) cView.findViewById(R.id.fids_airline);
			TextView fidsAirport = (TextView) cView.findViewById(R.id.fids_airport);
			TextView fidsStatus = (TextView) cView.findViewById(R.id.fids_status);
			LinearLayout fidsLayout = (LinearLayout) cView.findViewById(R.id.fids_layout);

			fidsFlight.setText(fidsList.get(i).getFlightNumber());
			fidsAirline.setText(fidsList.get(i).getAirlineName() + " (" + fidsList.get(i).getIataCode() + ")");
			fidsAirport.setText(fidsList.get(i).getDestination());

			// A status that is blank after trimming hides the status view, but the text is set in
			// both cases.
			if (fidsList.get(i).getStatus().trim().length() == 0) {
				fidsStatus.setVisibility(View.GONE);
			} else {
				fidsStatus.setVisibility(View.VISIBLE);
			}

			fidsStatus.setText(fidsList.get(i).getStatus());

			RequestCreator imageRequest = Picasso
					.get()
					.load(CoreNative.getFidsImageUrl(fidsList.get(i).getIataCode().toLowerCase()));

			// The airline icon is shown in the logo view while the remote logo loads.
			imageRequest.placeholder(R.drawable.icon_airline);
			imageRequest.into(fidsLogo);

			// Only odd indexes (the second, fourth, and so on) get a white background, which
			// stripes the rows; even rows keep the layout's own background.
			if (i % 2 == 1)
				fidsLayout.setBackgroundColor(Color.WHITE);

			this.listContainer.addView(cView);
		}
	}

	/**
	 * A state of "1", compared ignoring case, loads departures with the departure legend; any
	 * other value loads arrivals.
	 */
	public final void loadFidsByState() {
		if (state.equalsIgnoreCase("1")) {
			fetchFids(CoreNative.getFidsUrl("dept"));
			titleText.setText(R.string.fids_title_legend_departure);
        } else {
			fetchFids(CoreNative.getFidsUrl("arr"));
			titleText.setText(R.string.fids_title_legend_arrival);
        }
	}

	/**
	 * Builds the GET request, shows the progress dialog unless a swipe refresh is running, then
	 * queues the request under the tag "getFidsData". The callbacks run later, and each one stops
	 * the swipe spinner and dismisses the dialog where it applies.
	 */
	public final void fetchFids(String url) {
		AppUtils.log("getFidsData", url);

		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				swipeRefresh.setRefreshing(false);

				DialogHelper.dismissProgressDialog(FIdsActivity.this);

				if (fidsList != null) {
					fidsList.clear();
				}

				try {
					// Every field is read with getString, so a missing "data" array or a missing
					// key in any entry throws JSONException and sends control to the catch block.
					JSONArray array = data.getJSONArray("data");

					if (array.length() > 0) {
						emptyLayout.setVisibility(View.GONE);

						for (int i = 0; i < array.length(); i++) {
							FlightItem item = new FlightItem();
							JSONObject dataObject = array.getJSONObject(i);
							item.setDate(dataObject.getString("tgl"));
							item.setFlightNumber(dataObject.getString("flight"));
							item.setIataCode(dataObject.getString("iata"));
							item.setDestination(dataObject.getString("dest"));
							item.setAirlineName(dataObject.getString("sname"));
							item.setSchedule(dataObject.getString("schedule"));
							item.setEstimate(dataObject.getString("estimate"));
							item.setStatus(dataObject.getString("status"));

							fidsList.add(item);
						}

						renderFids(fidsList);
					} else {
						// An empty array still calls renderFids so that rows from an earlier load
						// are removed. The toast text comes from "response", but the toast is
						// shown only when an "empty" key is present.
						emptyLayout.setVisibility(View.VISIBLE);
						renderFids(fidsList);

						if (data.has("empty"))
							AppUtils.showLongToast(getApplicationContext(), data.getString("response"));
					}
				} catch (JSONException e) {
					// Items added before the failing entry are discarded, so a partly malformed
					// response shows no rows instead of a partial list.
					swipeRefresh.setRefreshing(false);
					AppUtils.log("getFidsData", "onResponse : " + e.getMessage());
					fidsList.clear();
					renderFids(fidsList);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.handleVolleyError(getApplicationContext(), error);
				DialogHelper.dismissProgressDialog(FIdsActivity.this);
				// On a network or server error, fidsList and the rows already on screen are left
				// unchanged; only the empty view is made visible.
				emptyLayout.setVisibility(View.VISIBLE);
				error.printStackTrace();
				swipeRefresh.setRefreshing(false);
			}
		}) {
			// Basic authentication with the credentials provided by the native library
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();

				String credentials = String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS());
				// NO_WRAP keeps the Base64 value on one line, because a header value must not
				// contain a line break.
				String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);

				return headers;
			}
		};

		// forceRefresh is never set back to false. After the first swipe, every later load skips
		// showProgressDialog.
		if (!forceRefresh) {
			DialogHelper.showProgressDialog(FIdsActivity.this);
		}

		BaseApplication.getInstance().addToRequestQueue(objectRequest, "getFidsData");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fids);
		if (!AppConfig.skipTransitions)
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		extras = getIntent().getExtras();

		if (extras != null) {
			state = extras.getString("state");
			title = extras.getString("title");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		fidsList = new ArrayList<>();
		inflater = LayoutInflater.from(FIdsActivity.this);
		listContainer = (LinearLayout) findViewById(R.id.main_fids_container);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		titleText = (TextView) findViewById(R.id.tv_title);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		countText = (TextView) findViewById(R.id.content_count_traffic);

		swipeRefresh.setColorSchemeResources(R.color.start_color, R.color.color_purple, R.color.color_pink, R.color.cards_divider);
		progressBar = (ProgressBar) findViewById(R.id.top_search_loader);

		// The views above must be looked up before this call, because it writes titleText and its
		// callbacks use swipeRefresh and emptyLayout.
		loadFidsByState();

		// The listener is attached only after the first load has started, so the first load always
		// shows the progress dialog.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before reloading so fetchFids skips showProgressDialog on this and all later loads.
				forceRefresh = true;
				loadFidsByState();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
