/*
 * Builds a home screen that reads the user's saved location and then, in onCreateView, wires up
 * several parts: an editable grid of menu shortcuts, a featured-destination carousel, a
 * nearby-places row, a banner strip and a notification button. It also queues three Volley GET
 * requests, and their callbacks swap in parsed lists. The menu is held in two live lists, mainMenu
 * and otherMenu, each shown by a view adapter and an edit adapter, plus backup copies holding the
 * last committed layout; all four are stored as Gson JSON in preferences. Editing happens in a
 * bottom sheet: toggleEditMode switches between view and edit lists and, on a valid save,
 * collapses the sheet, whose collapse callback runs resetMenu to either commit or roll back. A
 * single shared Bundle, args, is filled and refilled by every click that opens a detail or menu
 * screen, and static one-line accessors let the anonymous listeners reach fields through
 * HomeFragment.this.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.EventActivity;
import id.go.synoza.jogjaistimewa.GalleryActivity;
import id.go.synoza.jogjaistimewa.KeratonActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.TicketingActivity;
import id.go.synoza.jogjaistimewa.WebViewActivity;
import id.go.synoza.jogjaistimewa.ar.ARClassicTown;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiMenuActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuLayananPublikActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuWisataActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.TreeMenuPager;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.membership.NotificationActivity;
import id.go.synoza.jogjaistimewa.nearby.NewNearbyActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.MenuInfoSocialActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.utils.RobotoTextView;
import id.go.synoza.jogjaistimewa.videostream.JogjaStreamMenuActivity;
import id.go.synoza.jogjaistimewa.vr.VRGalleryActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class HomeFragment extends Fragment {

    /** KOMPONEN **/

    public Bundle args;

    /** List Tempat Populer **/

    public double userLatitude = 0.0,userLongitudeValue=0;
    /**
     * Banners from the last successful banner response; loadBanners replaces it wholesale, and the
     * banner tap handler indexes it by position, so it must stay in step with the adapter set on
     * rvBanner.
     */
    public ArrayList<Banner> mList;
    /**
     * Built in onCreate from the stored or default coordinates; used as the origin for destination
     * distances and passed with the value 4 when filtering nearby places.
     */
    public LatLng userLocation = null;
    /**
     * Opened in onCreate; onCreateView clears its entries when the stored weather date is not
     * today's date.
     */
    public DatabaseHelper cache;
    public BannerAdapter2 mAdapter;
    public RobotoTextView mListCari;

    public RecyclerView destinationRecycler;
    public CardListAdapter2 destinationAdapter;

    /**
     * Replaced rather than mutated when nearby places arrive, so click handlers read it through
     * getNearbyPlaces to see the current list instead of holding an old reference.
     */
    public List<MapPlace> nearbyPlace;
    public RecyclerView rvNearby;
    public DestinationAdapter2 nearbyAdapter;

    /**
     * Captured once in onCreate and formatted in onCreateView, so a view recreated after midnight
     * by the same fragment still compares against the earlier day.
     */
    public Date today;
    public TextView temperatureText, weatherText, dateText;
    public ImageView weatherIcon, notifyButton;
    /**
     * Loading placeholder over the destination carousel; it is stopped and hidden only when a
     * slideshow response parses.
     */
    public ShimmerFrameLayout shimmerLayout;

    public RecyclerView rvBanner;


    /** MENU **/

    public View overlay;
    /**
     * mainMenuList and otherMenuList show the menus in view mode, and the two edit lists take
     * their place while editing; toggleEditMode and resetMenu keep one list of each pair visible.
     * mainMenuView opens the editor sheet from its last slot, and otherMenuView shows
     * placeholders.
     */
    public RecyclerView mainMenuView, mainMenuList, otherMenuView, mainMenuEditList, otherMenuList, otherMenuEditList;
    /**
     * Sheet holding the menu editor; collapsing it, whether by drag or by a successful save, runs
     * resetMenu through the callback set in onCreateView.
     */
    public BottomSheetBehavior bottomSheet;
    public Button editButton;

    /**
     * Shared by mainMenuView and mainMenuList, both over mainMenu, so one notify refreshes both
     * views.
     */
    public BannerAdapter mainMenuAdapter;
    public MainMenuEditAdapter mainMenuEditAdapter;
    public OtherMenuAdapter otherMenuAdapter;
    public OtherMenuEditAdapter otherMenuEditAdapter;

    /**
     * viewMode is true while the view lists are shown and false while editing. menuChanged records
     * whether the last edit session ended in a successful save, and resetMenu uses it to choose
     * between committing and rolling back.
     */
    public boolean viewMode = true, menuChanged = false;

    /**
     * mainMenu and otherMenu are the lists every menu adapter is bound to, so they are cleared and
     * refilled in place, never reassigned. The two backups hold the last committed layout and are
     * reassigned to fresh copies, so later clears of the live lists leave them intact.
     * placeholders feeds otherMenuView with empty items.
     */
    public ArrayList<MenuItem2> mainMenu = new ArrayList<>(),
            placeholders = new ArrayList<>(),
            mainMenuBackup = new ArrayList<>(),
            otherMenu = new ArrayList<>(),
            otherMenuBackup = new ArrayList<>();

    /**
     * Exact count a main menu must reach to be saved, including the trailing "more" item. The
     * default main menu has 8 items, so it starts full and one item must be moved out before
     * another can be moved in.
     */
    public int maxMainMenuSize = 8;

    public List<Venue> destinations;

    public String url;
    /**
     * Both strings use the yyyy-MM-dd pattern of dateFormat, so a plain string comparison tells
     * whether the stored weather date is today.
     */
    public String lastWeatherDate, todayDate;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Public no-argument constructor, which Android needs to recreate the fragment after a
     * configuration change or a process restore; all setup happens in the lifecycle methods.
     */
    public HomeFragment() {
    }

    /**
     * Takes a ViewModelActivity but keeps nothing from it, so a fragment built this way behaves
     * the same as one made with the no-argument constructor.
     */
    public HomeFragment(ViewModelActivity viewModelActivity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened here, before any view exists, because onCreateView may clear it during the
        // weather date check.
        cache = new DatabaseHelper(getActivity());

        today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter =  new SimpleDateFormat("EEE, d MMM yy", Locale.getDefault());

        // Only the latitude key is tested. When it is null or empty, both coordinates fall back to
        // the AppConfig defaults; otherwise both stored strings are parsed, on the assumption that
        // a saved latitude comes with a saved longitude. A stored string that is not a number
        // makes Double.parseDouble throw NumberFormatException.
        if ((AppUtils.getStringFromPrefs(getActivity(), "latitude") == null) || (AppUtils.getStringFromPrefs(getActivity(), "latitude").equalsIgnoreCase("")) || (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "latitude")))) {
            userLatitude = (AppConfig.defaultLatitude);
            userLongitudeValue = (AppConfig.defaultLongitude);
        } else {
            userLatitude = (Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "latitude")));
            userLongitudeValue = (Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "longitude")));
        }

        userLocation = new LatLng(userLatitude, userLongitudeValue);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        Gson gson = new Gson();

        // The "bahasa" preference selects the value CoreNative returns here, which later launches
        // receive as the "url" extra.
        String bahasa = AppUtils.getStringFromPrefs(FacebookSdk.getApplicationContext(),"bahasa");
        url = CoreNative.getContentImageUrl(bahasa);

        // bundle prepare
        args = new Bundle();
        // Seeds the shared args Bundle. Destination and nearby taps overwrite lat, lng and cat,
        // while url stays for every later launch.
        args.putDouble("lat", userLatitude);
        args.putDouble("lng", userLongitudeValue);
        args.putInt("cat", 1);
        args.putString("url", url);


        mainMenuView = rootView.findViewById(R.id.main_menu_view);
        mainMenuList = rootView.findViewById(R.id.main_menu_list);
        otherMenuView = rootView.findViewById(R.id.other_menu_view);
        mainMenuEditList = rootView.findViewById(R.id.main_menu_edit_list);
        otherMenuList = rootView.findViewById(R.id.other_menu_list);
        otherMenuEditList = rootView.findViewById(R.id.other_menu_edit_list);

        // The view adapters and edit adapters wrap the same mainMenu and otherMenu lists, so every
        // change to those lists must be announced to each adapter that shows them.
        mainMenuAdapter = new BannerAdapter(mainMenu);
        BannerAdapter placeholderAdapter = new BannerAdapter(placeholders);
        mainMenuEditAdapter= new MainMenuEditAdapter(getContext(),mainMenu);
        otherMenuAdapter = new OtherMenuAdapter(otherMenu);
        otherMenuEditAdapter= new OtherMenuEditAdapter(otherMenu);

        mainMenuView.setHasFixedSize(true);
        mainMenuView.setAdapter(mainMenuAdapter);

        mainMenuList.setHasFixedSize(true);
        mainMenuList.setAdapter(mainMenuAdapter);

        mainMenuEditList.setHasFixedSize(true);
        mainMenuEditList.setAdapter(mainMenuEditAdapter);

        // The other-menu lists change length as items move between menus, so they are not marked
        // as fixed size.
        otherMenuList.setHasFixedSize(false);
        otherMenuList.setAdapter(otherMenuAdapter);

        otherMenuEditList.setHasFixedSize(false);
        otherMenuEditList.setAdapter(otherMenuEditAdapter);

        overlay = rootView.findViewById(R.id.overlay);
        overlay.setVisibility(View.INVISIBLE);
        bottomSheet = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));
        editButton = rootView.findViewById(R.id.edit_menu_button);

        // Fills placeholders with exactly maxMainMenuSize empty items, for example 8. Clearing
        // first keeps the count at 8 when the view is recreated.
        placeholders.clear();
        for (int i = 0; i < maxMainMenuSize; i++) {
            placeholders.add(new MenuItem2(""));
        }

        placeholderAdapter.notifyDataSetChanged();

        otherMenuView.setHasFixedSize(true);
        otherMenuView.setAdapter(placeholderAdapter);

        // When the stored "version_new" differs from "version_old", all four saved menu keys are
        // dropped so loadSavedMenus falls back to the defaults. version_old is then updated so
        // this happens once per version change, which means this block must run before
        // loadSavedMenus.
        String version_new = AppUtils.getStringFromPrefs(FacebookSdk.getApplicationContext(),"version_new");
        if(!version_new.equalsIgnoreCase(AppUtils.getStringFromPrefs(FacebookSdk.getApplicationContext(),"version_old"))){
            AppUtils.removeStringFromPrefs(getActivity(),"main menu");
            AppUtils.removeStringFromPrefs(getActivity(),"menu other");
            AppUtils.removeStringFromPrefs(getActivity(),"main menu old");
            AppUtils.removeStringFromPrefs(getActivity(),"menu other old");

            AppUtils.log("visitor","keganti?");
            AppUtils.log("visitor","version_new huaa version_old");
            AppUtils.saveStringToPrefs(FacebookSdk.getApplicationContext(),"version_old",version_new);
        }

        // Order matters here: loadSavedMenus needs the adapters created above because its default
        // path notifies them. ensureDefaultMenus then covers a saved main menu that decoded to an
        // empty list.
        loadSavedMenus();
        ensureDefaultMenus();

        // The dialog is shown on every view creation until its close button stores privacy_dialog
        // as true.
        if (AppUtils.getBooleanFromPrefs(getActivity(),"privacy_dialog") == false){
            AlertDialog dialog = showPrivacyDialog();
            dialog.show();
        }


        // Rebuilt from the same coordinates set in onCreate, so it equals the value already there.
        userLocation = new LatLng(userLatitude, userLongitudeValue);

        // In mainMenuView the last slot opens the editor sheet instead of a screen. For example,
        // with 8 items, position 7 expands the sheet and clears menuChanged, so a collapse without
        // saving rolls back.
        mainMenuView.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {
                if (position == mainMenu.size() - 1) {
                    getBottomSheet(HomeFragment.this).setState(BottomSheetBehavior.STATE_EXPANDED);
                    menuChanged = false;
                } else {
                    openMenuItem(mainMenu.get(position));
                }
            }
        }));

        mainMenuList.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {
                // A tap on the item titled "more" or "lainnya", in any letter case, does nothing
                // here; the default "Lainnya" item matches, and every other item opens its screen.
                if(mainMenu.get(position).getTitle().equalsIgnoreCase("more") || mainMenu.get(position).getTitle().equalsIgnoreCase("lainnya")){

                }else{
                    openMenuItem(mainMenu.get(position));
                }
            }
        }));

        otherMenuList.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {
                openMenuItem(otherMenu.get(position));
            }
        }));

        // In edit mode, a tap moves that main item to the end of otherMenu. A tap on the last
        // slot, which holds the "more" item, is refused with a toast, and so is a tap when only
        // one item remains.
        mainMenuEditList.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {
                if (position == mainMenu.size()-1) {
                    Toast.makeText(getContext(), "Tidak dapat mengurangi menu", Toast.LENGTH_SHORT).show();
                }else if (mainMenu.size() ==1){
                    Toast.makeText(getContext(), "Tidak dapat mengurangi menu", Toast.LENGTH_SHORT).show();
                }else {
                    // The item is copied into a new MenuItem2 before it is removed, so the two
                    // lists never share an instance. Example: with 8 main items, tapping position
                    // 2 appends that item to otherMenu and removes index 2, leaving 7 items;
                    // toggleEditMode then refuses to save until one is added back.
                    otherMenu.add(new MenuItem2(mainMenu.get(position).getId(), mainMenu.get(position).getType(), mainMenu.get(position).getTitle(), mainMenu.get(position).getImageUrl()));
                    getOtherMenuEditAdapter(HomeFragment.this).notifyItemInserted(otherMenu.size() - 1);

                    mainMenu.remove(position);
                    getMainMenuEditAdapter(HomeFragment.this).notifyItemRemoved(position);
                    // Rows after the removed position shift down by one and are rebound, and the
                    // view-mode adapters are refreshed in full.
                    getMainMenuEditAdapter(HomeFragment.this).notifyItemRangeChanged(position, mainMenu.size());
                    getMainMenuAdapter(HomeFragment.this).notifyDataSetChanged();
                    otherMenuAdapter.notifyDataSetChanged();

                }
            }
        }));

        otherMenuEditList.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {
                // getMainMenuSize returns maxMainMenuSize, so with 8 items already present the
                // toast is shown and nothing moves.
                if (mainMenu.size() == getMainMenuSize(HomeFragment.this)) {
                    Toast.makeText(getContext(), "Menu sudah penuh", Toast.LENGTH_SHORT).show();
                } else {
                    // The new item is appended and then swapped one place back so the "more" item
                    // stays last. Example: with 7 items and "more" at index 6, the new item lands
                    // at index 7, and the swap puts it at index 6 with "more" at index 7.
                    mainMenu.add(new MenuItem2(otherMenu.get(position).getId(), otherMenu.get(position).getType(), otherMenu.get(position).getTitle(), otherMenu.get(position).getImageUrl()));
                    getMainMenuEditAdapter(HomeFragment.this).notifyItemInserted(mainMenu.size() - 1);
                    Collections.swap(mainMenu, mainMenu.size() - 1, mainMenu.size() - 2);
                    getMainMenuEditAdapter(HomeFragment.this).notifyItemMoved(mainMenu.size() - 1, mainMenu.size() - 2);
                    getMainMenuAdapter(HomeFragment.this).notifyDataSetChanged();

                    // Removal from otherMenu comes last because the item at this position was read
                    // above to build the copy.
                    otherMenu.remove(position);
                    getOtherMenuEditAdapter(HomeFragment.this).notifyItemRemoved(position);
                    getOtherMenuEditAdapter(HomeFragment.this).notifyItemRangeChanged(position, otherMenu.size());
                    otherMenuAdapter.notifyDataSetChanged();
                }
            }
        }));



        // A collapse, whether from a drag or from a successful save, hides the overlay and runs
        // resetMenu. The dragging and expanded states show the overlay at 0.3 and 0.5 alpha.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        getOverlay(HomeFragment.this).setVisibility(View.INVISIBLE);
                        resetMenuFrom(HomeFragment.this);
                        break;

                    case BottomSheetBehavior.STATE_DRAGGING:
                        getOverlay(HomeFragment.this).setAlpha(0.3f);
                        getOverlay(HomeFragment.this).setVisibility(View.VISIBLE);
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        getOverlay(HomeFragment.this).setAlpha(0.5f);
                        getOverlay(HomeFragment.this).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) { }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press alternates between entering edit mode and trying to save;
                // toggleEditMode holds the rules.
                toggleEditModeFrom(HomeFragment.this);
            }
        });

