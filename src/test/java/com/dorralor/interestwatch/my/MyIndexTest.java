/*
 * Covers the my page inside the main screen: its header in logged-out and logged-in state, the
 * settings entry, the hidden entry revealed by seven taps on the nickname, and the local logout
 * broadcast. openMyTab opens the main screen on that page and runs the main looper, so the page's
 * posted work is done before any check. Timed taps are driven by advancing the main looper's
 * clock.
 */
package com.dorralor.interestwatch.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.login.LoginPasswordActivity;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.my.activity.ActivitySet;
import com.dorralor.interestwatch.util.ActivityStackUtil;
import com.dorralor.interestwatch.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The my page header, its entries, the seven-tap gesture and the logout broadcast. */
public class MyIndexTest extends AppTestBase {

    /**
     * The "from" extra of 3 opens the main screen on the my page; idle() then runs what setup
     * posted to the main looper.
     */
    private MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context(), MainActivity.class).putExtra("from", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Every tap lands on the nickname, which is the view the hidden gesture counts.
     */
    private static void tap(MainActivity main, int times) {
        for (int i = 0; i < times; i++) {
            main.findViewById(R.id.tvNickName).performClick();
        }
    }

    /** Logged out: placeholders and settings lead to login; logged in: the server's user; logout broadcast resets. */
    @Test
    public void myPageShowsPlaceholdersOrServerUserAndResetsOnLogout() throws Exception {
        MainActivity out = openMyTab();
        // With nobody logged in, the header shows its placeholder nickname and a zero balance, and
        // settings leads to the login screen.
        assertEquals("未命名", text(out, R.id.tvNickName));
        assertEquals("0", text(out, R.id.tvBalance));
        out.findViewById(R.id.llSet).performClick();
        assertEquals(LoginPasswordActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // The user's fields are set on the server only after login, so the values shown must come
        // from the page's own user request; this is why the test waits on the nickname.
        login("13800000001");
        server.user("13800000001").put("nickName", "小明");
        server.user("13800000001").put("balance", 12);
        server.setGold("13800000001", 345);
        MainActivity main = openMyTab();
        waitFor(() -> text(main, R.id.tvNickName).equals("小明"));
        assertEquals("12", text(main, R.id.tvBalance));
        // tvIconBalance shows the gold set with setGold, separately from tvBalance.
        assertEquals("345", text(main, R.id.tvIconBalance));
        main.findViewById(R.id.llSet).performClick();
        assertEquals(ActivitySet.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Seven taps within a second show the entry and store ISSHOWOPERATE as true in shared
        // preferences.
        tap(main, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llVideoShow).getVisibility());
        assertTrue(SPUtils.getSharedBooleanData(context(), "ISSHOWOPERATE"));

        // Action 1 on MyIndex.LOCAL_BROADCAST resets the header. The nickname text after the reset
        // differs from the first placeholder.
        ActivityStackUtil.localBroadcastManager.sendBroadcast(new Intent(MyIndex.LOCAL_BROADCAST).putExtra("action", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", text(main, R.id.tvNickName));
        assertEquals("0", text(main, R.id.tvBalance));
    }

    /** Only exactly seven taps inside one second from the first tap reveal the business entry. */
    @Test
    public void sevenTapWindow() {
        MainActivity main = openMyTab();
        View entry = main.findViewById(R.id.llVideoShow);
        // Each group is followed by 1100 ms, which is past the one-second window. Six taps are too
        // few, eight are more than seven, and four then three fall in different windows, so the
        // entry stays hidden each time.
        for (int[] taps : new int[][]{{6}, {8}, {4, 3}}) {
            for (int n : taps) {
                tap(main, n);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            }
            assertEquals(View.GONE, entry.getVisibility());
        }
        // Three taps, then 900 ms, then four taps puts seven taps in one window. The last 100 ms
        // brings the clock to one second after the first tap, where the entry shows.
        tap(main, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        tap(main, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    /** A destroyed my page no longer takes the logout broadcast. */
    @Test
    public void destroyedMyPageStopsReceiving() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(context(), MainActivity.class).putExtra("from", 3)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = c.get().findViewById(R.id.tvNickName);
        // After destroy the broadcast must no longer reach the page, so the view keeps its first
        // placeholder.
        c.destroy();
        ActivityStackUtil.localBroadcastManager.sendBroadcast(new Intent(MyIndex.LOCAL_BROADCAST).putExtra("action", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未命名", name.getText().toString());
    }
}
