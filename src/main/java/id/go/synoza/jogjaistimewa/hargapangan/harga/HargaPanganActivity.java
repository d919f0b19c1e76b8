/*
 * Lets the user browse food prices by choosing a commodity category, a market and a date, then
 * opens a detail screen for a tapped commodity row. onCreate creates a PriceRepository with this
 * activity as its HargaView and calls loadRegencies. The callbacks showCategories, showMarkets and
 * showCommodities fill the category spinner, the market spinner and the result list. Choosing a
 * category stores its id and name and asks for that category's markets. Choosing a market stores
 * its id and name and reloads prices. Picking a date also reloads prices. The chosen date is kept
 * both as a yyyy-MM-dd string for requests and as a localized label in dateText.
 */
package id.go.synoza.jogjaistimewa.hargapangan.harga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.hargapangan.detail.DetailHargaActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterItem;
import unnamed.CategoryItem;
import unnamed.DatePickerFragment;
import unnamed.HargaView;
import unnamed.ItemAdapter;
import unnamed.ItemTouchListener;
import unnamed.Market;
import unnamed.PriceRepository;
import androidx.appcompat.app.AlertDialog;

public class HargaPanganActivity extends AppCompatActivity implements HargaView, DatePickerFragment.OnDateSetListener {

  public PriceRepository presenter;

  public TextView dateText;
  public RecyclerView recyclerView;
  public ItemAdapter adapter;

  public List<String> marketNames;

  public String date, marketId, commodityId, marketName, commodityName;
  public ArrayList<AdapterItem> commodities;

  public ArrayList<Market> markets;

  public ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

  public List<String> categoryNames= new ArrayList<String>();

  public Spinner commoditySpinner, marketSpinner;

  public DatePickerFragment datePicker;

  /**
   * Locale.US keeps the request string in ASCII digits whatever the device locale is. The label
   * uses the device locale and gives the day, the full month name and the year.
   */
  public final void updateDate(Date date) {
    SimpleDateFormat dbdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat tvdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    this.date = dbdf.format(date.getTime());
    dateText.setText(tvdf.format(date.getTime()));
  }

  /**
   * Uses whatever marketId and date are current; marketId is null until a market has been picked
   * in the spinner.
   */
  public final void fetchPrices() {
    presenter.loadPrices(marketId, date);
  }

  public final void setToday() {
    updateDate(Calendar.getInstance().getTime());
  }

  /**
   * The click handler in onCreate indexes this list by row position, so it must hold the same
   * items the adapter shows.
   */
  @Override
  public void showCommodities(ArrayList<AdapterItem> commodities) {
    // create a new ArrayList
    this.commodities = new ArrayList<AdapterItem>();

    // add all items to new ArrayList
    for (AdapterItem item : commodities) {
      this.commodities.add(item);
    }

    adapter = new ItemAdapter(this.commodities);
    recyclerView.setAdapter(adapter);
  }

  public static void refreshPrices(HargaPanganActivity activity) {
    activity.fetchPrices();
  }

  @Override
  public void showMarkets(ArrayList<Market> markets) {
    // Create the market lists
    this.markets=new ArrayList<Market>();
    this.marketNames=new ArrayList<String>();
    // Add all the market items into the markets ArrayList
    for (Market mkt : markets){
      this.markets.add(mkt);
    }
    for (int x=0;x<markets.size();x++){
      this.marketNames.add(markets.get(x).getName());
    }
    ArrayAdapter<String> mSpinnerArrayAdapter = new ArrayAdapter<String>(this,
            R.layout.textview_spinner, marketNames);
    mSpinnerArrayAdapter.setDropDownViewResource(R.layout.textview_spinner_dropdown);
    marketSpinner.setAdapter(mSpinnerArrayAdapter);
  }

  @Override
  public void showCategories(ArrayList<CategoryItem> categories) {
    // Unlike showMarkets, this appends to the lists created when the fields were initialised, so a
    // later call adds its entries after the earlier ones. Spinner position i still maps to
    // categories.get(i) because both lists grow together.
    for (CategoryItem cat : categories) {
      this.categories.add(cat);
    }
    for (int x = 0; x < categories.size(); x++) {
      categoryNames.add(categories.get(x).getName());
    }
    ArrayAdapter<String> mSpinnerArrayAdapter = new ArrayAdapter<String>(this,
            R.layout.textview_spinner, categoryNames);
    mSpinnerArrayAdapter.setDropDownViewResource(R.layout.textview_spinner_dropdown);
    commoditySpinner.setAdapter(mSpinnerArrayAdapter);
  }

  @Override
  public void onDateSet(String tag, int year, int month, int day) {
    // The Calendar starts at the current moment, so only the year, month and day change.
    // Calendar.set takes a zero-based month, and month is passed through as given.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);
    updateDate(calendar.getTime());
    fetchPrices();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_harga_pangan);

    presenter = new PriceRepository(this, this);
    // A single picker instance is reused for every tap on the date label.
    datePicker = new DatePickerFragment();

    commoditySpinner = findViewById(R.id.commodity_category);
    marketSpinner = findViewById(R.id.market_name);

    presenter.loadRegencies();
    commoditySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A category change asks for that category's markets, and prices reload only when a market
        // is then selected.
        commodityId = categories.get(i).getId();
        commodityName = categories.get(i).getName();
        presenter.loadMarkets(commodityId);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
    marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        marketId= markets.get(i).getId();
        marketName=markets.get(i).getName();
        refreshPrices(HargaPanganActivity.this);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    dateText = findViewById(R.id.text_date);
    // Sets date to today before any market is chosen, so the first price request already has a
    // date.
    setToday();
    dateText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        datePicker.show(getSupportFragmentManager(), "DatePicker");
      }
    });

    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.addOnItemTouchListener(new ItemTouchListener(this,
            new ItemTouchListener.ItemClickCallback() {

              @Override
              public void onItemClick(View view, int position) {
                // Only rows with a non-empty id and the kind "commodity" (compared
                // case-insensitively) open the detail screen; taps on any other row do nothing.
                if (!commodities.get(position).getId().equalsIgnoreCase("")
                        && commodities.get(position).getKind()
                        .equalsIgnoreCase("commodity")){
                  Intent showDetail = new Intent(HargaPanganActivity.this, DetailHargaActivity.class);
                  // The "kab" extra carries the selected category name, which DetailHargaActivity
                  // shows in its regency text view.
                  showDetail.putExtra("kab", commodityName);
                  showDetail.putExtra("pasar", marketName);
                  showDetail.putExtra("id_pasar", marketId);
                  showDetail.putExtra("date", date);
                  showDetail.putExtra("title", commodities.get(position).getTitle());
                  startActivity(showDetail);
                }
              }
            }));

    // This notice is built in onCreate, so it appears each time the activity is created, including
    // after a configuration change; the Ok button has no listener and only dismisses it.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Dalam proses verifikasi dari Kantor "
            + "Contoh Daerah");
    builder.setPositiveButton("Ok", null);
    builder.show();
  }
}
