/*
 * Checks that readFromApkAssets returns an asset's lines joined with no separator between them,
 * and an empty string rather than null or an exception when the asset does not exist.
 */
package com.talribex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void assetLinesAreJoined() {
        assertEquals("level=1lives=3", UnityAndroidHelpers.readFromApkAssets(activity, "settings.txt"));
    }

    @Test
    public void missingAssetGivesEmptyString() {
        assertEquals("", UnityAndroidHelpers.readFromApkAssets(activity, "missing.txt"));
    }
}
