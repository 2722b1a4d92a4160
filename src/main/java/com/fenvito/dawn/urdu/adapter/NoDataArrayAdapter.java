/*
 * Supplies a list with exactly one placeholder row whose title is a fixed Urdu message, drawn in
 * the bundled Urdu font and passed through the reshaper before display. The single item is built
 * once in a static initializer and put into a static list that every instance uses as its backing
 * data, so all instances show the same row.
 */
package com.fenvito.dawn.urdu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;

import java.util.ArrayList;
import java.util.List;

public class NoDataArrayAdapter extends ArrayAdapter<NewsItem> {
	
	private static final String TAG = NoDataArrayAdapter.class.getName();
	
	/**
	 * Static and shared by all instances; the static block below fills it before any constructor
	 * runs, so it holds one item.
	 */
	private static List<NewsItem> data = new ArrayList<NewsItem>();
	
	private Context context;
	
	private static Typeface font;
	
	public static final int READ_ITEMS_COLOR = Color.rgb(105, 105, 105);
	
	static {
		String titleString = "ہم معذرت خواہ ہیں کہ اس وقت ہم نیوز فیڈ ڈاؤن لوڈ نہیں کر سکے- عام طور پر اس کی وجہ نیٹ ورک کی خرابی ہوتی ہے- ازراہ کرم آپ اپنی نیٹ ورک سیٹنگز چیک کرنے کے بعد آپ اس میسج پر کلک کریں- شکریہ  ";
		NewsItem feedItem = new NewsItem(titleString, "NoData");
		data.add(feedItem);	
	}
	

	/**
	 * Constructor.
	 * @param context
	 */
	public NoDataArrayAdapter(Context context) {
		super(context, R.layout.feed_item, data);
		this.context = context;
		// The typeface is loaded from assets on the first construction only, then reused by every
		// later instance of this class.
		if (font == null) { 
			font = Typeface.createFromAsset(context.getAssets(), "fonts/nassim.ttf");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;
		if (convertView != null) {
			rowView = convertView;
		}
		else {
			// The context passed to the constructor must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.feed_item, null, true);
		}
		
		NewsItem feedItem = data.get(position);
		TextView tv = (TextView) rowView.findViewById(R.id.feedItemTextView);
		tv.setTypeface(font, Typeface.BOLD);
		tv.setText(UrduReshaper.reshapeIfRequired(feedItem.getTitle()));
		return rowView;
	}
	
}