//        ****************************************** list tempat******************************************************************

        destinations = new ArrayList<>();
        // The adapter starts on the empty list, and loadSlideshows later hands it the parsed list
        // through setItems.
        destinationAdapter = new CardListAdapter2(destinations, getActivity());
        destinationRecycler = rootView.findViewById(R.id.destination_recycler);
        shimmerLayout = rootView.findViewById(R.id.destination_shimmer);
        LinearLayoutManager destinationManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        destinationRecycler.setHasFixedSize(true);
        destinationRecycler.setLayoutManager(destinationManager);
        destinationRecycler.setAdapter(destinationAdapter);
        // Snaps the horizontal carousel so one card settles in place after a scroll or fling.
        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(destinationRecycler);

        String urls = CoreNative.getFeatureImageUrl(AppUtils.getStringFromPrefs(getContext(), "bahasa"));
        loadSlideshows(urls);

        // Taps are detected in onInterceptTouchEvent. The GestureDetector returns true only on a
        // single tap-up, so scrolls and flings pass through untouched.
        destinationRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int adapterPosition = recyclerView.getChildAdapterPosition(child);

                    // Distance in kilometres: distanceInMeters divided by 1000.0, so for example
                    // 2500 m gives 2.5.
                    double distanceValue = (AppUtils.distanceInMeters(userLocation, new LatLng(getDestinations(HomeFragment.this).get(adapterPosition).getLatitude(), getDestinations(HomeFragment.this).get(adapterPosition).getLongitude()))) / 1000.0;


                    AppUtils.log("Destination Distance: ", distanceValue + "");
                    String url_gambar = CoreNative.getContentFileUrl(getDestinations(HomeFragment.this).get(adapterPosition).getTitle());

                    List<String> imgs = getDestinations(HomeFragment.this).get(adapterPosition).getTags();

                    // Detail keys are paired with Venue getters by position, not by matching
                    // names: for example, startDate comes from getPhone and website from
                    // getCountry. Keep both sides in step when changing either. Keys left by
                    // earlier taps, such as category and nama from a menu tap, stay in args.
                    args.putString("title", getDestinations(HomeFragment.this).get(adapterPosition).getDescription());
                    args.putString("id", String.valueOf(getDestinations(HomeFragment.this).get(adapterPosition).getCode()));
                    args.putString("img", url_gambar);
                    args.putString("desc", getDestinations(HomeFragment.this).get(adapterPosition).getLocation());
                    args.putDouble("distance", distanceValue);
                    args.putFloat("rating", getDestinations(HomeFragment.this).get(adapterPosition).getRating());
                    args.putDouble("lat", getDestinations(HomeFragment.this).get(adapterPosition).getLatitude());
                    args.putDouble("lng", getDestinations(HomeFragment.this).get(adapterPosition).getLongitude());
                    args.putInt("cat", getDestinations(HomeFragment.this).get(adapterPosition).getCapacity());
                    args.putString("type", "0");
                    // getTags must return an ArrayList, because this cast throws
                    // ClassCastException for any other List type.
                    args.putStringArrayList("img_gal", (ArrayList<String>) imgs);
                    args.putString("startDate", getDestinations(HomeFragment.this).get(adapterPosition).getPhone());
                    args.putString("endDate", getDestinations(HomeFragment.this).get(adapterPosition).getEmail());
                    args.putString("categoryname", getDestinations(HomeFragment.this).get(adapterPosition).getImageUrl());
                    args.putString("address", getDestinations(HomeFragment.this).get(adapterPosition).getAddress());
                    args.putString("telp", getDestinations(HomeFragment.this).get(adapterPosition).getPostalCode());
                    args.putString("website", getDestinations(HomeFragment.this).get(adapterPosition).getCountry());
                    startActivity(new Intent(getActivity(), DetailDestinationNewActivity.class).putExtras(args));

                }

                // Returns false even after a tap, so the RecyclerView keeps handling the gesture
                // and still scrolls normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

