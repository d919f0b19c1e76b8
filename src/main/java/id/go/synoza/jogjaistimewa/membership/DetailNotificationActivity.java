/*
 * Shows one notification in full from Intent extras: title, HTML description, author, formatted
 * post date and a thumbnail. A button toggles the description between ten lines and no limit.
 * Tapping the thumbnail opens ImageDetailActivity, but only when the image link is non-empty.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.ImageDetailActivity;
import id.go.synoza.jogjaistimewa.R;

import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class DetailNotificationActivity extends AppCompatActivity{
    public TextView tvTitle, tvDescription, tvAuthor, tvDateTime;
    public ImageView imgThumb, btnExpand;
    public Toolbar toolbar;
    /**
     * false means the description is capped at ten lines; the expand listener flips it after each
     * tap.
     */
    public boolean isExpand = false;
    public Bundle b;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        // ini deklarasi bundle
        b = new Bundle();
        // The new Bundle is replaced right away by the Intent's extras, so every value below comes
        // from the launcher.
        b = getIntent().getExtras();

        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_desc);
        tvAuthor = findViewById(R.id.tv_author);
        tvDateTime = findViewById(R.id.tv_date_time);
        imgThumb = findViewById(R.id.img_thumbnail);
        btnExpand = findViewById(R.id.btn_expand);

        final String title = b.getString("titleNotif");
        String desc = b.getString("titleDesc");
        final String imgUrl = b.getString("imgNotif");
        String author = b.getString("postBy");
        String dateTime = b.getString("postDate");

        tvTitle.setText(title);
        // The description is treated as HTML, so markup in "titleDesc" is rendered rather than
        // shown as text.
        tvDescription.setText(Html.fromHtml(desc));
        tvAuthor.setText("By "+author+" |");
        // Converts a "yyyy-MM-dd HH:mm:ss" timestamp into a weekday, day, full month name and year
        // for display.
        tvDateTime.setText(AppUtils.convertDateFormat(dateTime,"yyyy-MM-dd HH:mm:ss","EEEE, dd MMMM yyyy"));


        // An empty link is passed to Picasso as null, which makes no request and leaves the
        // placeholder in the image view.
        RequestCreator imgRequest = Picasso.get().load(imgUrl.isEmpty() ? null : imgUrl);
        imgRequest.placeholder(R.drawable.dummy_placeholder);
        imgRequest.into(imgThumb);

        btnExpand.setOnClickListener(view -> {
            // Trace: first tap has isExpand false, so lines become unlimited and the arrow points
            // up; the second tap restores ten lines and the down arrow.
            if (isExpand) {
                tvDescription.setMaxLines(10);
                btnExpand.setImageDrawable(getDrawable(R.drawable.ic_arrow_down_white_24));
            } else {
                tvDescription.setMaxLines(Integer.MAX_VALUE);
                btnExpand.setImageDrawable(getDrawable(R.drawable.ic_arrow_up_white_24));
            }
            isExpand = !isExpand;
        });

        imgThumb.setOnClickListener(view -> {
            // ini bundle buat image
            Bundle b = new Bundle();
            b.putString("title",title);
            b.putString("img", imgUrl);
            // img_gal is sent as null, so ImageDetailActivity gets a single image and no gallery
            // list.
            b.putStringArrayList("img_gal", null);
            // With an empty link the tap does nothing, matching the placeholder-only thumbnail.
            if (!imgUrl.equalsIgnoreCase("")) {
                startActivity(new Intent(getApplicationContext(),ImageDetailActivity.class).putExtras(b));
            }
        });

    }
}
