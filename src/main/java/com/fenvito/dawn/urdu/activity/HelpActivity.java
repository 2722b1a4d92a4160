/*
 * Shows a fixed help screen of Urdu texts. onCreate loads a font from the app's assets and
 * inflates the help layout. It then passes each text view, and the close button, with its string
 * through setUrduText, which applies the font, the reshaped text and the line spacing. The
 * activity closes itself through finishCloseActivity.
 */
package com.fenvito.dawn.urdu.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;

public class HelpActivity extends SherlockActivity {

	/**
	 * Set once in onCreate and shared by every setUrduText call, so it must be loaded before the
	 * first of them.
	 */
	private Typeface font;

	private static final String HELP_TITLE = "چیدہ چیدہ فیچرز";

	private static final String SWIPE_MESSAGE = "خبروں کی لسٹ پہ دائیں اور بائیں سوائپ سے آپ ایک ٹیب سے دوسرے ٹیب میں جا سکتے ہیں جبکہ خبروں کی تفصیل کے صفحے پر دائیں یا بائیں سوائپ کرنے سے آپ واپس خبروں کی لسٹ پہ جا سکتے ہیں- ";
	private static final String TAP_TAB_TO_SCROLL = "خبروں کی لسٹ میں سکرول کرتے ہوے اگر آپ لسٹ کے درمیان یا آخر میں ہوں تو سلیکٹڈ ٹیب پر دوبارہ کلک کرنے سے آپ واپس لسٹ کے شروع میں جا سکتے ہیں";
	private static final String SHARE_HELP_TEXT = "سماجی روابط کی ویب سائٹس، جیسا کہ فیس بک اور ٹوٹر، وغیرہ پہ کوئی خبر شئیر کرنے کے لیۓ آپ کو ان سائٹس کی ایپ انسٹال کرنا ھو گی- بنیادی طور پر جب آپ شئیر کا آپشن استمال کرتے ہیں تو ہم آپ کے فون پہ پہلے سے موجود ایسی ایپس کی  لسٹ آپ کو دکھاتے ہیں جو کہ باہمی روابط کے لیۓ استمال ہوتی ہیں، جیسا کہ ای میل وغیرہ- اور اگر یہ سب آپ کی ضرورت کے لیۓ ناکافی ہے تو آپ کسی بھی خبر کا لنک کاپی کرنے کے بعد اپنی پسندیدہ ایپ میں پیسٹ کر سکتے ہیں- لنک کاپی کرنے کے آپشن خبر کی تفصیل کے پیج کے مینو میں دستیاب ہے- ";
	private static final String THANK_YOU = "بڑی مہربانی جی";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font = Typeface.createFromAsset(getAssets(), "fonts/nassim.ttf");

		// Must run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.help);
		
		getSupportActionBar().setSubtitle("Help");

		TextView title = (TextView) findViewById(R.id.helpTitle);
		setUrduText(title, HELP_TITLE);

		TextView text = (TextView) findViewById(R.id.helpSwipText);
		setUrduText(text, SWIPE_MESSAGE);

		text = (TextView) findViewById(R.id.helpTapTabText);
		setUrduText(text, TAP_TAB_TO_SCROLL);

		text = (TextView) findViewById(R.id.helpShareText);
		setUrduText(text, SHARE_HELP_TEXT);

		Button closeButton = (Button) findViewById(R.id.helpCloseButton);
		setUrduText(closeButton, THANK_YOU);

	}

	/**
	 * Button is passed here as a TextView, so the close button gets the same font, reshaping and
	 * spacing as the texts.
	 */
	private void setUrduText(TextView tv, String urduText) {
		tv.setTypeface(font);
		tv.setText(UrduReshaper.reshapeIfRequired(urduText));
		// Adds no fixed extra space and multiplies line height by 1.1, so a 20px line becomes
		// 22px.
		tv.setLineSpacing(0f, 1.1f);
	}

	/**
	 * The View parameter matches the signature Android requires for a layout onClick handler; the
	 * view itself is not used.
	 */
	public void finishCloseActivity(View view) {
		this.finish();
	}

}
