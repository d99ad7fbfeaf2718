/*
 * Drives the wallet screen, its withdraw intro and the withdraw records list against the local
 * backend held in server, with GoldTest helpers for the login phone P, clicks, toasts and screen
 * text. Each test seeds the user through user() before the screen starts, because the screen shows
 * the seeded balance as soon as it opens. A withdraw is checked on screen and in the server's
 * stored balance, and once also in the app's cached user data. Requests answer off the main
 * thread, so each check after a click waits with waitFor.
 */
package com.dorralor.interestwatch.my.activity;

import static com.dorralor.interestwatch.my.activity.GoldTest.P;
import static com.dorralor.interestwatch.my.activity.GoldTest.click;
import static com.dorralor.interestwatch.my.activity.GoldTest.more;
import static com.dorralor.interestwatch.my.activity.GoldTest.next;
import static com.dorralor.interestwatch.my.activity.GoldTest.rowText;
import static com.dorralor.interestwatch.my.activity.GoldTest.start;
import static com.dorralor.interestwatch.my.activity.GoldTest.store;
import static com.dorralor.interestwatch.my.activity.GoldTest.text;
import static com.dorralor.interestwatch.my.activity.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The wallet, withdraw intro and withdraw records. */
public class WalletTest extends AppTestBase {

    /**
     * Logs in as P, writes the balance straight into the server's user and, when wxBound is set,
     * binds an account of type "2". store runs last, after the balance and any binding are in
     * place. Returns the token for later direct requests.
     */
    String user(int balance, boolean wxBound) throws Exception {
        String token = login(P);
        server.user(P).put("balance", balance);
        if (wxBound) {
            post("jeecg-boot/api/userInfo/bindingPay",
                    new JSONObject().put("type", "2").put("account", "wx-1").put("realName", "张三"), token);
        }
        store(token);
        return token;
    }

    @Test
    public void walletRefusesSendsToSettingsWithdrawsAndOpensIntro() throws Exception {
        String token = user(20, false);
        ActivityMyPacket a = start(ActivityMyPacket::actionStart, ActivityMyPacket.class);
        assertEquals("20", text(a, R.id.tvBalance));
        // With a balance of 20, the 50 tile is refused and nothing is withdrawn, as the later drop
        // from 20 to exactly 10 shows.
        click(a, R.id.llFivety, R.id.tvSubmit);
        assertEquals("您的余额不足！！", toast());
        // A withdraw of 10 to the unbound ivZFB account is refused with a toast, and the next
        // screen started is ActivitySet.
        click(a, R.id.llTen, R.id.ivZFB, R.id.tvSubmit);
        assertEquals("请先绑定支付宝账号", toast());
        assertEquals(ActivitySet.class.getName(), next(a));
        // Binds type "2" behind the open screen and stores the token again, so the next submit
        // through ivWX goes through.
        post("jeecg-boot/api/userInfo/bindingPay",
                new JSONObject().put("type", "2").put("account", "wx-1").put("realName", "张三"), token);
        store(token);
        click(a, R.id.ivWX, R.id.tvSubmit);
        // The withdraw answers off the main thread, so the test waits on the text before it checks
        // anything. 20 minus 10 leaves 10 on screen, on the server and in UserData.
        waitFor(() -> text(a, R.id.tvBalance).equals("10"));
        assertEquals(10, server.user(P).get("balance"));
        assertEquals("10", UserData.create(a).get("balance"));

        // tvWithDraw starts the intro screen, and the test builds that screen by hand from the
        // started intent.
        click(a, R.id.tvWithDraw);
        ActivityWithDrawIntro intro = Robolectric.buildActivity(ActivityWithDrawIntro.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("提现说明", text(intro, R.id._barTitle));
        assertTrue(text(intro, R.id.tvContent).startsWith("1提现申请将在1-3个工作日内到账"));
    }

    @Test
    public void walletTilesWithdrawTheirAmounts() throws Exception {
        user(666, true);
        ActivityMyPacket a = start(ActivityMyPacket::actionStart, ActivityMyPacket.class);
        // Each pair is a tile id and its amount. The amounts sum to 1+5+10+50+100+500 = 666, so
        // the balance runs 665, 660, 650, 600, 500 and ends at exactly 0.
        int[][] tiles = {{R.id.llOne, 1}, {R.id.llFive, 5}, {R.id.llTen, 10},
                {R.id.llFivety, 50}, {R.id.llHundred, 100}, {R.id.llFiveHundred, 500}};
        int left = 666;
        for (int[] t : tiles) {
            left -= t[1];
            // The lambda cannot capture left, which the loop changes, so it gets this fresh copy.
            String expected = String.valueOf(left);
            click(a, t[0], R.id.tvSubmit);
            waitFor(() -> text(a, R.id.tvBalance).equals(expected));
            assertEquals(left, server.user(P).get("balance"));
        }
    }

    @Test
    public void withdrawRecordsPage() throws Exception {
        String token = user(12, false);
        // Twelve withdraws of 1 use up the balance of 12. The first has type "1" and the other
        // eleven have type "2".
        for (int i = 0; i < 12; i++) {
            post("jeecg-boot/api/withdrawal/goldToBalance", new JSONObject().put("balance", "1").put("type", i == 0 ? "1" : "2"), token);
        }
        WithDrawListActivity a = start(WithDrawListActivity::actionStart, WithDrawListActivity.class);
        assertEquals("提现记录", text(a, R.id._barTitle));
        RecyclerView rv = a.findViewById(R.id.rcvCourse);
        waitFor(() -> rv.getAdapter() != null);
        // Only a first page of 10 rows loads at first. Row 0 holds a type "2" record and row 11,
        // checked below, holds the type "1" one, so the list runs newest first.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("微信提现", rowText(rv, 0, R.id.tvContent));
        assertEquals("-1", rowText(rv, 0, R.id.tvMoney));
        // Scrolling far past the end reaches the bottom and starts load-more. Idling the main
        // looper lets its callbacks run before the wait for all 12 rows.
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("支付宝提现", rowText(rv, 11, R.id.tvContent));
    }

    /** A load-more answered with an error code is finished, and the next one asks for that page again. */
    @Test
    public void withdrawRecordsAskAgainAfterAnErrorCode() throws Exception {
        String token = user(12, false);
        for (int i = 0; i < 12; i++) {
            post("jeecg-boot/api/withdrawal/goldToBalance", new JSONObject().put("balance", "1").put("type", "2"), token);
        }
        WithDrawListActivity a = start(WithDrawListActivity::actionStart, WithDrawListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rcvCourse);
        waitFor(() -> rv.getAdapter() != null);
        // With a bad token in the stored settings, the load-more for page 2 gets an error code.
        // The more call is given 10, the row count both before and after that failed page.
        SPUtils.setSharedStringData(context(), "token", "expired");
        more(rv, 10);
        // With the token restored, more as the wait condition keeps asking until it sees 12, so
        // the failed request did not move the list past page 2.
        SPUtils.setSharedStringData(context(), "token", token);
        waitFor(() -> more(rv, 12));
    }
}
