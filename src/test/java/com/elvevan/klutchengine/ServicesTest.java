/*
 * Calls KEActivity's static services as the engine would. It checks the intents started, the web
 * views shown, the toasts, the files shared, the Flurry events and the exit path.
 */
package com.elvevan.klutchengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The activity's services as the engine calls them. */
public class ServicesTest extends GameTestCase {
    private Intent started() {
        // Takes the next intent from the shadow's queue, so each call consumes one started intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The send intent inside the next chooser started. */
    private Intent shared() {
        // Each share starts a chooser that carries the send intent in EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static byte[] streamBytes(Intent send) throws Exception {
        return Files.readAllBytes(new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
    }

    @Test
    public void analyticsEventsAndTimedEventsReachFlurry() {
        FlurryAgent.getEvents().clear();
        Map<String, String> params = Collections.singletonMap("Level", "3");
        KEActivity.logFlurryEvent("Won", params);
        KEActivity.beginFlurryTimedEvent("Play", params);
        assertTrue(FlurryAgent.isTimedEventOpen("Play"));
        // Ending the event closes it, and the end is logged with an "end " prefix.
        KEActivity.endFlurryTimedEvent("Play", params);
        assertFalse(FlurryAgent.isTimedEventOpen("Play"));
        assertEquals(Arrays.asList("Won {Level=3}", "Play {Level=3}", "end Play {Level=3}"), FlurryAgent.getEvents());
    }

    @Test
    public void urlsAndPdfsOpenInBrowserViewerOrWebView() {
        KEActivity.openURLInBrowser("http://localhost/news");
        Intent browse = started();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://localhost/news", browse.getDataString());

        // A PDF in the web view is loaded through the Google Docs viewer with the address
        // URL-encoded, for example ':' becomes %3A and '/' becomes %2F.
        KEActivity.openPDFInWebView("http://localhost/rules.pdf");
        WebView web = (WebView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http%3A%2F%2Flocalhost%2Frules.pdf", shadowOf(web).getLastLoadedUrl());

        KEActivity.openPDF("/data/rules.pdf");
        Intent pdf = started();
        assertEquals("file:///data/rules.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());
        // The flags must be exactly FLAG_ACTIVITY_NO_HISTORY, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, pdf.getFlags());

        // With checkActivities on, Robolectric fails startActivity when no activity matches, so
        // openPDF shows a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        KEActivity.openPDF("/data/rules.pdf");
        assertEquals("No PDF application found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTextCopiedCacheImageAndPackageByteRange() throws Exception {
        KEActivity.shareText("Beat my score");
        Intent text = shared();
        assertEquals("Beat my score", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", text.getType());

        File cached = new File(activity.getCacheDir(), "shot.png");
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        // A file in the cache directory is copied to a fixed name in external storage, and the
        // copy is what gets shared.
        KEActivity.shareTextAndImage("Look", cached.getPath());
        Intent image = shared();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "_comclutchplayskulltemp.png").getPath(),
                ((Uri)image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, streamBytes(image));
        assertEquals("Look", image.getStringExtra(Intent.EXTRA_TEXT));

        File own = new File(activity.getFilesDir(), "own.png");
        Files.write(own.toPath(), new byte[] {4});
        // A file outside the cache directory is shared in place through its own file URI.
        KEActivity.shareTextAndImage("Look", own.getPath());
        assertEquals(Uri.fromFile(own), shared().getParcelableExtra(Intent.EXTRA_STREAM));

        File pack = new File(activity.getFilesDir(), "pack.dat");
        Files.write(pack.toPath(), new byte[] {0, 1, 2, 3, 4, 5, 6});
        // Offset 2 and length 3 select bytes 2, 3 and 4 of the package file for the shared image.
        KEActivity.shareTextAndPackageImage("Look", pack.getPath(), 2, 3);
        assertArrayEquals(new byte[] {2, 3, 4}, streamBytes(shared()));
    }

    @Test
    public void dialogReachesEngineOnNextFrame() {
        startEngine();
        // The dialog is queued and reaches the engine on the next frame only, ahead of update.
        KEActivity.showDialog("Quit?", "Progress is saved");
        assertEquals(0, ShadowKEGame.calls.size());
        frame();
        frame();
        assertEquals(Arrays.asList("showDialog Quit? Progress is saved", "update", "draw", "update", "draw"), ShadowKEGame.calls);
    }

    @Test
    public void publicDocumentPathIsFoundMadeOrEmpty() throws Exception {
        File root = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // An existing directory is returned as it is.
        assertEquals(root.getPath(), KEActivity.getPublicDocumentPath());

        File missing = new File(root, "docs");
        ShadowEnvironment.setExternalStorageDirectory(missing.toPath());
        // A missing directory is created and then returned.
        assertEquals(missing.getPath(), KEActivity.getPublicDocumentPath());
        assertTrue(missing.isDirectory());

        File blocker = new File(root, "file");
        blocker.createNewFile();
        // A file stands where a parent directory should be, so the directory cannot be made and an
        // empty string comes back.
        ShadowEnvironment.setExternalStorageDirectory(new File(blocker, "docs").toPath());
        assertEquals("", KEActivity.getPublicDocumentPath());
    }

    @Test
    public void exitHomeAndMarketplace() {
        KEActivity.openMarketplace();
        // This goes through GameActivity.onOpenMarketplace.
        assertEquals("market://details?id=com.elvevan.klutchengine", started().getDataString());

        activity.goToHomeScreen();
        Intent home = started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        final int[] status = {-1};
        // This security manager turns System.exit into an exception that records the status, so
        // the test JVM keeps running. Its empty checkPermission lets the finally block remove it
        // again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            KEActivity.onExitApp();
        } catch(SecurityException e) {
            // The process would end here.
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // Exit finishes the activity as well as asking for exit status 0.
        assertTrue(activity.isFinishing());
    }
}
