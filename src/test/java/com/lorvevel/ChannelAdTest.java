/*
 * Drives the ad placeholders through ChannelAd and the Buad and GDT classes and checks the strings
 * the game receives. Each ad shows as an alert dialog: clicking its view reports a click, and
 * pressing its negative button closes it. For videos the main looper's clock decides whether a
 * close counts as complete or skip; banners are checked by layout params and visibility, splashes
 * by the activity started and whether it finishes.
 */
package com.lorvevel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorvevel.channel.BuadBanner;
import com.lorvevel.channel.BuadCommon;
import com.lorvevel.channel.BuadLandSplashActivity;
import com.lorvevel.channel.BuadSplashActivity;
import com.lorvevel.channel.BuadVideo;
import com.lorvevel.channel.ChannelAd;
import com.lorvevel.channel.GdtCommon;
import com.lorvevel.channel.GdtSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

public class ChannelAdTest extends AppTestBase {

    private ChannelAd ads;

    @Before
    public void clearStart() {
        ads = ChannelAd.instance();
        // Drops the INIT message from startApp so that indexes in each test start at 0.
        game.clear();
    }

    private static AlertDialog shownAd() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog) {
        shadowOf(dialog).getView().performClick();
    }

    private static void close(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the work that follows a close run before the asserts, such as the next video
        // load checked in the first test.
        idle();
    }

    @Test
    public void rewardVideoWatchedToTheEndCompletesAndTheNextOneLoads() {
        assertTrue(ads.isVideoAvailable());
        ads.showVideo();
        assertFalse(ads.isVideoAvailable());
        AlertDialog video = shownAd();
        click(video);
        // 15 000 ms reaches the 15 000 ms play time, so the end fires before the close and the
        // close reports complete.
        idleFor(15_000);
        close(video);
        assertEquals(asList(ad("REWARD_VIDEO", "click"), ad("REWARD_VIDEO", "complete")), game);
        assertTrue(ads.isVideoAvailable());

        ads.showVideo();
        // 14 000 ms is short of the play time, so this close is a skip.
        idleFor(14_000);
        close(shownAd());
        assertEquals(ad("REWARD_VIDEO", "skip"), game.get(2));
    }

    @Test
    public void rewardIsCompleteOnlyIfTheEndOrTheRewardCameLastBeforeClose() throws Exception {
        // Reads the listener of the loaded video by reflection and calls it directly, with no
        // dialog and no clock.
        Object loaded = field(BuadVideo.class, "mTTRewardVideoAd").get(BuadVideo.instance());
        TTRewardVideoAd.RewardAdInteractionListener video =
                (TTRewardVideoAd.RewardAdInteractionListener) field(TTRewardVideoAd.class, "mListener").get(loaded);
        // Close alone is a skip, complete then close is complete, an error turns the next close
        // back into a skip, and a reward verify then close is complete: only the last event before
        // each close counts.
        video.onAdClose();
        video.onVideoComplete();
        video.onAdClose();
        video.onVideoError();
        video.onAdClose();
        video.onRewardVerify(false, 0, "", 0, "");
        video.onAdClose();
        assertEquals(asList(ad("REWARD_VIDEO", "skip"), ad("REWARD_VIDEO", "complete"),
                ad("REWARD_VIDEO", "skip"), ad("REWARD_VIDEO", "complete")), game);
    }

    @Test
    public void fullVideoSkipsWhenClosedEarlyAndCompletesWhenWatched() {
        // The full video is loaded here and the looper idled so the load finishes.
        BuadCommon.instance().initFullVideo("fv1");
        idle();
        assertTrue(ads.isFullVideoAvailable());
        ads.showFullVideo();
        assertFalse(ads.isFullVideoAvailable());
        click(shownAd());
        // No time passes between show and close, so this is a skip.
        close(shownAd());

        BuadCommon.instance().initFullVideo("fv1");
        idle();
        ads.showFullVideo();
        idleFor(15_000);
        close(shownAd());
        assertEquals(asList(ad("FULL_VIDEO", "click"), ad("FULL_VIDEO", "skip"), ad("FULL_VIDEO", "complete")), game);
    }

    @Test
    public void interstitialShowsOnceAndLoadsAgainAfterClose() {
        BuadCommon.instance().initInterstitial("i1");
        idle();
        assertTrue(ads.isInterstitialAvailable());
        ads.showInterstitial();
        // A second show while the first dialog is open adds no dialog.
        ads.showInterstitial();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(shownAd());
        close(shownAd());
        assertEquals(asList(ad("INTERSTITIAL", "click"), ad("INTERSTITIAL", "close")), game);
        // After a close the interstitial stays unavailable until it is loaded again.
        assertFalse(ads.isInterstitialAvailable());

        BuadCommon.instance().initInterstitial("i1");
        idle();
        assertTrue(ads.isInterstitialAvailable());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void bannerShowsAtTheTopOrBottomHidesAndReportsClicks() {
        BuadCommon.instance().initBanner("b1");
        BuadCommon.instance().showBanner(0);
        assertNull(BuadBanner.instance().mBannerParentLayout);
        idle();

        ads.showBanner(0);
        FrameLayout banner = BuadBanner.instance().mBannerParentLayout;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Position 0 places the banner at the top and 1 at the bottom. At xxhdpi one dp is 3 px,
        // so the 411 dp width gives 1233 px, and 192 px is 64 dp.
        assertEquals(asList(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1233, 192),
                asList(params.gravity, params.width, params.height));
        ads.showBanner(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Hiding makes the view INVISIBLE rather than removing it, and the next show makes the
        // same view visible.
        ads.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.showBanner(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getChildAt(0).performClick();
        assertEquals(asList(ad("BANNER", "click")), game);
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    public void landscapeBannerIsFixedSizeAndSplashIsTheLandscapeOne() {
        BuadCommon.instance().initBanner("b1");
        idle();
        ads.showBanner(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) BuadBanner.instance().mBannerParentLayout.getLayoutParams();
        // In landscape the size stays 960 by 150 px, not the 2193 px that a full 731 dp width
        // would give.
        assertEquals(asList(960, 150), asList(params.width, params.height));

        BuadCommon.instance().initSplash("s1");
        assertEquals(BuadLandSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashShowsTheAdAndClosesOnTimeOverOrError() {
        BuadCommon.instance().initSplash("s1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BuadSplashActivity.class.getName(), intent.getComponent().getClassName());
        BuadSplashActivity splash = Robolectric.buildActivity(BuadSplashActivity.class, intent).setup().get();
        idle();
        View ad = splash.mTTSplashAd.getSplashView();
        assertEquals(ad, splash.mSplashParentLayout.getChildAt(0));
        ad.performClick();
        // After 3 s on the looper clock the splash is finishing by itself; the later next() call
        // still leaves exactly one close in the list.
        idleFor(3_000);
        assertTrue(splash.isFinishing());
        splash.next();
        assertEquals(asList(ad("SPLASH", "click"), ad("SPLASH", "close")), game);

        // An empty SplashID makes the load fail, so the splash finishes at once and reports a
        // close.
        BuadSplashActivity failed = Robolectric.buildActivity(BuadSplashActivity.class,
                new Intent().putExtra("SplashID", "")).setup().get();
        idle();
        assertTrue(failed.isFinishing());
        assertEquals(ad("SPLASH", "close"), game.get(2));
    }

    @Test
    public void aSplashLoadThatGivesNoAdClosesTheSplash() {
        // A loader that answers with a null ad; both splash activities must finish, and each
        // reports a close.
        BuadCommon.instance().mTTAdNative = new TTAdNative(app) {
            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
                listener.onSplashAdLoad(null);
            }
        };
        Intent intent = new Intent().putExtra("SplashID", "s1");
        assertTrue(Robolectric.buildActivity(BuadSplashActivity.class, intent).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(BuadLandSplashActivity.class, intent).setup().get().isFinishing());
        assertEquals(asList(ad("SPLASH", "close"), ad("SPLASH", "close")), game);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gdtPlaceholdersLetAShowFallThroughAndItsSplashCloses() throws Exception {
        ((Vector<Integer>) field(ChannelAd.class, "mShowOrder").get(null)).add(0, 1);
        // With 1 put at the head of the show order before the ads load, the GDT placeholder is
        // asked first, yet a video dialog still shows and closes as a skip.
        GdtCommon.instance().init(app, "gdt1");
        ads.initAllAd();
        assertTrue(ads.isVideoAvailable());
        ads.showVideo();
        assertFalse(ads.isVideoAvailable());
        close(shownAd());
        assertEquals(ad("REWARD_VIDEO", "skip"), game.get(0));

        GdtCommon.instance().initSplash("g1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // GdtSplashActivity finishes inside onCreate and reports a close.
        assertTrue(Robolectric.buildActivity(GdtSplashActivity.class, intent).setup().get().isFinishing());
        assertEquals(ad("SPLASH", "close"), game.get(1));
    }

    @Test
    public void anEmptyIdIsIgnored() {
        // An empty ID loads nothing and starts no splash activity.
        BuadCommon.instance().initBanner("");
        BuadCommon.instance().initInterstitial("");
        BuadCommon.instance().initFullVideo("");
        BuadCommon.instance().initSplash("");
        idle();
        assertFalse(ads.isBannerAvailable() || ads.isInterstitialAvailable() || ads.isFullVideoAvailable());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
