/*
 * Drives MainActivity's feed tab under Robolectric and checks which item the JZVD player plays
 * after a scroll stops, where its video URL comes from, and when playback is released. Each feed
 * test starts MainActivity through actionStart, builds it from the recorded intent, opens the feed
 * tab and lets the pager settle before it reads the fragment's mCurPos. Jzvd.CURRENT_JZVD is
 * static and shared by every player, so it is checked by identity after play and for null after
 * release. The last test checks MyFileNameGenerator directly; the first test depends on it by
 * creating a cache file under the name it generates.
 */
package com.dorralor.interestwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.ProxyCacheUtils;
import com.dorralor.interestwatch.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import cn.jzvd.Jzvd;

/** The feed: autoplay after scrolling, release on pause and paging away, cache names. */
public class FeedTest extends AppTestBase {

    /**
     * Scrolls by exactly one child's height, then advances the main looper two seconds so the
     * smooth scroll ends and the feed reacts to the stop; returns the player in the holder at
     * mCurPos so a test can compare it with Jzvd.CURRENT_JZVD.
     */
    private static MyVideoPlayer scrollOneItem(RecyclerView list, DongtaiFragment1 feed) {
        list.smoothScrollBy(0, list.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((VideoListAttentionAdapter.VideoHolder) list.findViewHolderForAdapterPosition(feed.mCurPos)).mp_video;
    }

    /** 14 items; after a scroll stops the first fully visible item plays from the cache; pause and paging away release it. */
    @Test
    public void feedPlaysFirstFullyVisibleAndReleases() throws Exception {
        // Uses the external cache dir when there is one, else the internal one. The empty file's
        // name is what cacheNameRules shows for the URL ending 1615884319314858677.mp4: 19 digits
        // before the dot, of which the last 18 are kept.
        File cacheDir = context().getExternalCacheDir() != null ? context().getExternalCacheDir() : context().getCacheDir();
        File cached = new File(cacheDir, "video-cache/615884319314858677.mp4");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // Under Robolectric, actionStart only records the intent; it is read back and built with
        // setup, which runs the activity through create, start and resume.
        MainActivity.actionStart(context(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // A tab click, a second of looper time and computeScroll on the pager let the page switch
        // finish, so the third fragment in the manager is the feed with its view built.
        main.findViewById(R.id.navigation_dt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.vpContent).computeScroll();
        DongtaiFragment1 feed = (DongtaiFragment1) main.getSupportFragmentManager().getFragments().get(2);
        RecyclerView list = feed.videoList;
        assertEquals(14, list.getAdapter().getItemCount());
        // A count of 14 shows the server's list loaded; mCurPos -1 means nothing plays before the
        // first scroll.
        assertEquals(-1, feed.mCurPos);

        // One scroll makes item 1 the first fully visible item, so it plays and its source is the
        // file URI of the cache file created above, not the remote URL.
        MyVideoPlayer player = scrollOneItem(list, feed);
        assertEquals(1, feed.mCurPos);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(Uri.fromFile(cached).toString(), player.jzDataSource.getCurrentUrl().toString());
        // Pausing must clear CURRENT_JZVD and return the player to STATE_NORMAL; resume comes
        // before the next scroll so the feed reacts to it again.
        controller.pause();
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        controller.resume();

        // Item 2 has no cache file, so its source stays the remote URL.
        player = scrollOneItem(list, feed);
        assertEquals(2, feed.mCurPos);
        assertEquals("http://cdn.example/tzy/1615884297066841080.mp4", player.jzDataSource.getCurrentUrl().toString());
        // Leaving the feed for the home tab also releases the playing item.
        main.findViewById(R.id.navigation_home).performClick();
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, player.state);
    }

    /** After a pause, a scroll that stops on the item that was playing plays it again. */
    @Test
    public void feedPlaysSameItemAgainAfterPause() {
        MainActivity.actionStart(context(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.get().findViewById(R.id.navigation_dt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.vpContent).computeScroll();
        DongtaiFragment1 feed = (DongtaiFragment1) controller.get().getSupportFragmentManager().getFragments().get(2);
        scrollOneItem(feed.videoList, feed);
        // Pause releases item 1 without changing mCurPos; the 5-pixel scroll keeps item 1 as the
        // first fully visible one, and the test expects a player to start again for that same
        // position.
        controller.pause().resume();
        feed.videoList.smoothScrollBy(0, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, feed.mCurPos);
        assertNotNull(Jzvd.CURRENT_JZVD);
    }

    /** MyFileNameGenerator: long urls keep 18 characters before the dot; short ones get an MD5, with the extension when there is one. */
    @Test
    public void cacheNameRules() {
        // The long URL keeps the 18 characters before the dot plus its extension. Short URLs fall
        // back to computeMD5 of the whole URL, with ".mp4" appended only when the URL has an
        // extension.
        MyFileNameGenerator names = new MyFileNameGenerator();
        assertEquals("615884319314858677.mp4", names.generate("http://cdn.example/tzy/1615884319314858677.mp4"));
        assertEquals(ProxyCacheUtils.computeMD5("http://a.b/c.mp4") + ".mp4", names.generate("http://a.b/c.mp4"));
        assertEquals(ProxyCacheUtils.computeMD5("http://a.b/video"), names.generate("http://a.b/video"));
    }
}
