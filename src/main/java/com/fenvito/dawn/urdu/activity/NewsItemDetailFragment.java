/*
 * Shows one news item's full text, either on the detail screen or in the two-pane layout. The item
 * arrives through setFeedItem or the fragment arguments. onCreate reads the display preferences
 * and onCreateView inflates the layout. Each onStart styles the views, starts an AsyncTask that
 * reads the detail through the caching reader, and builds a fresh banner ad. The task fills the
 * heading and body on the UI thread, reshaping and aligning the text unless the item is English,
 * and it records the detail URL that the share and copy menu actions later hand out.
 */
package com.fenvito.dawn.urdu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.fenvito.dawn.urdu.Application;
import com.fenvito.dawn.urdu.parser.MultiMedia;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.parser.NewsItemDetail;
import com.fenvito.dawn.urdu.reader.CachingNewsFeedItemDetailReader;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;
import com.fenvito.dawn.urdu.util.CustomDialog;
import com.fenvito.dawn.urdu.util.NetworkUtils;
import com.fenvito.dawn.urdu.util.UserPreferences;
import com.fenvito.dawn.urdu.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing the detail of a single news item.
 */
public class NewsItemDetailFragment extends SherlockFragment
{
	/**
	 * Log tag for the ad size messages in setupAd.
	 */
	private static final String TAG = NewsItemDetailFragment.class.getName();

	/**
	 * The fragment argument representing the item this fragment represents.
	 */
	public static final String ARG_FEED_ITEM 		= "FEED_ITEM";
	/**
	 * Argument key for a date string; it is read into headerDate only when no item was set before
	 * onCreate.
	 */
	public static final String ARG_DATE	 		 	= "FEED_ITEM_DATE";
	/**
	 * Key under which onSaveInstanceState stores the item.
	 */
	private static final String SAVED_FEED_ITEM_KEY 	= "feedItemUrl";

	/**
	 * Set by setFeedItem before onCreate or taken from the ARG_FEED_ITEM argument;
	 * setupViewElements reads it when images are on, and the task reads it from onStart on.
	 */
	public NewsItem feedItem;

	private TextView newsDetailTextView, newsHeading;
	private String headerDate;

	private View rootView;
	private GestureDetector gestureDetector;
	/**
	 * Stays null when the host is not NewsItemDetailActivity, so the scroll view then gets no
	 * touch listener.
	 */
	private View.OnTouchListener gestureListener;

