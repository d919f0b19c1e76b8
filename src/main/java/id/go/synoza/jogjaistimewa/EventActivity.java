/*
 * Calendar screen that fetches events over HTTP with Volley, marks them on a CompactCalendarView
 * and lists one day's events in a sliding-up panel. onCreate wires the views, resolves the user's
 * location from intent extras or saved state, then queues the request through loadEvents. A
 * successful response replaces the events field, adds a red marker per event and filters to today.
 * Day clicks and month scrolls pass a yyyy-MM-dd string to applyDateFilter, which rebuilds
 * selectedEvents and a fresh list adapter. Tapping a row looks the event up by id in
 * startDetailActivity.
 */
package id.go.synoza.jogjaistimewa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.gt.gov.eventcal.CompactCalendarView;

import id.go.synoza.jogjaistimewa.animation.SlidingUpPanelLayout;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarEvent;
import unnamed.DialogHelper;
import unnamed.AppUtils;
import unnamed.EventListAdapter;
import unnamed.JsonMapper;
import unnamed.MarketPrice;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class EventActivity extends AppCompatActivity {

    /**
     * Every event parsed from the last non-empty response. It starts as an empty list so
     * applyDateFilter and startDetailActivity can run before data arrives.
     */
    public List<MarketPrice> events;
    /**
     * Matches from the last applyDateFilter call; they back the visible adapter and the more
     * button hands them to the list screen.
     */
    public List<MarketPrice> selectedEvents;

    public String language;
    /**
     * True until the first response arrives; loadEvents uses it to choose the blocking dialog over
     * the inline progress bar.
     */
    public boolean firstLoad = true;

    public LatLng location;
    public Bundle extras;
    /**
     * Held so onDestroy can cancel the request and no callback touches views after the activity is
     * gone.
     */
    private JsonObjectRequest eventRequest;

    public String apiUrl;
    /**
     * Produces the four-digit year, two-digit month and two-digit day joined by hyphens. Every
     * filter string is built with it and compared as text with each event's getTrend value.
     */
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ProgressBar progressBar;
    public SlidingUpPanelLayout slidingPanel;
    public CompactCalendarView calendarView;
    public ListView eventList;
    public TextView monthLabel, headerText;
    public ImageView previousButton, nextButton, panelIcon;
    public SimpleDateFormat monthFormat;
    public Button moreButton;
    public EventListAdapter eventAdapter;

    public EventActivity(){
        Calendar.getInstance(Locale.getDefault());
        new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
        // Short month name plus year, used for monthLabel.
        monthFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        new SimpleDateFormat("MM", Locale.getDefault());
        new SimpleDateFormat("yyyy", Locale.getDefault());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.pb_loading_indicator);
        language = AppUtils.getStringFromPrefs(EventActivity.this, "bahasa");
        eventList = findViewById(R.id.event_list);
        // Shown in place of the list whenever the current adapter has no rows.
        eventList.setEmptyView(findViewById(android.R.id.empty));
        events = new ArrayList<>();

        calendarView = findViewById(R.id.compact_calendar_view);
        monthLabel = findViewById(R.id.month_label);
        previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        moreButton = findViewById(R.id.btn_list_more);
        panelIcon = findViewById(R.id.img_toggle);
        headerText = findViewById(R.id.txt_date_today);

        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setDrawIndicators(true);
        calendarView.invalidate();

        slidingPanel = findViewById(R.id.sliding_layout);
        // The collapsed-state click below expands to this same 0.4, so the toggle icon alternates
        // between collapsed and anchored.
        slidingPanel.setAnchorPoint(0.4f);
        slidingPanel.setEnableDragViewTouchEvents(true);
        // Each state change rebinds panelIcon's click and image, so the icon always does the
        // opposite of the current state. It collapses the panel when expanded or anchored, and
        // expands it to the anchor when collapsed.
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelExpanded(View panel) {
                panelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.collapsePanel();
                    }
                });
                panelIcon.setImageResource(R.drawable.ic_collapse_black_24dp);

            }

            @Override
            public void onPanelCollapsed(View panel) {
                panelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.isPanelAnchored();
                        slidingPanel.expandPanel(0.4f);
                    }
                });
                panelIcon.setImageResource(R.drawable.ic_expand_black_24dp);
            }

            @Override
            public void onPanelAnchored(View panel) {
                panelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.collapsePanel();
                    }
                });
                panelIcon.setImageResource(R.drawable.ic_collapse_black_24dp);
            }
        });

        // Seeds the label with the month the calendar opens on; later updates come only from the
        // calendar listener.
        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.showNextMonth();

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.showPreviousMonth();
            }
        });

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The event id is read from the row's tv_id_event text rather than from the
                // position, because the adapter may hold selectedEvents while the lookup searches
                // events. An empty id is ignored.
                String id_selected = ((TextView) view.findViewById(R.id.tv_id_event)).getText().toString();
                Log.d("id selected", id_selected);

                if (!id_selected.isEmpty()){
                    startDetailActivity(id_selected);
                }
            }


        });
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                monthLabel.setText(monthFormat.format(dateClicked));
                // The label shows the clicked day's month, and only events dated exactly that day
                // are listed.
                applyDateFilter(isoDateFormat.format(dateClicked));
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthLabel.setText(monthFormat.format(firstDayOfNewMonth));
                // Scrolling filters by the new month's first day, so the list shows the events of
                // that single day, not of the whole month.
                applyDateFilter(isoDateFormat.format(firstDayOfNewMonth));

            }
        });

        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Jogja Event");

        // Location comes from the intent on first creation and from saved state on recreation.
        // Without extras it stays null. A missing key in saved state leaves it null.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else {
            // On recreation the extras are still read from the intent so the more button can reuse
            // that bundle. The location comes from saved state instead.
            extras = getIntent().getExtras();
            if (savedInstanceState.containsKey("lat")) {
                location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
            }
        }

        // The URL depends on the stored language preference. loadEvents only queues the request;
        // Volley delivers the response later on the main thread, after the adapter below is
        // attached.
        apiUrl = CoreNative.getEventUrl(language);
        String[] dayColumn = getResources().getStringArray(R.array.days_of_week);
        calendarView.setDayColumnNames(dayColumn);
        loadEvents(apiUrl);

        // Wraps the still-empty events list; after a response, applyDateFilter installs a new
        // adapter instead of updating this one.
        eventAdapter = new EventListAdapter(getApplicationContext(), events);
        eventList.setAdapter(eventAdapter);

    }


    /**
     * Scans events, comparing String.valueOf(getLevel()) with the row's id text. Each match
     * overwrites the same keys, so the last match wins. With no match the detail screen starts
     * with an empty bundle. The getter-to-key pairing below is what that screen receives.
     */
    public final void startDetailActivity(String id) {
        Bundle bundle = new Bundle();

        //look for the selected event_id than get the data
        for (MarketPrice item : events) {
            if (String.valueOf(item.getLevel()).equals(id)) {
                bundle.putString("title", item.getName());
                bundle.putString("id", String.valueOf(item.getLevel()));
                bundle.putString("img", item.getRegency());
                bundle.putString("desc", item.getDenom());
                bundle.putString("startDate", item.getType());
                bundle.putString("endDate", item.getCode());
                bundle.putDouble("distance", item.getAverage());
                bundle.putDouble("lat", item.getPrice());
                bundle.putDouble("lng", item.getDiff());
                bundle.putString("categoryname", item.getDate());
                bundle.putInt("cat", 88);
                bundle.putString("address", "");
                bundle.putString("telp", "");
                bundle.putString("website", "");
            }

        }


        startActivity(new Intent(this, DetailDestinationNewActivity.class).putExtras(bundle));
    }

    /**
     * Builds a GET request with no body and queues it on the application-wide queue under the tag
     * EVENT. The progress indicator is shown after queueing, and the response and error paths
     * dismiss it.
     */
    public final void loadEvents(String url) {
        JsonObjectRequest respon = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Old markers are cleared first so a repeated load does not draw
                        // duplicates.
                        calendarView.removeAllEvents();
                        firstLoad = false;
                        progressBar.setVisibility(View.GONE);
                        AppUtils.log(EventActivity.class.getSimpleName(), "onResponse : " + response.toString());
                        try {
                            // A missing or non-array result key throws JSONException and lands in
                            // the catch. An empty array keeps the previous events and only
                            // dismisses the dialog.
                            if (response.getJSONArray("result").length() > 0 ){
                                events = JsonMapper.parseEvents(response.getJSONArray("result"),  location);
                                addCalendarMarkers(events);
                                // After parsing, the list opens on today's events.
                                applyDateFilter(isoDateFormat.format(new Date()));
                            } else {
                                DialogHelper.dismissProgressDialog(EventActivity.this);
                            }
                        } catch (JSONException e) {
                            DialogHelper.dismissProgressDialog(EventActivity.this);
                            AppUtils.log(EventActivity.class.getSimpleName(), "getData : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Both indicators are hidden because the one loadEvents showed depends on
                // firstLoad.
                DialogHelper.dismissProgressDialog(EventActivity.this);
                AppUtils.log(EventActivity.class.getSimpleName(), "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(EventActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(respon, "EVENT");
        eventRequest = respon;
        if (firstLoad) {
            DialogHelper.showProgressDialog(EventActivity.this);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one red CalendarEvent per event, built from its timestamp and name. It also dismisses
     * the progress dialog, which is how a non-empty response closes it.
     */
    public final void addCalendarMarkers(List<MarketPrice> allEvent) {
        List<CalendarEvent> listOfEvents = new ArrayList<>();
        // add events to the calendar
        for (int i = 0; i < allEvent.size(); i++) {
            CalendarEvent calendarEvent = new CalendarEvent(Color.RED, allEvent.get(i).getTimestamp(), allEvent.get(i).getName());
            listOfEvents.add(calendarEvent);
            calendarView.addEvent(calendarEvent, true);
        }
        DialogHelper.dismissProgressDialog(EventActivity.this);
    }

    /**
     * Rebuilds selectedEvents from the events whose getTrend string equals selectedDate exactly,
     * so a trend carrying a time suffix never matches. The panel block runs inside the loop, so
     * the last event checked decides the final state: expanded to 0.9 if any match was found by
     * then, collapsed if none was. With an empty events list the loop never runs and the panel
     * keeps its state. The header shows the formatted date once there is a match.
     */
    public final void applyDateFilter(String selectedDate) {
        eventList.setVisibility(View.VISIBLE);

        selectedEvents = new ArrayList<>();

        // look for the selected date
        for (MarketPrice item : events) {
            if (item.getTrend().equals(selectedDate)) {
                String date_today = AppUtils.formatDate(selectedDate);
                headerText.setText(date_today);
                selectedEvents.add(item);
            }

            if (selectedEvents.size() > 0) {
                headerText.setVisibility(View.VISIBLE);
                panelIcon.setVisibility(View.VISIBLE);
                slidingPanel.isPanelAnchored();
                slidingPanel.expandPanel(0.9f);
                panelIcon.setImageResource(R.drawable.ic_expand_black_24dp);
            } else {

                slidingPanel.collapsePanel();
                headerText.setVisibility(View.GONE);
                panelIcon.setVisibility(View.GONE);
                panelIcon.setImageResource(R.drawable.ic_expand_black_24dp);
            }
        }

        AppUtils.log("Banyak Event", "" + selectedEvents.size());
        // The more button appears only above six matches; exactly six keeps it hidden.
        if (selectedEvents.size() > 6){
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        // The click reads the selectedEvents field when tapped, so it always sends the latest
        // filter result.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // started without extras
                if (extras == null) {
                    extras = new Bundle();
                }
                // ArrayList implements Serializable, which makes this cast succeed. The extras
                // bundle is reused, so the intent's original values travel along.
                extras.putSerializable("listEvent", (Serializable) selectedEvents);
                startActivity(new Intent(EventActivity.this, ListMoreEventActivity.class)
                        .putExtras(extras));
            }
        });
        // Update the list
        eventAdapter = new EventListAdapter(getApplicationContext(), selectedEvents);
        eventList.setAdapter(eventAdapter);
    }



    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel and leaves the screen only when the
        // panel is neither.
        if (slidingPanel.isPanelExpanded()
                || slidingPanel.isPanelAnchored()) {
            slidingPanel.collapsePanel();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The location is saved only when known, which matches the containsKey check in onCreate.
        if (location != null) {
            outState.putDouble("lat", location.latitude);
            outState.putDouble("lng", location.longitude);
        }
    }

    @Override
    protected void onDestroy() {
        if (eventRequest != null) {
            eventRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like back, so it also collapses the panel first.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
