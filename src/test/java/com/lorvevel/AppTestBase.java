/*
 * Gives each test a freshly started AppActivity whose game messages collect in the game list.
 * Before setup it points HTTPS at one shared local stats server, whose keystore is set as the SSL
 * trust store, and clears the static state that ChannelAd, the ad singletons and SACommon keep
 * between tests. Subclasses then drive the main looper with idle and idleFor and wait for stats
 * requests with awaitStats.
 */
package com.lorvevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvevel.channel.ChannelAd;
import com.lorvevel.sa.SACommon;

import example.gamestats.StatsServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.OkHttpClient;

/** Starts AppActivity as the program does, with the stats stand-in as the HTTPS proxy, trusted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each name is a class in com.lorvevel.channel whose static m_instance is nulled, so every
     * test builds these objects anew.
     */
    private static final String[] SINGLETONS = {"ChannelAd", "ChannelSDK", "BuadCommon", "BuadBanner",
            "BuadInterstitial", "BuadVideo", "BuadFullVideo", "GdtCommon", "GdtBanner", "GdtInterstitial",
            "GdtVideo", "GdtFullVideo"};
    private static StatsServer sServer;
    protected static File sEventLog;

    /** The strings that the game side was handed. */
    protected final List<String> game = new ArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity app;

    @Before
    public void startApp() throws Exception {
        // The server is made once and kept in a static field for all later tests.
        if (sServer == null) {
            sEventLog = File.createTempFile("stats-events", ".log");
            sServer = new StatsServer(0, new File(StatsServer.DATA_DIR), sEventLog);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sServer.getPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(StatsServer.DATA_DIR, StatsServer.KEYSTORE).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StatsServer.KEYSTORE_PASSWORD);
        for (String name : SINGLETONS) {
            field(Class.forName("com.lorvevel.channel." + name), "m_instance").set(null, null);
        }
        ((Vector<?>) field(ChannelAd.class, "mShowOrder").get(null)).clear();
        // Cleared so a config fetched by an earlier test does not answer this one's lookups.
        SACommon.m_infoJson = null;
        AppActivity.mGameListener = game::add;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = controller.get();
        // Runs the tasks that startup posted to the main looper, such as ad loads.
        idle();
        awaitStats();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for SACommon's requests to the stats server to be answered and handled. */
    protected static void awaitStats() throws Exception {
        OkHttpClient client = (OkHttpClient) field(SACommon.class, "client").get(null);
        // Polls every 10 ms for at most 500 rounds, about 5 s, and returns without failing if
        // calls are still running then.
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Builds the same string as AppActivity.sendAdMessage, for exact comparison.
     */
    protected static String ad(String type, String callback) {
        return "{\"ad_type\":\"" + type + "\",\"callback\":\"" + callback + "\"}";
    }
}
