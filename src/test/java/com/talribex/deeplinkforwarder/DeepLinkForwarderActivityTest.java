package com.talribex.deeplinkforwarder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talribex.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkForwarderActivityTest {

    @Test
    public void linkReachesTheLaunchActivityAndIsReadOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The started activity is expected to be com.talribex.Main, so that launch activity must
        // be installed before the link is followed.
        Device.installApp("com.talribex");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("talribex://level/3"));
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        // The resolved class is loaded by name, so the test runs whichever activity is registered
        // for the link.
        Activity forwarder = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).create().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talribex.Main", started.getComponent().getClassName());
        assertEquals("talribex://level/3", started.getDataString());
        assertTrue(forwarder.isFinishing());
        assertEquals("talribex://level/3", DeepLinkForwarderActivity.getUnreadDeepLink());
        // A second read returns null, so the first read consumes the stored link.
        assertNull(DeepLinkForwarderActivity.getUnreadDeepLink());
    }
}
