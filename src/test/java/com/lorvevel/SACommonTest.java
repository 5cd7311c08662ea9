/*
 * Covers SACommon's config fetch and update flow, its events, sharing, appraising and Umeng setup
 * against the local stats server. Tests fetch a config with init56a, wait for the HTTP calls, then
 * idle so the main thread shows dialogs; installs go through the shadow package manager so share
 * and store intents resolve. System.exit becomes an exception caught while the looper runs, and
 * share and appraise results reach the game list only on resume.
 */
package com.lorvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvevel.sa.SACommon;
import com.umeng.commonsdk.UMConfigure;

import example.gamestats.StatsServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Map;

/** SACommon's clock follows the main looper's, so that the appraise tests can let time pass. */
@Config(instrumentedPackages = "com.lorvevel.sa")
public class SACommonTest extends AppTestBase {

    private static final String DOWNLOAD_URL = "http://api.gamestats.example/download";

    @Before
    public void clearStart() throws Exception {
        // FileProvider keeps the roots it found, and each test has its own external storage folder.
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // A share left open by an earlier test would otherwise be reported on this test's resume.
        SACommon.m_isShare = false;
        game.clear();
    }

    private static String message(String type, String result) {
        return "{\"type\":\"" + type + "\",\"callback\":\"" + result + "\"}";
    }

    /**
     * Registers a package with an activity that accepts ACTION_SEND for images in the default
     * category, so SACommon finds it as a share target.
     */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName entry = new ComponentName(packageName, packageName + ".Entry");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(entry);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(entry, filter);
    }

    /**
     * init56a asks the server for the game's config; awaitStats waits for the answer, and idle
     * then runs the main-thread work, such as showing an update dialog.
     */
    private void fetchConfig(String gameId) throws Exception {
        SACommon.init56a(app, gameId);
        awaitStats();
        idle();
    }

    /** Runs the main looper until the app calls System.exit, which is stopped there. */
    private static SecurityException runUntilExit() throws InterruptedException {
        // Any exitVM permission check throws, so System.exit called from a main-looper task
        // surfaces from idle() instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException(permission.getName());
                }
            }
        });
        try {
            for (int i = 0; i < 500; i++) {
                try {
                    idle();
                } catch (SecurityException exit) {
                    return exit;
                }
                // The sleep gives work off the main thread, such as a download, time to post its
                // next step.
                Thread.sleep(10);
            }
            return null;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fetchConfig("2001");
        // Game 2001's config has 1.0.1, newer than the app's 1.0.0, so a notice appears; a key
        // missing from the config reads as "".
        assertEquals("1.0.1", SACommon.getJsonInfo("version"));
        assertEquals("", SACommon.getJsonInfo("missing"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the download the app starts the installer and exits; the bar reads 100 and the
        // file matches the server's bytes.
        assertNotNull(runUntilExit());
        ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress);
        assertEquals(100, progress.getProgress());
        File apk = new File(app.getExternalFilesDir(null), "Download/game-update.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get(StatsServer.DATA_DIR, "files", "game-update.apk")),
                Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer as a content URI under the FileProvider's update root, not
        // as a file path.
        assertEquals("content://com.lorvevel.fileprovider/update/game-update.apk", install.getDataString());
    }

    @Test
    public void noUpdateForAnEqualOlderOrDifferentLengthVersionOrAnUnknownGame() throws Exception {
        for (String gameId : new String[] {"1001", "2003", "2004"}) {
            fetchConfig(gameId);
        }
        // The last config fetched, 2004, has "1.0", with fewer parts than 1.0.0, and like the
        // others it raised no update.
        assertEquals("1.0", SACommon.getJsonInfo("version"));
        // Cleared so that the unknown game's empty answer is not hidden by the previous config.
        SACommon.m_infoJson = null;
        fetchConfig("9999");
        assertEquals("", SACommon.getJsonInfo("version"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aForcedUpdateHasNoLaterAndStoppingItEndsTheApp() throws Exception {
        fetchConfig("2002");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides the negative button, so the notice cannot be put off.
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(runUntilExit());
    }

    @Test
    public void anEventReachesTheServerWithTheGameAndVersion() throws Exception {
        SACommon.send56aEvent("level_1");
        awaitStats();
        String events = new String(Files.readAllBytes(sEventLog.toPath()));
        // The server logs each event with game 1001 and version 1.0.0 alongside the event name.
        assertTrue(events, events.contains("gameid=1001 version=1.0.0 type=a eventid=level_1"));
    }

    @Test
    public void shareSendsTheImageToWeChatThroughTheFileProviderAndReportsSuccessOnce() throws Exception {
        install("com.tencent.mm");
        // With both packages installed, com.tencent.mm is chosen over com.tencent.mobileqq.
        install("com.tencent.mobileqq");
        File image = new File(Environment.getExternalStorageDirectory(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        SACommon.toolShare(image.getPath(), "Game", "onShare");
        // The chooser is started for a result and carries the real share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());
        // The image in external storage is sent as a content URI through the FileProvider's
        // external root.
        assertEquals("content://com.lorvevel.fileprovider/external/shot.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, null);
        controller.pause().resume();
        // An OK result followed by a resume still gives exactly one success.
        assertEquals(1, game.size());
        assertEquals(message("Share", "success"), game.get(0));
    }

    @Test
    public void shareGoesToQqWithoutWeChatAndResumingReportsItOnce() throws Exception {
        install("com.tencent.mobileqq");
        File image = new File(Environment.getExternalStorageDirectory(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        SACommon.toolShare(image.getPath(), "Game", "onShare");
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // With no result delivered, the resume alone reports the share, and the second resume adds
        // nothing.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, game.size());
        assertEquals(message("Share", "success"), game.get(0));
    }

    @Test
    public void appraiseOpensTheStoreAppOrTheDownloadPageAndCountsAfterTenSeconds() throws Exception {
        install("com.taptap");
        idleFor(1_000_000);
        SACommon.toolAppraise(DOWNLOAD_URL, "Game", "onAppraise");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taptap", market.getPackage());
        // The store app is opened with a market URI for this app's package.
        assertEquals("market://details?id=com.lorvevel", market.getDataString());
        // The four-argument form names a store that is not installed, so the download page opens
        // instead.
        SACommon.toolAppraise("com.other.store", DOWNLOAD_URL, "Game", "onAppraise");
        assertEquals(DOWNLOAD_URL, shadowOf(app).getNextStartedActivity().getDataString());
        controller.pause();
        // 11 s away is over 10 s, so the resume reports success.
        idleFor(11_000);
        controller.resume();
        assertEquals(message("Appraise", "success"), game.get(0));
    }

    @Test
    public void appraiseBackWithinTenSecondsCountsNothing() {
        idleFor(1_000_000);
        SACommon.toolAppraise(DOWNLOAD_URL, "Game", "onAppraise");
        controller.pause();
        // 9 s is under 10 s, so the return reports nothing.
        idleFor(9_000);
        controller.resume();
        assertTrue(game.isEmpty());
    }

    @Test
    public void umengKeepsAnInstallIdAndLogsPageAndSessionEventsWhenAsked() {
        String id = SACommon.getUmengID();
        assertEquals(32, id.length());
        assertEquals(id, UMConfigure.getUMIDString(app));
        SACommon.setUmengLog(true);
        // With logging on, a pause and resume writes the page start entry checked below.
        controller.pause().resume();
        SACommon.setUmengLog(false);
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").stream().anyMatch(log -> log.msg.equals("onPageStart UnityScreen")));
    }
}
