package com.dorralor.interestwatch.common;

import android.app.Activity;

import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.util.SPUtils;

/**
 * What happens after a login and after a logout.
 */
public class MethodUtils {

    /**
     * Stores the login, opens the main screen on the "my" tab and closes the calling screen.
     */
    public static void loginAfter(Activity activity, String username, String token) {
        SPUtils.setSharedBooleanData(activity, "isLogin", true);
        SPUtils.setSharedStringData(activity, "token", token);
        SPUtils.setSharedStringData(activity, "username", username);
        MainActivity.actionStart(activity, 3);
        activity.finish();
    }

    /**
     * Clears the login state, the token and the stored user data.
     */
    public static void logoutAfter(Activity activity) {
        SPUtils.setSharedBooleanData(activity, "isLogin", false);
        SPUtils.setSharedStringData(activity, "token", "");
        SPUtils.setSharedStringData(activity, "username", "");
        UserData.create(activity).clear();
    }
}
