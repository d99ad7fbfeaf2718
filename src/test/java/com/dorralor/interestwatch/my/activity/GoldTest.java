/*
 * Covers the gold screens (my gold with its paged records, the gold rank, the gold exchange and
 * the intro) and holds helpers that BusinessTest imports. Each test sets the user's gold and
 * records on the server, calls store so UserData matches before the screen opens, and starts the
 * screen through its own actionStart. RecyclerView rows are checked after a forced measure and
 * layout. Scrolling to the end and then advancing the main looper triggers a screen's load-more.
 */
package com.dorralor.interestwatch.my.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.UserInfoModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** My gold, gold rank, gold exchange and gold intro. */
public class GoldTest extends AppTestBase {
    /**
     * Phone of the logged-in user, shared with BusinessTest.
     */
    static final String P = "13800000001";

    /** Stores the server's userInfo for token in UserData as the my page does. */
    static void store(String token) throws Exception {
        // Must run after the server changes and before start. For example, myGold shows
        // tvGoldNumber 320 without any wait because it reads the stored data.
        JSONObject info = post("jeecg-boot/api/userInfo/userInfo", new JSONObject(), token);
        UserData.create(context()).saveUserData(
                ((UserInfoModel) JsonUtils.fromJson(info.toString(), UserInfoModel.class)).getResult());
    }

