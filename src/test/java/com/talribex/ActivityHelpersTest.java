/*
 * Tests, on Robolectric's Android, which activity ActivityHelpers starts for a given set of
 * installed apps, manufacturer and SDK level, reading the outcome from the intents the shadowed
 * activity recorded. Each test installs apps through Device, may fake the device with onDevice,
 * calls a helper, then checks the started package or that nothing started.
 */
package com.talribex;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String startedPackage() {
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each call sees
        // a later start; null means no activity was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getPackageName();
    }

    private void onDevice(String manufacturer, int sdk) {
        ShadowBuild.setManufacturer(manufacturer);
        // SDK_INT is a static final field, so it can only be changed by reflection.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void qrScannerAppStartsWhenInstalled() throws Exception {
        Device.installApp("com.scanteam.qrcodereader");
        assertTrue(ActivityHelpers.tryLaunchQRScannerApp(activity));
        assertEquals("com.scanteam.qrcodereader", startedPackage());
    }

    @Test
    public void builtInCameraStartsOnXiaomiUpToR() throws Exception {
        Device.installApp("com.android.camera");
        onDevice("Xiaomi", Build.VERSION_CODES.R);
        assertTrue(ActivityHelpers.tryLaunchQRScannerApp(activity));
        assertEquals("com.android.camera", startedPackage());
    }

    @Test
    public void nothingStartsOnSamsungAboveQ() throws Exception {
        // Both camera packages are installed, so a false result here comes from the samsung and R
        // combination, not from a missing app.
        Device.installApp("com.android.camera");
        Device.installApp("com.sec.android.app.camera");
        onDevice("samsung", Build.VERSION_CODES.R);
        assertFalse(ActivityHelpers.tryLaunchQRScannerApp(activity));
        assertNull(startedPackage());
    }

    @Test
    public void cameraAppStartsThroughItsLaunchIntent() throws Exception {
        Device.install("com.example.camera", "Capture", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        Device.installApp("com.example.camera");
        ActivityHelpers.launchCameraApp(activity);
        assertEquals("com.example.camera.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraAppFailsQuietlyWithoutAHandlerOrItsLauncher() throws Exception {
        Device.installApp("com.example.notes");
        ActivityHelpers.launchCameraApp(activity);
        // The first call sees only a notes app and the second sees an image-capture handler with
        // no launcher activity; neither call may throw or start anything.
        Device.install("com.example.camera", "Capture", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        ActivityHelpers.launchCameraApp(activity);
        assertNull(startedPackage());
    }
}
