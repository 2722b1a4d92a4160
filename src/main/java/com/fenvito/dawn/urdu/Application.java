/*
 * Sets up app-wide static state when the process starts: the application context, a typeface
 * loaded from the assets' fonts folder, and an image manager backed by an LRU bitmap cache. The
 * same start also launches a background task that trims old image files and week-old files in the
 * app cache directory. On low memory that task runs again and the shared detail reader's cache is
 * cleared. The static fields are only filled once onCreate has run, so nothing may read them
 * before then.
 */
package com.fenvito.dawn.urdu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.fenvito.dawn.urdu.reader.CachingNewsFeedItemDetailReader;

import java.io.File;

public class Application extends android.app.Application {

    public static final String DEFAULT_FONT_ASSET_NAME = "nassim.ttf";

    public static final boolean OFFLINE = false;

    public static Context appContext;

    public static Typeface font;

    private static ImageManager imageManager;

    private static final String TAG = Application.class.getName();

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day.
     */
    private static long ONE_DAY = 24 * 60 * 60 * 1000l;

    private LoaderSettings settings;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        font = Typeface.createFromAsset(getAssets(), "fonts/" + DEFAULT_FONT_ASSET_NAME);

        // Each image request drops its connection after the call and gives up after 20 seconds to
        // connect or 30 seconds to read, both in milliseconds.
        settings = new LoaderSettings.SettingsBuilder().withDisconnectOnEveryCall(true).withCacheManager(
                new LruBitmapCache(this)).withConnectionTimeout(20000).withReadTimeout(30000).build(this);

        imageManager = new ImageManager(this, settings);

        // The cleanup runs in AsyncTask's background, so file I/O does not hold up startup.
        new ClearCacheTask().execute();
    }

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // Each step has its own try, so a failure while cleaning image files still lets the
            // cache-directory sweep run.
            try {
                imageManager.getFileManager().cleanOldFiles();
            } catch (Exception e) {

            }

            try {

                // Only the direct entries of the cache directory are checked, not files inside
                // subdirectories.
                File[] files = getCacheDir().listFiles();

                // Delete cache files older than a week
                for (File file : files) {
                    // Seven days is 604,800,000 ms, so a file last changed at time T is deleted
                    // once the clock reaches T + 604,800,000.
                    if ((file.lastModified() + (7l * ONE_DAY)) <= System.currentTimeMillis()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {

            }

            return null;
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static final ImageManager getImageManager() {
        return imageManager;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        new ClearCacheTask().execute();
        CachingNewsFeedItemDetailReader.getInstance().clear();
    }
}
