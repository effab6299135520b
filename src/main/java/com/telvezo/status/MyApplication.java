/*
 * Sets up services for the whole process when the app starts: MultiDex, networking, preferences,
 * Firebase, the downloader, OneSignal notifications, and one ExoPlayer disk cache shared through
 * static fields. At start the cache is deleted from disk once its used space reaches a fixed
 * threshold. The inner handler routes tapped notifications to a browser, the main screen or a
 * search screen, depending on the payload.
 */
package com.telvezo.status;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.FirebaseApp;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.mvmaker.activity.MVSearchActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationAction;

import java.io.File;

import org.json.JSONObject;

public class MyApplication extends Application {

    public static SimpleCache simpleCache;
    /**
     * 90 MB, which is 90 × 1024 × 1024 = 94,371,840 bytes, is the limit given to the
     * least-recently-used evictor.
     */
    public static Long cacheSize = 90L * 1024L * 1024L;
    public static LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public static ExoDatabaseProvider databaseProvider = null;

    Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, which is why it sits in
        // attachBaseContext ahead of onCreate.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidNetworking.initialize(getApplicationContext());

        appContext = getApplicationContext();

        PreferenceHelper.init(this);

        // firebase config
        FirebaseApp.initializeApp(appContext);

        PRDownloader.initialize(getApplicationContext());

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // Each static is built only while it is null, so one process creates at most one evictor,
        // provider and cache.
        if (cacheEvictor == null) {
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(cacheSize);
        }

        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }

        //A cache can only be used by one SimpleCache instance at a time.

        if (simpleCache == null) {

            // The cache lives in the app's cache directory, which is the same directory clearCache
            // deletes.
            simpleCache = new SimpleCache(getCacheDir(), cacheEvictor, databaseProvider);

            // Clear the cache once it has grown past about 400 MB
            if (simpleCache.getCacheSpace() >= 400207768L) {

                clearCache();

            }

        }


    }

    private class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {


        // Handles a tapped notification.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            OSNotificationPayload payload = result.notification.payload;

            String launchUrl = payload.launchURL;

            String customKey;
            JSONObject data = payload.additionalData;

            // Any launch URL containing "http" opens in a viewer; FLAG_ACTIVITY_NEW_TASK is
            // required because the start comes from the application, not from an activity.
            if (launchUrl != null && !launchUrl.isEmpty() && launchUrl.contains("http")) {

                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(launchUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

            } else {

                if (data == null) {

                    return;

                }

                // optString returns an empty string for a missing key, so a payload without
                // "catName" takes the main-screen branch.
                customKey = data.optString("catName");

                if (customKey != null) {

                    if (customKey.isEmpty() || customKey.equals("")) {

                        Intent intent = new Intent(MyApplication.this.getApplicationContext(), MainActivity.class);

                        intent.putExtra("recent", true);
                        // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh
                        // task; NO_HISTORY keeps it off the back stack once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(MyApplication.this.getApplicationContext(), MVSearchActivity.class);

                        // The category name becomes the search tag, and "notify" marks that the
                        // search was opened from a notification.
                        intent.putExtra("tag_search", customKey);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("notify", true);

                        startActivity(intent);

                    }

                }

            }

        }
    }

    public void clearCache() {

        try {

            File dir = getCacheDir();
            // Deletes everything under the cache directory, the directory included; any exception
            // is printed and the method continues.
            deleteRecursively(dir);

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Asks the runtime for finalization and garbage collection once the files are gone.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    public boolean deleteRecursively(File fileOrDirectory) {

        // Children are deleted before their parent, because File.delete fails on a directory that
        // is not empty.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {

            String[] children = fileOrDirectory.list();

            for (int i = 0; i < children.length; i++) {

                boolean success = deleteRecursively(new File(fileOrDirectory, children[i]));

                if (!success) {

                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the rest in place.
                    return false;


                }

            }

            return fileOrDirectory.delete();

        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {

            return fileOrDirectory.delete();

        } else {

            // Null, or a path that is neither a file nor a directory such as one that does not
            // exist, returns false.
            return false;
        }

    }

}
