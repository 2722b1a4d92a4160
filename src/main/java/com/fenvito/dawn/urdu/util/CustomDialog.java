/*
 * Builds and shows the app's Urdu notice dialogs: showDialog creates an empty AlertDialog, passes
 * it to one builder method chosen by a type constant, and shows the view that method returns. Each
 * builder inflates a layout and fills a custom title and a message through
 * UrduReshaper.reshapeIfRequired and Html.fromHtml in the bundled font. It also wires buttons that
 * write flags or counters in UserPreferences and then dismiss the dialog. The swipe notice reads
 * its flag first and yields no view once it has been shown, while the other builders always yield
 * a view.
 */
package com.fenvito.dawn.urdu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvito.dawn.urdu.reshaper.UrduReshaper;
import com.fenvito.dawn.urdu.rss.R;

public class CustomDialog {
    /**
     * Type codes accepted by showDialog; DIALOG_PAID_VERSION_INFO (2) goes to the same branch as
     * unknown codes and shows nothing.
     */
    public static final int DIALOG_PAID_VERSION_INFO = 2;
    public static final int DIALOG_RATE_US = 3;
    public static final int DIALOG_SWIPE = 1;
    public static final int DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP = 5;
    public static final int DIALOG_TAB_SWIPE = 4;
    /**
     * Held as an Activity because the constructor casts to it, so passing any other Context throws
     * ClassCastException at construction.
     */
    private Activity context;
    /**
     * Loaded once per instance from the assets folder and applied to every title, message and
     * button text.
     */
    private Typeface font;

    public CustomDialog(Context context) {
        this.context = (Activity) context;
        this.font = Typeface.createFromAsset(this.context.getAssets(), "fonts/nassim.ttf");
    }

    /**
     * Inflates the shared title layout, sets the icon, right-aligns the text and renders the
     * reshaped title as HTML; the result is passed to setCustomTitle.
     */
    private View setTitle(String title, int iconResId) {
        View customTitle = View.inflate(this.context, R.layout.custom_dialog_title, null);
        TextView titleView = (TextView) customTitle.findViewById(R.id.Title);
        ImageView img = (ImageView) customTitle.findViewById(R.id.icon);
        img.setImageResource(iconResId);
        // Gravity.RIGHT keeps the right-to-left title against the right edge.
        titleView.setGravity(Gravity.RIGHT);
        titleView.setTypeface(this.font);
        titleView.setText(Html.fromHtml(UrduReshaper.reshapeIfRequired(title)));
        return customTitle;
    }

    /**
     * The view must contain R.id.message; HTML markup such as <br/> in the message becomes line
     * breaks, and text beyond seven lines is not displayed.
     */
    private void setMessage(String message, View view) {
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setMaxLines(7);
        tv.setGravity(Gravity.RIGHT);
        tv.setTypeface(this.font);
        Spanned html = Html.fromHtml(UrduReshaper.reshapeIfRequired(message));
        tv.setText(html);
    }

    /**
     * Inflates without a parent because AlertDialog.setView attaches the view later in showDialog.
     */
    private View getCustomDialogViewInstance(int layoutResId) {
        return ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
    }

    public void showDialog(int dialogType) {
        View view;
        if (this.context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        // The dialog is created before the builder runs so that the button listeners can capture
        // it and call dismiss.
        AlertDialog customDialog = dialog.create();
        switch (dialogType) {
            case DIALOG_SWIPE:
                view = showSwipeRightMessage(customDialog);
                break;
            case DIALOG_PAID_VERSION_INFO:
            default:
                return;
            case DIALOG_RATE_US:
                view = showRateUsDialog(customDialog);
                break;
            case DIALOG_TAB_SWIPE:
                view = showSwipeLeftOrRightMessage(customDialog);
                break;
            case DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP:
                view = showTabReselectionWouldScrollListToTop(customDialog);
                break;
        }
        // A null view means showSwipeRightMessage found its notice already shown, so no dialog
        // appears.
        if (this.context == null || view == null) {
            return;
        }
        try {
            customDialog.setView(view);
            customDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shown at most once: the first call returns a filled view, and every later call sees the flag
     * and returns null, so showDialog stops.
     */
    private View showSwipeRightMessage(AlertDialog customDialog) {
        boolean swipeNoticeShown = UserPreferences.isSwipeMessageShown();
        View view = null;
        if (!swipeNoticeShown) {
            view = getCustomDialogViewInstance(R.layout.swiperight_dialog);
            // The flag is written when the view is built, not only on OK, so closing the
            // cancelable dialog with back or an outside touch still counts as shown.
            UserPreferences.setSwipeMessageShown();
            String message = "خبروں کی تفصیل کے صفحے پر دائیں یا بائیں سوائپ کرنے سے آپ واپس ہوم پیج پر جا سکتے ہیں";
            String title = "سوائپ شارٹ کٹ";
            customDialog.setCustomTitle(setTitle(title, R.drawable.swipe_left_or_right));
            customDialog.setCancelable(true);
            setMessage(message, view);
            String titleHaan = "ٹھیک ہے جی";
            Button btnOK = (Button) view.findViewById(R.id.ok);
            btnOK.setTypeface(this.font);
            btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UserPreferences.setSwipeMessageShown();
                    customDialog.dismiss();
                }
            });
        }
        return view;
    }

