/*
 * Drives the business account screen with GoldTest's helpers: the prices and limits read from the
 * server, the buy and redeem-code flow, and the checks made before a video session starts. Adding
 * a light sensor to the shadow sensor manager decides whether the screen treats the device as an
 * emulator. The "config" preferences hold the daily limits the screen saves after it loads.
 */
package com.dorralor.interestwatch.my.activity;

import static com.dorralor.interestwatch.my.activity.GoldTest.P;
import static com.dorralor.interestwatch.my.activity.GoldTest.click;
import static com.dorralor.interestwatch.my.activity.GoldTest.next;
import static com.dorralor.interestwatch.my.activity.GoldTest.start;
import static com.dorralor.interestwatch.my.activity.GoldTest.store;
import static com.dorralor.interestwatch.my.activity.GoldTest.text;
import static com.dorralor.interestwatch.my.activity.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.videoview.ActivityVideoReward;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDate;

/** The business account screen. */
public class BusinessTest extends AppTestBase {

    /**
     * The screen refuses to start without a light sensor, so a test adds one before it expects a
     * start.
     */
    static void addLightSensor() {
        shadowOf(context().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    }

    /**
     * Preferences file where the screen keeps MAXCOUNT and MAXTIME from the server.
     */
    static SharedPreferences config() {
        return context().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void pricesLimitRedeemBuyNoticeAndStart() throws Exception {
        store(login(P));
        OperateActivity a = start(OperateActivity::actionStart, OperateActivity.class);
        // Without an end time the start row is hidden.
        assertEquals("您还未开通商务号", text(a, R.id.tvEndTime));
        assertEquals(View.GONE, a.findViewById(R.id.llStartOperate).getVisibility());
        // The month price of 30 and the daily count limit of 10 are waited for together; MAXTIME
        // 20 and the day price 3 are checked after them.
        waitFor(() -> text(a, R.id.tvMonthMoney).equals("¥30") && config().getInt("MAXCOUNT", 0) == 10);
        assertEquals(20, config().getInt("MAXTIME", 0));
        assertEquals("¥3", text(a, R.id.tvDayMoney));
        assertEquals("立即以30元开通商务号", text(a, R.id.tvBuy));
        // Picking the day tile changes the buy text from the month price to 3. Buying itself only
        // toasts a request to contact the inviter.
        click(a, R.id.llDay);
        assertEquals("立即以3元开通商务号", text(a, R.id.tvBuy));
        click(a, R.id.tvBuy);
        assertEquals("请您联系邀请人购买", toast());

        // Confirm with no code toasts, while a code typed in the dialog is copied into
        // tvInputCode.
        click(a, R.id.tvConfirm);
        assertEquals("请输入兑换码", toast());
        click(a, R.id.tvInputCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etLiveTime)).setText("VIP30DAYS");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("VIP30DAYS", text(a, R.id.tvInputCode));
        // Redeeming VIP30DAYS sets the server's endTime to today plus 30 days, shows the start row
        // and stores isVip as "1".
        click(a, R.id.tvConfirm);
        waitFor(() -> a.findViewById(R.id.llStartOperate).getVisibility() == View.VISIBLE);
        String end = LocalDate.now().plusDays(30).toString();
        assertEquals(end, server.user(P).get("endTime"));
        assertEquals("商务号有效期至：" + end, text(a, R.id.tvEndTime));
        assertEquals("1", UserData.create(a).get("isVip"));

        addLightSensor();
        click(a, R.id.tvStartShow);
        assertEquals(ActivityVideoReward.class.getName(), next(a));
    }

    @Test
    public void startRefusedOnEmulatorAndAtDailyLimit() throws Exception {
        String token = login(P);
        // The 7-day code is redeemed and userCount set to 10 before store, so the screen opens as
        // a business account already at its count.
        post("jeecg-boot/api/code/useCode/VIP7DAYS", new JSONObject(), token);
        server.user(P).put("userCount", 10);
        store(token);
        OperateActivity a = start(OperateActivity::actionStart, OperateActivity.class);
        assertEquals("商务号有效期至：" + LocalDate.now().plusDays(7), text(a, R.id.tvEndTime));
        waitFor(() -> config().getInt("MAXCOUNT", 0) == 10);
        // Without a light sensor the start is refused as an emulator. With one, a count of 10
        // meets MAXCOUNT 10, so the start is refused as the day's limit and nothing starts.
        click(a, R.id.tvStartShow);
        assertEquals("模拟器不能使用该功能,", toast());
        addLightSensor();
        click(a, R.id.tvStartShow);
        assertEquals("您今天刷视频已达上限，请明天再来！！", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
