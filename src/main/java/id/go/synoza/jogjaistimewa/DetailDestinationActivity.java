/*
 * Fills the detail screen from the launching intent's extras. onCreate keeps the extras in a
 * field, then showDetail writes each value into its view and uses showText to hide every view
 * whose value is missing or empty. Tapping the image hands the same extras on to
 * ImageDetailActivity. Category, address, phone and website are always hidden here. A subclass can
 * override showDetail, call super first and then fill those views, because the later writes win.
 */
package id.go.synoza.jogjaistimewa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Detail of one place or event, shown from the extras its callers put: title, img, desc,
 * distance (km), rating, startDate/endDate and img_gal. Tapping the image opens the images in
 * ImageDetailActivity.
 */
public class DetailDestinationActivity extends BaseActivity {

    /**
     * Shared by showDetail, the image click listener and subclasses; it is never null after
     * onCreate.
     */
    public Bundle extras;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_destination);

        extras = getIntent().getExtras();
        if (extras == null) {
            // With no extras, every lookup returns null or its default, so the title is empty and
            // the optional views are hidden.
            extras = new Bundle();
        }
        // Must follow setContentView, since showDetail looks up the views.
        showDetail();
    }

    public void showDetail() {
        String title = extras.getString("title", "");
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.detail_title)).setText(title);

        imageView = (ImageView) findViewById(R.id.detail_image);
        // With no image URL the image view gets no picture and no click listener.
        if (!TextUtils.isEmpty(extras.getString("img"))) {
            ImageLoader.getInstance().displayImage(extras.getString("img"), imageView,
                    BaseApplication.getImageOptionsWithPlaceholder());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DetailDestinationActivity.this, ImageDetailActivity.class).putExtras(extras));
                }
            });
        }

        if (extras.containsKey("distance")) {
            // Checked with containsKey because getDouble would return 0.0 for a missing key. The
            // value is shown with two decimals and the default locale's decimal mark, so 1.2345
            // gives "1.23 km".
            showText(R.id.detail_distance, String.format("%.2f", extras.getDouble("distance")) + " km");
        } else {
            showText(R.id.detail_distance, null);
        }

        RatingBar ratingBar = (RatingBar) findViewById(R.id.detail_rating);
        if (extras.containsKey("rating")) {
            ratingBar.setRating(extras.getFloat("rating"));
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        String startDate = extras.getString("startDate");
        String endDate = extras.getString("endDate");
        if (TextUtils.isEmpty(startDate)) {
            showText(R.id.detail_date, null);
        } else {
            // A start of "1 Mei" with an end of "3 Mei" shows "1 Mei - 3 Mei"; with no end, or an
            // end equal to the start, it shows only "1 Mei".
            showText(R.id.detail_date, TextUtils.isEmpty(endDate) || endDate.equals(startDate)
                    ? startDate : startDate + " - " + endDate);
        }

        String description = extras.getString("desc");
        // The description is HTML, and only its plain text, trimmed, is shown.
        showText(R.id.detail_description, TextUtils.isEmpty(description)
                ? null : Html.fromHtml(description).toString().trim());

        // Hidden here so this screen shows only what its extras carry.
        showText(R.id.detail_category, null);
        showText(R.id.detail_address, null);
        showText(R.id.detail_phone, null);
        showText(R.id.detail_website, null);
    }

    /** Shows text in the view with that id, or hides the view when there is none. */
    public final void showText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Both null and "" hide the view, so callers pass null to hide one.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
