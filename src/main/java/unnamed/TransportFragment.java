/*
 * Shows a short fixed list of transport entries as animated cards and opens a matching screen when
 * one is tapped. The numeric typeCode stored in the arguments picks one of three loaders; each
 * clears cards and items, builds MapPlace entries whose description acts as a type key, stops the
 * refresh spinner and passes the entries to addCards, which wraps each in an InfoCard. The swipe
 * gesture and the action button rerun the same loader, and clicks are routed by title or type key.
 */
package unnamed;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.DetailInfoActivity;
import id.go.synoza.jogjaistimewa.fids.FlightInfoActivity;
import id.go.synoza.jogjaistimewa.helper.ComingSoonPageActivity;
import id.go.synoza.jogjaistimewa.transportation.JadwalKeretaActivity;
import id.go.synoza.jogjaistimewa.transportation.MapsTrayekActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.R;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class TransportFragment extends Fragment {

    public SwipeRefreshLayout refreshLayout;

    /**
     * Source entries for the current list, cleared and rebuilt by each loader.
     */
    public List<MapPlace> items;

    /**
     * Backing list of the card adapter; the adapter receives this same list, so loaders change it
     * in place rather than replacing it.
     */
    public List<BaseCard2> cards;
    public ProgressBar progressBar;
    public LinearLayout emptyLayout;
    public LinearLayout footerLayout;
    public Button actionButton;

    public CardListView cardList;
    public CardArrayAdapter adapter;

    public String language;
    public String typeCode;
    /**
     * Numeric form of typeCode, set in onCreateView and read by the refresh handlers.
     */
    public int type;

    /**
     * Stores sort both in the field and in the arguments bundle, so the value survives re-creation
     * of the fragment. Appending a space and then deleting the last character leaves the string
     * form of sort unchanged, e.g. "177" stays "177".
     */
    public static TransportFragment newInstance(String sort) {
        TransportFragment fragment = new TransportFragment();
        StringBuilder builder = new StringBuilder();
        builder.append(sort+" ");
        builder.deleteCharAt(builder.length() - 1);
        fragment.typeCode = builder.toString();
        Bundle args = new Bundle();
        args.putString("typeCode", fragment.typeCode);
        fragment.setArguments(args);
        return fragment;
    }

    public TransportFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority because the field is empty after the system re-creates the
        // fragment; the field value is the fallback when the key is absent.
        if (getArguments() != null)
            typeCode = getArguments().getString("typeCode", typeCode);
        new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        DatabaseHelper db = new DatabaseHelper(getActivity());
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_dark, R.color.blue_medium, R.color.blue_light);
        // Language code from the "bahasa" preference, read once here.
        language = AppUtils.getStringFromPrefs(getActivity(), "bahasa");
        cards = new ArrayList<BaseCard2>();

        cardList = (CardListView) rootView.findViewById(R.id.card_listb);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty);
        actionButton = (Button) rootView.findViewById(R.id.action);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footer);

        // Throws NumberFormatException if typeCode is not a decimal integer, so newInstance must
        // be given a numeric code.
        type = Integer.valueOf(typeCode);
        items = new ArrayList<MapPlace>();

        CoreNative.getContentArticleUrl(language, type);

        // type codes: 177 airports, 141 trains, 139 Transjogja
        if (type == 177) {
            // Runs before the adapter exists, so the loader's notify calls are skipped; the filled
            // cards list is handed to the adapter created below and shown on first layout.
            loadAirports();
        }else if (type == 141){
            loadTrains();
        }else if (type == 139){
            loadTransjogja();
        }


        // Retries the loader for the current type; a type other than 177, 141 or 139 does nothing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TransportFragment.this.getType() == 177) {
                    refreshAirports();
                }else if (TransportFragment.this.getType() == 141){
                    refreshTrains();
                }else if (TransportFragment.this.getType() == 139){
                    refreshTransjogja();
                }
            }
        });

        // Swipe refresh uses the same dispatch; each loader turns the spinner off itself because
        // it finishes synchronously.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TransportFragment.this.getType() == 177) {
                    refreshAirports();
                }else if (TransportFragment.this.getType() == 141){
                    refreshTrains();
                }else if (TransportFragment.this.getType() == 139){
                    refreshTransjogja();
                }
            }
        });

        adapter = new CardArrayAdapter(getActivity().getApplication(), cards);

        // Wraps the card adapter so rows slide in from the bottom; setExternalAdapter receives
        // both the wrapper and the inner adapter.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(cardList);
        cardList.setExternalAdapter(animCardArrayAdapter, adapter);
        adapter.notifyDataSetChanged();

        return rootView;
    }

    private void refreshAirports() {
        loadAirports();
    }

    private void refreshTrains() {
        loadTrains();
    }

    private void refreshTransjogja(){
        loadTransjogja();
    }

    public final void loadAirports() {
        // Both lists are cleared before rebuilding, so repeated refreshes do not duplicate cards.
        cards.clear();

        if (items != null)
            items.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        List<MapPlace> markers = new ArrayList<MapPlace>();

        MapPlace airp0 = new MapPlace();
        airp0.setName("Yogyakarta International Airport");
        // Rank is used as the card id in addCards.
        airp0.setRank(1);
        // The description becomes the card's type key, which picks the icon in setupInnerViewElements and the
        // target screen on click.
        airp0.setDescription("takeoff");
        items.add(airp0);

        MapPlace airp1 = new MapPlace();
        airp1.setName("Adisutjipto Airport");
        airp1.setRank(2);
        airp1.setDescription("takeoff");
        items.add(airp1);

        // Loading is synchronous, so the indicator started by a swipe is cleared here.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        addCards(items);

    }

    public final void loadTrains(){
        cards.clear();

        if (items != null)
            items.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        List<MapPlace> markers = new ArrayList<MapPlace>();

        MapPlace train0 = new MapPlace();
        // Names are Indonesian when the "bahasa" preference equals "id" in any case, English
        // otherwise; the preference is read again on each load.
        if(AppUtils.getStringFromPrefs(getActivity(),"bahasa").equalsIgnoreCase("id")) {
            train0.setName("Jadwal Kereta Api Lokal");
        }else{
            train0.setName("Local Train Schedule");
        }
        train0.setRank(1);
        train0.setDescription("prameks");
        items.add(train0);

        MapPlace train1 = new MapPlace();
        if(AppUtils.getStringFromPrefs(getActivity(),"bahasa").equalsIgnoreCase("id")) {
            train1.setName("Jadwal Kereta Api");
        }else{
            train1.setName("Train Schedule");
        }
        train1.setRank(2);
        // The "keretajogja" key routes a tap to the coming-soon screen.
        train1.setDescription("keretajogja");
        items.add(train1);

        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        addCards(items);

    }

    public final void loadTransjogja(){
        cards.clear();

        if (items != null)
            items.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        List<MapPlace> markers = new ArrayList<MapPlace>();

        MapPlace transjogja0 = new MapPlace();
        if(AppUtils.getStringFromPrefs(getActivity(),"bahasa").equalsIgnoreCase("id")) {
            transjogja0.setName("Info Jalur dan Halte Transjogja");
        }else{
            transjogja0.setName("Transjogja Info");
        }
        transjogja0.setRank(1);
        // The "transjogja" key selects the tugu icon and opens the route map on tap.
        transjogja0.setDescription("transjogja");
        items.add(transjogja0);

        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        addCards(items);
    }

    /**
     * Converts each entry into an InfoCard: rank becomes the id, description the type key, name
     * the title and category the card description. When an adapter is present the list is
     * refreshed once after all cards are added.
     */
    public final void addCards(List<MapPlace> news) {
        String imageUrl;
        for (int i = 0; i < news.size(); i++) {
            imageUrl =  news.get(i).getDescription();
            InfoCard card = new InfoCard(getActivity(), news.get(i).getRank(), imageUrl, news.get(i).getName(), news.get(i).getCategory());
            cards.add(card);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * A list card whose type key either names a built-in icon or is loaded as an image address,
     * and whose tap opens a screen chosen by title or type.
     */
    public class InfoCard extends BaseCard2 {
        public String title;
        public String type;
        public String description;

        public InfoCard(Context context, int id, String type, String title, String description) {
            super(context, R.layout.card_list_row_icon);
            this.setCardId(String.valueOf(id));
            this.type = type;
            this.title = title;
            this.description = description;
            // The click listener is registered at construction, so each card is clickable as soon
            // as it is added.
            setupClick();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            IconHolder iconHolder = new IconHolder();
            iconHolder.titleView = (TextView) view.findViewById(R.id.list_title);
            iconHolder.setIconView((ImageView) view.findViewById(R.id.list_icon));
            // Keys are matched ignoring case; "prameks" and "keretajogja" share the train icon.
            if (type.equalsIgnoreCase("takeoff")) {
                iconHolder.getIconView().setImageResource(R.drawable.ic_takeoff);
            }else if(type.equalsIgnoreCase("landing")) {
                iconHolder.getIconView().setImageResource(R.drawable.ic_landing);
            }else if(type.equalsIgnoreCase("transjogja")) {
                iconHolder.getIconView().setImageResource(R.drawable.ic_tugu);
            }else if(type.equalsIgnoreCase("prameks")) {
                iconHolder.getIconView().setImageResource(R.drawable.ic_kereta);
            }else if(type.equalsIgnoreCase("keretajogja")) {
                iconHolder.getIconView().setImageResource(R.drawable.ic_kereta);
            }else if(type.equalsIgnoreCase(CoreNative.getContentFileUrl("0"))) {
                iconHolder.getIconView().setImageResource(R.drawable.defaultimage);
            } else {
                // Any other key is treated as an image address, loaded by Picasso and cropped by
                // CircleTransform before display.
                RequestCreator request = Picasso.get().load(type);
                request.transform(new CircleTransform());
                request.into(iconHolder.getIconView());
            }
            iconHolder.titleView.setText(title);
        }

        public final void setupClick() {
            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 baseCard2, View view) {
                    // The bundle is passed only to the flight and detail screens; the train,
                    // coming-soon and route-map screens start without extras.
                    Bundle b = new Bundle();
                    b.putString("title", title);
                    b.putString("img", type);
                    b.putString("desc", description);
                    b.putString("type", "info");
                    b.putString("state", ""+baseCard2.getId());

                    Log.d("PagerFragment", "Title: "+title);
                    // Airports are matched by title; loadAirports sets these English names
                    // regardless of language, so both airport cards reach FlightInfoActivity.
                    if(title.equalsIgnoreCase("Adisutjipto Airport") || title.equalsIgnoreCase("Yogyakarta International Airport")){
                        startActivity(new Intent(getActivity(), FlightInfoActivity.class).putExtras(b));
                    }else if(type.equalsIgnoreCase("prameks")){
                        startActivity(new Intent(getActivity(), JadwalKeretaActivity.class));
                    }else if(type.equalsIgnoreCase("keretajogja")){
                        startActivity(new Intent(getActivity(), ComingSoonPageActivity.class));
                    }else if(type.equalsIgnoreCase("transjogja")){
                        startActivity(new Intent(getActivity(), MapsTrayekActivity.class));
                    }else{
                        startActivity(new Intent(getActivity(), DetailInfoActivity.class).putExtras(b));
                    }
                }
            });
        }
    }

    /**
     * iconView is static, so every holder shares it. getIconView returns whatever view was set
     * last, which is why setupInnerViewElements sets it just before use.
     */
    public static class IconHolder {
        public TextView titleView;
        public static ImageView iconView;

        public static ImageView getIconView() {
            return iconView;
        }

        public static ImageView setIconView(ImageView iconView) {
            IconHolder.iconView = iconView;
            return iconView;
        }
    }

    /**
     * Read by the anonymous listeners to pick which loader to rerun.
     */
    private int getType() {
        return this.type;
    }
}
