/*
 * Holds the child views of one news row so a recycled row can be rebound without looking them up
 * again.
 */
package com.fenvito.dawn.urdu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	
	TextView feedItemTextView;
	
	TextView timestampTextView;
	
	ImageView thumbnail;
	
	ImageView flagIconImageView;
	
	ImageView imagesIcon;
	
	public ViewHolder() {
		
	}

}
