package com.fenvito.dawn.urdu.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenvito.dawn.urdu.rss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoDataArrayAdapterTest {

    @Test
    public void showsOneCouldNotDownloadRowInTheAppFont() {
        NoDataArrayAdapter adapter = new NoDataArrayAdapter(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(1, adapter.getCount());
        TextView row = (TextView) adapter.getView(0, null, null).findViewById(R.id.feedItemTextView);
        assertTrue(row.getText().toString().startsWith("ہم معذرت خواہ ہیں کہ اس وقت ہم نیوز فیڈ ڈاؤن لوڈ نہیں کر سکے"));
        assertEquals("fonts/nassim.ttf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
    }
}
