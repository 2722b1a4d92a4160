/*
 * Persists the one-time notice flags, the rating choices and a counter of news detail views in one
 * private SharedPreferences file. Each setter writes synchronously with commit, and every getter
 * reads the file again, so all callers see the same values. CustomDialog writes these after button
 * clicks, and shouldShowRateUsDialog combines them.
 */
package com.fenvito.dawn.urdu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvito.dawn.urdu.Application;

public class UserPreferences {
    private static final String NEVER_RATE = "neverRate.1";
    private static final String NEWS_DETAIL_VIEW_COUNT_KEY = "newsDetailViewCount.1";
    /**
     * Thresholds compared against the news detail view count; only the rate-us threshold is read
     * in this class.
     */
    public static final int NEWS_DETAIL_VIEW_THRESHOLD_FOR_JANG_PRO_PLUG_DIALOG = 40;
    public static final int NEWS_DETAIL_VIEW_THRESHOLD_FOR_RATE_US_DIALOG = 30;
    private static final String RATING_IS_DONE = "ratingIsDone.1";
    private static final String SHARED_PREFERENCES_NAME = "app_preferences";
    private static final String SWIPE_MESSAGE_SHOWN = "swipeMessageShown";
    private static final String TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN = "tabReselectionScrollsToTopMessageShown";
    private static final String TAB_SWIPE_MESSAGE_SHOWN = "tabSwipeMessageShown";

    public static int getNewsDetailViewCount() {
        // Defaults to 1 when never written, while reset stores 0, so a fresh install starts one
        // view ahead of a reset counter.
        return getSharedPreferences().getInt(NEWS_DETAIL_VIEW_COUNT_KEY, 1);
    }

    public static void resetNewsDetailViewCount() {
        getSharedPreferences().edit().putInt(NEWS_DETAIL_VIEW_COUNT_KEY, 0).commit();
    }

    /**
     * Reads with the same default of 1, so the first increment on a fresh install stores 2.
     */
    public static void incrementNewsDetailViewCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        int current = sharedPreferences.getInt(NEWS_DETAIL_VIEW_COUNT_KEY, 1);
        sharedPreferences.edit().putInt(NEWS_DETAIL_VIEW_COUNT_KEY, current + 1).commit();
    }

    public static boolean isRatingDoneByUser() {
        return getSharedPreferences().getBoolean(RATING_IS_DONE, false);
    }

    public static void setRatingIsDoneByUser() {
        getSharedPreferences().edit().putBoolean(RATING_IS_DONE, true).commit();
    }

    /**
     * Every method goes through this lookup, so Application.appContext must be set before any call
     * or a NullPointerException is thrown.
     */
    private static SharedPreferences getSharedPreferences() {
        return Application.appContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Set only by setNeverRate, and no method here clears it, so once it is true the rate prompt
     * is suppressed for good.
     */
    public static boolean isUserNotWillingToRateUsEver() {
        return getSharedPreferences().getBoolean(NEVER_RATE, false);
    }

    public static void setNeverRate() {
        getSharedPreferences().edit().putBoolean(NEVER_RATE, true).commit();
    }

    public static boolean shouldShowRateUsDialog() {
        // Returns true only when neither flag is set and the count is at least
        // NEWS_DETAIL_VIEW_THRESHOLD_FOR_RATE_US_DIALOG (30). On a fresh install 29 increments take
        // it from 1 to 30; after a reset, 30 increments take it from 0 to 30.
        return !(isRatingDoneByUser() || isUserNotWillingToRateUsEver() || getNewsDetailViewCount() < NEWS_DETAIL_VIEW_THRESHOLD_FOR_RATE_US_DIALOG);
    }

    /**
     * The three notice flags all default to false and are only ever set to true here.
     */
    public static boolean isSwipeMessageShown() {
        return getSharedPreferences().getBoolean(SWIPE_MESSAGE_SHOWN, false);
    }

    public static void setSwipeMessageShown() {
        getSharedPreferences().edit().putBoolean(SWIPE_MESSAGE_SHOWN, true).commit();
    }

    public static boolean isTabSwipeMessageShown() {
        return getSharedPreferences().getBoolean(TAB_SWIPE_MESSAGE_SHOWN, false);
    }

    public static void setTabSwipeMessageShown() {
        getSharedPreferences().edit().putBoolean(TAB_SWIPE_MESSAGE_SHOWN, true).commit();
    }

    public static boolean isTabReselectionMessageShown() {
        return getSharedPreferences().getBoolean(TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN, false);
    }

    public static void setTabReselectionMessageShown() {
        getSharedPreferences().edit().putBoolean(TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN, true).commit();
    }
}
