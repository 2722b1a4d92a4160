package com.fenvito.dawn.urdu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.fenvito.dawn.urdu.rss.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void showAndConfirm(int type, String title, String message, BooleanSupplier flag) {
        assertFalse(flag.getAsBoolean());
        new CustomDialog(activity).showDialog(type);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog, R.id.Title));
        assertEquals(message, text(dialog, R.id.message).trim());
        assertEquals("ٹھیک ہے جی", text(dialog, R.id.ok));

        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(flag.getAsBoolean());
    }

    @Test
    public void eachTipShowsItsTextsAndItsOkRecordsItsFlag() {
        showAndConfirm(CustomDialog.DIALOG_SWIPE, "سوائپ شارٹ کٹ",
                "خبروں کی تفصیل کے صفحے پر دائیں یا بائیں سوائپ کرنے سے آپ واپس ہوم پیج پر جا سکتے ہیں",
                UserPreferences::isSwipeMessageShown);
        showAndConfirm(CustomDialog.DIALOG_TAB_SWIPE, "سوائپ شارٹ کٹ",
                "دائیں اور بائیں سوائپ سے آپ ایک ٹیب سے دوسرے ٹیب میں جا سکتے ہیں-",
                UserPreferences::isTabSwipeMessageShown);
        showAndConfirm(CustomDialog.DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP, "شارٹ کٹ",
                "سلیکٹڈ ٹیب پر دوبارہ کلک کرنے سے آپ واپس لسٹ کے شروع میں جا سکتے ہیں",
                UserPreferences::isTabReselectionMessageShown);
    }

    @Test
    public void theSwipeTipShowsOnceAndOtherTypesShowNothing() {
        new CustomDialog(activity).showDialog(CustomDialog.DIALOG_SWIPE);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        new CustomDialog(activity).showDialog(CustomDialog.DIALOG_SWIPE);
        new CustomDialog(activity).showDialog(CustomDialog.DIALOG_PAID_VERSION_INFO);
        new CustomDialog(activity).showDialog(99);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
