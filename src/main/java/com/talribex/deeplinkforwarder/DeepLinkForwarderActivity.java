package com.talribex.deeplinkforwarder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

// Forwards the incoming deep link to the app's launch activity and keeps it until it is read once.
public class DeepLinkForwarderActivity extends Activity {
    private final static String TAG = "HR.DeepLinkForwarder";
    private static String unreadDeepLink;

    /**
     * Hands out the stored link at most once. The first call clears it, so later calls return null
     * until another link arrives.
     */
    public static String getUnreadDeepLink() {
        if (unreadDeepLink != null) {
            String link = unreadDeepLink;
            unreadDeepLink = null;
            return link;
        }
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();

        PackageManager packageManager = getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        Uri data = getIntent().getData();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "data = " + data.toString());
        }
        // The link is both attached to the launch intent and kept in the static field, so the
        // launched app can read it either way.
        launchIntent.setData(data);
        unreadDeepLink = data.toString();
        getApplicationContext().startActivity(launchIntent);

        finish();
    }
}
