/*
 * Shows the business-account page: the user's nickname, avatar and membership status read from
 * UserData, day and month prices fetched from the server, and a redemption-code flow. initView
 * wires the clickable views to onClick and starts two GET requests. getVipPrice fills the price
 * labels and the buy-button text, and getMaxVideo stores the daily video limits in the model field
 * and in shared preferences. A code entered in a bottom dialog is kept in changeCode; confirming
 * sends it through useCode, which on success calls getUserInfo to save the refreshed user record
 * and redraw the status views. Starting the reward videos reads its limits from model, which
 * getMaxVideo fills.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorralor.interestwatch.videoview.ActivityVideoReward;
import com.dorralor.interestwatch.MaxVideoCount;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.base.MyApp;
import com.dorralor.interestwatch.base.UserInfoModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.my.model.VipModel;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.PictureUtils;
import com.dorralor.interestwatch.util.SPUtils;
import com.dorralor.interestwatch.util.ToastUtil;
import com.dorralor.interestwatch.widget.BottomDialogNameEdit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商务号
 */
public class OperateActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar _barToolbar;
    private ImageView _barBack;
    private TextView _barTitle;
    private TextView tvInputCode;
    private TextView tvNickName;
    private TextView tvEndTime;
    private TextView tvConfirm;
    private ImageView ivHeadPhoto;
    private TextView tvBuy;
    private TextView tvStartShow;
    private TextView tvVipDay;
    private LinearLayout llDay;
    private LinearLayout llYear;
    private LinearLayout llMonth;
    private LinearLayout llStartOperate;
    private TextView tvMonthMoney;
    private TextView tvDayMoney;
    private TextView tv_app_privacy;
    /**
     * Code typed into the redemption dialog; it stays empty until the dialog's confirm callback
     * sets it, and tvConfirm checks it for empty before useCode sends it.
     */
    private String changeCode = "";
    /**
     * Prices as plain text from getVipPrice, used in the buy-button wording; both read "0" until
     * that response has been handled.
     */
    private String dayMoney = "0";
    private String monthMoney = "0";
    /**
     * maxTime parsed from getMaxVideo's response, kept to derive the MAXTIME preference.
     */
    private Integer maxTime = 0;
    /**
     * Last successful getMaxVideo response; the start-videos click compares its maxCount with its
     * userCount.
     */
    private MaxVideoCount model;

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_operate_vip;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(false);
    }

    @Override
    protected void initView() {

        setTitleText("商务合作号");
        _barToolbar = findViewById(R.id._barToolbar);
        // The back icon and the title are both set white against the toolbar's black_blue1
        // background.
        _barToolbar.setBackgroundColor(getResources().getColor(R.color.black_blue1));
        _barBack = findViewById(R.id._barBack);
        _barBack.setImageResource(R.mipmap.icon_arrow_back_white);
        _barTitle = findViewById(R.id._barTitle);
        _barTitle.setTextColor(getResources().getColor(R.color.white));
        tvBuy = findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this::onClick);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvInputCode = findViewById(R.id.tvInputCode);
        tvInputCode.setOnClickListener(this::onClick);
        tvNickName = findViewById(R.id.tvNickName);
        tvStartShow = findViewById(R.id.tvStartShow);
        tvMonthMoney = findViewById(R.id.tvMonthMoney);
        tvStartShow.setOnClickListener(this::onClick);
        llMonth = findViewById(R.id.llMonth);
        llMonth.setOnClickListener(this::onClick);
        llDay = findViewById(R.id.llDay);
        llStartOperate = findViewById(R.id.llStartOperate);
        tv_app_privacy = findViewById(R.id.tv_app_privacy);
        tv_app_privacy.setOnClickListener(this::onClick);
        llDay.setOnClickListener(this::onClick);
        llYear = findViewById(R.id.llYear);
        tvDayMoney = findViewById(R.id.tvDayMoney);
        llYear.setOnClickListener(this::onClick);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this::onClick);
        ivHeadPhoto = findViewById(R.id.ivHeadPhoto);
        tvVipDay = findViewById(R.id.tvVipDay);
        // Until getVipPrice's response is handled, choosing the day or month option puts "0" in
        // the buy text.
        getVipPrice();
        getMaxVideo();
    }

    @Override
    protected void initData() {
        // Everything here comes from the cached user record, so the page shows whatever UserData
        // last stored rather than a fresh server reply.
        tvNickName.setText(UserData.create(this).get("nickname"));
        Glide.with(this).load(UserData.create(this).get("headLink")).placeholder(R.mipmap.icon_headlink).apply(new RequestOptions().
                transform(new PictureUtils())).into(ivHeadPhoto);
        // isVip defaults to 0 when it is not stored, so such a user is treated as a non-member and
        // the start-videos section is hidden.
        if (UserData.create(this).get("isVip", 0) == 0) {
            tvVipDay.setVisibility(View.INVISIBLE);
            tvEndTime.setText("您还未开通商务号");
            llStartOperate.setVisibility(View.GONE);
        } else {
            tvVipDay.setVisibility(View.VISIBLE);
            tvVipDay.setText("商务号还有1天");
            tvEndTime.setText("商务号有效期至：" + UserData.create(this).get("endTime"));
            llStartOperate.setVisibility(View.VISIBLE);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OperateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartShow:
                // The emulator check runs first, so on a device without a light sensor the daily
                // limit is never consulted.
                if (isEmulator()) {
                    new ToastUtil(this, R.layout.popu_success1, "模拟器不能使用该功能,", Toast.LENGTH_LONG).show();
                } else {
                    // maxCount arrives as a string and is parsed; videos open only while userCount
                    // is strictly below it, e.g. maxCount "10" with userCount 9 opens
                    // ActivityVideoReward, while 10 shows the limit message. A non-numeric
                    // maxCount throws NumberFormatException.
                    if (Integer.parseInt(model.getResult().getMaxCount()) > model.getResult().getUserCount()) {
                        ActivityVideoReward.actionStart(this);
                    } else {
                        new ToastUtil(this, R.layout.popu_success1, "您今天刷视频已达上限，请明天再来！！", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.llMonth:
                // Clearing all three highlights before marking the tapped option leaves exactly
                // one option highlighted.
                resetStatus();
                llMonth.setBackgroundResource(R.drawable.stoke_purple_bg1);
                if (UserData.create(this).get("isVip", 0) == 0) {
                    // The wording switches between opening and renewing by the cached isVip flag,
                    // with whatever price getVipPrice stored.
                    tvBuy.setText("立即以" + monthMoney + "元开通商务号");
                } else {
                    tvBuy.setText("立即以" + monthMoney + "元续费商务号");
                }

                break;
            case R.id.llDay:
                resetStatus();
                llDay.setBackgroundResource(R.drawable.stoke_purple_bg1);
                if (UserData.create(this).get("isVip", 0) == 0) {
                    tvBuy.setText("立即以" + dayMoney + "元开通商务号");
                } else {
                    tvBuy.setText("立即以" + dayMoney + "元续费商务号");
                }

                break;
            case R.id.llYear:
                // The year option only moves the highlight; the buy text keeps the last price
                // written.
                resetStatus();
                llYear.setBackgroundResource(R.drawable.stoke_purple_bg1);
                break;
            case R.id.tvInputCode:
                //输入兑换码
                BottomDialogNameEdit dialogNameEdit = new BottomDialogNameEdit(this, "商务号兑换码", "");
                // The confirm callback only stores and shows the code; nothing is sent until
                // tvConfirm is tapped.
                dialogNameEdit.setClickListener(new BottomDialogNameEdit.ClickListenerInterface() {
                    @Override
                    public void confirm(String code) {
                        changeCode = code;
                        tvInputCode.setText(changeCode);
                        dialogNameEdit.dismiss();
                        new ToastUtil(OperateActivity.this, R.layout.popu_success1, "兑换激活码", Toast.LENGTH_LONG).show();
                    }
                });
                dialogNameEdit.show();
                break;
            case R.id.tv_app_privacy: {
                ActivityAgreement.actionStart(OperateActivity.this);
                break;
            }
            case R.id.tvConfirm:
                // Because changeCode starts empty, tapping confirm before entering a code shows
                // the prompt instead of sending a request.
                if (changeCode == null || changeCode.equals("")) {
                    new ToastUtil(this, R.layout.popu_success1, "请输入兑换码", Toast.LENGTH_LONG).show();
                } else {
                    useCode();
                }
                break;
            case R.id.tvBuy:
                // Buying is not handled on this page; the button only shows a toast.
                new ToastUtil(this, R.layout.popu_success1, "请您联系邀请人购买", Toast.LENGTH_LONG).show();

                break;
        }
    }

    /**
     * Only the start-videos click calls this check. It uses the application context from MyApp
     * rather than this activity.
     */
    public boolean isEmulator() {
        SensorManager sensorManager = (SensorManager) MyApp.context.getSystemService(Context.SENSOR_SERVICE);
        // 没有光线传感器视为模拟器
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return defaultSensor == null;

    }

    /**
     * Puts all three price options back to the unselected background; each caller then marks its
     * own option.
     */
    public void resetStatus() {
        llDay.setBackgroundResource(R.drawable.stoke_purple_bg);
        llMonth.setBackgroundResource(R.drawable.stoke_purple_bg);
        llYear.setBackgroundResource(R.drawable.stoke_purple_bg);
    }

    /**
     * 获取今日视频上限
     */
    public void getMaxVideo() {
        // Sent with no parameters; the result object supplies maxTime, maxCount and userCount as
        // strings or numbers used below.
        new HttpRequest(this).doGet("jeecg-boot/api/balance/getMaxTodayGold", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String message = obj.getString("message");
                    // The status code is read from the body, so a server-side error still arrives
                    // in onSuccess and is shown as a toast with the server's message.
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(response.toString(), MaxVideoCount.class);
                        if (parsed instanceof MaxVideoCount) {
                            model = (MaxVideoCount) parsed;
                            maxTime = Integer.parseInt(model.getResult().getMaxTime());
                            // MAXTIME stores maxTime minus maxCount, e.g. maxTime "30" and
                            // maxCount "10" store 20, while MAXCOUNT stores maxCount itself.
                            SPUtils.setSharedIntData(OperateActivity.this, "MAXTIME", maxTime-Integer.parseInt(model.getResult().getMaxCount()));
                            SPUtils.setSharedIntData(OperateActivity.this, "MAXCOUNT", Integer.parseInt(model.getResult().getMaxCount()));
                        }
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    /**
     * 获取价格
     */
    public void getVipPrice() {
        new HttpRequest(this).doGet("jeecg-boot/api/code/getCard", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String message = obj.getString("message");
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // The local model here is a VipModel and hides the model field, which this
                        // response leaves untouched.
                        Object parsed = JsonUtils.fromJson(response.toString(), VipModel.class);
                        if (parsed instanceof VipModel) {
                            VipModel model = (VipModel) parsed;
                            tvMonthMoney.setText("¥" + model.getResult().getMonthly());
                            tvDayMoney.setText("¥" + model.getResult().getDay());
                            // The raw values, without the "¥" sign, are kept for the buy-button
                            // text.
                            dayMoney = model.getResult().getDay();
                            monthMoney = model.getResult().getMonthly();
                            // Once prices load, the buy text shows the monthly price in both
                            // branches; only the open or renew wording depends on isVip.
                            if (UserData.create(OperateActivity.this).get("isVip", 0) == 0) {
                                tvBuy.setText("立即以" + monthMoney + "元开通商务号");
                            } else {
                                tvBuy.setText("立即以" + monthMoney + "元续费商务号");
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 使用兑换码
     */
    public void useCode() {
        // The redemption code is appended directly as the last path segment of a GET request.
        new HttpRequest(this).doGet("jeecg-boot/api/code/useCode/" + changeCode, null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String message = obj.getString("message");
                    int code = obj.getInt("code");
                    // On success the input label is cleared and the user record is reloaded, so
                    // the redrawn status uses the server's current data.
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(response.toString(), BaseModel.class);
                        if (parsed instanceof BaseModel) {
                            new ToastUtil(OperateActivity.this, R.layout.popu_success1, "兑换成功", Toast.LENGTH_LONG).show();
                            tvInputCode.setText("");
                            getUserInfo();
                        }
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    /**
     * 获取用户数据
     */
    public void getUserInfo() {
        new HttpRequest(this).doGet("jeecg-boot/api/userInfo/userInfo", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String message = obj.getString("message");
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(response.toString(), UserInfoModel.class);
                        if (parsed instanceof UserInfoModel) {
                            UserInfoModel model = (UserInfoModel) parsed;
                            // The server result replaces the cached record first, so the isVip and
                            // endTime reads below see the new values.
                            UserData.create(OperateActivity.this).saveUserData(model.getResult());
                            // Same branching as initData, repeated here so the page updates after
                            // a redemption without being reopened.
                            if (UserData.create(OperateActivity.this).get("isVip", 0) == 0) {
                                tvVipDay.setVisibility(View.INVISIBLE);
                                tvEndTime.setText("您还未开通商务号");
                                llStartOperate.setVisibility(View.GONE);
                            } else {
                                tvVipDay.setVisibility(View.VISIBLE);
                                tvVipDay.setText("商务号还有1天");
                                tvEndTime.setText("商务号有效期至：" + UserData.create(OperateActivity.this).get("endTime"));
                                llStartOperate.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(OperateActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
