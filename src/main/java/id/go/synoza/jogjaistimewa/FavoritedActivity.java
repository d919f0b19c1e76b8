/*
 * Lists the places saved as favourites in the local database as swipeable cards, each showing its
 * distance from the location passed in the launching intent. onCreate reads that location, fills
 * the shared cards list through loadFavorites and addCards, and wraps the list in a
 * CardArrayAdapter with a fade-in animation; pull-to-refresh runs loadFavorites again. Tapping a
 * card copies its id, category and distance into the activity fields and calls fetchDetail, whose
 * response reads those fields to open DetailDestinationActivity. Swiping a card writes favourite
 * flag 0 for its place, and a long press writes 1.
 */
package id.go.synoza.jogjaistimewa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import unnamed.JsonMapper;
import unnamed.DatabaseHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FavoritedActivity extends BaseActivity {
	public Bundle extras;
	/**
	 * addCards sets this for each row and a card tap overwrites it. fetchDetail's response reads
	 * whatever value is here when it runs.
	 */
	public String placeId;
	public String placeName;
	public String imageUrl;
	public ProgressDialog loadingDialog;

	public List<BaseCard2> cards;

	public int category;
	public double latitude;
	public double longitude;
	/**
	 * Distance in metres. After addCards it holds the last row's value, and a card tap replaces it
	 * with that card's value before fetchDetail runs.
	 */
	public double distance;

	public LatLng userLocation;
	public CardArrayAdapter adapter;

	public DatabaseHelper dbHelper;
	public CardListView cardList;
	public SwipeRefreshLayout swipeRefresh;

	/**
	 * Queues the detail request under the tag "Detail" and then shows loadingDialog, which both
	 * callbacks dismiss. On success it builds the extras from the "result" object plus the
	 * category, placeId and distance fields; a JSONException, such as one from a missing key, is
	 * only logged and no screen opens.
	 */
	public final void fetchDetail(String url) {
		AppUtils.log("FavoritedActivity", "URL : " + url);

		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				loadingDialog.dismiss();

				AppUtils.log("FavoritedActivity", "getDetailSearch : " + data.toString());

				try {
					JSONObject result = data.getJSONObject("result");
					// CoreNative turns the "images" value into a full URL, which is kept in the
					// imageUrl field and also sent as "img".
					imageUrl = CoreNative.getContentFileUrl(result.getString("images"));

					Bundle extras = new Bundle();
					extras.putInt("cat", category);
					extras.putString("id", placeId);
					extras.putFloat("rating", (float) result.getDouble("rating"));
					extras.putString("title", result.getString("name"));
					// distance is the tapped card's, in metres. It is divided by 1000 to send
					// kilometres, e.g. 2500 m gives 2.5.
					extras.putDouble("distance", distance / 1000);
					extras.putString("desc", result.getString("description"));
					extras.putDouble("lat", result.getDouble("lat"));
					extras.putDouble("lng", result.getDouble("lng"));
					extras.putString("img", imageUrl);

					startActivity(new Intent(FavoritedActivity.this, DetailDestinationActivity.class).putExtras(extras));
				} catch (JSONException e) {
					AppUtils.log("FavoritedActivity", "onResponse : " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				AppUtils.log("FavoritedActivity", "getDetailSearch : " + error.getMessage());
			}
		});

		BaseApplication.getInstance().addToRequestQueue(objectRequest, "Detail");

		loadingDialog.show();
	}

	/**
	 * Rebuilds cards from the database on every call, clearing the list first so a refresh does
	 * not duplicate entries. addCards runs only when getFavoriteCount reports rows. The adapter is
	 * notified only once it exists, and it does not exist yet during the first call from onCreate.
	 */
	public final void loadFavorites() {
		cards.clear();

		int rows = dbHelper.getFavoriteCount();
		ArrayList<ArrayList<Object>> arrayList = dbHelper.getAllRows();

		if (rows > 0)
			addCards(arrayList);

		if (adapter != null)
			adapter.notifyDataSetChanged();

		// Stops the pull-to-refresh spinner started by a swipe.
		swipeRefresh.setRefreshing(false);
	}

	public static class CardViewHolder {
		public TextView distanceView;
		public TextView descView;
		public TextView nameView;
	}

	/**
	 * Reads each database row by position: 0 is the id, 1 is stored in placeName and passed as the
	 * card's category argument, 3 and 4 become the card's name and description, 5 and 6 are
	 * latitude and longitude, and 7 is the image URL. Column 2 is not read.
	 */
	public final void addCards(ArrayList<ArrayList<Object>> arrayList) {
		for (int i = 0; i < arrayList.size(); i++) {
			ArrayList<Object> cursor = arrayList.get(i);

			LatLng destinationLocation = new LatLng(
					Double.valueOf(cursor.get(5).toString()),
					Double.valueOf(cursor.get(6).toString()));

			// Distance is measured from userLocation, which is (0, 0) when the intent carried no
			// location.
			distance = AppUtils.distanceInMeters(userLocation, destinationLocation);
			double distanceInKm = distance / 1000;
			// This local String shadows the distance field. String.format uses the default locale,
			// so 2534 m becomes "2.53" or "2,53", and the card click later parses that text back.
			String distance = String.format("%.2f", distanceInKm);

			placeName = cursor.get(1).toString();
			placeId = cursor.get(0).toString();

			cards.add(new FavoritedCard(FavoritedActivity.this,
					placeId, placeName, cursor.get(3).toString(),
					distance, cursor.get(4).toString(), cursor.get(7).toString()));

			AppUtils.log("Des", cursor.get(4).toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorited);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		// The title follows the "bahasa" preference: "id" gives the Indonesian title and any other
		// value gives the English one.
		if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
			getSupportActionBar().setTitle("Favoritku");
		} else {
			getSupportActionBar().setTitle("My Favorite");
		}

		extras = new Bundle();
		extras = getIntent().getExtras();

		if (extras != null) {
			latitude = extras.getDouble("lat");
			longitude = extras.getDouble("lng");
			userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
			AppUtils.log("Bundle Location", "lat: " + latitude + ", long: " + longitude);
		} else {
			AppUtils.log("Bundle Location", "Location is null.");
		}

		// userLocation is rebuilt from the fields here, so both branches above end with the same
		// value; without extras it is (0, 0).
		userLocation = new LatLng(latitude, longitude);

		new JsonMapper();

		cardList = (CardListView) findViewById(R.id.card_listview);
		cardList.setEmptyView(findViewById(android.R.id.empty));

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_favorite);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFavorites();
			}
		});

		// cards and dbHelper must exist before loadFavorites runs. The adapter is built afterwards
		// over the same list, so the first rows are already present when it is attached.
		cards = new ArrayList<>();
		dbHelper = new DatabaseHelper(getApplicationContext());

		loadFavorites();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading...");

		adapter = new CardArrayAdapter(FavoritedActivity.this, cards);
		adapter.setEnableUndo(true);

		// The animation adapter wraps the card adapter to fade rows in, while the card adapter is
		// the one notified of data changes.
		AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		animationAdapter.setAbsListView(cardList);
		cardList.setExternalAdapter(animationAdapter, adapter);

		adapter.notifyDataSetChanged();
		adapter.setEnableUndo(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();

				dbHelper.close();

				return true;
			// There is no return after starting SearchActivity, so control continues into default
			// and returns the superclass result.
			case R.id.search:
				startActivity(new Intent(FavoritedActivity.this, SearchActivity.class));
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public class FavoritedCard extends BaseCard2 {
		public String category;
		public String name;
		public String description;
		public String imageUrl;
		public String placeId;
		public String distance;

		/**
		 * Parameters arrive in the order placeId, category, name, distance, description, imageUrl,
		 * and distance is the already formatted kilometre string. Listeners are registered during
		 * construction, so every card is swipeable and responds to clicks and long presses.
		 */
		public FavoritedCard(Context context, String placeId, String category, String name, String distance, String description, String imageUrl) {
			super(context, R.layout.card_place_inner_content);

			this.placeId = placeId;
			this.category = category;
			this.name = name;
			this.distance = distance;
			this.description = description;
			this.imageUrl = imageUrl;

			initListeners();
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			CardViewHolder viewHolder = new CardViewHolder();

			viewHolder.nameView = (TextView) view.findViewById(R.id.place_name);
			viewHolder.distanceView = (TextView) view.findViewById(R.id.place_distance);
			viewHolder.descView = (TextView) view.findViewById(R.id.place_desc);

			ImageView placeImage = (ImageView) view.findViewById(R.id.place_image);

			if (viewHolder.nameView != null)
				viewHolder.nameView.setText(this.name);

			if (viewHolder.distanceView != null)
				viewHolder.distanceView.setText(this.distance + " Km");

			if (viewHolder.descView != null) {
				// Takes at most the first 60 characters of the raw description before Jsoup
				// extracts the text, so markup inside that span shortens what is shown. "..." is
				// appended even to short descriptions.
				Document doc = Jsoup.parse(description.substring(0, Math.min(60, description.length())));
				viewHolder.descView.setText(doc.text() + "...");
			}

			// Loads the image with the application's shared options, which include a placeholder.
			// The listener overrides either pass through to the superclass or ignore failures.
			ImageLoader.getInstance().displayImage(imageUrl, placeImage, BaseApplication.getImageOptionsWithPlaceholder(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			});
		}

		public final void initListeners() {
			setSwipeable(true);
			setCardId(placeId);

			setOnSwipeListener(new SwipeListener() {
				@Override
				public void onSwipe(BaseCard2 card, boolean isSwipeToRight) {
					// A swipe in either direction clears the favourite flag in the database; the
					// card list is not reloaded here.
					dbHelper.updateFavoriteFlag(placeId, 0);
				}
			});

			setOnLongClickListener(new LongClickListener() {
				@Override
				public void onLongClick(BaseCard2 card) {
					// A long press sets the flag back to 1 for the same place.
					dbHelper.updateFavoriteFlag(placeId, 1);
				}
			});

			setOnCardClickListener(new OnCardClickListener() {
				@Override
				public void onCardClick(BaseCard2 card, View view) {
					// Both the category and place id strings are parsed as integers, so a
					// non-numeric value throws NumberFormatException before any request is made.
					int category = Integer.valueOf(FavoritedCard.this.category);
					int placeId = Integer.valueOf(FavoritedCard.this.placeId);

					String lang = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
					String contentPlace = CoreNative.getContentByIdUrl(placeId, lang);

					// The tapped id, category and distance are copied to the activity fields because
					// fetchDetail's response reads them from there when building the extras.
					FavoritedActivity.this.placeId = FavoritedCard.this.placeId;
					FavoritedActivity.this.category = category;
					// For example, a card shown as "2.53" (or "2,53") becomes 2530.0 m here, and
					// fetchDetail sends it back as 2.53, so any precision beyond two decimals has
					// already been lost.
					FavoritedActivity.this.distance = Double.valueOf(FavoritedCard.this.distance.replace(',', '.')) * 1000;
					fetchDetail(contentPlace);
				}
			});
		}
	}
}
