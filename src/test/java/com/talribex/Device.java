/*
 * Registers activities with Robolectric's package manager so that intent resolution in the tests
 * finds them; installApp is the usual case of a launcher activity.
 */
package com.talribex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

// Installs an activity of the game or of another app on Robolectric's device.
public class Device {

    public static void install(String packageName, String activity, String action, String category) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity class name is the package plus a dot and the given name, so
        // com.example.camera and Capture give com.example.camera.Capture.
        ComponentName component = new ComponentName(packageName, packageName + "." + activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // Adding only when absent lets one component be installed again without failing; each call
        // then attaches one more filter to it.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    // An app whose launch activity is packageName.Main.
    public static void installApp(String packageName) throws Exception {
        install(packageName, "Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }
}
