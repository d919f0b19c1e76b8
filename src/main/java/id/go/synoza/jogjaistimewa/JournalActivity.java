/*
 * Lists the journal entries stored through DatabaseHelper and shows an empty view when there are
 * none. refreshList clears the journals list and refills it through populateJournals, which maps
 * each database row by column index onto a Journal. The adapter is given that same list, so the
 * list is changed in place and never replaced. Tapping an entry packs its fields into a bundle and
 * opens DetailDestinationActivity with a shared-element transition. A long press asks before
 * deleting the entry, and onResume reloads the list after a pause when the stored count no longer
 * matches it.
 */
package id.go.synoza.jogjaistimewa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.Journal;
import unnamed.JournalAdapter;
import androidx.core.util.Pair;
import unnamed.TimeFormatter;
import unnamed.TransitionHelper;

public class JournalActivity extends BaseActivityTransition
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	public DatabaseHelper journalDb;
	public ListView listView;
	public LinearLayout emptyView;
	public List<Journal> journals;
	public Journal journal;
	public JournalAdapter listAdapter;
	public Bundle extras;
	public TimeFormatter dateFormatter;

	public LatLng userLocation;
	public double userLat, userLng;
	/**
	 * Set at the first pause, so onResume does not reload on the first resume, when onCreate has
	 * already loaded the list.
	 */
	public boolean paused = false;

	/**
	 * These fields hold the entry tapped most recently in onItemClick and are overwritten on every
	 * tap.
	 */
	public String journalId, title, image, description;
	public String startDate, endDate, type, categoryText;
	public float rating;
	public double destLat, destLng, distance;
	public List<String> imageGallery;
	public int category;

	/**
	 * Needs journals, dateFormatter and emptyView to exist already; listAdapter is still null on
	 * the first call from onCreate, so the notify step is skipped that time.
	 */
	public void refreshList()
	{
		int count = journalDb.getJournalCount();

		// The list is cleared even when the count is zero, so deleting the last entry leaves an
		// empty list behind the empty view.
		journals.clear();

		if (count > 0)
		{
			emptyView.setVisibility(View.GONE);

			ArrayList<ArrayList<Object>> journalArrays = journalDb.getAllJournals();

			populateJournals(journalArrays);
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
		}

		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	/**
	 * Each row must hold at least 15 columns in this order: 0 id, 1 category id, 2 title, 3
	 * description, 4 category name, 5 image, 6 rating, 7 latitude, 8 longitude, 9 date as a long,
	 * 10 type, 11 start date, 12 end date, 13 image URL, 14 image list.
	 */
	public final void populateJournals(ArrayList<ArrayList<Object>> journalArrays)
	{
		for (int i = 0; i < journalArrays.size(); i++)
		{
			journal = new Journal();

			ArrayList<Object> arrayRow = journalArrays.get(i);

			//noinspection ConstantConditions
			long date = Long.valueOf(arrayRow.get(9).toString());
			// The column-9 number parsed above is turned into display text before it is stored.
			String pendingDate = dateFormatter.format(date);

			journal.setJournalId(arrayRow.get(0).toString());
			journal.setCategoryId(arrayRow.get(1).toString());
			journal.setTitle(arrayRow.get(2).toString());
			journal.setDescription(arrayRow.get(3).toString());
			journal.setCategoryName(arrayRow.get(4).toString());
			journal.setImage(arrayRow.get(5).toString());
			// Rating, latitude and longitude are parsed from text, so a value that is not a number
			// throws NumberFormatException.
			journal.setRating(Float.valueOf(arrayRow.get(6).toString()));
			journal.setLatitude(Double.valueOf(arrayRow.get(7).toString()));
			journal.setLongitude(Double.valueOf(arrayRow.get(8).toString()));
			journal.setDate(pendingDate);
			journal.setType(arrayRow.get(10).toString());
			journal.setStartDate (arrayRow.get(11).toString());
			journal.setEndDate(arrayRow.get(12).toString());
			journal.setImageUrl(arrayRow.get(13).toString());

			// Column 14 holds a bracketed, comma-separated image list, or "x" when there is none
			List<String> imgs = new ArrayList<>();
			if (!arrayRow.get(14).toString().equalsIgnoreCase("x")) {
				// Strips one leading "[" and one trailing "]": "[a.jpg, b.jpg]" becomes "a.jpg,
				// b.jpg", split into "a.jpg" and "b.jpg".
				String imgTrim = arrayRow.get(14).toString().replaceAll("^\\[|]$", "");
				AppUtils.log("imgTrim", imgTrim);

				List<String> items = Arrays.asList(imgTrim.split(",\\s*"));
				imgs = new ArrayList<>(items);
			} else {
				// With no list, the gallery falls back to a single entry, the column-13 image URL.
				imgs.add(arrayRow.get(13).toString());
			}

			journal.setImages(imgs);

			journals.add(journal);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		// The title language follows the "bahasa" preference: "id" in any letter case gives the
		// Indonesian title, and any other value gives English.
		if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
			getSupportActionBar().setTitle("Jurnal Saya");
		} else {
			getSupportActionBar().setTitle("My Journal");
		}

		setContentView(R.layout.activity_journal);

		listView = (ListView) findViewById(R.id.list_view);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		listView.setOnItemLongClickListener(this);

		extras = new Bundle();
		extras = getIntent().getExtras();
		if (extras != null)
		{
			// Missing "lat" or "lng" keys read as 0.0; with no extras at all, userLocation stays
			// null.
			userLat = extras.getDouble("lat");
			userLng = extras.getDouble("lng");

			userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
			AppUtils.log("Bundle Location", "lat: "+userLat+", long: "+userLng);
		}
		else
		{
			AppUtils.log("Bundle Location", "Location is null.");
		}

		journalDb = new DatabaseHelper(this);
		journals = new ArrayList<>();
		dateFormatter = new TimeFormatter(getApplicationContext());

		// The list is filled before the adapter is created, so the adapter starts with the stored
		// entries.
		refreshList();

		listAdapter = new JournalAdapter(this, journals);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		journalId = journals.get(position).getJournalId().toString();
		categoryText = journals.get(position).getCategoryId();
		// The category id must be a decimal integer string, or Integer.valueOf throws.
		category = Integer.valueOf(categoryText);
		Integer.valueOf(journalId);
		AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
		image = journals.get(position).getImage().toString();
		title = journals.get(position).getTitle().toString();
		description = journals.get(position).getDescription().toString();
		startDate = journals.get(position).getStartDate ().toString();
		endDate = journals.get(position).getEndDate().toString();
		type = journals.get(position).getType().toString();
		rating = journals.get(position).getRating();
		imageGallery = journals.get(position).getImages();
		destLat = journals.get(position).getLatitude();
		destLng = journals.get(position).getLongitude();

		// The result is divided by 1000 before it is sent as "distance", so 2500 becomes 2.5.
		distance = AppUtils.distanceInMeters(userLocation, new LatLng(destLat, destLng));

		Bundle detailBundle = new Bundle();

		detailBundle.putString("title", title);

		detailBundle.putString("id", journalId);

		detailBundle.putString("img", image);

		detailBundle.putString("desc", description);

		detailBundle.putDouble("distance", distance/1000);

		detailBundle.putFloat("rating", rating);

		detailBundle.putDouble("lat", destLat);

		detailBundle.putDouble("lng", destLng);

		detailBundle.putInt("cat", category);

		detailBundle.putString("type", type);

		detailBundle.putStringArrayList("img_gal", (ArrayList<String>) imageGallery);

		View activeView = view.findViewById(R.id.itemImg);

		// Only entries of type "1" carry start and end dates in the bundle.
		if (type.equalsIgnoreCase("1")) {
			detailBundle.putString("startDate", startDate);
			detailBundle.putString("endDate", endDate);
		}

		Intent intent = new Intent(JournalActivity.this, DetailDestinationActivity.class);
		intent.putExtras(detailBundle);

		// From Lollipop on, the tapped item's itemImg view is shared with the detail screen under
		// its transition name; older versions pass the same view to TransitionHelper.
		if (!AppUtils.isBelowLollipop()) {
			String transitionName = activeView.getTransitionName();
			ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(JournalActivity.this,
					Pair.create(activeView, transitionName));

			startActivity(intent, transitionActivityOptions.toBundle());
		}
		else {
			TransitionHelper transitionHelper = TransitionHelper.with(JournalActivity.this);
			transitionHelper.addSharedElement(activeView);
			transitionHelper.startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick (AdapterView<?> parent, View view, final int position, long id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String question = getString(R.string.del_journal_confirm);
		// Each "%s" in the confirmation text is replaced by the entry's title.
		question = question.replace("%s", journals.get(position).getTitle());

		builder.setTitle(R.string.del_journal_confirm_title);
		builder.setMessage(question);
		builder.setPositiveButton(R.string.del_journal_confirm_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// Deletes by the journal id, then reloads the list from the database.
				journalDb.deleteJournal(journals.get(position).getJournalId());
				refreshList();
			}
		});

		builder.setNegativeButton(R.string.del_journal_confirm_no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

		// Returning true marks the long press as handled, so no normal item click follows it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			// Search opens SearchActivity and then still falls through to the superclass handler.
			case R.id.search:
				Intent searchIntent = new Intent(this, SearchActivity.class);
				startActivity(searchIntent);
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads only when the stored count differs from the list size, so an edit that leaves
		// the count unchanged is not picked up here.
		if (paused && journalDb.getJournalCount() != journals.size())
		{
			refreshList();
		}
	}
}
