/*
 * Drives MainActivity's home tab against the test backend. Categories from the server become tabs,
 * each tab's child fragment lists videos in a RecyclerView, scrolling to the end loads more, and a
 * tap opens ActivityVideoDetail. Each test must call openHome first, since it sets main and tabs.
 * After that, page, list and count find a child fragment by its "index" argument, and list and
 * count fail while that page has no view. Tests change server.data() before or between steps to
 * shape the answers. They advance time through waitFor, which idles until a condition holds, or
 * idle, which runs the tasks posted within a fixed span.
 */
package com.dorralor.interestwatch.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.MyVideoPlayer;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.home.videodetail.ActivityVideoDetail;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.util.TimeFormatter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jzvd.Jzvd;

/** Home tabs and lists, the video detail, and the paging rule of the home lists. */
public class HomeTest extends AppTestBase {
    /**
     * Set by openHome; JUnit makes a new instance for each test method, so every test gets its own
     * values.
     */
    private MainActivity main;
    private TabLayout tabs;

    private void openHome() throws InterruptedException {
        MainActivity.actionStart(context(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tabs = main.findViewById(R.id.tab);
        // Tabs exist only after the category answer arrives, so the test waits for at least two.
        waitFor(() -> tabs.getTabCount() >= 2);
        // The first page may be asked for more than once while the pager builds its pages; let
        // every answer land before a test pages on.
        waitFor(() -> page(0) != null && count(0) == 10);
        // The sleep on the test thread gives late server answers time to arrive, and waitFor with
        // a true condition idles the looper once so they are delivered.
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /**
     * Looks among the home fragment's child fragments for the one whose "index" argument matches
     * and whose view exists; returns null when the pager has not created that page or has
     * destroyed its view.
     */
    private View page(int index) {
        HomeIndex home = (HomeIndex) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == index && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private RecyclerView list(int index) {
        return page(index).findViewById(R.id.rcvCourse);
    }

    /**
     * Returns 0 while the list has no adapter yet, so a waitFor on count works before the first
     * answer arrives.
     */
    private int count(int index) {
        RecyclerView list = list(index);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Categories become tabs, the first lists its videos, an empty category shows the empty view; back on the first, page 1 shows once. */
    @Test
    public void categoriesBecomeTabsWithListsAndEmptyView() throws Exception {
        // The server's category list is changed before home opens; the added category id 9 has no
        // videos, and it appears as the fourth tab.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> classes = (List<Map<String, Object>>) server.data().get("videoClasses");
        Map<String, Object> empty = new HashMap<>();
        empty.put("id", "9");
        empty.put("name", "空");
        classes.add(empty);
        openHome();
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("搞笑", tabs.getTabAt(1).getText().toString());
        waitFor(() -> count(0) == 10);
        RecyclerView.ViewHolder first = list(0).findViewHolderForAdapterPosition(0);
        assertEquals("推荐视频 1", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());

        tabs.getTabAt(3).select();
        // Selecting the empty category shows llNodata and hides that page's list.
        waitFor(() -> page(3) != null && page(3).findViewById(R.id.llNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(3).getVisibility());

        // Keeps the adapter shown before switching back. The wait then needs a different adapter,
        // which proves page 0 was rebuilt, and 10 items, which is the first page.
        RecyclerView.Adapter<?> shown = page(0) == null ? null : list(0).getAdapter();
        tabs.getTabAt(0).select();
        waitFor(() -> page(0) != null && list(0).getAdapter() != shown && count(0) == 10);
        // Scrolling far past the end triggers load-more; reaching 12 means the second page added 2
        // items.
        list(0).scrollBy(0, 100000);
        idle(1000);
        waitFor(() -> count(0) == 12);
        // Going to tab 2 and back rebuilds page 0 with page 1 only: the count returns to 10 and
        // position 0 again shows the first video.
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        waitFor(() -> page(0) != null && count(0) == 10);
        // scrollToPosition and a short idle lay out position 0 so that its holder exists.
        list(0).scrollToPosition(0);
        idle(10);
        first = list(0).findViewHolderForAdapterPosition(0);
        assertEquals("推荐视频 1", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Paging: load-more appends up to the total, none after it (a third page would now hold one), refresh replaces with page 1. */
    @Test
    public void pagingRule() throws Exception {
        openHome();
        waitFor(() -> count(0) == 10);
        list(0).scrollBy(0, 100000);
        idle(1000);
        waitFor(() -> count(0) == 12);

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> videos = (List<Map<String, Object>>) server.data().get("videos");
        // Adding nine copies after all 12 have loaded makes 21 on the server, so with pages of 10
        // a third page would now hold one item.
        for (int i = 0; i < 9; i++) {
            videos.add(new HashMap<>(videos.get(0)));
        }
        // Scrolling up and back down gives a fresh reach-the-end event; the sleep and short idle
        // give any request time to answer. The count staying at 12 shows the list asked for
        // nothing more.
        list(0).scrollBy(0, -500);
        list(0).scrollBy(0, 100000);
        idle(1000);
        Thread.sleep(300);
        idle(10);
        assertEquals(12, count(0));

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly does what a pull-to-refresh would, without a gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(page(0).findViewById(R.id.smartLayout))).onRefresh();
        idle(1000);
        // Refresh replaces the list with page 1, giving 10. Load-more then gets a full second page
        // from the 21 videos, so the list reaches 20.
        waitFor(() -> count(0) == 10);
        list(0).scrollBy(0, 100000);
        idle(1000);
        waitFor(() -> count(0) == 20);
    }

    /** A tap on a video opens its detail with title, time and plays, and starts it; play/pause, seek label, full screen. */
    @Test
    public void tapOpensVideoDetail() throws Exception {
        openHome();
        waitFor(() -> count(0) == 10);
        // The item at position 1 passes its id, "102", as the "data" extra.
        list(0).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("102", intent.getStringExtra("data"));
        ActivityVideoDetail detail = Robolectric.buildActivity(ActivityVideoDetail.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("推荐视频 2", title.getText().toString());
        assertEquals("2021-05-26 10:00:00", ((TextView) detail.findViewById(R.id.tvCreateTime)).getText().toString());
        assertEquals("阅读量：21", ((TextView) detail.findViewById(R.id.tvReadNum)).getText().toString());
        // The detail starts playing on open: its player is the current JZVD, still preparing, with
        // the source for video 102.
        MyVideoPlayer player = detail.findViewById(R.id.surfaceView);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/video102.mp4"));

        ImageView play = detail.findViewById(R.id.ivPlay);
        // Each click swaps the icon, first to pause and then back to play; the shadow reports
        // which resource each drawable was made from.
        play.performClick();
        assertEquals(R.mipmap.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        SeekBar seek = detail.findViewById(R.id.seekBar);
        // With a max of 600000, a down and an up at the middle of the bar's width set the progress
        // to about half, well over 60000, and the time label must show TimeFormatter's text for
        // that progress.
        seek.setMax(600000);
        float x = seek.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        assertTrue(seek.getProgress() > 60000);
        assertEquals(TimeFormatter.formatMs(seek.getProgress()),
                ((TextView) detail.findViewById(R.id.tvPlayTime)).getText().toString());

        // The layout switch asks for landscape orientation and swaps which back button is visible.
        detail.findViewById(R.id.ivLayoutSwitch).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivBack1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ivBack).getVisibility());
    }
}