    /**
     * Always builds the tab swipe notice; isTabSwipeMessageShown becomes true only when OK is
     * pressed, so a cancelled dialog leaves it false.
     */
    private View showSwipeLeftOrRightMessage(AlertDialog customDialog) {
        View view = getCustomDialogViewInstance(R.layout.swiperight_dialog);
        UserPreferences.setSwipeMessageShown();
        // The two leading <br/> tags push the text down two lines once Html.fromHtml renders it.
        String message = "<br/><br/>دائیں اور بائیں سوائپ سے آپ ایک ٹیب سے دوسرے ٹیب میں جا سکتے ہیں-";
        String title = "سوائپ شارٹ کٹ";
        customDialog.setCustomTitle(setTitle(title, R.drawable.swipe_left_or_right));
        customDialog.setCancelable(true);
        setMessage(message, view);
        String titleHaan = "ٹھیک ہے جی";
        Button btnOK = (Button) view.findViewById(R.id.ok);
        btnOK.setTypeface(this.font);
        btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserPreferences.setTabSwipeMessageShown();
                customDialog.dismiss();
            }
        });
        return view;
    }

    /**
     * Uses the same layout and button as the tab swipe notice, with its own text and icon; the
     * reselection flag is set only by the OK click.
     */
    private View showTabReselectionWouldScrollListToTop(AlertDialog customDialog) {
        View view = getCustomDialogViewInstance(R.layout.swiperight_dialog);
        UserPreferences.setSwipeMessageShown();
        String message = "<br/><br/>سلیکٹڈ ٹیب پر دوبارہ کلک کرنے سے آپ واپس لسٹ کے شروع میں جا سکتے ہیں";
        String title = "شارٹ کٹ";
        customDialog.setCustomTitle(setTitle(title, R.drawable.tap_gesture));
        customDialog.setCancelable(true);
        setMessage(message, view);
        String titleHaan = "ٹھیک ہے جی";
        Button btnOK = (Button) view.findViewById(R.id.ok);
        btnOK.setTypeface(this.font);
        btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserPreferences.setTabReselectionMessageShown();
                customDialog.dismiss();
            }
        });
        return view;
    }

    /**
     * Three outcomes drive the rate prompt in UserPreferences. The NoNever button sets the
     * never-rate flag, so shouldShowRateUsDialog stays false. The no button resets the view count
     * to 0, so 30 more increments are needed before the prompt is due again. OK marks rating as
     * done and opens the intent from Util.getRateUsIntent. Closing with back changes no
     * preference, so the prompt remains due.
     */
    private View showRateUsDialog(AlertDialog customDialog) {
        View view = getCustomDialogViewInstance(R.layout.rateus_dialog);
        String message = "آپ اپنی اس ایپ کو ریٹ کرنا پسند کریں گے؟ ";
        String messageWithSpacing = message + "<br/><br/> ";
        String fullMessage = messageWithSpacing + "<br/><br/> آپ کی توجہ کیلیے شکریہ  ";
        String title = "آپ کی راۓ";
        customDialog.setCustomTitle(setTitle(title, R.drawable.ic_dialog_alert));
        customDialog.setCancelable(true);
        setMessage(fullMessage, view);
        String titleHaan = "جی ہاں";
        // Button labels written as Unicode escapes; they pass through the same reshaping as the
        // other strings.
        String titleKabhiNahi = "\u06a9\u0628\u06be\u06cc \u0646\u06c1\u064a\u06ba";
        String titleNahi = "\u062c\u06cc \u0646\u06c1\u06cc\u06ba";
        Button btnNoNever = (Button) view.findViewById(R.id.NoNever);
        btnNoNever.setTypeface(this.font);
        btnNoNever.setText(UrduReshaper.reshapeIfRequired(titleKabhiNahi));
        btnNoNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferences.setNeverRate();
                customDialog.dismiss();
            }
        });
        Button btnNo = (Button) view.findViewById(R.id.no);
        btnNo.setTypeface(this.font);
        btnNo.setText(UrduReshaper.reshapeIfRequired(titleNahi));
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserPreferences.resetNewsDetailViewCount();
                customDialog.dismiss();
            }
        });
        Button btnOK = (Button) view.findViewById(R.id.ok);
        btnOK.setTypeface(this.font);
        btnOK.setText(UrduReshaper.reshapeIfRequired(titleHaan));
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserPreferences.setRatingIsDoneByUser();
                // Dismisses first, then launches the rating intent through the Activity held by
                // the enclosing instance.
                customDialog.dismiss();
                CustomDialog.this.context.startActivity(Util.getRateUsIntent(CustomDialog.this.context));
            }
        });
        return view;
    }
}
