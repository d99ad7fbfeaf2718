/*
 * Drives the login, register and modify-password screens against the test backend and checks their
 * input rules, the server's messages and the stored login state. Login state is read back through
 * the SPUtils keys "isLogin" and "token", the same keys the base's login writes. Accounts needed
 * by a screen are created beforehand through the base's register. Started activities are read from
 * Robolectric's shadow and built with setup, as open and next do. A toast is checked either by its
 * text or, where the app shows its own view, through toastView.
 */
package com.dorralor.interestwatch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.my.activity.ActivityModifyPassword;
import com.dorralor.interestwatch.util.SPUtils;
import com.dorralor.interestwatch.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Login, register, the policy pages from login, and their input rules. */
public class LoginTest extends AppTestBase {

    /**
     * Opens login with an empty "phone" extra, so both fields start empty.
     */
    private static LoginPasswordActivity openLogin() {
        return Robolectric.buildActivity(LoginPasswordActivity.class,
                new Intent(context(), LoginPasswordActivity.class).putExtra("phone", "")).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds whatever activity the intent names by loading its class by name, so the policy loop
     * can open pages without naming their classes.
     */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Valid phone and password enable login; eye and clear work; wrong password shows the server's message; right one logs in. */
    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        register("13800000002", "123456");
        LoginPasswordActivity a = openLogin();
        View login = a.findViewById(R.id.tvLogin);
        // A 10-digit phone keeps login unclickable even with a password typed; the 11-digit number
        // enables it.
        type(a, R.id.etLoginPassword, "000000");
        type(a, R.id.etLoginPhone, "1380000000");
        assertFalse(login.isClickable());
        type(a, R.id.etLoginPhone, "13800000002");
        assertTrue(login.isClickable());
        // Clear empties the phone field and disables login again.
        a.findViewById(R.id.ivClear).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.etLoginPhone)).getText().toString());
        assertFalse(login.isClickable());
        EditText pwd = a.findViewById(R.id.etLoginPassword);
        // The eye toggles the password field between visible and hidden password input types.
        a.findViewById(R.id.ivEye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        a.findViewById(R.id.ivEye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        type(a, R.id.etLoginPhone, "13800000002");
        login.performClick();
        // A wrong password brings back the server's message as a plain toast, and isLogin stays
        // false.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.getSharedBooleanData(context(), "isLogin"));
        type(a, R.id.etLoginPassword, "123456");
        login.performClick();
        // On success the screen stores isLogin and a token, starts MainActivity with "from" set to
        // 3, and finishes itself.
        waitFor(() -> SPUtils.getSharedBooleanData(context(), "isLogin"));
        assertFalse(SPUtils.getSharedStringData(context(), "token").isEmpty());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("from", 0));
        assertTrue(a.isFinishing());
    }

    /** The code button sends an SMS and counts down 60 s; valid fields with matching passwords register and log in. */
    @Test
    public void registerWithCodeCountdown() throws Exception {
        LoginPasswordActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TextView code = a.findViewById(R.id.tvGetCode);
        type(a, R.id.etMobile, "13800000003");
        code.performClick();
        // The label shows the remaining seconds, so "59s" means the countdown has ticked once; the
        // server holds a code for the number by then.
        waitFor(() -> code.getText().toString().equals("59s"));
        assertNotNull(server.smsCode("13800000003"));
        assertFalse(code.isClickable());
        // The countdown runs on its own thread, found by a stack that mentions RegisterActivity.
        // The test interrupts it on each poll until the label returns to its starting text, so it
        // does not wait out the countdown in real time.
        Thread countdown = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> Arrays.toString(t.getStackTrace()).contains("RegisterActivity")).findFirst().get();
        waitFor(() -> {
            countdown.interrupt();
            return code.getText().toString().equals("获取验证码");
        });
        assertTrue(code.isClickable());

        View register = a.findViewById(R.id.tvRegist);
        type(a, R.id.etPassword, "654321");
        type(a, R.id.etConfirmPassword, "654321");
        // Matching passwords alone leave register disabled; it turns on only once the code is
        // filled in.
        assertFalse(register.isEnabled());
        type(a, R.id.etCode, server.smsCode("13800000003"));
        assertTrue(register.isEnabled());
        // Register is clicked with confirm differing from password by one digit, and the mismatch
        // message appears in the app's custom toast view.
        type(a, R.id.etConfirmPassword, "654320");
        register.performClick();
        assertEquals("两次输入的密码不一致", toastView());
        type(a, R.id.etConfirmPassword, "654321");
        register.performClick();
        // Registration ends logged in, and the server stores the password as typed.
        waitFor(() -> SPUtils.getSharedBooleanData(context(), "isLogin"));
        assertEquals("654321", server.user("13800000003").get("password"));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    /** The privacy policy and the user agreement open from the login screen with their texts. */
    @Test
    public void policyPagesOpenFromLogin() throws Exception {
        LoginPasswordActivity a = openLogin();
        // Each link opens a page whose bar title equals the link's name and whose content is
        // longer than 100 characters.
        for (String title : new String[]{"隐私政策", "用户协议"}) {
            a.findViewById(title.equals("隐私政策") ? R.id.tv_app_privacy : R.id.tv_user_agreement).performClick();
            Activity page = open(shadowOf(a).getNextStartedActivity());
            assertEquals(title, ((TextView) page.findViewById(R.id._barTitle)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.tvContent)).length() > 100);
        }
    }

    /** Password rules after trimming: login and modify need any non-empty password, register 6 to 18 characters. */
    @Test
    public void passwordLengthRules() throws Exception {
        LoginPasswordActivity login = openLogin();
        type(login, R.id.etLoginPhone, "13800000004");
        // A password of only spaces trims to empty and keeps login unclickable; a single character
        // is enough for login.
        type(login, R.id.etLoginPassword, "  ");
        assertFalse(login.findViewById(R.id.tvLogin).isClickable());
        type(login, R.id.etLoginPassword, "1");
        assertTrue(login.findViewById(R.id.tvLogin).isClickable());

        // For register the code only has to be non-empty.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.etMobile, "13800000004");
        type(reg, R.id.etCode, "1");
        // The expected rule is a trimmed length of at least 6 and a raw length of at most 18: "
        // 12345 " is 7 long but trims to 5, so it stays disabled; 18 digits pass and 19 fail.
        for (String p : new String[]{"12345", " 12345 ", "123456", "123456789012345678", "1234567890123456789"}) {
            type(reg, R.id.etPassword, p);
            type(reg, R.id.etConfirmPassword, p);
            assertEquals(p, p.trim().length() >= 6 && p.length() <= 18, reg.findViewById(R.id.tvRegist).isEnabled());
        }
        // A confirm of 5 characters fails the rule, so register turns off.
        type(reg, R.id.etConfirmPassword, "12345");
        assertFalse(reg.findViewById(R.id.tvRegist).isEnabled());

        // A blank old password trims to empty and gets the rules message. A non-empty one, even a
        // single character, goes to the server, whose reply toast starts with "Token".
        ActivityModifyPassword mod = Robolectric.buildActivity(ActivityModifyPassword.class).setup().get();
        type(mod, R.id.etNewPassword, "1");
        type(mod, R.id.etOldPassword, "   ");
        mod.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入符合规定的密码", toastView());
        type(mod, R.id.etOldPassword, "2");
        mod.findViewById(R.id.tvSave).performClick();
        waitFor(() -> toastView().startsWith("Token"));
    }

    /**
     * Reads tvContent inside the latest toast's custom view; this only works for toasts the app
     * builds with that view.
     */
    private static String toastView() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvContent)).getText().toString();
    }

    /** StringUtils.isPhoneNumber: 11 digits, 1 then 3-9. */
    @Test
    public void phoneNumberRule() {
        // Accepted: 11 digits, a 1 and then a digit from 3 to 9. Rejected: null, empty, a second
        // digit of 2, 10 or 12 digits, a letter, and a leading space.
        for (String ok : new String[]{"13012345678", "19912345678"}) {
            assertTrue(ok, StringUtils.isPhoneNumber(ok));
        }
        for (String bad : new String[]{null, "", "12012345678", "1301234567", "130123456789", "1301234567a", " 13012345678"}) {
            assertFalse(bad, StringUtils.isPhoneNumber(bad));
        }
    }
}
