package com.fenvito.dawn.urdu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {

    /**
     * Opens this app's page in the market app.
     */
    public static Intent getRateUsIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * Presses back on the activity; a failure is ignored.
     */
    public static void tryPressingBackButton(Activity activity) {
        try {
            activity.onBackPressed();
        } catch (Exception e) {
        }
    }
}
