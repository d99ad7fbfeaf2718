/*
 * Opens the news section of MainActivity against the local backend and checks its category tabs,
 * per-category paging, load-more failures and the news detail screen. openNews must run first in
 * each test because it sets main, and list and count use main to find a category's list among the
 * child fragments of the news fragment. count gives 0 while a list or its adapter does not exist
 * yet, so it can be polled in waitFor while the pager is still building pages. Paging is driven by
 * scrolling to the bottom and idling the main looper.
 */
package com.dorralor.interestwatch.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.news.activity.NewsDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.BackendServer;

/** News tabs and paging, and the news detail. */
public class NewsTest extends AppTestBase {
    /**
     * Set by openNews; list and count read it, so they work only after openNews.
     */
    private MainActivity main;

    /**
     * actionStart starts from the application context, so the intent is taken from the
     * application's shadow and the activity is built from it by hand. After the news navigation
     * item is clicked, fragment index 1 is taken as the news fragment.
     */
    private TabLayout openNews() throws InterruptedException {
        MainActivity.actionStart(context(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.navigation_news).performClick();
        TabLayout tabs = ((View) main.getSupportFragmentManager().getFragments().get(1).getView()).findViewById(R.id.tab);
        // The tabs come from the category request, so the test waits until enough of them exist.
        waitFor(() -> tabs.getTabCount() >= 2);
        // The first page may be asked for more than once while the pager builds its pages; let
        // every answer land before a test pages on.
        waitFor(() -> count("1") == 10);
        // A count of 10 looks the same before and after a late repeat answer, so the test pauses
        // and runs one more wait before it pages on.
        Thread.sleep(300);
        waitFor(() -> true);
        return tabs;
    }

    /**
     * Returns the list of the child fragment whose "type" argument matches and whose view exists,
     * or null when the pager has not yet created that page's view. Every child fragment must carry
     * arguments, or getString is called on null.
     */
    private RecyclerView list(String type) {
        Fragment news = main.getSupportFragmentManager().getFragments().get(1);
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rcvCourse);
            }
        }
        return null;
    }

    private int count(String type) {
        RecyclerView list = list(type);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** News categories become tabs; each tab lists its news; load-more appends the rest; a tab shown again lists page 1 once. */
    @Test
    public void categoriesBecomeTabsAndPage() throws Exception {
        TabLayout tabs = openNews();
        // Three category tabs are expected, and the first two are checked by name.
        assertEquals(3, tabs.getTabCount());
        assertEquals("热点", tabs.getTabAt(0).getText().toString());
        assertEquals("科技", tabs.getTabAt(1).getText().toString());
        waitFor(() -> count("1") == 10);
        list("1").scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Load-more appends page 2, taking category "1" from 10 to 12 rows; category "2" has 3
        // rows.
        waitFor(() -> count("1") == 12);
        tabs.getTabAt(1).select();
        waitFor(() -> count("2") == 3);
        // Back on the first tab the list has 10 rows, not 12 or 20: a tab shown again holds page 1
        // only, once.
        tabs.getTabAt(0).select();
        waitFor(() -> count("1") == 10);
        list("1").scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the top and idling lays out row 0 so its holder can be found; its title is
        // that of the first item of page 1.
        RecyclerView.ViewHolder first = list("1").findViewHolderForAdapterPosition(0);
        assertEquals("热点新闻 1", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** A load-more answered with an error shows the message, one that fails keeps its page; both end the loading. */
    @Test
    public void failedLoadMoreEndsAndKeepsPage() throws Exception {
        openNews();
        waitFor(() -> count("1") == 10);
        // Removing news from the server data turns the load-more answer into an error. Each pass
        // of the wait idles 100 ms until the toast shows the exception message.
        server.data().remove("news");
        list("1").scrollBy(0, 100000);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("java.lang.NullPointerException");
        });
        // With the server stopped, the next load-more fails. Scrolling up first leaves the end, so
        // the scroll down reaches it anew and starts another load-more.
        server.stop();
        list("1").scrollBy(0, -500);
        list("1").scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        // A new server on port 8086 takes the stopped one's place. The loop repeats the scroll
        // until page 2 arrives, which shows the failed request left the list at 10 with page 2
        // still to come.
        server = BackendServer.start(8086);
        waitFor(() -> {
            list("1").scrollBy(0, -500);
            list("1").scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return count("1") == 12;
        });
    }

    /** A tap on a news item opens its detail by id with title and content. */
    @Test
    public void tapOpensNewsDetail() throws Exception {
        openNews();
        waitFor(() -> count("1") == 10);
        // Position 2 is the third row. Its intent carries id 203, and the detail screen built from
        // that intent loads that item's title, content and read count.
        list("1").findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("203", intent.getStringExtra("id"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("热点新闻 3", title.getText().toString());
        assertEquals("热点新闻 3 的正文。", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("16人已读", ((TextView) detail.findViewById(R.id.tvReadNum)).getText().toString());
    }
}
