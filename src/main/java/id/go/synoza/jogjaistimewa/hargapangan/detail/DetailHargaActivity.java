/*
 * Shows prices for one item at one market, with header text taken from the intent extras "title",
 * "kab" and "pasar" and a price list for a period chosen in a spinner. onCreate creates the
 * DetailPresenter with this activity as its DetailView and asks it for the period choices. It then
 * registers a spinner listener that turns the selected position into a period key and requests
 * prices for that key, using the date and market id from the intent. showPeriods fills the
 * spinner, and showPrices fills the RecyclerView.
 */
package id.go.synoza.jogjaistimewa.hargapangan.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DetailPresenter;
import unnamed.DetailView;
import unnamed.NameValuePair;
import unnamed.PriceAdapter;

public class DetailHargaActivity extends AppCompatActivity implements DetailView {

  public Toolbar toolbar;
  public DetailPresenter presenter;
  public String date, marketId;

  public ArrayList<NameValuePair> prices;

  public PriceAdapter priceAdapter;

  public String title, regency, market;

  public TextView titleText, regencyText, marketText;

  public Spinner periodSpinner;

  public RecyclerView recyclerView;

  @Override
  public void showPrices(ArrayList<NameValuePair> priceList) {
    Log.d("ZSNPRO", priceList.toString());
    prices = new ArrayList<NameValuePair>();
    for (NameValuePair item : priceList) {
      prices.add(item);
    }

    priceAdapter = new PriceAdapter(prices);
    recyclerView.setAdapter(priceAdapter);
  }

  @Override
  public void showPeriods(List<String> periodList) {
    Log.d("ZSNPRO", periodList.toString());
    ArrayAdapter<String> mSpinnerArrayAdapter = new ArrayAdapter<String>(this,
            R.layout.textview_spinner, periodList);
    mSpinnerArrayAdapter.setDropDownViewResource(R.layout.textview_spinner_dropdown);
    periodSpinner.setAdapter(mSpinnerArrayAdapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_harga);
    presenter = new DetailPresenter(this, this);
    periodSpinner = findViewById(R.id.period);
    // Periods are requested before the listener is registered and before the intent extras are
    // read.
    presenter.loadPeriods();
    periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 maps to "day", 1 to "week", 2 to "month" and 3 to "year"; any other position
        // requests nothing.
        switch (i) {
          case 0:
            presenter.loadPrices("day", date, marketId);
            break;
          case 1:
            presenter.loadPrices("week", date, marketId);
            break;
          case 2:
            presenter.loadPrices("month", date, marketId);
            break;
          case 3:
            presenter.loadPrices("year", date, marketId);
            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    regency = getIntent().getStringExtra("kab");
    marketId = getIntent().getStringExtra("id_pasar");
    market = getIntent().getStringExtra("pasar");
    date = getIntent().getStringExtra("date");
    title = getIntent().getStringExtra("title");

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);//add back arrow to toolbar
    getSupportActionBar().setHomeButtonEnabled(true);

    titleText = findViewById(R.id.tv_title);
    regencyText = findViewById(R.id.tv_regency);
    marketText = findViewById(R.id.tv_market);

    titleText.setText(title);
    regencyText.setText(regency);
    marketText.setText(market);

    // showPrices uses this field, so it must be set before a price result is shown.
    recyclerView = findViewById(R.id.recycler_view);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow closes this activity instead of going through the back-press path.
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
