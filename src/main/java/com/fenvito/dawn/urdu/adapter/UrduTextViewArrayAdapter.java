/*
 * Binds news items to list rows: each row shows a title in the Urdu font, a timestamp and, when
 * allowed, a thumbnail. Non-English titles are reshaped and aligned with the reshaper's gravity,
 * while English ones are left-aligned. Row views are recycled through a ViewHolder stored in the
 * view's tag, so every bind must reset each field it may have changed for an earlier item. The
 * image and font-size preferences are read once in the constructor, so a changed setting only
 * takes effect in a newly built adapter.
 */
package com.fenvito.dawn.urdu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.fenvito.dawn.urdu.Application;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;

import java.util.List;

/**
 * Custom array adapter which is used to populate the news list views.
 * English items are not pumped through the reshaper.
 */
public class UrduTextViewArrayAdapter extends ArrayAdapter<NewsItem> {
	
	private static final String TAG = UrduTextViewArrayAdapter.class.getName();

	private Context context;
	
	private static Typeface font;

	ImageTagFactory imageTagFactory;
	
	private List<NewsItem> data;
	
	/**********************************************************************************
	* Font size
	**********************************************************************************/
	int fontSize;
	
	public static final int READ_ITEMS_COLOR = Color.rgb(105, 105, 105);
	
	/**********************************************************************************
	* Shared Preferences
	**********************************************************************************/
	SharedPreferences sharedPrefs;
	
	boolean showImages;
		
	/**
	 * Constructor.
	 * @param context
	 * @param newsItems
	 */
	public UrduTextViewArrayAdapter(Context context, List<NewsItem> newsItems) {
		super(context, R.layout.feed_item, newsItems);
		this.context = context;
		// The same list is handed to the superclass and kept here, so getView reads the items the
		// adapter was built with.
		this.data = newsItems;
		if (font == null) { 
			font = Typeface.createFromAsset(context.getAssets(), "fonts/nassim.ttf");
		}

		// Both the loading placeholder and the error image use the same drawable, so a failed
		// download looks like one still loading.
		imageTagFactory = ImageTagFactory.newInstance(context, R.drawable.ic_image_placeholder);
		imageTagFactory.setErrorImageId(R.drawable.ic_image_placeholder);
		
		/**********************************************************************************
		* The users settings for whether to download images or not is read from
		* the shared preferences file.
		**********************************************************************************/
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		showImages = sharedPrefs.getBoolean("prefDownloadImages", true);
		// The size is stored as a string; a missing value gives 19, and a value that is not a
		// whole number makes parseInt throw NumberFormatException here.
		fontSize = Integer.parseInt(sharedPrefs.getString("prefFontSize", "19"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		View rowView = convertView;
		if (rowView == null) {
			// The context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.feed_item, null, true);
			viewHolder = new ViewHolder();
			viewHolder.feedItemTextView = (TextView) rowView.findViewById(R.id.feedItemTextView);
			viewHolder.feedItemTextView.setGravity(UrduReshaper.getGravity());
			viewHolder.timestampTextView = (TextView) rowView.findViewById(R.id.feedItemTimestamp);
			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.feedItemThumbnail);
			viewHolder.imagesIcon = (ImageView) rowView.findViewById(R.id.imagesIcon);
			// Attaching the holder lets a recycled row skip the findViewById lookups on later
			// binds.
			rowView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) rowView.getTag();
		}	
		
		NewsItem feedItem = data.get(position);

		/**********************************************************************************
		 * Set the values of the news items information
		 **********************************************************************************/
		viewHolder.feedItemTextView.setTypeface(font, Typeface.BOLD);
		String title = feedItem.getTitle();
		// Gravity is set in both branches because a recycled row may still carry left alignment
		// from an English item or the reshaper's gravity from an Urdu one.
		if (feedItem.isEnglish()) {
			viewHolder.feedItemTextView.setGravity(Gravity.LEFT);
		}
		else {
			title = UrduReshaper.reshapeIfRequired(feedItem.getTitle());
			viewHolder.feedItemTextView.setGravity(UrduReshaper.getGravity());
		}
		viewHolder.feedItemTextView.setText(title);
		// The size is in density-independent pixels, so the default 19 is 19dp on any screen.
		viewHolder.feedItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		
		/**********************************************************************************
		 * Set the timestamp
		 **********************************************************************************/
		String ts = feedItem.getUpdatedOn();
		if (ts != null && ts.length() > 0) {
			viewHolder.timestampTextView.setText(ts);
		}
		else {
			// Clearing the text stops a recycled row from showing the previous item's timestamp.
			viewHolder.timestampTextView.setText(null);
		}
		
		// A null or empty thumbnail string counts as having no thumbnail.
		boolean hasThumbnailToDisplay = feedItem.getThumbnail() != null && feedItem.getThumbnail().length() > 0;

		/**********************************************************************************
		 * We need to set visibility of the thumbnail view depending on whether or not
		 * we need to show the image.  If images are shown the row gets a larger
		 * minimum height, otherwise a smaller one.
		 **********************************************************************************/
		float px;
		if (showImages && hasThumbnailToDisplay) {
			viewHolder.thumbnail.setVisibility(View.VISIBLE);
			// Converts 60dp to pixels for the current screen; at a density of 2.0 this gives 120,
			// and the 40dp branch gives 80.
			px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
			rowView.setMinimumHeight((int) px);
			
			// The loader reads the ImageTag set on the view to find the URL and placeholder, so
			// the tag must be set before load is called.
			ImageTag tag = imageTagFactory.build(feedItem.getThumbnail(), context);
			viewHolder.thumbnail.setTag(tag);
			Application.getImageManager().getLoader().load(viewHolder.thumbnail);
		}
		else {
			viewHolder.thumbnail.setVisibility(View.GONE);
			px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			rowView.setMinimumHeight((int) px);	
		}
		
		if (feedItem.getImages() != null) {
			feedItem.getImages().isEmpty();
		}
		
		return rowView;
	}
}
