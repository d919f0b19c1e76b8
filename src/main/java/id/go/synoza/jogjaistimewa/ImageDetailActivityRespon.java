/*
 * Shows one image, taken from the "imgUrl" extra, in a zoomable view under a transparent toolbar
 * with a back arrow. onCreate looks up the image view and progressBar before it calls loadImage.
 * The load listener shows the spinner while the image loads and hides it on success or on failure.
 */
package id.go.synoza.jogjaistimewa;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.utils.TouchImageView;

import unnamed.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@SuppressWarnings("ConstantConditions")
public class ImageDetailActivityRespon extends AppCompatActivity
{
	public String imageUrl;
	public Bundle extras;

	public ProgressBar progressBar;
	public TouchImageView image;

	/**
	 * Loads imageUrl asynchronously into the image field; unlike the gallery screen, this one does
	 * not trim the URL.
	 */
	public final void loadImage(String imageUrl)
	{
		ImageLoader.getInstance().displayImage(imageUrl, image, BaseApplication.getImageOptionsWithPlaceholder(),
			new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					super.onLoadingStarted(imageUri, view);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					progressBar.setVisibility(View.GONE);
				}
			}
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_single_respon);

		if (!AppConfig.skipTransitions)
			overridePendingTransition(R.anim.zoom_enter, android.R.anim.fade_out);

		Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

		// Both views must be found before loadImage runs, because the display call and its
		// listener read these fields.
		image = (TouchImageView) findViewById(R.id.ivFoto);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		extras = getIntent().getExtras();
		if (extras != null)
		{
			// Without extras, imageUrl stays null and is still passed to loadImage.
			imageUrl = extras.getString("imgUrl");
		}

		loadImage(imageUrl);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Plays the zoom_open animation when the screen is left, unless AppConfig.skipTransitions
		// is set.
		if (!AppConfig.skipTransitions)
			overridePendingTransition(R.anim.zoom_open, android.R.anim.fade_out);
	}
}