//        ********************************************************* end list tempat **********************************************************************
        mListCari = rootView.findViewById(R.id.list_cari);
        mListCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), NewNearbyActivity.class));
            }
        });

        // Starts with an empty list so the row has an adapter before the nearby request returns.
        nearbyPlace = new ArrayList<>();
        nearbyAdapter = new DestinationAdapter2(nearbyPlace, getContext(), 0);
        rvNearby = rootView.findViewById(R.id.rvNearby);
        LinearLayoutManager nearbyManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvNearby.setLayoutManager(nearbyManager);
        rvNearby.setAdapter(nearbyAdapter);

        new LinearSnapHelper().attachToRecyclerView(rvNearby);
        // The request URL is built from the language preference and the user's coordinates.
        loadNearbyPlaces(CoreNative.getNearbyUrl(AppUtils.getStringFromPrefs(getContext(), "bahasa"), userLatitude, userLongitudeValue));

        rvNearby.addOnItemTouchListener(new ItemTouchListener(
                getContext(), new ItemTouchListener.ItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {

                // args is reused by every launch, so keys that menu and destination taps add are
                // removed first, leaving only what a nearby place supplies.
                args.remove("startDate");
                args.remove("endDate");
                args.remove("category");
                args.remove("nama");
                // As with destinations, keys are paired with MapPlace getters by position rather
                // than by name: id comes from getRank, distance from getPrice and rating from
                // getDistance.
                args.putString("title", getNearbyPlaces(HomeFragment.this).get(position).getName());
                args.putString("id", getNearbyPlaces(HomeFragment.this).get(position).getRank() + "");
                args.putString("img", getNearbyPlaces(HomeFragment.this).get(position).getDescription());
                args.putString("desc", getNearbyPlaces(HomeFragment.this).get(position).getCategory());
                args.putDouble("distance", getNearbyPlaces(HomeFragment.this).get(position).getPrice());
                args.putFloat("rating", getNearbyPlaces(HomeFragment.this).get(position).getDistance());
                args.putDouble("lat", getNearbyPlaces(HomeFragment.this).get(position).getLatitude());
                args.putDouble("lng", getNearbyPlaces(HomeFragment.this).get(position).getLongitude());
                args.putInt("cat", getNearbyPlaces(HomeFragment.this).get(position).getPriority());
                args.putString("type", "0");
                args.putStringArrayList("img_gal", (ArrayList<String>) getNearbyPlaces(HomeFragment.this).get(position).getTags());
                args.putString("categoryname", getNearbyPlaces(HomeFragment.this).get(position).getUrl());
                args.putString("address", getNearbyPlaces(HomeFragment.this).get(position).getId());
                args.putString("telp", getNearbyPlaces(HomeFragment.this).get(position).getAddress());
                args.putString("website", getNearbyPlaces(HomeFragment.this).get(position).getPhone());
                Intent detailIntent = new Intent(getContext(), DetailDestinationNewActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses a detail screen already at the top of the task
                // instead of stacking a second one.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                detailIntent.putExtras(args);
                startActivity(detailIntent);
            }
        }));

