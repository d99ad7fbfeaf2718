/*
 * Drives the screens reached from settings (settings, payout binding, password change, about and
 * profile editing) against the test server, one activity at a time under Robolectric. Screens are
 * opened from the intents their entries fire: tap clicks a view and returns the next started
 * intent, and open builds whatever activity that intent names. Server state is set before a screen
 * opens and checked afterwards through server.user, while local state is read from SPUtils and
 * UserData. Picked images are fed in as a picker result intent, and uploads are compared byte for
 * byte with the server's stored file.
 */
package com.dorralor.interestwatch.my.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.login.LoginPasswordActivity;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.util.CacheUtil;
import com.dorralor.interestwatch.util.SPUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Settings, payout binding, password change, about and profile, and their rules. */
public class AccountScreensTest extends AppTestBase {
    /**
     * Phone number that registers and logs in across these tests.
     */
    private static final String PHONE = "13900000001";

    /**
     * Reads the target class from the intent's component, so any screen's intent can be opened
     * without naming its class; the intent must name a component.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static Activity openSet() throws Exception {
        return open(new Intent(context(), ActivitySet.class));
    }

    /**
     * Clicks the view and returns the next intent the activity started, or null when it started
     * none.
     */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * These screens' toasts use a custom view, so the text is read from its tvContent child.
     * Returns null when no toast has been shown yet.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvContent)).getText().toString();
    }

    /**
     * Clicks a view that opens the warning dialog, then confirms in the latest dialog shown.
     */
    private static void confirm(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWarningConfirm).performClick();
    }

    /**
     * Writes a small file in app storage whose bytes differ by name, so two uploaded images can be
     * told apart.
     */
    private static File image(String name) throws Exception {
        File f = new File(context().getFilesDir(), name);
        Files.write(f.toPath(), ("PNG" + name).getBytes());
        return f;
    }

    /**
     * Builds the result intent the picture picker returns, holding one item whose path and real
     * path are the file.
     */
    private static Intent picked(File f) {
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setRealPath(f.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(List.of(m)));
    }

    /**
     * The url must sit under the base url plus the static path, and the rest of the url is the
     * stored name. For example, the base url plus the static path plus a name is checked against
     * server.file(name), whose bytes must equal the local file.
     */
    private void assertUploaded(Object url, File f) throws Exception {
        String prefix = context().getString(R.string.base_url) + "jeecg-boot/sys/common/static/";
        assertTrue(String.valueOf(url).startsWith(prefix));
        assertArrayEquals(Files.readAllBytes(f.toPath()), server.file(String.valueOf(url).substring(prefix.length())));
    }

    /** Settings, with the policy pages from there: binding labels, cache clearing, version check, logout and deletion through the warning dialog. */
    @Test
    public void settingsScreen() throws Exception {
        String token = login(PHONE);
        // Binding type 1 is sent before the screen opens. The labels below show that it marks
        // tvZFBBind bound and leaves tvWXBind unbound.
        post("jeecg-boot/api/userInfo/bindingPay", new JSONObject().put("type", 1).put("account", "a@b.c").put("realName", "张三"), token);
        File cached = new File(context().getCacheDir(), "c.bin");
        // 4096 bytes are 4 KB, shown as "4.00KB"; clearing removes the file and the text becomes
        // "0KB".
        Files.write(cached.toPath(), new byte[4096]);
        Activity a = openSet();
        waitFor(() -> text(a, R.id.tvZFBBind).equals("已绑定"));
        assertEquals("未绑定", text(a, R.id.tvWXBind));
        assertEquals("4.00KB", text(a, R.id.tvCache));
        a.findViewById(R.id.llCacheClear).performClick();
        assertEquals("0KB", text(a, R.id.tvCache));
        assertFalse(cached.exists());
        // The server version equals the app's here, so the check only toasts.
        a.findViewById(R.id.llCheckVersion).performClick();
        waitFor(() -> "已经是最新版本了".equals(toast()));
        assertEquals(ActivityPolicy.class.getName(), tap(a, R.id.llPolicy).getComponent().getClassName());

        // Cancel closes the warning dialog and keeps the login flag. Confirm clears the flag,
        // opens login and finishes settings.
        a.findViewById(R.id.tvExitLogin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvWarningCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getSharedBooleanData(context(), "isLogin"));
        confirm(a, R.id.tvExitLogin);
        assertFalse(SPUtils.getSharedBooleanData(context(), "isLogin"));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        login(PHONE);
        Activity b = openSet();
        // Deleting the account removes the server's user. Settings then finishes and sends the
        // user to login, just as logout does.
        confirm(b, R.id.llLogOff);
        waitFor(() -> server.user(PHONE) == null);
        waitFor(b::isFinishing);
        assertFalse(SPUtils.getSharedBooleanData(context(), "isLogin"));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /** A dotted server version is ignored; a newer one reopens the main screen, whose own check offers the update. */
    @Test
    @SuppressWarnings("unchecked")
    public void versionCheckOffersANewerVersion() throws Exception {
        Map<String, Object> version = (Map<String, Object>) server.data().get("version");
        // A dotted version is not newer, so nothing starts; the pause lets a late reply appear
        // before the null check.
        version.put("version", "1.0.1");
        Activity a = openSet();
        a.findViewById(R.id.llCheckVersion).performClick();
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(a).peekNextStartedActivity());
        // With "2", the check starts the main screen rather than offering the update here. Opening
        // that intent runs the main screen's own check, which adds the update dialog.
        version.put("version", "2");
        a.findViewById(R.id.llCheckVersion).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) open(shadowOf(a).getNextStartedActivity());
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog") != null);
    }

    /** WeChat binding with an uploaded payment code, Alipay binding without one. */
    @Test
    public void bindPayoutAccounts() throws Exception {
        login(PHONE);
        Activity set = openSet();
        // The wx entry takes a name, an account and a payment code image that is uploaded on
        // submit.
        Activity wx = open(tap(set, R.id.llWXWithDraw));
        assertEquals("绑定微信提现", text(wx, R.id._barTitle));
        type(wx, R.id.etName, "张三");
        type(wx, R.id.etAccount, "wx_zs");
        // The add-image tap starts the picker for a result, and the picked file is fed back with
        // that same intent and RESULT_OK.
        wx.findViewById(R.id.ivAddImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wx).getNextStartedActivityForResult();
        File f = image("code.png");
        shadowOf(wx).receiveResult(pick.intent, Activity.RESULT_OK, picked(f));
        wx.findViewById(R.id.tvSubmit).performClick();
        // The user map is fetched once and read after the screen finishes, so the asserts see
        // changes the server makes to it in place.
        Map<String, Object> user = server.user(PHONE);
        waitFor(wx::isFinishing);
        assertEquals("wx_zs", user.get("wxPay"));
        assertEquals("张三", user.get("wxRealName"));
        assertUploaded(user.get("wxPayImg"), f);

        // The zfb entry from the same settings screen is submitted without an image, so the server
        // afterwards holds no zfbPayImg.
        Activity zfb = open(tap(set, R.id.llZFBWithDraw));
        assertEquals("绑定支付宝提现", text(zfb, R.id._barTitle));
        type(zfb, R.id.etName, "李四");
        type(zfb, R.id.etAccount, "ls@a.com");
        zfb.findViewById(R.id.tvSubmit).performClick();
        waitFor(zfb::isFinishing);
        assertEquals("ls@a.com", user.get("zfbPay"));
        assertNull(user.get("zfbPayImg"));
    }

    /** Both fields required; success logs out, opens login, and the new password works. */
    @Test
    public void changePassword() throws Exception {
        login(PHONE);
        Activity a = open(tap(openSet(), R.id.llModifyPwd));
        // Only the new password is filled in, so save is refused at once with the rule toast,
        // before any wait.
        type(a, R.id.etNewPassword, "654321");
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入符合规定的密码", toast());
        // A wrong old password gets the server's refusal toast and leaves the user logged in.
        type(a, R.id.etOldPassword, "111111");
        a.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "旧密码输入错误".equals(toast()));
        assertTrue(SPUtils.getSharedBooleanData(context(), "isLogin"));
        // The right old password changes it. The app then logs out, opens login and finishes, and
        // logging in with the new password returns code 200.
        type(a, R.id.etOldPassword, "123456");
        a.findViewById(R.id.tvSave).performClick();
        waitFor(a::isFinishing);
        assertFalse(SPUtils.getSharedBooleanData(context(), "isLogin"));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = new JSONObject().put("username", PHONE).put("password", "654321");
        assertEquals(200, post("jeecg-boot/api/userInfo/login", user, null).getInt("code"));
    }

    /** About, with the policy pages from there: version name, dialer for both numbers, policy and agreement links. */
    @Test
    public void aboutScreen() throws Exception {
        Activity a = open(tap(openSet(), R.id.llRelativeUs));
        // Both phone rows open the dialer with the same number.
        assertEquals("版本：V1.0.0", text(a, R.id.tvVersion));
        for (int id : new int[]{R.id.tvCompanyPhone, R.id.tvServicePhone}) {
            Intent dial = tap(a, id);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:12300000000", dial.getDataString());
        }
        assertEquals(ActivityPolicy.class.getName(), tap(a, R.id.llPrivacy).getComponent().getClassName());
        assertEquals(ActivityAgreement.class.getName(), tap(a, R.id.llservice).getComponent().getClassName());
    }

    /** A picked avatar is uploaded and saved alone, keeping the nickname; the nickname dialog refuses empty; save sends both. */
    @Test
    public void editProfile() throws Exception {
        login(PHONE);
        // The nickname is set only in local data. The first save below leaves the server's
        // nickName as PHONE, which shows that an avatar-only save sends no nickname.
        UserData.create(context()).changeUserData("nickname", "旧名");
        ActivityPersonInfo a = (ActivityPersonInfo) open(new Intent(context(), ActivityPersonInfo.class));
        assertEquals("旧名", text(a, R.id.tvNickName));
        File f = image("head.png");
        // onActivityResult is called directly with request code 909, the code this screen handles
        // as an avatar pick.
        a.onActivityResult(909, Activity.RESULT_OK, picked(f));
        a.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "信息修改完成".equals(toast()));
        assertEquals(PHONE, server.user(PHONE).get("nickName"));
        assertUploaded(server.user(PHONE).get("icon"), f);

        a.findViewById(R.id.llNickName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming an empty nickname toasts and keeps the dialog open; a filled one closes it
        // and updates the row.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请输入正确的昵称！！", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etLiveTime)).setText("新名");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("新名", text(a, R.id.tvNickName));
        // This save sends the new nickname, and the avatar uploaded earlier stays in place.
        a.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "新名".equals(server.user(PHONE).get("nickName")));
        assertUploaded(server.user(PHONE).get("icon"), f);
    }

    /** Bind labels only turn to bound: a later empty account leaves the label as it is. */
    @Test
    public void bindLabelsOnlyTurnToBound() throws Exception {
        login(PHONE);
        server.user(PHONE).put("wxPay", "wx1");
        ActivitySet a = (ActivitySet) openSet();
        waitFor(() -> text(a, R.id.tvWXBind).equals("已绑定"));
        // Emptying wxPay and fetching again stores "" locally, yet the label is not set back to
        // unbound.
        server.user(PHONE).put("wxPay", "");
        a.getUserInfo();
        waitFor(() -> "".equals(UserData.create(context()).get("wxPay")));
        assertEquals("已绑定", text(a, R.id.tvWXBind));
        assertEquals("未绑定", text(a, R.id.tvZFBBind));
    }

    /** Cache text: nothing reads exactly 0KB, then KB and MB with two decimals. */
    @Test
    public void cacheSizeText() throws Exception {
        // The cache is cleared first, so the size starts at "0KB". 1536 bytes are 1.5 KB, shown as
        // "1.50KB"; 3 × 1024 × 1024 bytes are 3 MB, shown as "3.00MB".
        CacheUtil.clearAllCache(context());
        assertEquals("0KB", CacheUtil.getTotalCacheSize(context()));
        File f = new File(context().getCacheDir(), "a/b.bin");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[1536]);
        assertEquals("1.50KB", CacheUtil.getTotalCacheSize(context()));
        Files.write(f.toPath(), new byte[3 * 1024 * 1024]);
        assertEquals("3.00MB", CacheUtil.getTotalCacheSize(context()));
        CacheUtil.clearAllCache(context());
        // Clearing removes the subfolder as well as its file.
        assertFalse(f.getParentFile().exists());
    }
}
