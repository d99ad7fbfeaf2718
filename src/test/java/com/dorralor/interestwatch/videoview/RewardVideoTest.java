/*
 * Runs the reward video screen under Robolectric and checks the local broadcasts it sends. listen
 * must be called before open, so the receiver is registered before any broadcast. open starts the
 * screen from a bare host activity. Time moves only by idling the main looper, which runs the
 * posted ad callbacks and any delayed work. The second test swaps in a shadow that makes the ad a
 * download-type ad and reports download progress.
 */
package com.dorralor.interestwatch.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.util.ActivityStackUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reward video screen with the ad stand-in. */
public class RewardVideoTest extends AppTestBase {

    /**
     * Registers a receiver for LOCAL_BROADCAST on the app's local broadcast manager and returns
     * the list it fills. The list grows as broadcasts are delivered on the main thread.
     */
    private static List<Intent> listen() {
        List<Intent> received = new ArrayList<>();
        ActivityStackUtil.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                received.add(i);
            }
        }, new IntentFilter(ActivityStackUtil.LOCAL_BROADCAST));
        return received;
    }

    /**
     * actionStart only starts an intent from the host. The screen is then built from that intent
     * and taken through create, start and resume by setup.
     */
    private static ActivityController<ActivityVideoReward> open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoReward.actionStart(host);
        return Robolectric.buildActivity(ActivityVideoReward.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void showsAdBroadcastsAfterDelayAndFinishesOnReturn() {
        List<Intent> received = listen();
        ActivityController<ActivityVideoReward> c = open();
        // At 2900 ms the cached toast is shown but nothing has been sent. By 3100 ms one broadcast
        // with action 1 and value 1 has arrived, so it is sent between the two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("RewardVideoAd video cached", ShadowToast.getTextOfLatestToast());
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).getIntExtra("action", 0));
        assertEquals(1, received.get(0).getIntExtra("value", 0));

        // Pausing and resuming the screen finishes it with RESULT_OK.
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    /** A download-type ad whose app download starts as soon as its listener is set, before the video plays. */
    @Implements(TTRewardVideoAd.class)
    public static class ShadowDownloadAd {
        /**
         * Static, so the test can reach the listener the screen sets; it holds the last one set.
         */
        static TTAppDownloadListener download;

        @Implementation
        protected int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        }

        @Implementation
        protected void setDownloadListener(TTAppDownloadListener listener) {
            download = listener;
            // Reports the download as active at once, as soon as the listener is set and before
            // the video is shown.
            listener.onDownloadActive(100, 1, "app.apk", "app");
        }
    }

    /** A download started during playback and finished after completion sends the reward (action 1) once. */
    @Test
    @Config(shadows = ShadowDownloadAd.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
    public void downloadDuringPlaybackRewardsOnce() {
        List<Intent> received = listen();
        open();
        // Twenty seconds of idling lets the ad and any delayed steps finish before the download is
        // reported done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ShadowDownloadAd.download.onDownloadFinished(100, "app.apk", "app");
        shadowOf(Looper.getMainLooper()).idle();
        int rewards = 0;
        // Only broadcasts with action 1 are counted, and exactly one must have been sent.
        for (Intent i : received) {
            rewards += i.getIntExtra("action", 0) == 1 ? 1 : 0;
        }
        assertEquals(1, rewards);
    }
}