	boolean showImages;
	/**
	 * Text size in dip from the prefFontSize preference; the heading uses two more.
	 */
	int fontSize;
	SharedPreferences sharedPrefs;
	private static final String SHARE_NEWS = "Share";
	private static final String COPY_URL = "Copy Link";
	/**
	 * URL returned with the loaded detail; it stays null until a detail with text loads, and it is
	 * what sharing and copying hand out.
	 */
	private String newsItemDetailUrl;
	private ViewPager imagePager;
	private ImageTagFactory imageTagFactory;
	private AdView mAdView;
	/**
	 * True when the activity layout has the two-pane container; it picks the ad size.
	 */
	private boolean twoPane = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.news_detail_fragment, container, false);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are looked up first because onPostExecute writes into newsHeading,
		// newsDetailTextView and imagePager.
		setupViewElements();
		startFeedDetailTask();
		setupAd();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();  // Always call the superclass
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
	}

	private void setupViewElements()
	{
		ImageView imageView = (ImageView) rootView.findViewById(R.id.newsDetailImage);
		// The thumbnail shows only when the download-images preference is on and its URL is
		// non-empty; otherwise GONE removes it from the layout.
		if (showImages && feedItem.getThumbnail() != null && feedItem.getThumbnail().length() > 0) {
			imageView.setVisibility(View.VISIBLE);
			ImageTag tag = imageTagFactory.build(feedItem.getThumbnail(), getActivity());
			imageView.setTag(tag);
			Application.getImageManager().getLoader().load(imageView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			// English items put the thumbnail on the left and others on the right, matching the
			// text alignment set in onPostExecute.
			if (feedItem.isEnglish()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			imageView.setLayoutParams(params);
		} else {
			imageView.setVisibility(View.GONE);
		}

		ScrollView sv = (ScrollView) rootView.findViewById(R.id.newsDetailScroller);
		// In two-pane mode gestureListener is null, so this sets no listener.
		sv.setOnTouchListener(gestureListener);

		imagePager = (ViewPager) rootView.findViewById(R.id.newsItemImagesPager);

		newsDetailTextView = (TextView) rootView.findViewById(R.id.newsDetailTextView);

		// 4sp is converted to pixels with the display's scaled density; at a scaled density of 2.0
		// the padding is 8px, with 16px on the right.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());
		newsDetailTextView.setPadding(padding, padding, padding * 2, padding);

		newsDetailTextView.setTypeface(Application.font, Typeface.BOLD);
		// With the default "19", the body text is 19dip and the heading 21dip.
		newsDetailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

		newsHeading = (TextView) rootView.findViewById(R.id.newsDetailHeading);
		newsHeading.setTypeface(Application.font, Typeface.BOLD);
		newsHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 2);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (activity instanceof NewsItemDetailActivity) {
			// not shown in two-pane mode
			initializeListeners();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// An item given through setFeedItem takes precedence, and the arguments are then not read
		// at all.
		if (feedItem == null) {
			feedItem = (NewsItem) getArguments().getSerializable(ARG_FEED_ITEM);
			headerDate = getArguments().getString(ARG_DATE);
		}

		imageTagFactory = ImageTagFactory.newInstance(getActivity(), R.drawable.ic_image_placeholder);
		imageTagFactory.setErrorImageId(R.drawable.ic_image_placeholder);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Defaults are images on and font "19"; a stored font value that is not an integer makes
		// parseInt throw NumberFormatException here.
		showImages = sharedPrefs.getBoolean("prefDownloadImages", true);

		fontSize = Integer.parseInt(sharedPrefs.getString("prefFontSize", "19"));

		// Two-pane is detected from the activity's layout here, not from the host class as in
		// onAttach.
		if (getActivity().findViewById(R.id.twoPaneActivityLayoutContainer) != null) {
			twoPane = true;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Items are added without ids, so onOptionsItemSelected tells them apart by title.
		menu.add(SHARE_NEWS).setIcon(R.drawable.ic_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(SHARE_NEWS).setIcon(R.drawable.ic_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(COPY_URL).setIcon(R.drawable.ic_menu_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(NewsFeedActivity.RATE_US_MENU_ITEM).setIcon(R.drawable.ic_menu_star).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Titles are compared with equals, so any title change in onCreateOptionsMenu must match
		// the constants here; every branch then returns the superclass result.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		} else if ("refresh".equals(item.getTitle())) {
			refresh();
		} else if (NewsFeedActivity.RATE_US_MENU_ITEM.equals(item.getTitle())) {
			startActivity(Util.getRateUsIntent(getActivity()));
		} else if (COPY_URL.equals(item.getTitle())) {
			// newsItemDetailUrl is null until a detail with text has loaded.
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(newsItemDetailUrl);
			Toast.makeText(getActivity(), "News URL copied to the clipboard.", Toast.LENGTH_LONG).show();
		} else if (SHARE_NEWS.equals(item.getTitle())) {
			share();
		}

		return super.onOptionsItemSelected(item);
	}

	private void share() {

		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Lists every activity that accepts plain text; when there are none the method returns
		// without opening anything.
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

		if (!resInfo.isEmpty()){

			for (ResolveInfo resolveInfo : resInfo) {
			    String packageName = resolveInfo.activityInfo.packageName;
			    Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			    targetedShareIntent.setType("text/plain");

			    // hasArabicSupport only tests the API level: from level 8 the subject is the
			    // headline, and below it the link.
			    if (hasArabicSupport()) {
			    	targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, feedItem.getTitle());
			    } else {
			    	targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, newsItemDetailUrl);
			    }

			    // This one package gets only the link as its text, whatever the API level.
			    if ("com.facebook.katana".equals(packageName)) {
			    	targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsItemDetailUrl);
			    } else if (hasArabicSupport()) {
					// Apps other than Facebook get the headline along with the link
			    	targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsItemDetailUrl + "\n\n" + feedItem.getTitle() + "\n\n");
				} else {
			    	// Without Arabic support only the link is shared
			    	targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsItemDetailUrl + "\n\n");
				}

			    // Pinning the package sends each intent to exactly that app.
			    targetedShareIntent.setPackage(packageName);
			    targetedShareIntents.add(targetedShareIntent);
			}

		    // With three matching apps, the first targeted intent becomes the chooser's main
		    // intent and the other two are listed as initial intents, so each app carries its own
		    // extras.
		    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Using...");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
		    startActivity(chooserIntent);

		} else {
			return;
		}
	}

	private boolean hasArabicSupport() {
		// True from API level 8 (FROYO) upward.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	private void refresh() {
		// Passes refresh=true to the reader and keeps onPreExecute from showing the progress
		// dialog.
		new FeedItemDetailReaderTask(feedItem.getUrl(), true).execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (feedItem != null) {
			outState.putSerializable(SAVED_FEED_ITEM_KEY, feedItem);
		}
	}

	private void initializeListeners()
	{
		// Created once and kept across reattachments; it feeds the scroll view's touch events to
		// FlingToBackButtonGestureDetector.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getActivity(), new FlingToBackButtonGestureDetector(getActivity()));
		}

		if (gestureListener == null) {
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Returning the detector's result lets a handled fling consume the event.
					return gestureDetector.onTouchEvent(event);
				}
			};
		}

	}

	private void startFeedDetailTask()
	{
		// Without an item or a URL no task runs and only a toast is shown.
		if (feedItem != null && feedItem.getUrl() != null) {
			new FeedItemDetailReaderTask(feedItem.getUrl()).execute();
		} else {
			Toast.makeText(getActivity(), "FeedItem or its URL is null. Cannot show the view.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must be called before onCreate for the arguments to be skipped.
	 */
	public void setFeedItem(NewsItem feedItem) {
		this.feedItem = feedItem;
	}

	public NewsItem getFeedItem() {
		return feedItem;
	}

	/**
	 * Builds one page per entry in the item's image list; each page view is its own key object, so
	 * isViewFromObject compares by identity and destroyItem removes that view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View imageContainer = LayoutInflater.from(getActivity()).inflate(R.layout.feed_item_images, null);
			TextView titleTextView = (TextView) imageContainer.findViewById(R.id.imageTitle);
			ImageView imageView = (ImageView) imageContainer.findViewById(R.id.imageView);

			List<MultiMedia> images = getFeedItem().getImages();
			// position runs from 0 to getCount()-1, the size of the image list.
			MultiMedia image = images.get(position);

			titleTextView.setTypeface(Application.font);
			if (!TextUtils.isEmpty(image.getTitle())) {
				// Non-empty titles are reshaped and aligned the same way as the body text.
				titleTextView.setText(UrduReshaper.reshapeIfRequired(image.getTitle()));
				titleTextView.setGravity(UrduReshaper.getGravity());
			} else {
				titleTextView.setText("");
			}

			ImageTag tag = imageTagFactory.build(image.getUrl(), getActivity());
			imageView.setTag(tag);
			Application.getImageManager().getLoader().load(imageView);

			container.addView(imageContainer);

			return imageContainer;
		}

		@Override
		public int getCount() {
			return getFeedItem().getImages().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class FeedItemDetailReaderTask extends AsyncTask<String, Void, NewsItemDetail>
	{
		/**
		 * Shown only for a first download of an item that is not cached; null otherwise.
		 */
		ProgressDialog pd = null;
		private String url;
		/**
		 * Set on the background thread and read by onCancelled and onPostExecute to decide whether
		 * to show the download error.
		 */
		private boolean failed = false;
		private boolean refresh = false;

		public FeedItemDetailReaderTask(String url, boolean refresh) {
			this.url = url;
			this.refresh = refresh;
		}

		public FeedItemDetailReaderTask(String url) {
			this(url, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Activity context = getActivity();

			if (!NetworkUtils.isOnline(context)) {
				NetworkUtils.showNetworkErrorMessage(context);
				// Cancelling here skips doInBackground; onCancelled then sees failed as false and
				// adds nothing to the network message.
				cancel(true);
			} else {
				// Cached items and refreshes load without the dialog; the dialog is indeterminate
				// and the user can cancel it.
				boolean cached = CachingNewsFeedItemDetailReader.getInstance().containsKey(url);

				if (!cached && !refresh) {
					pd = ProgressDialog.show(context, null, "Please wait. Downloading...", true, true);
				}
			}
		}

		@Override
		protected NewsItemDetail doInBackground(String... params) {
			NewsItemDetail item = null;

			try {
				// refresh is passed straight through to the reader.
				item = CachingNewsFeedItemDetailReader.getInstance().read(url, refresh);
				// The reader returns null, and throws nothing, when the download fails.
				failed = item == null;
			} catch (Exception e) {
				e.printStackTrace();
				// failed is set before cancel(true) so that onCancelled dismisses the dialog and
				// tells of the failure. After a cancel, onCancelled runs instead of onPostExecute.
				failed = true;

				try {
					cancel(true);
				} catch (Exception ex) {}
			}

			return item;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (failed) {
				dismissProgressDialog();
				NetworkUtils.showDownloadErrorMessage(getActivity());
			}
		}

		@Override
		protected void onPostExecute(NewsItemDetail result) {
			// Dismissed first, so the dialog closes on both outcomes.
			dismissProgressDialog();

			// A null result is a failed download, and says so.
			if (result == null) {
				if (failed) {
					NetworkUtils.showDownloadErrorMessage(getActivity());
				}
			} else {
				NewsItem item = getFeedItem();

				String title = item.getTitle();

				// A detail object with null text leaves the URL unset and shows the apology
				// message instead.
				if (result.getDetail() != null) {
					newsItemDetailUrl = result.getUrl();
					// Records the list item's URL, not the detail URL, in
					// FeedHolder.VISITED_LINKS.
					FeedHolder.VISITED_LINKS.add(feedItem.getUrl());
					String detail = result.getDetail();

					if (item.isEnglish()) {
						newsHeading.setGravity(Gravity.LEFT);
						newsDetailTextView.setGravity(Gravity.LEFT);
					} else {
						newsDetailTextView.setGravity(UrduReshaper.getGravity());
						newsHeading.setGravity(UrduReshaper.getGravity());

						title = UrduReshaper.reshapeIfRequired(title);
						detail = UrduReshaper.reshapeIfRequired(detail);
						// Line breaks arrive as <br/> or <br> tags, and reshaping runs on the
						// tagged text first; each tag then becomes a newline followed by U+200F,
						// the right-to-left mark.
						detail = detail.replaceAll("<br/>", "\n\u200F").replaceAll("<br>", "\n\u200F");
					}

					// The image pager stays hidden, and only the thumbnail image can show.
					imagePager.setVisibility(View.GONE);

					// Two trailing newlines pad the end of the body text.
					detail += "\n\n";

					newsHeading.setText(title);
					newsDetailTextView.setText(detail);

					// Each shown detail counts toward the rate-us prompt; the dialog is posted
					// 1000 ms later through the text view.
					UserPreferences.incrementNewsDetailViewCount();

					if (UserPreferences.shouldShowRateUsDialog()) {
						newsDetailTextView.postDelayed(new Runnable() {
							@Override
							public void run() {
								new CustomDialog(getActivity()).showDialog(CustomDialog.DIALOG_RATE_US);
							}
						}, 1000);
					}
				} else {
					newsDetailTextView.setText("Sorry. We couldn't get the detail for the selected news item.");
				}
			}
		}

		private void dismissProgressDialog()
		{
			// pd is set to null after dismissing, so later calls do nothing.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	private void setupAd() {
		// onStart runs again on every return to the screen: the ad view of the last start goes.
		if (mAdView != null) {
			mAdView.destroy();
		}
		mAdView = new AdView(getActivity());
		mAdView.setAdUnitId("YOUR_AD_UNIT_ID");

		RelativeLayout layout;

		// Two-pane uses the fixed BANNER size; single pane uses SMART_BANNER, which fits its width
		// to the screen.
		if (twoPane) {
			Log.i(TAG, "Setting size to banner");
			mAdView.setAdSize(AdSize.BANNER);
		} else {
			Log.i(TAG, "Setting size to smart banner");
			mAdView.setAdSize(AdSize.SMART_BANNER);
		}

		// The container is found in the activity, not in rootView, so the activity layout must
		// contain adContainerLayout.
		layout = (RelativeLayout) getActivity().findViewById(R.id.adContainerLayout);

		// Also drops the ad view of the last start, or of a detail that the two-pane layout replaced.
		layout.removeAllViews();
		layout.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts at once; onPause and onResume then pause and resume this view, and
        // onDestroy destroys it.
        mAdView.loadAd(adRequest);
	}

}
