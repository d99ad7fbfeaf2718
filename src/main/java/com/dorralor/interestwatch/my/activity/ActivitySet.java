/*
 * The settings screen loads the user's profile to mark the two payout accounts as bound, shows and
 * clears the cache size, and compares the server's version with the installed one. The remaining
 * rows open their own screens. Log-out and account deletion end the same way: a local broadcast to
 * MyIndex.LOCAL_BROADCAST, MethodUtils.logoutAfter, the login screen, then finish. Each request
 * reply comes through an HttpStringCallBack and is read as JSON, where a code of 200 means
 * success. The views found in initView are the ones these callbacks later write.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.UserInfoModel;
import com.dorralor.interestwatch.common.MethodUtils;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.login.LoginPasswordActivity;
import com.dorralor.interestwatch.main.MainActivity;
import com.dorralor.interestwatch.my.MyIndex;
import com.dorralor.interestwatch.my.model.VersionModel;
import com.dorralor.interestwatch.util.APKVersionCodeUtils;
import com.dorralor.interestwatch.util.ActivityStackUtil;
import com.dorralor.interestwatch.util.CacheUtil;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.ToastUtil;
import com.dorralor.interestwatch.util.WarningDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySet extends BaseActivity implements View.OnClickListener {

    private LinearLayout llCheckVersion;
    private LinearLayout llWXWithDraw;
    private LinearLayout llZFBWithDraw;
    private LinearLayout llCacheClear;
    private LinearLayout llPolicy;
    private LinearLayout llRelativeUs;
    private LinearLayout llLogOff;
    private TextView tvCache;
    private TextView tvExitLogin;
    private TextView tvWXBind;
    private TextView tvZFBBind;
    private LinearLayout llModifyPwd;

    /**
     * Last profile parsed by getUserInfo; it stays null until a reply with code 200 maps to
     * UserInfoModel.
     */
    private UserInfoModel model = null;

    /**
     * Opens the screen with a plain explicit intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivitySet.class);
        context.startActivity(intent);
    }

    /**
     * 发送广播
     *
     * @param value 广播上传过来的值
     * @param state 广播状态
     */
    private void sendBroadcast(int value, int state) {
        // state is stored under the "action" extra and value under "value"; both log-out paths
        // send 1 for each.
        Intent intent = new Intent(MyIndex.LOCAL_BROADCAST);
        intent.putExtra("action", state);
        intent.putExtra("value", value);
        // Goes through the LocalBroadcastManager held by ActivityStackUtil, so only receivers
        // registered in this app process get it.
        ActivityStackUtil.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // Only views given this listener in initView reach here; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.llLogOff:
                // Deletion needs a confirmation first: only doConfirm calls logoff, and it
                // dismisses the dialog before the request starts.
                WarningDialog warningDialog = new WarningDialog(this,
                        "注销账号将删除账号所有信息，并退出登录，确定注销账号？", "取消", "确定", "");
                warningDialog.setClickListener(new WarningDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        warningDialog.dismiss();
                    }

                    @Override
                    public void doConfirm() {
                        warningDialog.dismiss();
                        logoff();
                    }
                });
                warningDialog.show();
                break;
            case R.id.llCheckVersion:
                getAppInfo();
                break;
            case R.id.llCacheClear:
                clearCache();
                break;
            case R.id.llZFBWithDraw:
                // ActivityBind gets 1 from the ZFB row and 2 from the WX row.
                ActivityBind.actionStart(this, 1);
                break;
            case R.id.llWXWithDraw:
                ActivityBind.actionStart(this, 2);
                break;
            case R.id.llPolicy:
                ActivityPolicy.actionStart(this);
                break;
            case R.id.llRelativeUs:
                ActivityRelativeus.actionStart(this);
                break;
            case R.id.llModifyPwd:
                ActivityModifyPassword.actionStart(this);
                break;
            case R.id.tvExitLogin:
                WarningDialog logoutDialog = new WarningDialog(this,
                        "确定退出登录？", "取消", "确定", "");
                logoutDialog.setClickListener(new WarningDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        logoutDialog.dismiss();
                    }

                    @Override
                    public void doConfirm() {
                        logoutDialog.dismiss();
                        // Same ending as a successful logoff: broadcast, MethodUtils.logoutAfter,
                        // open the login screen with an empty argument, then close this screen.
                        sendBroadcast(1, 1);
                        MethodUtils.logoutAfter(ActivitySet.this);
                        LoginPasswordActivity.actionStart(ActivitySet.this, "");
                        finish();
                    }
                });
                logoutDialog.show();
                break;
        }

    }

    private void clearCache() {
        // Skips the work when the label already reads "0KB"; otherwise it clears and then
        // recomputes the label from the size left, instead of writing a fixed value.
        if (tvCache.getText().equals("0KB")) return;
        CacheUtil.clearAllCache(getApplicationContext());
        tvCache.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("设置");
        llLogOff = findViewById(R.id.llLogOff);
        // Each clickable row is registered here; tvCache, tvWXBind and tvZFBBind get no listener.
        llLogOff.setOnClickListener(this::onClick);
        llPolicy = findViewById(R.id.llPolicy);
        llPolicy.setOnClickListener(this::onClick);
        llRelativeUs = findViewById(R.id.llRelativeUs);
        llRelativeUs.setOnClickListener(this::onClick);
        llCacheClear = findViewById(R.id.llCacheClear);
        llCacheClear.setOnClickListener(this::onClick);
        llModifyPwd = findViewById(R.id.llModifyPwd);
        llModifyPwd.setOnClickListener(this::onClick);
        tvCache = findViewById(R.id.tvCache);
        tvWXBind = findViewById(R.id.tvWXBind);
        llCheckVersion = findViewById(R.id.llCheckVersion);
        llCheckVersion.setOnClickListener(this::onClick);
        llWXWithDraw = findViewById(R.id.llWXWithDraw);
        llWXWithDraw.setOnClickListener(this::onClick);
        llZFBWithDraw = findViewById(R.id.llZFBWithDraw);
        tvZFBBind = findViewById(R.id.tvZFBBind);
        llZFBWithDraw.setOnClickListener(this::onClick);
        tvExitLogin = findViewById(R.id.tvExitLogin);
        tvExitLogin.setOnClickListener(this::onClick);
        //设置缓存
        tvCache.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
    }

    @Override
    protected void initData() {
        // Loads the profile as the screen's data step; the bind labels change only if that reply
        // succeeds.
        getUserInfo();
    }

    /**
     * 注销账号
     */
    public void logoff() {
        // POST with no parameters. The reply must hold both "message" and "code": a missing key
        // throws JSONException, which is only printed, so the user stays on this screen.
        new HttpRequest(this).doPost("jeecg-boot/api/userInfo/logOff", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String message = jsonObject.getString("message");
                    boolean success = jsonObject.getInt("code") == 200;
                    // Any code other than 200 shows the server's message as a toast and leaves the
                    // session as it is.
                    if (success) {
                        sendBroadcast(1, 1);
                        MethodUtils.logoutAfter(ActivitySet.this);
                        LoginPasswordActivity.actionStart(ActivitySet.this, "");
                        finish();
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 获取用户信息
     * GET /api/userInfo/userInfo
     */
    public void getUserInfo() {
        // GET with no parameters; on code 200 the whole reply is mapped to UserInfoModel, kept in
        // model and saved through UserData before the labels are set.
        new HttpRequest(this).doGet("jeecg-boot/api/userInfo/userInfo", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String message = jsonObject.getString("message");
                    boolean success = jsonObject.getInt("code") == 200;
                    if (success) {
                        Object object = JsonUtils.fromJson(result.toString(), UserInfoModel.class);
                        // The instanceof check means a mapping that yields null or another type
                        // leaves model, stored data and labels unchanged.
                        if (object instanceof UserInfoModel) {
                            model = (UserInfoModel) object;
                            UserData.create(ActivitySet.this).saveUserData(model.getResult());
                            //绑定了微信信息
                            if (model.getResult().getWxPay() != null && !model.getResult().getWxPay().equals("")) {
                                tvWXBind.setText("已绑定");
                            }
                            //绑定了支付宝信息
                            if (model.getResult().getZfbPay() != null && !model.getResult().getZfbPay().equals("")) {
                                tvZFBBind.setText("已绑定");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Failures are only logged under the tag MyIndex; the labels keep their current
                // text.
                Log.e("MyIndex", message);
            }
        });
    }

    public void getAppInfo() {
        // Compares the installed version code with the server's version string, parsed as an int.
        new HttpRequest(getContext()).doGet("jeecg-boot/api/userInfo/getVersion", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String message = jsonObject.getString("message");
                    boolean success = jsonObject.getInt("code") == 200;
                    if (success) {
                        Object object = JsonUtils.fromJson(result.toString(), VersionModel.class);
                        if (object instanceof VersionModel) {
                            VersionModel model = (VersionModel) object;
                            //版本号
                            int version = APKVersionCodeUtils.getVersionCode(ActivitySet.this);
                            //服务器版本号
                            int remoteVersionInt = Integer.parseInt(model.getResult().getVersion());
                            // For example, local 12 against server 12 shows the toast, while against
                            // server 13 the main screen reopens on the my tab and its own check
                            // offers the update.
                            if (version >= remoteVersionInt) {
                                // An equal or newer local build shows a long toast built from the
                                // popu_success1 layout.
                                ToastUtil toast = new ToastUtil(getContext(), R.layout.popu_success1, "已经是最新版本了", Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                // Opens MainActivity with 3; this screen is not finished, so it
                                // stays on the back stack.
                                MainActivity.actionStart(getContext(), 3);
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A non-numeric server version throws NumberFormatException and, like
                    // malformed JSON, is only printed, so the tap shows nothing.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the tap then gives no feedback.
            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

}