//      ****************************************************** end list tempat ******************************************************

//        ****************************************************** start cuaca ***********************************************************

        todayDate = dateFormat.format(today);
        lastWeatherDate = AppUtils.getStringFromPrefs(getActivity(), "loc_weather_date");
        AppUtils.getStringFromPrefs(getActivity(), "virtual_run_token");
        weatherText = rootView.findViewById(R.id.text_weather);
        dateText = rootView.findViewById(R.id.date);
        temperatureText = rootView.findViewById(R.id.temperature);
        weatherIcon = rootView.findViewById(R.id.weather_icon);
        // When the stored date is not today, existing cache entries are cleared; when it matches,
        // refreshWeather is called instead. Because both strings are yyyy-MM-dd, a value stored on
        // any earlier day never matches.
        if (!todayDate.equalsIgnoreCase(lastWeatherDate)) {
            if (cache.countCache() > 0) {
                cache.clearCache();
            }
        } else {
            refreshWeather();
        }

//      **********************************************************end cuaca **********************************************************

//      ********************************************************* notif **********************************************************

        notifyButton = rootView.findViewById(R.id.notify_button);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NotificationActivity.class));
            }
        });

//      ********************************************************* end notif **********************************************************

//      ********************************************************* start adv **********************************************************
        mList = new ArrayList<>();
        rvBanner = rootView.findViewById(R.id.rvBanner);
        // This local url shadows the field of the same name, so the field keeps the content URL
        // set earlier.
        String url = CoreNative.getBannerUrl(userLatitude, userLongitudeValue);
        loadBanners(url);

        // A banner of type 0 opens its URL with ACTION_VIEW in another app, while any other type
        // opens it in WebViewActivity. Positions index mList, which loadBanners replaces together
        // with the adapter.
        rvBanner.addOnItemTouchListener(new ItemTouchListener(
                FacebookSdk.getApplicationContext(), (view, position) -> {
                    if (mList.get(position).getType() == 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(mList.get(position).getUrl()));
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), WebViewActivity.class);
                        intent.putExtra("url", mList.get(position).getUrl());
                        startActivity(intent);
                    }
                }));

