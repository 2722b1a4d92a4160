/*
 * Shows a single news item in single-pane mode, taking the item and its feed date from the extras
 * that NewsFeedActivity put on the starting intent. The date becomes the action bar subtitle, and
 * a NewsItemDetailFragment is added with the same two arguments. Up navigation simply finishes the
 * activity.
 */
package com.fenvito.dawn.urdu.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.rss.R;

public class NewsItemDetailActivity extends SherlockFragmentActivity 
{
	public NewsItem feedItem;

	private static final String TAG = NewsItemDetailActivity.class.getName();

	private String dateFromJang;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);

		// A new instance starts with this field null, so the item and date are read from the
		// intent each time the activity is created.
		if (feedItem == null)
		{
			// read the item and its date from the starting intent
			feedItem = (NewsItem) getIntent().getSerializableExtra(NewsItemDetailFragment.ARG_FEED_ITEM);
			dateFromJang = (String) getIntent().getSerializableExtra(NewsItemDetailFragment.ARG_DATE);
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setSubtitle(dateFromJang);
		bar.setDisplayShowHomeEnabled(true);

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the existing fragment, and adding another would stack a duplicate.
		if (savedInstanceState == null) 
		{
			Bundle arguments = new Bundle();
			arguments.putSerializable(NewsItemDetailFragment.ARG_FEED_ITEM, feedItem);
			arguments.putString(NewsItemDetailFragment.ARG_DATE, dateFromJang);
			NewsItemDetailFragment fragment = new NewsItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.newsitem_detail_container, fragment)
			.commit();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		int id = item.getItemId();

		// The home/up button closes this activity, returning to the list underneath rather than
		// starting a new one.
		if (id == android.R.id.home) {
			finish();
			result = true;
		}else{
		result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
}
