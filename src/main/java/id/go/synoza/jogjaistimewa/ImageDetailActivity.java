/*
 * Shows a swipeable gallery of zoomable images, one per page, with a loading spinner and an "N of
 * M" page indicator. onCreate reads the title, an image list (or one image) and a category from
 * the intent extras and works out the page count. It then builds the JazzyViewPager with the
 * transition effect saved in preferences, or RotateUp if none is saved. ImagePagerAdapter inflates
 * each page and calls loadImage, which reads the shared touchImage, currentUrl and progressBar
 * fields, so the adapter must set them before each load. A page-change listener, added once, keeps
 * the indicator in step with the selected page.
 */
package id.go.synoza.jogjaistimewa;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import id.go.synoza.jogjaistimewa.utils.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.TransitionContainer;

import xcod.dev.mcitylibs.jazzypager.JazzyViewPager;
import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@SuppressWarnings("ConstantConditions")
public class ImageDetailActivity extends ActivityManagePermission
{
	public String title, currentUrl;
	public Bundle extras;
	public List<String> imageUrls;
	public int imageCount, category;
	public JazzyViewPager viewPager;
	public JazzyViewPager.TransitionEffect transitionEffect;

	public ProgressBar progressBar;
	public TextView pageIndicator;

	/**
	 * Points at the image view of the page inflated most recently; loadImage draws into whichever
	 * view this field holds at the moment it is called.
	 */
	public TouchImageView touchImage;
	public Uri downloadDir;

	/**
	 * Starts an asynchronous load of the trimmed URL into touchImage, shows progressBar while it
	 * runs and hides it on success or on failure. The logged value is the currentUrl field, not
	 * the argument.
	 */
	public final void loadImage(String imageUrl)
	{
		AppUtils.log("ListGallery", "Init " + currentUrl);

		ImageLoader.getInstance().displayImage(imageUrl.trim(), touchImage, BaseApplication.getImageOptionsWithPlaceholder(),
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

    /**
     * Supplies one page for each index below imageCount and takes the URL at the same index in
     * imageUrls, so when the category-0 count is halved only the first half of the list is shown.
     */
    public class ImagePagerAdapter extends PagerAdapter
	{
		/**
		 * Limits the page-change listener to a single registration, made when the first page is
		 * built.
		 */
		private boolean pageListenerAdded;
		@Override
		public int getCount()
		{
			return imageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_itinerary, container, false);
			// touchImage must be reassigned before loadImage, because loadImage reads this field
			// instead of taking the view as an argument.
			touchImage = v.findViewById(R.id.image);

			currentUrl = imageUrls.get(position);

			loadImage(currentUrl);

			container.addView(v);
			viewPager.setObjectForPosition(v, position);

			if (!pageListenerAdded)
			{
			pageListenerAdded = true;
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
				}

				@Override
				public void onPageSelected(int position)
				{
					AppUtils.log("Current Item", String.valueOf(position));
					// Positions start at zero, so selecting position 2 of 5 shows "3 of 5".
					pageIndicator.setText((position + 1) + " of " + imageCount);
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{
				}
			});
			}

			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The pager may wrap a page in a TransitionContainer, so the page is compared with
			// that container's first child instead of with the container itself.
			if (view instanceof TransitionContainer)
			{
				return ((TransitionContainer)view).getChildAt(0) == object;
			}
			else
			{
				return view == object;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(viewPager.findViewFromObject(position));
		}
	}

	public final void applySavedEffect()
	{
		// The stored string must exactly match a TransitionEffect constant name such as
		// "RotateUp"; otherwise valueOf throws IllegalArgumentException.
		transitionEffect = JazzyViewPager.TransitionEffect.valueOf(AppUtils.getStringFromPrefs(getApplicationContext(), "trans_effect"));

		initPager(transitionEffect);

		pageIndicator.setText("1 of "+imageCount);
	}

	public final void initPager(JazzyViewPager.TransitionEffect anim)
	{
		viewPager = (JazzyViewPager) findViewById(R.id.gallery_pager);
		viewPager.setTransitionEffect(anim);
		viewPager.setAdapter(new ImagePagerAdapter());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_single);

		if (!AppConfig.skipTransitions)
			overridePendingTransition(R.anim.zoom_enter, android.R.anim.fade_out);

		// progressBar and pageIndicator are looked up before the pager is built, because its
		// adapter and listener use them.
		progressBar = findViewById(R.id.loading);

		pageIndicator = findViewById(R.id.page_indicator);
		Toolbar toolbar = findViewById(R.id.detail_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

		downloadDir = Uri.withAppendedPath(Uri.fromFile(Environment.
				getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)), "/jogja_istimewa");

		extras = getIntent().getExtras();
		if (extras != null)
		{
			title = extras.getString("title");
			// When there is no "img_gal" list, the gallery uses a one-entry list that holds the
			// "img" string.
			if (extras.getStringArrayList("img_gal") == null) {
				String image = extras.getString("img");
				imageUrls = new ArrayList<>(Arrays.asList(image));
			} else {
				imageUrls = extras.getStringArrayList("img_gal");
			}
			category = extras.getInt("cat");
			if (category == 0)
			{
				// For example, 6 URLs give 3 pages, 5 URLs give 5 pages, and a single URL stays 1
				// page.
				imageCount = imageUrls.size();
				// Category 0: an even-sized list of more than one entry counts as half as many pages
				if (imageCount > 1 && imageCount % 2 == 0)
				{
					imageCount /= 2;
				}
			}
			else
			{
				imageCount = imageUrls.size();
			}

			pageIndicator.setText("1 of " + imageCount);
		}

		// Titles that start with "old" are shown as archived: "oldpKraton" becomes "[" + archive
		// string + "] Kraton", with each "oldp" replaced by a space.
		if (title.startsWith("old")) {
			getSupportActionBar().setTitle("[" + getResources().getString(R.string.archive) + "]" + title.replace("oldp", " "));
		} else {
			getSupportActionBar().setTitle(title);
		}

		// With no saved effect the pager uses RotateUp and keeps the indicator text set above;
		// otherwise applySavedEffect builds the pager and sets the indicator again.
		if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "trans_effect")))
		{
			initPager(JazzyViewPager.TransitionEffect.RotateUp);
		}
		else
		{
			applySavedEffect();
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
}
