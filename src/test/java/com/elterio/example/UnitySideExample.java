/*
 * Drives the ad bridge from start to finish inside Robolectric, calling it as the game's script
 * side would. Local strategy, house-ad and report servers are started and the SDK is pointed at
 * them. The manifest's launcher activity is then created, and init plus each ad format (app open,
 * interstitial, rewarded, template) is requested in turn with printing callbacks. Between steps,
 * play lets real time pass while it advances the paused main looper, so replies handled on other
 * threads and posted UI work are both processed. Ads that are shown start an activity from the
 * game, and watch finds that activity and runs it through its lifecycle.
 */
package com.elterio.example;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivity;
import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Interface.SdkInitCallBack;
import com.elterio.admob.overseasadsbridge.OverSeasAdsManager;
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

import standin.server.HouseAdServer;
import standin.server.ReportServer;
import standin.server.StrategyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Android (Robolectric) starts the game's launcher activity from the
 * manifest, and this plays the game's Unity side, calling the bridge as the C# scripts do and
 * printing each callback (the local strategy and house-ad servers stand in for the outside ones).
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySideExample {

    /** The C# proxy of one slot's ad events: prints each with its slot. */
    static AdsCallback print(String slot) {
        // Each line carries the slot id so that output from the four slots can be told apart;
        // onAdError prints the code but not the message.
        return new AdsCallback() {
            public void onAdLoaded() { System.out.println("[unity] slot " + slot + ": loaded"); }
            public void onAdExpose() { System.out.println("[unity] slot " + slot + ": expose"); }
            public void onAdClick() { System.out.println("[unity] slot " + slot + ": click"); }
            public void onAdClose() { System.out.println("[unity] slot " + slot + ": close"); }
            public void onAdDismissed() { System.out.println("[unity] slot " + slot + ": dismissed"); }
            public void onAdError(int code, String msg) { System.out.println("[unity] slot " + slot + ": error " + code); }
        };
    }

    /**
     * Each pass advances looper time by 50 ms and then sleeps 10 ms of real time, so looper time
     * runs about five times faster than wall time; play(1500) makes roughly 150 passes.
     */
    static void play(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Android opens the screen that an ad started, shows it for a while, and the player closes it. */
    static void watch(android.app.Activity game) throws Exception {
        Intent screen = shadowOf(game).getNextStartedActivity();
        // If the show call started nothing, there is no ad screen to run.
        if (screen == null) return;
        // Builds the started class with the same intent so it receives the ad's extras; setup
        // takes it to resumed.
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> ad = Robolectric.buildActivity(
                Class.forName(screen.getComponent().getClassName()).asSubclass(android.app.Activity.class), screen).setup();
        play(500);
        // Pausing, stopping and destroying act as the player closing the ad; the following play
        // lets any close callbacks posted to the looper run.
        ad.pause().stop().destroy();
        play(300);
    }

    @Test
    public void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android's media player plays a rewarded video for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StrategyServer strategy = new StrategyServer().start();
        HouseAdServer houseAds = HouseAdServer.start();
        // The strategy server is told the house-ad server's URL, and the strategy fetch is pointed
        // at the local server, before InitSdk is called.
        strategy.setAdServerUrl(houseAds.adServerUrl());
        StrategyUtils.setFetchStrategyTestUrl(context, strategy.getUrl());
        // The statistics go to the local server: the release settings, with the cloud-config data naming its host.
        AppManager.getInstance().setIsRelease(true);
        TangramConfigCtrl.setDataFile(new ReportServer().cloudConfigData());

        // The manifest's launcher intent makes this the activity Android itself would start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Unity6PlayerActivity game = Robolectric.buildActivity(Unity6PlayerActivity.class, launch).setup().get();
        System.out.println("[unity] game activity running: " + game.getComponentName().getClassName());

        // The init callback is registered before InitSdk so no init stage can report before a
        // listener exists.
        OverSeasAdsManager.SetCallback(new SdkInitCallBack() {
            public void onStrategyInitComplete() { System.out.println("[unity] init: strategy"); }
            public void onChannelInitComplete(int channel, ChannelAppInfoData info) { System.out.println("[unity] init: channel " + channel); }
            public void onMixAdInitComplete() { System.out.println("[unity] init: house ads"); }
            public void onInitComplete() { System.out.println("[unity] init: complete"); }
        });
        OverSeasAdsManager.InitSdk(game.getApplication(), "fruit-shooting", "key", "channel");
        // Gives init time to finish its server round trips before any ad is requested.
        play(1500);

        // Each ad singleton gets the game activity first, then its callback and slot, and only
        // then a request.
        AppOpenAd.getInstance().Init(game);
        AppOpenAd.getInstance().SetCallback(print("1003"));
        AppOpenAd.getInstance().SetPosId("1003");
        AppOpenAd.getInstance().reqAppOpenAd();
        play(1500);

        InterstitialAd.getInstance().Init(game);
        InterstitialAd.getInstance().SetCallback(print("1001"));
        InterstitialAd.getInstance().reqInterstitialAd("1001");
        play(1500);
        // The show comes after the request and a wait so the load has had time to finish;
        // play(100) lets the show start its screen before watch looks for it.
        InterstitialAd.getInstance().showInterstitialAd();
        play(100);
        watch(game);

        RewardedAd.getInstance().Init(game);
        RewardedAd.getInstance().SetCallback(print("1002"));
        RewardedAd.getInstance().reqRewardAd("1002");
        play(1500);
        RewardedAd.getInstance().showRewardAd();
        play(100);
        watch(game);

        TemplateAds.getInstance().Init(game);
        TemplateAds.getInstance().SetCallback(print("1004"));
        // Template ads are only requested, so the only prints possible for this slot are load or
        // error events.
        TemplateAds.getInstance().reqTemplateAd("1004");
        play(1500);

        // Stops both servers so their threads and ports do not outlive the test.
        strategy.stop();
        houseAds.close();
    }
}
