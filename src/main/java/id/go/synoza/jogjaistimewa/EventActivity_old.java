/*
 * Calendar screen that hosts a CalendarFragment, colours the days that have events and lists one
 * day's events in a sliding-up panel. onCreate resolves the location, queues the event request,
 * configures the panel and attaches the fragment, restoring its state on recreation. The response
 * fills allEvents, sets a background on each event date, shows today's events and only then
 * attaches calendarListener, whose day clicks call showEvents. Row taps look the event up by id
 * and open the detail screen.
 */
package id.go.synoza.jogjaistimewa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.animation.SlidingUpPanelLayout;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CalendarFragment;
import unnamed.CalendarListener;
import unnamed.DialogHelper;
import unnamed.EventListAdapter;
import androidx.fragment.app.FragmentTransaction;
import unnamed.JsonMapper;
import unnamed.MarketPrice;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class EventActivity_old extends BaseActivity {

    /**
     * Null until the first non-empty response; the listener that leads to showEvents is attached
     * only after it is assigned.
     */
    public List<MarketPrice> allEvents;

    public String apiUrl;
    /**
     * Stored so onDestroy can cancel the request.
     */
    private JsonObjectRequest eventRequest;

    public LatLng location;
    public Bundle extras;

    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ProgressDialog progressDialog;
    public SlidingUpPanelLayout slidingPanel;
    public CalendarFragment calendarFragment;
    public CalendarListener calendarListener;
    public ListView eventList;
    public TextView headerText;
    public ImageView toggleIcon;
    public EventListAdapter eventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_old);

        toggleIcon = findViewById(R.id.img_toggle);
        eventList = findViewById(R.id.event_list);
        headerText = findViewById(R.id.txt_date_today);
        eventList.setEmptyView(findViewById(android.R.id.empty));



        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Jogja Event");

        // On first creation the location comes from the intent extras. On recreation it comes only
        // from saved state, and extras stays null.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else if (savedInstanceState.containsKey("lat")) {
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }

        // Init progressdialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        // API CALL
        apiUrl = CoreNative.getEventUrl(AppUtils.getStringFromPrefs(EventActivity_old.this, "bahasa"));
        // The request is queued before calendarFragment is created below. Volley delivers the
        // response later on the main thread, so the fragment exists when the listener uses it.
        loadEvents(apiUrl);

        slidingPanel = findViewById(R.id.sliding_layout);
        // The collapsed-state click expands to this same 0.3, so the toggle icon alternates
        // between collapsed and anchored.
        slidingPanel.setAnchorPoint(0.3f);
        slidingPanel.setEnableDragViewTouchEvents(true);
        // Each state change rebinds toggleIcon's click and image so the icon does the opposite of
        // the current state.
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelExpanded(View panel) {
                toggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.collapsePanel();
                    }
                });
                toggleIcon.setImageResource(R.drawable.ic_collapse_black_24dp);

            }

            @Override
            public void onPanelCollapsed(View panel) {
                toggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.isPanelAnchored();
                        slidingPanel.expandPanel(0.3f);
                    }
                });
                toggleIcon.setImageResource(R.drawable.ic_expand_black_24dp);
            }

            @Override
            public void onPanelAnchored(View panel) {
                toggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingPanel.collapsePanel();
                    }
                });
                toggleIcon.setImageResource(R.drawable.ic_collapse_black_24dp);
            }
        });

        calendarFragment = new CalendarFragment();
        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes, so the fragment gets back what
            // was saved there.
            calendarFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so one is added to pass the months as 1 to 12.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);

            calendarFragment.setArguments(args);
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, such as one the fragment manager
        // restored, before adding this one.
        t.replace(R.id.fragment_calendar, calendarFragment);
        t.commit();

        // Setup listener
        calendarListener = new CalendarListener() {

            @Override
            public void onMonthChanged() {
                calendarFragment.updateCalendar();
            }

            // Switching page hides the list and collapses the panel so the previous day's events
            // do not stay visible.
            @Override
            public void onPageChanged(int month, int i1) {
                eventList.setVisibility(View.GONE);
                slidingPanel.collapsePanel();
            }

            @Override
            public void onDayClick(Date date, View view) {
                String dateText = isoDateFormat.format(date);
                // Clears any selected dates before listing the day's events, and refreshView
                // redraws the grid afterwards.
                calendarFragment.clearSelectedDates();
                if (!dateText.isEmpty()){
                    showEvents(dateText);
                } else {
                    eventList.setVisibility(View.GONE);
                }
                calendarFragment.refreshView();
            }

            @Override
            public void onDayLongClick(Date date, View view) {

            }
        };

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The id is read from the row's tv_id_event text and looked up in allEvents; an
                // empty id is ignored.
                String id_selected = ((TextView) view.findViewById(R.id.tv_id_event)).getText().toString();
                Log.d("id selected", id_selected);

                if (!id_selected.isEmpty()){
                    startDetailActivity(id_selected);
                }
            }


        });
    }

    /**
     * Linear scan of allEvents by String.valueOf(getLevel()). Each match overwrites the same keys,
     * so the last one wins. With no match, DetailDestinationActivity starts with an empty bundle.
     */
    public final void startDetailActivity(String id) {
        Bundle bundle = new Bundle();

        //look for the selected event_id than get the data
        for (MarketPrice item : allEvents) {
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
                bundle.putInt("cat", 88);
            }

        }


        startActivity(new Intent(this, DetailDestinationActivity.class).putExtras(bundle));
    }

    public final void loadEvents(String url) {
        JsonObjectRequest respon = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // result is empty or malformed.
                        DialogHelper.dismissProgressDialog(EventActivity_old.this);
                        AppUtils.log("EventActivity.getData(...).new Listener() {...}", "onResponse : " + response.toString());
                        try {
                            // With an empty result array, allEvents stays as it was and no
                            // listener is attached. A missing result key throws into the catch.
                            if (response.getJSONArray("result").length() > 0 ){
                                allEvents = JsonMapper.parseEvents(response.getJSONArray("result"),  location);
                                setCalendarEvents(allEvents);
                                // Attached only after allEvents is assigned, so showEvents never
                                // iterates a null list.
                                calendarFragment.setCalendarListener(calendarListener);
                            }

                            // Redraws the fragment so the date backgrounds set above appear.
                            calendarFragment.refreshView();
                        } catch (JSONException e) {
                            AppUtils.log("EventActivity", "getData : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(EventActivity_old.this);
                AppUtils.log("EventActivity.getData(...).new ErrorListener() {...}", "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(EventActivity_old.this, error);
            }
        });
        // Stored before queueing so onDestroy can cancel it; both listeners dismiss the dialog
        // shown next.
        eventRequest = respon;
        BaseApplication.getInstance().addToRequestQueue(respon, "EVENT");
        DialogHelper.showProgressDialog(EventActivity_old.this);
    }

    /**
     * Parses each event's getTrend with the yyyy-MM-dd pattern; DateFormat.parse reads only the
     * leading date, so a trailing time part is ignored. Today is formatted and parsed back the
     * same way, so both dates fall at midnight and equals compares whole days. Every event date
     * gets the event colour. A date equal to today gets the today drawable instead and triggers
     * showEvents for today. A date that fails to parse is logged and the loop continues.
     */
    public final void setCalendarEvents(List<MarketPrice> allEvent) {
        String today = isoDateFormat.format(new Date());
        // mark events to the calendar
        for (int i = 0; i < allEvent.size(); i++) {
            try {
                if (calendarFragment != null) {

                    Date eventDate = isoDateFormat.parse(allEvent.get(i).getTrend());

                    Date todayDate = isoDateFormat.parse(today);

                    calendarFragment.setBackgroundResourceForDate(R.color.calendar_event, eventDate);
                    if (eventDate.equals(todayDate)) {
                        calendarFragment.setBackgroundResourceForDate(R.drawable.bg_today_event, todayDate);
                        showEvents(today);
                    }
                }
            } catch (Exception e) {
                AppUtils.log("EventActivity", "setCustomResourceForDates : " + e.getMessage());
            }
        }
    }

    /**
     * Takes the first ten characters of each getTrend, the yyyy-MM-dd prefix, so timestamps with a
     * time part still match. A trend shorter than ten characters throws
     * StringIndexOutOfBoundsException. Matching events are copied into new objects carrying only
     * the name, the level and getType moved into trend. The header shows getType of the last
     * match. The panel block runs inside the loop, so the last event checked decides the state:
     * expanded to 0.3 if any match was found by then, collapsed otherwise. With an empty allEvents
     * the panel is untouched.
     */
    public final void showEvents(String dateEvent) {
        eventList.setVisibility(View.VISIBLE);

        new ArrayList<>();
        List<MarketPrice> listOfEvents = new ArrayList<>();
        MarketPrice currentEvent;

        // look for the current selected date
        for (MarketPrice item : allEvents) {
            currentEvent = new MarketPrice();
            if (item.getTrend().substring(0, 10).equals(dateEvent)) {
                currentEvent.setName(item.getName());
                currentEvent.setLevel(item.getLevel());
                currentEvent.setTrend(item.getType());
                String today = item.getType();
                headerText.setText(today);

                listOfEvents.add(currentEvent);
            }

            if (listOfEvents.size() > 0) {
                headerText.setVisibility(View.VISIBLE);
                toggleIcon.setVisibility(View.VISIBLE);
                slidingPanel.isPanelAnchored();
                slidingPanel.expandPanel(0.3f);
                toggleIcon.setImageResource(R.drawable.ic_collapse_black_24dp);
            } else {

                slidingPanel.collapsePanel();
                headerText.setVisibility(View.GONE);
                toggleIcon.setImageResource(R.drawable.ic_expand_black_24dp);
            }
        }
        eventAdapter = new EventListAdapter(getApplicationContext(), listOfEvents);
        eventList.setAdapter(eventAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel; only then does it leave the screen.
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
        if (location != null) {
            outState.putDouble("lat", location.latitude);
            outState.putDouble("lng", location.longitude);
        }
        // Written under the key that onCreate restores from.
        if (calendarFragment != null) {
            calendarFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the listeners from touching views and the fragment after destruction.
        if (eventRequest != null) {
            eventRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button acts like back, collapsing the panel first.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
