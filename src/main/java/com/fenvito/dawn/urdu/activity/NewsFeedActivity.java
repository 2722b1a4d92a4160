/*
 * Shows the news feed as a swipeable pager of four section lists and, on layouts that contain a
 * detail container, a detail pane next to them. On first launch, or when FeedHolder has no feed,
 * onCreate starts JangFeedReaderTask. The task downloads a NewsFeed off the main thread, stores it
 * and its date in FeedHolder, and calls refreshData. refreshData records the update time,
 * broadcasts a data-changed intent so each list fragment reloads from FeedHolder, and in two-pane
 * mode reselects an item. FeedHolder's static fields carry the feed, date and last selected item
 * across activity recreation. onStart reloads when the stored update time is more than thirty
 * minutes old.
 */
package com.fenvito.dawn.urdu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvito.dawn.urdu.Application;
import com.fenvito.dawn.urdu.parser.NewsFeed;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.reader.NewsFeedReader;
import com.fenvito.dawn.urdu.reader.NewsFeedReaderImpl;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;
import com.fenvito.dawn.urdu.util.NetworkUtils;
import com.fenvito.dawn.urdu.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewsFeedActivity extends SherlockFragmentActivity 
implements OnSharedPreferenceChangeListener, BaseListFragment.Callbacks
{
	public static final String AD_ID = "YOUR_ADMOB_ID";

	public static final String RATE_US_MENU_ITEM = "Rate Us";
	public static final String SETTINGS_MENU_ITEM = "Settings";
	public static final String HELP_MENU_ITEM = "Help";


	public static final String TAG = NewsFeedActivity.class.getName();

	/**
	 * Filled once by setupSections; the order here is the pager's page order, and
	 * SectionsPagerAdapter reads titles from it by position.
	 */
	private List<NewsSection> sections = new ArrayList<NewsSection>();

	private String dateStringFromJang;

	SectionsPagerAdapter sectionsPagerAdapter;

	ViewPager viewPager;

	PagerTabStrip strip;

	private AdView mAdView;
	
	/**
	 * Set in onCreate so that the onStart directly after it skips the staleness check, since
	 * onCreate has already loaded or reused the feed.
	 */
	private boolean fromOnCreate = false;
	private static final String LAST_UPDATE_TIMESTAMP = "LAST_UPDATE_TIMESTAMP";
	/**
	 * 30 * 60 * 1000 = 1,800,000 milliseconds, compared against values from
	 * System.currentTimeMillis().
	 */
	private static final int THIRTY_MINUTES = 30*60*1000;
	
	private static final String NEWS_FEED_PREFERENCE_NAME = "NEWS_FEED_PREFS";

	private static final String NEWS_DETAIL_FRAGMENT_TAG = "news_detail_fragment";

	/**
	 * True only when the inflated layout has a detail container; it decides between in-place
	 * fragments and a separate detail activity.
	 */
	private boolean twoPane = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		fromOnCreate = true;

		// Set up the action bar with custom display and a subtitle.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setSubtitle("Last updated on...");

		// Must run before the adapter is attached, because getCount and getItem read the sections
		// list.
		setupSections();

		// Create the adapter that will return a fragment for each of the sections of the app.
		sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.pager);
		strip = (PagerTabStrip) findViewById(R.id.pager_title_strip);

		setPagerStripFont();

		viewPager.setAdapter(sectionsPagerAdapter);
		// getCount() is 4, one past the last index, and ViewPager clamps it, so the pager opens on
		// the last section (index 3).
		viewPager.setCurrentItem(sectionsPagerAdapter.getCount());
		
		
		HashMap<String, List<NewsItem>> feedMap = FeedHolder.getInstance().getFeedMap();
		
		
		// Reuses the held feed only when restoring from saved state with data already in
		// FeedHolder; otherwise fetches without a progress dialog, since the no-argument task has
		// refresh false.
		if (savedInstanceState == null || feedMap == null || feedMap.isEmpty())
		{
			new JangFeedReaderTask().execute();	
		}
		else
		{
			getSupportActionBar().setSubtitle(FeedHolder.dateString);
			
			refreshData();
		}
		
		
		setupAd();


		// need a reference to prefs
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy, so the listener lives exactly as long as
		// the activity.
		settings.registerOnSharedPreferenceChangeListener(this);

		
		
		
		// Two-pane mode is detected by the layout variant rather than a screen-size check.
		if (findViewById(R.id.newsitem_detail_container) != null) {
			
            twoPane = true;
            // If we are resuming, reload the last selected item
            if (FeedHolder.lastSelectedNewsItem != null) 
            {
               // Rebuilds the detail pane for the article open before recreation, because
               // FeedHolder keeps it in a static field.
               onItemSelected(FeedHolder.lastSelectedNewsItem);
            }
        
		} else {
        // Return to list fragment from detail fragment
        Fragment detail = getSupportFragmentManager().findFragmentByTag(NEWS_DETAIL_FRAGMENT_TAG);
        if (detail != null) 
        {
            // In single-pane mode a detail fragment restored from an earlier two-pane layout is
            // detached, so the list is shown instead of it.
            getSupportFragmentManager().beginTransaction().detach(detail).commit();
        }
		}
	}

	/**
	 * Styles only the TextView children the strip has when this runs; views the strip adds later
	 * are not restyled.
	 */
	private void setPagerStripFont() {
		int count = strip.getChildCount();

		for (int i = 0; i < count; i++)
		{
			View v = strip.getChildAt(i); 
			if (v instanceof TextView)
			{
				TextView tv = (TextView) v;
				tv.setTypeface(Application.font, Typeface.BOLD);
				tv.setTextSize(18);
				tv.setGravity(Gravity.RIGHT);	
			}
		}
	}

	private void setupSections() {
		sections.add(new NewsSection(FeedHolder.ENGLISH_TITLE));
		sections.add(new NewsSection(FeedHolder.EDITORIAL_TITLE));
		sections.add(new NewsSection(FeedHolder.DUNYIAN_BHAR_SE_TITLE));
		sections.add(new NewsSection(FeedHolder.TAZA_TREEN_TITLE));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
	{
		if ("prefFontSize".equals(key))
		{
		}
		else if ("prefDownloadImages".equals(key))
		{
		}
	}

	@Override
	public void onItemSelected(NewsItem newsItem) 
	{
		// Stored before either branch so onCreate and refreshData can reselect this item after
		// recreation or a reload.
		FeedHolder.lastSelectedNewsItem = newsItem;
        if (twoPane) 
        {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putSerializable(NewsItemDetailFragment.ARG_FEED_ITEM, newsItem);
            arguments.putString(NewsItemDetailFragment.ARG_DATE, FeedHolder.dateString);
            
            
            
            NewsItemDetailFragment fragment = new NewsItemDetailFragment();
            fragment.setArguments(arguments);
            // Uses replace with a fixed tag, so the container holds at most one detail fragment,
            // and onCreate can look it up by NEWS_DETAIL_FRAGMENT_TAG.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.newsitem_detail_container, fragment, NEWS_DETAIL_FRAGMENT_TAG)
                    .commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item.
            Intent detailIntent = new Intent(this, NewsItemDetailActivity.class);
            detailIntent.putExtra(NewsItemDetailFragment.ARG_FEED_ITEM, newsItem);
            detailIntent.putExtra(NewsItemDetailFragment.ARG_DATE, FeedHolder.dateString);
            
            startActivity(detailIntent);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (fromOnCreate)
		{
			fromOnCreate = false;
		}
		else
		{
			// refresh if the last update happened more than 30 minutes ago
			Date lastUpdated = getFeedUpdateTimestamp();
			
			// The check refreshes only when strictly past the window: with a stored time of
			// 1,000,000 ms it triggers once the clock exceeds 2,800,000 ms. getFeedUpdateTimestamp
			// falls back to the current time when nothing is stored, so no refresh happens then.
			if (System.currentTimeMillis() > (lastUpdated.getTime() + THIRTY_MINUTES))
			{
				refresh();
			}
		}
	}
	@Override
	protected void onResume() 
	{
		if (mAdView != null)
		{
			mAdView.resume();	
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mAdView != null)
		{
			mAdView.pause();	
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (mAdView != null)
		{
			mAdView.destroy();
		}

		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		settings.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Menu items carry no ids; onOptionsItemSelected matches them by title, so each title
		// string here must stay identical to the one compared there.
		menu.add("refresh")
		.setIcon(R.drawable.ic_menu_refresh)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// hide Rate Us for tablets
		if (!twoPane)
		{
		menu.add(RATE_US_MENU_ITEM)
		.setIcon(R.drawable.ic_menu_star)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		menu.add(HELP_MENU_ITEM).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(SETTINGS_MENU_ITEM).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if ("refresh".equals(item.getTitle()))
		{
			refresh();
		}
		else if (RATE_US_MENU_ITEM.equals(item.getTitle()))
		{
			startActivity(Util.getRateUsIntent(NewsFeedActivity.this));
		}
		else if (HELP_MENU_ITEM.equals(item.getTitle()))
		{
			startActivity(new Intent(this, HelpActivity.class));
		}
		else if (SETTINGS_MENU_ITEM.equals(item.getTitle()))
		{
			startActivity(new Intent(this, SettingsActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	public void refresh() {
		// Manual refresh passes true so the task shows a cancellable progress dialog.
		new JangFeedReaderTask(true).execute();
	}

	/**
	 * Loads the feed off the main thread. The refresh flag controls only whether a progress dialog
	 * is shown, and failed tells onCancelled and onPostExecute whether to show a download error.
	 */
	private class JangFeedReaderTask extends AsyncTask<String, Void, NewsFeed>
	{
		NewsFeedReader reader;
		ProgressDialog pd = null;
		private boolean refresh = false;
		private boolean failed = false;

		public JangFeedReaderTask(boolean refresh)
		{
			this.refresh = refresh;
		}

		public JangFeedReaderTask()
		{
			this(false);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Context c = NewsFeedActivity.this;

			if (!NetworkUtils.isOnline(c))
			{
				NetworkUtils.showNetworkErrorMessage(c);
				// Cancelling in onPreExecute means doInBackground does not run; failed is still
				// false, so onCancelled shows no second message after the network error.
				cancel(true);
				onFeedReaderDone(false);
			}
			else
			{
				if (refresh)
				{
					// it's a manual refresh, so show progressDialog
					pd = ProgressDialog.show(c, null, "Downloading data...", true, true, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected NewsFeed doInBackground(String... data) 
		{
			try 
			{
				reader = new NewsFeedReaderImpl();
				NewsFeed feed = reader.read();
				// The reader returns null, and throws nothing, when the download or the parse fails.
				failed = feed == null;
				return feed;
			}
			catch (Exception e)
			{
				// Cancelling here routes completion to onCancelled, which dismisses the dialog
				// and tells of the failure only when failed is set.
				failed = true;
				try
				{
					cancel(true);
				}
				catch (Exception e1) {}
				return null;
			}
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
			// Stops the reader's work when the task is cancelled while a read is in progress;
			// reader is null if doInBackground never began.
			if (reader != null)
			{
				((NewsFeedReaderImpl)reader).cancel();
			}
			if (failed)
			{
				dismissProgressDialog();
				NetworkUtils.showDownloadErrorMessage(NewsFeedActivity.this);
			}
		}

		@Override
		protected void onPostExecute(NewsFeed result) 
		{
			// Dismissed first so the dialog goes away whether or not a feed arrived.
			dismissProgressDialog();

			if (result != null)
			{
				dateStringFromJang = parseFeedDateString(result.getPublishedOnDateAsString());

				FeedHolder.dateString = dateStringFromJang;
				getSupportActionBar().setSubtitle(dateStringFromJang);

				// The feed is stored before refreshData broadcasts, so list fragments reloading
				// from FeedHolder see the new data.
				FeedHolder.getInstance().storeFeed(result);
				refreshData();
			}
			else
			{
				if (failed)
				{
					// feed reader failed
					NetworkUtils.showDownloadErrorMessage(NewsFeedActivity.this);
					onFeedReaderDone(false);
				}
			}
		}

		private void dismissProgressDialog()
		{
			if (pd != null)
			{
				pd.dismiss();
				pd = null;
			}
		}

		public String parseFeedDateString(String dateFromJang)
		{
			// the feed's date is used as it is
			return dateFromJang;
		}

	}


	private void onFeedReaderDone(boolean b) {
	}

	private void setupAd() {
		// create ad
		mAdView = (AdView) findViewById(R.id.adView);
		if (mAdView != null)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void refreshData()
	{
		// Every successful load or reuse resets the thirty-minute window checked in onStart.
		setFeedUpdateTimestamp();

		// List fragments listening locally for this action reload from FeedHolder when this is
		// sent.
		Intent intent = new Intent(BaseListFragment.DATA_CHANGED_BROADCAST_FILTER);
		intent.putExtra(BaseListFragment.MESSAGE_KEY, BaseListFragment.DATA_CHANGED_MESSAGE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
		if (twoPane)
		{
			int index = viewPager.getCurrentItem();
			// The pager's own fragment for the page; getItem would build a new, unattached one.
			BaseListFragment listFragment = (BaseListFragment) sectionsPagerAdapter.instantiateItem(viewPager, index);
			// Keeps the chosen row highlighted in the list while its article shows in the side
			// pane.
			listFragment.setActivateOnItemClick(true);
			// two pane so make sure last selected article is used...
			if (FeedHolder.lastSelectedNewsItem != null)
			{
			 onItemSelected(FeedHolder.lastSelectedNewsItem);
			}
			else
			{
				// The key is the section title that getItem put under DATA_LIST_KEY.
				List<NewsItem> list = FeedHolder.getInstance().getFeedMap().get(listFragment.getDataListKey());
				if (list != null && !list.isEmpty())
				{
					// had data but never selected anything.. so just select first...
					onItemSelected(list.get(0));
				}
			}
		}


	}

	/**
	 * Builds one BaseListFragment per section, passing only the section title, which the fragment
	 * uses as its key into FeedHolder's feed map. Being a state adapter, it may destroy off-screen
	 * fragments and rebuild them from saved state.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter 
	{
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) 
		{
			Bundle args = new Bundle();

			String title = sections.get(i).getTitle();
			args.putString(BaseListFragment.DATA_LIST_KEY, title);

			BaseListFragment feedWrapperFragment = new BaseListFragment();
			feedWrapperFragment.setArguments(args);

			return feedWrapperFragment;
		}

		@Override
		public int getCount() 
		{
			return sections.size();
		}

		@Override
		public CharSequence getPageTitle(int i) 
		{
			String title = sections.get(i).getTitle();

			// Page titles pass through UrduReshaper.reshapeIfRequired before the strip shows them;
			// the stored section titles stay unchanged.
			return UrduReshaper.reshapeIfRequired(title);
		}
	}

	private void setFeedUpdateTimestamp()
	{
		SharedPreferences prefs = this.getSharedPreferences(NEWS_FEED_PREFERENCE_NAME, MODE_PRIVATE);	
		// Uses commit, which writes synchronously, so the time is saved before the broadcast that
		// follows in refreshData.
		prefs.edit().putLong(LAST_UPDATE_TIMESTAMP, new Date().getTime()).commit();
	}
	
	private Date getFeedUpdateTimestamp()
	{
		SharedPreferences prefs = this.getSharedPreferences(NEWS_FEED_PREFERENCE_NAME, MODE_PRIVATE);	
		// Defaulting to the current time treats a missing record as fresh, so a first onStart
		// without a saved time does not trigger a reload.
		long timestamp = prefs.getLong(LAST_UPDATE_TIMESTAMP, new Date().getTime());
		return new Date(timestamp);
	}
}