//      ********************************************************* end adv ************************************************************

        return rootView;
    }

    /** MENU FUNCTIONS **/
    public final void openMenuItem(MenuItem2 menu) {


        // Routes a menu item by its id string after storing the id as "category" and the title as
        // "nama" in args. Integer.parseInt runs first, so a non-numeric id throws
        // NumberFormatException before any screen opens. Ids without a branch, such as "1", "8" or
        // "12", fall through to CategoryPager with that id as the category.
        args.putInt("category", Integer.parseInt(menu.getId()));
        args.putString("nama",menu.getTitle());

        if (menu.getId().equalsIgnoreCase("100")) {
            startActivity(new Intent(getActivity(), GalleryActivity.class).putExtras(args));

        } else if (menu.getId().equalsIgnoreCase("103")) {
            startActivity(new Intent(getActivity(), JogjaStreamMenuActivity.class).putExtras(args));

        } else if (menu.getId().equalsIgnoreCase("104")) {
            // Id "104" opens TicketingActivity when the "islogin" flag is set and
            // MemberLoginActivity otherwise; neither launch passes args.
            if(AppUtils.getBooleanFromPrefs(getContext(),"islogin")){
                startActivity(new Intent(getActivity(), TicketingActivity.class));

            }else{
                startActivity(new Intent(getActivity(), MemberLoginActivity.class));

            }
        }else if (menu.getId().equalsIgnoreCase("9")) {
            startActivity(new Intent(getActivity(), MenuWisataActivity.class).putExtras(args));

        }else if (menu.getId().equalsIgnoreCase("11")) {
            startActivity(new Intent(getActivity(), MenuLayananPublikActivity.class).putExtras(args));

        }else if (menu.getId().equalsIgnoreCase("5")) {
            startActivity(new Intent(getActivity(), MenuInfoSocialActivity.class).putExtras(args));

        }
        else if (menu.getId().equalsIgnoreCase("101")) {
            startActivity(new Intent(getActivity(), VRGalleryActivity.class).putExtras(args));

        }else if (menu.getId().equalsIgnoreCase("6")) {
            startActivity(new Intent(getActivity(), TreeMenuPager.class).putExtras(args));
        }else if (menu.getId().equalsIgnoreCase("88")) {
            startActivity(new Intent(getActivity(), EventActivity.class).putExtras(args));

        }else
        if (menu.getId().equalsIgnoreCase("102")) {
            startActivity(new Intent(getActivity(), ARClassicTown.class).putExtras(args));
        }
        else if (menu.getId().equalsIgnoreCase("105")) {
            // Ids "105" and "106" open their screens without args.
            startActivity(new Intent(getActivity(), AspirasiMenuActivity.class));
        }  else if (menu.getId().equalsIgnoreCase("106")) {
            startActivity(new Intent(getActivity(), KeratonActivity.class));
        }
        else if (menu.getId().equalsIgnoreCase("107")) {
            // Ids "107" and "108" open WebViewActivity on a fixed URL, and args is not passed.
            Intent i = new Intent(FacebookSdk.getApplicationContext(), WebViewActivity.class);
            String score2 = "https://heritage.example/menu";
            i.putExtra("url", score2);
            startActivity(i);
        }
        else if (menu.getId().equalsIgnoreCase("108")) {
            Intent i = new Intent(FacebookSdk.getApplicationContext(), WebViewActivity.class);
            String score2 = "https://shop.example/";
            i.putExtra("url", score2);
            startActivity(i);
        }
        else {
            startActivity(new Intent(getActivity(), CategoryPager.class).putExtras(args));

        }
    }

    /**
     * Rebuilds all four menu lists from preferences. Unless each of the four keys holds a
     * non-empty string, the lists fall back to the defaults, which are also written back. Decoded
     * items are copied one by one through the four-argument constructor, so only id, type, title
     * and image URL carry over.
     */
    public final void loadSavedMenus() {
        String mainMStr = AppUtils.getStringFromPrefs(getContext(), "main menu");
        String otherMStr = AppUtils.getStringFromPrefs(getContext(), "menu other");
        String mainBStr = AppUtils.getStringFromPrefs(getContext(), "main menu old");
        String otherBStr = AppUtils.getStringFromPrefs(getContext(), "menu other old");

        // Clearing in place keeps the adapters bound to the same list objects.
        mainMenu.clear();
        otherMenu.clear();
        mainMenuBackup.clear();
        otherMenuBackup.clear();

        if (TextUtils.isEmpty(mainMStr) || TextUtils.isEmpty(otherMStr) || TextUtils.isEmpty(mainBStr) || TextUtils.isEmpty(otherBStr)) {
            loadDefaultMenus(true);
        } else {
            // The TypeToken keeps the element type, so Gson builds MenuItem2 objects instead of
            // generic maps; the Object result is then cast back to ArrayList.
            ArrayList<MenuItem2> mainM = (ArrayList<MenuItem2>) fromJson(mainMStr, new TypeToken<ArrayList<MenuItem2>>(){}.getType());
            ArrayList<MenuItem2> otherM = (ArrayList<MenuItem2>) fromJson(otherMStr, new TypeToken<ArrayList<MenuItem2>>(){}.getType());
            ArrayList<MenuItem2> mainB = (ArrayList<MenuItem2>) fromJson(mainBStr, new TypeToken<ArrayList<MenuItem2>>(){}.getType());
            ArrayList<MenuItem2> otherB = (ArrayList<MenuItem2>) fromJson(otherBStr, new TypeToken<ArrayList<MenuItem2>>(){}.getType());

            for(int i = 0; i < mainM.size(); i++){
                mainMenu .add(new MenuItem2(mainM.get(i).getId(),
                        mainM.get(i).getType(),
                        mainM.get(i).getTitle(),
                        mainM.get(i).getImageUrl()));
            }

            for(int i = 0; i < otherM.size(); i++){
                otherMenu .add(new MenuItem2(otherM.get(i).getId(),
                        otherM.get(i).getType(),
                        otherM.get(i).getTitle(),
                        otherM.get(i).getImageUrl()));
            }

            for(int i = 0; i < mainB.size(); i++){
                mainMenuBackup.add(new MenuItem2(mainB.get(i).getId(),
                        mainB.get(i).getType(),
                        mainB.get(i).getTitle(),
                        mainB.get(i).getImageUrl()));
            }
            

            for(int i = 0; i < otherB.size(); i++){
                otherMenuBackup.add(new MenuItem2(otherB.get(i).getId(),
                        otherB.get(i).getType(),
                        otherB.get(i).getTitle(),
                        otherB.get(i).getImageUrl()));
            }
        }
    }

    public final void saveMenus() {
        AppUtils.saveStringToPrefs(getContext(), "main menu", toJson(mainMenu));
        AppUtils.saveStringToPrefs(getContext(), "menu other", toJson(otherMenu));
        AppUtils.saveStringToPrefs(getContext(), "main menu old", toJson(mainMenuBackup));
        AppUtils.saveStringToPrefs(getContext(), "menu other old", toJson(otherMenuBackup));

    }

    /**
     * Fills the live menus either from the built-in defaults (true) or from the backups (false),
     * then saves. It appends without clearing, so callers must empty mainMenu and otherMenu first.
     */
    public final void loadDefaultMenus(boolean loadFromMem) {
        if (loadFromMem) {
            // The default main menu has 8 items, matching maxMainMenuSize, and ends with the id
            // "0" item that mainMenuView treats as the editor opener.
            mainMenu.add(new MenuItem2("6", "DEFAULT", "Budaya", CoreNative.getIconJogjisUrl() +"4a24cec7204ee807e13e440a29e28159.png"));
            mainMenu.add(new MenuItem2("9", "DEFAULT", "Wisata", CoreNative.getIconJogjisUrl() +"bcdddc168982af1c1ebd1433ba1f2a49.png"));
            mainMenu.add(new MenuItem2("11", "DEFAULT", "Layanan Publik", CoreNative.getIconJogjisUrl() +"69a400c4ca1435e3cec1c5085210d310.png"));
            mainMenu.add(new MenuItem2("8", "DEFAULT", "Belajar", CoreNative.getIconJogjisUrl() +"0f9e7fd8b94faca29f6ae36827aa6323.png"));
            mainMenu.add(new MenuItem2("1", "DEFAULT", "Kuliner", CoreNative.getIconJogjisUrl() +"9c6ec6b3e6bb92a6379d3b2d054080e3.png"));
            mainMenu.add(new MenuItem2("104", "DEFAULT", "Museum Sonobudoyo", CoreNative.getIconJogjisUrl() +"ff12f17c46b6859e4129b68443991bc4.png"));
            mainMenu.add(new MenuItem2("105", "DEFAULT", "E-Lapor",CoreNative.getIconJogjisUrl() +"9a2dd3a6214e8e12ce1af2a7dece123d.png"));
            mainMenu.add(new MenuItem2("0", "DEFAULT", "Lainnya", CoreNative.getIconJogjisUrl() +"5b27407c5219f98a490329dc44a9df38.png"));

            // Nine default extras; each id either has its own branch in openMenuItem or falls
            // through to CategoryPager.
            otherMenu.add(new MenuItem2("5", "DEFAULT", "Info", CoreNative.getIconJogjisUrl() +"d4d31ffd617111c62dbe439950870655.png"));
            otherMenu.add(new MenuItem2("12", "DEFAULT", "Transportasi",CoreNative.getIconJogjisUrl() +"b69a34889e733c3c29857a935fe1a10f.png"));
            otherMenu.add(new MenuItem2("88", "DEFAULT", "Event",CoreNative.getIconJogjisUrl() + "a34f20ae493e4ad4854f5ff43f5490c4.png"));
            otherMenu.add(new MenuItem2("100", "DEFAULT", "Galeri", CoreNative.getIconJogjisUrl() +"2a6f2a587e591465fbed22a4bd33b9a3.png"));
            otherMenu.add(new MenuItem2("102", "DEFAULT", "Doeloe AR", CoreNative.getIconJogjisUrl() +"aa72c04f8b042a125d5e84d8bc1b4a6c.png"));
            otherMenu.add(new MenuItem2("103", "DEFAULT", "Streaming", CoreNative.getIconJogjisUrl() +"8db839c865a0a938bea8eab2de725bda.png"));
            otherMenu.add(new MenuItem2("106", "DEFAULT", "E - Ticketing Wisata", CoreNative.getIconJogjisUrl() +"ae48a533c5a115d07b89f0c64da4f150.png"));
            otherMenu.add(new MenuItem2("107", "DEFAULT", "Makam Imogiri", CoreNative.getIconJogjisUrl() +"741c6ab51a0246db7103a79e26c4110e.png"));
            otherMenu.add(new MenuItem2("108", "DEFAULT", "Sibakul", CoreNative.getIconJogjisUrl() +"8e0da3a1b958f27b1362b2bf97a6fb33.png"));


            mainMenuAdapter.notifyDataSetChanged();
            mainMenuEditAdapter.notifyDataSetChanged();
            otherMenuAdapter.notifyDataSetChanged();
            otherMenuEditAdapter.notifyDataSetChanged();

            // Backups are fresh copies, so clearing the live lists later leaves the committed
            // layout intact.
            mainMenuBackup = new ArrayList<>(mainMenu);
            otherMenuBackup = new ArrayList<>(otherMenu);

            AppUtils.saveStringToPrefs(getContext(), "main menu", toJson(mainMenu));
            AppUtils.saveStringToPrefs(getContext(), "menu other", toJson(otherMenu));
            AppUtils.saveStringToPrefs(getContext(), "main menu old", toJson(mainMenuBackup));
            AppUtils.saveStringToPrefs(getContext(), "menu other old", toJson(otherMenuBackup));
        } else {
            // Rollback path: restores the last committed layout from the backups without changing
            // the backups themselves.
            mainMenu.addAll(mainMenuBackup);
            otherMenu.addAll(otherMenuBackup);

            mainMenuAdapter.notifyDataSetChanged();
            mainMenuEditAdapter.notifyDataSetChanged();
            otherMenuAdapter.notifyDataSetChanged();
            otherMenuEditAdapter.notifyDataSetChanged();
        }

        // Writes all four keys, so a rollback also overwrites any unfinished edit that
        // toggleEditMode stored.
        saveMenus();
    }

    /**
     * Builds, but does not show, a privacy dialog that neither back press nor an outside touch can
     * cancel. Only its close button dismisses it, and that button also stores privacy_dialog as
     * true so onCreateView stops showing the dialog. The WebView runs with JavaScript and DOM
     * storage on, and the plain WebViewClient keeps link navigation inside it.
     */
    public final AlertDialog showPrivacyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeFragment.this.getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fragment_privacy, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        // Replaces the window's default background with a transparent one so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WebView wbv = dialogLayout.findViewById(R.id.webview);
        CheckBox checkBox = dialogLayout.findViewById(R.id.check_box);
        Button button = dialogLayout.findViewById(R.id.btn_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.saveBooleanToPrefs(getActivity(),"privacy_dialog",true);
                dialog.dismiss();
            }
        });

        wbv.getSettings().setJavaScriptEnabled(true);
        wbv.getSettings().setDomStorageEnabled(true);
        wbv.setWebViewClient(new WebViewClient());
        wbv.loadUrl("https://portal.example/privacy/");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    Log.i("Home", "Check Status: " + !b);
                }
            }
        });


        return dialog;
    }

    /**
     * Falls back to the defaults only when mainMenu is empty; otherMenu is neither checked nor
     * cleared first.
     */
    public final void ensureDefaultMenus() {
        // make sure the content isn't empty
        if (mainMenu.size() == 0) {
            loadDefaultMenus(true);
        }
    }

    /**
     * Runs when the sheet collapses. Without a successful save (menuChanged false), it discards
     * edits: the button and lists return to view mode, and both live menus are refilled from the
     * backups. After a save, it instead copies the live menus into new backups and stores them,
     * making that layout the committed one.
     */
    public final void resetMenu() {
        if (!menuChanged) {
            editButton.setText(R.string.edit_menu);
            // setBackgroundTintList exists only from API 21, hence the version check; on older
            // devices the tint is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                editButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));

            viewMode = true;

            // Cleared first because loadDefaultMenus(false) appends.
            mainMenu.clear();
            otherMenu.clear();
            loadDefaultMenus(false);

            mainMenuList.setVisibility(View.VISIBLE);
            mainMenuEditList.setVisibility(View.INVISIBLE);
            otherMenuList.setVisibility(View.VISIBLE);
            otherMenuEditList.setVisibility(View.INVISIBLE);


        } else {
            mainMenuBackup = new ArrayList<>(mainMenu);
            otherMenuBackup = new ArrayList<>(otherMenu);
            saveMenus();
        }

        // Covers a main menu left empty by either path.
        ensureDefaultMenus();
    }

    /**
     * The first press (viewMode true) shows the edit lists and relabels the button as save. The
     * second press saves only when mainMenu holds exactly maxMainMenuSize items: it restores view
     * mode, sets menuChanged and collapses the sheet. With any other count, a toast is shown and
     * editing continues.
     */
    public final void toggleEditMode() {
        if (viewMode) {
            Log.d("HomeMenu","pertama di edit");
            editButton.setText(R.string.save_menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                editButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.main_lvl1)));

            mainMenuList.setVisibility(View.INVISIBLE);
            mainMenuEditList.setVisibility(View.VISIBLE);
            otherMenuList.setVisibility(View.INVISIBLE);
            otherMenuEditList.setVisibility(View.VISIBLE);
            viewMode = !viewMode;

        } else {
            Log.d("HomeMenu","pertama di save");
            if (mainMenu.size() != maxMainMenuSize) {
                Toast.makeText(getContext(), "Menu masih kurang", Toast.LENGTH_SHORT).show();
            } else {
                editButton.setText(R.string.edit_menu);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    editButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));

                mainMenuList.setVisibility(View.VISIBLE);
                mainMenuEditList.setVisibility(View.INVISIBLE);
                otherMenuList.setVisibility(View.VISIBLE);
                otherMenuEditList.setVisibility(View.INVISIBLE);

                mainMenuAdapter.notifyDataSetChanged();
                otherMenuEditAdapter.notifyDataSetChanged();
                otherMenuAdapter.notifyDataSetChanged();

                viewMode = !viewMode;
                menuChanged = true;
                // Collapsing triggers the sheet callback, so menuChanged must already be true here
                // for resetMenu to take the commit path.
                getBottomSheet(HomeFragment.this).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        // Runs on every press, including a refused save, so the "main menu" and "menu other" keys
        // can hold an unfinished edit until resetMenu commits or rolls back.
        saveMenus();
    }

    /** JSON PARSING FUNCTIONS **/

    public final void refreshWeather(){

    }
    /**
     * Fetches banners with a GET queued under the tag "BANNERS". A non-empty "result" array is
     * parsed into a new mList with a new adapter; an empty array, a JSONException or a network
     * error hides rvBanner instead.
     */
    public final void loadBanners(String url) {
        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        AppUtils.log("MainActivity.getBanner", "getFeatureImage : " + response.toString());

                        try {
                            if (response.getJSONArray("result").length() > 0) {
                                mList = JsonMapper.parseBanners(response.getJSONArray("result"));
                                Log.d("cocote",mList.toString());
                                mAdapter = new BannerAdapter2(mList);
                                rvBanner.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                rvBanner.setVisibility(View.GONE);
                            }
                        } catch (JSONException ex) {
                            rvBanner.setVisibility(View.GONE);
                            AppUtils.log("MainActivity.getBanner", "onResponse : " + ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("MainActivity.getBanner", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(getActivity(), error);
                rvBanner.setVisibility(View.GONE);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "BANNERS");
    }

    /**
     * Fetches featured destinations. On success, the old list is emptied, destinations is replaced
     * by the parsed list, the adapter receives it through setItems, and the shimmer is stopped and
     * hidden. On a parse or network error, the shimmer keeps running.
     */
    public final void loadSlideshows(String url) {
        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        AppUtils.log("MainActivity.getFeatureImage", "getFeatureImage : " + response.toString());

                        try {
                            // Emptying the old list first means the adapter, which may still hold
                            // it, shows nothing until setItems hands over the new one.
                            if (getDestinations(HomeFragment.this).size() != 0) {
                                getDestinations(HomeFragment.this).clear();
                            }

                            destinations = JsonMapper.parseFeaturesDetailed(response.getJSONArray("result"));
                            getDestinationAdapter(HomeFragment.this).setItems(getDestinations(HomeFragment.this));
                            getDestinationAdapter(HomeFragment.this).notifyDataSetChanged();
                            getShimmerLayout(HomeFragment.this).stopShimmer();
                            getShimmerLayout(HomeFragment.this).setVisibility(View.GONE);

                        } catch (JSONException ex) {
                            AppUtils.log("MainActivity.getFeatureImage", "onResponse : " + ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("MainActivity.getFeatureImage", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(getActivity(), error);

            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "Slideshows");
    }

    /**
     * Fetches nearby places from the given URL. On success, the list parsed with the value 4 and
     * userLocation replaces nearbyPlace, and a new adapter over it is set on rvNearby. A parse or
     * network error is only logged and reported.
     */
    public final void loadNearbyPlaces(String url) {
        AppUtils.log("getNearby ", url);
        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        AppUtils.log("MainActivity.getNearby", "getNearby : " + response.toString());

                        try {
                            // json parse
                            setNearbyPlaces(HomeFragment.this, JsonMapper.parseLocationsFiltered(response.getJSONArray("result"), 4, userLocation));
                            // A new adapter is built instead of notifying the old one, because the
                            // old adapter still holds the previous list object.
                            setNearbyAdapter(HomeFragment.this, new DestinationAdapter2(getNearbyPlaces(HomeFragment.this), getContext(), 0));
                            getNearbyRecycler(HomeFragment.this).setAdapter(getNearbyAdapter(HomeFragment.this));
                            getNearbyAdapter(HomeFragment.this).notifyDataSetChanged();
                        } catch (JSONException ex) {
                            AppUtils.log("MainActivity.getNearby", "onResponse : " + ex.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("MainActivity.getNearby", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(getContext(), error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "NEARBY");
    }
    

    /** UNIVERSAL VALUE GETTER FUNCTIONS **/

    // conversion
    public static String toJson(Object x) {
        // Creates a new Gson on each call; used for the four menu preference values.
        return new Gson().toJson(x);
    }

    public static Object fromJson(String x, Type t) {
        // Returns Object, so the caller casts to the list type that t describes.
        return new Gson().fromJson(x, t);
    }

    // picker getter
    public static DestinationAdapter2 getNearbyAdapter(HomeFragment home_) { return home_.nearbyAdapter; }
    /**
     * Static accessors let the anonymous listeners read and replace fields through
     * HomeFragment.this; each setter returns the value it assigned.
     */
    public static DestinationAdapter2 setNearbyAdapter(HomeFragment home_, DestinationAdapter2 a) { return home_.nearbyAdapter = a; }
    public static RecyclerView getNearbyRecycler(HomeFragment home_) { return home_.rvNearby; }
    public static List<MapPlace> getNearbyPlaces(HomeFragment home_) { return home_.nearbyPlace; }
    public static List<MapPlace> setNearbyPlaces(HomeFragment home_, List<MapPlace> npl) { return home_.nearbyPlace = npl; }
    public static CardListAdapter2 getDestinationAdapter(HomeFragment home_) { return home_.destinationAdapter; }
    public static List<Venue> setDestinations(HomeFragment home_, List<Venue> destinations) { return home_.destinations = destinations; }
    public static List<Venue> getDestinations(HomeFragment home_) { return home_.destinations; }
    public static ShimmerFrameLayout getShimmerLayout(HomeFragment home_) { return home_.shimmerLayout; }
    // value getter
    public static BottomSheetBehavior getBottomSheet(HomeFragment home_) { return home_.bottomSheet; }
    public static View getOverlay(HomeFragment home_) { return home_.overlay; }
    public static boolean setMenuChanged(HomeFragment home_, boolean nilai) { return home_.menuChanged = nilai; }
    // adapter getter
    public static BannerAdapter getMainMenuAdapter(HomeFragment home_) { return home_.mainMenuAdapter; }
    public static MainMenuEditAdapter getMainMenuEditAdapter(HomeFragment home_) { return home_.mainMenuEditAdapter; }
    public static OtherMenuEditAdapter getOtherMenuEditAdapter(HomeFragment home_) { return home_.otherMenuEditAdapter; }
    // value setter and getter
    public static int getMainMenuSize(HomeFragment home_) { return home_.maxMainMenuSize; }
    // action
    public static void launchMenuItem(HomeFragment home_, MenuItem2 menu) { home_.openMenuItem(menu); }
    /**
     * Wrappers used by the sheet callback and the edit button to run these instance methods on the
     * given fragment.
     */
    public static void resetMenuFrom(HomeFragment home_) { home_.resetMenu(); }
    public static void toggleEditModeFrom(HomeFragment home_) { home_.toggleEditMode(); }
}
