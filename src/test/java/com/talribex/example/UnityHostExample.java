/*
 * Runs every helper once, in a fixed order, and prints what each returns or starts so the output
 * shows the whole flow on one setup. The installs come first because the QR scanner, camera and
 * deep link calls resolve against them. The HTTP server is started before the port checks and
 * stopped only after the scan. The deep link step hands the started intent to the activity the
 * package manager resolves it to, then reads the stored link twice to show it is consumed.
 */
package com.talribex.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;
import com.talribex.ActivityHelpers;
import com.talribex.Device;
import com.talribex.UnityAndroidHelpers;
import com.talribex.deeplinkforwarder.DeepLinkForwarderActivity;
import com.talribex.networkfinder.NetworkFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

// The Unity game's side, run on Robolectric's Android: a plain Activity stands for the game's
// player activity and calls each job as the game's AndroidJavaClass calls would. It asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        Device.installApp("com.talribex");
        Device.installApp("com.scanteam.qrcodereader");
        Device.install("com.example.camera", "Capture", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        Device.installApp("com.example.camera");

        System.out.println("readFromApkAssets(settings.txt): " + UnityAndroidHelpers.readFromApkAssets(player, "settings.txt"));
        boolean launched = ActivityHelpers.tryLaunchQRScannerApp(player);
        // Each getNextStartedActivity read consumes one recorded start, so the camera line below
        // sees only the camera's start.
        System.out.println("tryLaunchQRScannerApp: " + launched + ", started " + shadowOf(player).getNextStartedActivity().getComponent().flattenToString());
        ActivityHelpers.launchCameraApp(player);
        System.out.println("launchCameraApp started " + shadowOf(player).getNextStartedActivity().getComponent().flattenToString());
        System.out.println("getMyIpAddress: " + NetworkFinder.getMyIpAddress());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.9", 0), 0);
        server.start();
        int port = server.getAddress().getPort();
        System.out.println("testHttpPort(127.0.0.9, " + port + "): " + NetworkFinder.testHttpPort("127.0.0.9", port));
        AtomicInteger callbacks = new AtomicInteger();
        NetworkFinder.findNearbyTcpListeners("127.0.0.1", port, callbacks::incrementAndGet);
        server.stop(0);
        System.out.println("findNearbyTcpListeners(127.0.0.1, " + port + "): " + callbacks + " callback(s)");

        player.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("talribex://level/3")));
        Intent link = shadowOf(player).getNextStartedActivity();
        // Robolectric records the start without creating the target, so the link is resolved and
        // its activity built by hand.
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), link).create();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        System.out.println(link.getDataString() + " opened " + target + ", which started " + forwarded.getComponent().flattenToString() + " with " + forwarded.getDataString());
        System.out.println("getUnreadDeepLink: " + DeepLinkForwarderActivity.getUnreadDeepLink() + ", then " + DeepLinkForwarderActivity.getUnreadDeepLink());
    }
}