    /** Starts cls with the intent its actionStart builds. */
    static <T extends Activity> T start(Consumer<Context> actionStart, Class<T> cls) {
        // A plain activity only hosts actionStart, whose fired intent is replayed, so the extras
        // actionStart sets reach cls.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        actionStart.accept(host);
        return Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The class name of the next activity a started. */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Unlike in AccountScreensTest, this toast's view is itself the TextView; a toast must already
     * have been shown.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Clicks in the given order, so a tile id followed by a submit id first selects the tile and
     * then submits.
     */
    static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /** Lays out rv and returns its row at position. */
    static View row(RecyclerView rv, int position) {
        // Without measure and layout the RecyclerView binds no rows and the view holder lookup
        // finds nothing; the 3000-pixel height limits how many rows are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** Scrolls rv up a little and back to its end, so a load-more fires if one may; true once rv holds count rows. */
    static boolean more(RecyclerView rv, int count) {
        // When the list already sits at its end, another downward scroll does not move it. The
        // small upward scroll first makes the downward one move and reach the scroll listener.
        rv.scrollBy(0, -1);
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return rv.getAdapter().getItemCount() == count;
    }

    /**
     * Registers phone with "1" as register's second argument, then sets its gold on the server.
     */
    void register(String phone, int gold) throws Exception {
        register(phone, "1");
        server.setGold(phone, gold);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myGoldShowsGoldIncomePagedDetailsAndLinks() throws Exception {
        String token = login(P);
        server.setGold(P, 320);
        List<Map<String, Object>> records = (List<Map<String, Object>>) server.user(P).get("goldRecords");
        // Twelve records: eleven of type "1" and one of type "2", all priced 5 and dated today, so
        // today's income is 11 × 5 = 55.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("content", "看视频" + i);
            r.put("type", i < 11 ? "1" : "2");
            r.put("price", 5);
            r.put("createTime", LocalDate.now() + " 10:00:00");
            records.add(r);
        }
        store(token);
        ActivityMyGold a = start(ActivityMyGold::actionStart, ActivityMyGold.class);
        assertEquals("320", text(a, R.id.tvGoldNumber));
        RecyclerView rv = a.findViewById(R.id.rcView);
        waitFor(() -> rv.getAdapter() != null && text(a, R.id.tvTodayInCome).equals("今日收益：55"));
        // The first page holds ten rows. Scrolling to the end loads the other two, the last of
        // which is the type "2" record shown as "-5".
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("+5", rowText(rv, 0, R.id.tvMoney));
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("看视频11", rowText(rv, 11, R.id.tvContent));
        assertEquals("-5", rowText(rv, 11, R.id.tvMoney));

        click(a, R.id.llGoldRank);
        assertEquals(ActivityRank.class.getName(), next(a));
        click(a, R.id.llChangeGold);
        assertEquals(ActivityChangeGold.class.getName(), next(a));
        click(a, R.id.tvGoldIntro);
        assertEquals(ActivityGoldIntro.class.getName(), next(a));
    }

    /** A load-more the server fails is asked for again by the next one. */
    @Test
    @SuppressWarnings("unchecked")
    public void myGoldAsksAFailedPageAgain() throws Exception {
        String token = login(P);
        // The first toString of this content throws, so the first response that writes record 10
        // fails, and every later one gives "c". Record 10 lies past the first ten rows, on the
        // page the first load-more asks for.
        Object failsOnce = new Object() {
            int writes;

            @Override
            public String toString() {
                if (writes++ == 0) {
                    throw new IllegalStateException("server error");
                }
                return "c";
            }
        };
        for (int i = 0; i < 12; i++) {
            ((List<Object>) server.user(P).get("goldRecords")).add(new LinkedHashMap<>(Map.of(
                    "content", i == 10 ? failsOnce : "c", "type", "2", "price", 1, "createTime", "2021-01-01 10:00:00")));
        }
        store(token);
        ActivityMyGold a = start(ActivityMyGold::actionStart, ActivityMyGold.class);
        RecyclerView rv = a.findViewById(R.id.rcView);
        waitFor(() -> rv.getAdapter() != null);
        // more repeats the scroll until the page asked for again brings the count to 12.
        waitFor(() -> more(rv, 12));
    }

    @Test
    public void rankListsUsersByGold() throws Exception {
        login(P);
        // P has 50 gold and the second user 80, so the rank lists the second user first.
        server.setGold(P, 50);
        register("13800000002", 80);
        ActivityRank a = start(ActivityRank::actionStart, ActivityRank.class);
        RecyclerView rv = a.findViewById(R.id.rcView);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("13800000002", rowText(rv, 0, R.id.tvNickName));
        assertEquals("80", rowText(rv, 0, R.id.tvInviteNumber));
        assertEquals(P, rowText(rv, 1, R.id.tvNickName));
        assertEquals("50", rowText(rv, 1, R.id.tvInviteNumber));
    }

    @Test
    public void rankIconsForTopThreeAndAlternatingRowColours() throws Exception {
        login(P);
        // Gold of 10, 20, 30 and 40 ranks the users 40, 30, 20, 10. Positions 0 to 2 show the
        // three icons in order, and the fourth row shows the number "4".
        server.setGold(P, 10);
        for (int i = 2; i <= 4; i++) {
            register("1380000000" + i, 10 * i);
        }
        ActivityRank a = start(ActivityRank::actionStart, ActivityRank.class);
        RecyclerView rv = a.findViewById(R.id.rcView);
        waitFor(() -> rv.getAdapter() != null);
        int[] icons = {R.mipmap.icon_queen_one, R.mipmap.icon_queen_two, R.mipmap.icon_queen_three};
        int[] colours = {R.color.white_e, R.color.white};
        for (int p = 0; p < 4; p++) {
            View r = row(rv, p);
            View icon = r.findViewById(R.id.ivNumber);
            TextView number = r.findViewById(R.id.tvNumber);
            if (p < 3) {
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(View.GONE, number.getVisibility());
                assertEquals(icons[p], shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.GONE, icon.getVisibility());
                assertEquals("4", number.getText().toString());
            }
            // Row backgrounds alternate by position: even rows use white_e and odd rows use white.
            assertEquals(a.getColor(colours[p % 2]),
                    ((ColorDrawable) r.findViewById(R.id.llContainer).getBackground()).getColor());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void exchangeRefusesTooLittleGoldAndLowersGold() throws Exception {
        String token = login(P);
        // At 100 gold per unit, the 50 tile needs 5000 gold, which 1500 cannot cover. The 10 tile
        // needs 1000 and leaves 500 on the server, in UserData and on screen, with one gold record
        // added.
        server.setGold(P, 1500);
        store(token);
        ActivityChangeGold a = start(ActivityChangeGold::actionStart, ActivityChangeGold.class);
        waitFor(() -> text(a, R.id.tvChangeRate).equals("兑换比例：100金币：1元"));
        assertEquals("100", text(a, R.id.tvOneGold));
        assertEquals("10000", text(a, R.id.tvHundredGold));
        click(a, R.id.llFivety, R.id.tvChange);
        assertEquals("您的金币不足，赶紧去看视频的金币吧", toast());
        click(a, R.id.llTen, R.id.tvChange);
        waitFor(() -> "500".equals(UserData.create(a).get("goldCoin")));
        assertEquals(500, server.user(P).get("goldCoin"));
        assertEquals(1, ((List<Object>) server.user(P).get("goldRecords")).size());
        assertEquals("500", text(a, R.id.tvGoldNumber));
    }

    /** Exchange without a tile keeps the stored gold and balance equal to the server's. */
    @Test
    public void exchangeWithoutTileKeepsStoredBalanceRight() throws Exception {
        String token = login(P);
        server.setGold(P, 20000);
        store(token);
        ActivityChangeGold a = start(ActivityChangeGold::actionStart, ActivityChangeGold.class);
        // No tile is picked; the test only requires the stored gold and balance to match the
        // server once the success toast shows.
        click(a, R.id.tvChange);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换成功", toast());
        assertEquals(server.user(P).get("goldCoin") + "", UserData.create(a).get("goldCoin"));
        assertEquals(server.user(P).get("balance") + "", UserData.create(a).get("balance"));
    }

    @Test
    public void exchangeTilesAskRateTimesTheirAmount() throws Exception {
        String token = login(P);
        store(token);
        // With rate "7", a tile of amount n shows n元 and 7 × n gold, and that is the gold it asks
        // for; for example, the 20 tile needs 140.
        server.data().put("rate", "7");
        ActivityChangeGold a = start(ActivityChangeGold::actionStart, ActivityChangeGold.class);
        waitFor(() -> text(a, R.id.tvOneGold).equals("7"));
        int[][] tiles = {{R.id.llOne, R.id.tvOneGold, R.id.tvOneMoney, 1}, {R.id.llFive, R.id.tvFiveGold, R.id.tvFiveMoney, 5},
                {R.id.llTen, R.id.tvTenGold, R.id.tvTenMoney, 10}, {R.id.llTwenty, R.id.tvTwentyGold, R.id.tvTwentyMoney, 20},
                {R.id.llFivety, R.id.tvFivetyGold, R.id.tvFivetyMoney, 50}, {R.id.llHundred, R.id.tvHundredGold, R.id.tvHundredMoney, 100}};
        for (int[] t : tiles) {
            click(a, t[0]);
            assertEquals(t[3] + "元", text(a, t[2]));
            assertEquals(String.valueOf(7 * t[3]), text(a, t[1]));
            assertEquals(7 * t[3] + "金币", text(a, R.id.tvGoldNeed));
        }
    }

    @Test
    public void goldIntroShowsItsText() {
        ActivityGoldIntro a = start(ActivityGoldIntro::actionStart, ActivityGoldIntro.class);
        // The intro screen shows its title and its fixed text.
        assertEquals("金币说明", text(a, R.id._barTitle));
        assertEquals("金币可以通过刷视频获得，做任务获得", text(a, R.id.tvContent));
    }
}
