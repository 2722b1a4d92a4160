/*
 * Opens Help and Settings through the list screen's options menu and checks the screens they
 * start. Help shows non-empty texts in the app's bundled font and closes on its button. Changes
 * made on the Settings screen show up in list rows built afterwards: text size in dp, and
 * thumbnails hidden.
 */
package com.fenvito.dawn.urdu.activity;

import static com.fenvito.dawn.urdu.FeedTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenvito.dawn.urdu.adapter.UrduTextViewArrayAdapter;
import com.fenvito.dawn.urdu.parser.NewsItem;
import com.fenvito.dawn.urdu.rss.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * JUnit builds a fresh instance, and so a fresh list activity, for each test method; no feed
     * proxy is started here.
     */
    private final NewsFeedActivity list = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();

    /**
     * Clicks the menu item by its title and checks the class the next started intent names; that
     * intent then builds the screen, so the screen sees the extras the app sent.
     */
    private Intent started(String menuTitle, Class<?> screen) {
        click(list, menuTitle);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void helpShowsItsUrduTextsInTheAppFontAndItsButtonClosesIt() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started("Help", HelpActivity.class)).setup().get();

        assertEquals("چیدہ چیدہ فیچرز", ((TextView) help.findViewById(R.id.helpTitle)).getText().toString());
        // The close button is checked along with the texts, since a Button is a TextView and
        // carries the same font.
        for (int id : new int[] {R.id.helpSwipText, R.id.helpTapTabText, R.id.helpShareText, R.id.helpCloseButton}) {
            TextView text = (TextView) help.findViewById(id);
            assertTrue(text.getText().length() > 0);
            // The shadow records the asset path the typeface was made from, so this compares
            // paths, not glyphs.
            assertEquals("fonts/nassim.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        }

        help.findViewById(R.id.helpCloseButton).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingsReachTheRowsBuiltAfterwards() {
        NewsItem item = new NewsItem("خبر", "national");
        item.setThumbnail("http://feed-proxy.example/images/none.png");
        // A row built before any change shows its thumbnail, since image download starts checked.
        View before = new UrduTextViewArrayAdapter(list, Collections.singletonList(item)).getView(0, null, null);
        assertEquals(View.VISIBLE, before.findViewById(R.id.feedItemThumbnail).getVisibility());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started("Settings", SettingsActivity.class)).setup().get();
        ListPreference fontSize = (ListPreference) settings.findPreference("prefFontSize");
        CheckBoxPreference images = (CheckBoxPreference) settings.findPreference("prefDownloadImages");
        // The Settings screen starts with font size "19" and image download checked.
        assertEquals("19", fontSize.getValue());
        assertTrue(images.isChecked());
        fontSize.setValue("23");
        images.setChecked(false);

        // The row built after the change picks up both values; 23 dp is converted with the display
        // density, so at density 1 the size is 23 px.
        View row = new UrduTextViewArrayAdapter(list, Collections.singletonList(item)).getView(0, null, null);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, list.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row.findViewById(R.id.feedItemTextView)).getTextSize(), 0.01f);
        // GONE rather than INVISIBLE, so the hidden thumbnail takes no room in the row.
        assertEquals(View.GONE, row.findViewById(R.id.feedItemThumbnail).getVisibility());
        assertFalse(images.isChecked());
    }
}
