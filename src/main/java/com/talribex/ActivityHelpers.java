package com.talribex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;
import java.util.Locale;

public class ActivityHelpers {

    /**
     * Tries the dedicated scanner package first, then the built-in camera app only for the two
     * matched manufacturers and only up to the given SDK level. Returns true as soon as any launch
     * succeeds.
     */
    public static boolean tryLaunchQRScannerApp(Activity activity) {
        Intent intent;
        boolean launched = false;
        // getLaunchIntentForPackage returns null when the package is not installed, so each
        // attempt checks for null before starting it.
        intent = activity.getPackageManager().getLaunchIntentForPackage("com.scanteam.qrcodereader");

        if (intent != null) {
            try {
                activity.startActivity(intent);
                launched = true;
            } catch (ActivityNotFoundException e) {
                // Nothing
            }
        }
        if (launched) {
            return true;
        } else {
            // Locale.ROOT keeps the lowercase comparison independent of the device language.
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            if (manufacturer.startsWith("xiaomi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.camera");
                if (intent != null) {
                    try {
                        activity.startActivity(intent);
                        launched = true;
                    } catch (ActivityNotFoundException e) {
                        // Nothing
                    }
                }
                if(launched)
                    return true;
            }
            if (manufacturer.startsWith("samsung") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                intent = activity.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera");
                if (intent != null) {
                    try {
                        activity.startActivity(intent);
                        launched = true;
                    } catch (ActivityNotFoundException e) {
                        // Nothing
                    }
                }
                if(launched)
                    return true;
            }
        }

        return false;
    }

    /**
     * Starts the launcher activity of the first app that handles ACTION_IMAGE_CAPTURE rather than
     * sending the capture intent itself, so no photo result comes back. Does nothing when no app
     * handles it or that app has no launcher activity.
     */
    public static void launchCameraApp(Activity activity) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo res = null;
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if(apps != null && apps.size() > 0)
            res = apps.get(0);
        String packageName = null;
        if(res != null && res.activityInfo != null)
            packageName = res.activityInfo.packageName;
        if(packageName == null)
            return;
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if(launchIntent != null)
            activity.startActivity(launchIntent);
    }
}
