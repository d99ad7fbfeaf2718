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

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.util.ActivityStackUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J25: the reward video screen with the ad stand-in. */
public class RewardVideoTest extends AppTestBase {

    @Test
    public void showsAdBroadcastsAfterDelayAndFinishesOnReturn() {
        List<Intent> received = new ArrayList<>();
        ActivityStackUtil.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                received.add(i);
            }
        }, new IntentFilter(ActivityStackUtil.LOCAL_BROADCAST));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoReward.actionStart(host);
        ActivityController<ActivityVideoReward> c =
                Robolectric.buildActivity(ActivityVideoReward.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("RewardVideoAd video cached", ShadowToast.getTextOfLatestToast());
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).getIntExtra("action", 0));
        assertEquals(1, received.get(0).getIntExtra("value", 0));

        c.pause().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }
}
