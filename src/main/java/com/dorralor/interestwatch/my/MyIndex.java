/*
 * Backs the account tab: it shows the user's nickname, avatar, balance and gold-coin count, and
 * routes taps to the settings, profile, wallet, gold and operate screens. Any of those screens is
 * replaced by the password login screen while the shared-preference flag isLogin is false. Each
 * time the tab becomes visible, it either resets the display to logged-out defaults or fetches
 * user info over HTTP, stores it through UserData and renders it in setView. A local broadcast
 * with action 1 also resets the display, and seven quick taps on the nickname reveal the operate
 * entry and persist that under ISSHOWOPERATE.
 */
package com.dorralor.interestwatch.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseVPFragment;
import com.dorralor.interestwatch.base.UserInfoModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.login.LoginPasswordActivity;
import com.dorralor.interestwatch.my.activity.ActivityMyGold;
import com.dorralor.interestwatch.my.activity.ActivityMyPacket;
import com.dorralor.interestwatch.my.activity.ActivityPersonInfo;
import com.dorralor.interestwatch.my.activity.ActivitySet;
import com.dorralor.interestwatch.my.activity.OperateActivity;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.PictureUtils;
import com.dorralor.interestwatch.util.SPUtils;
import com.dorralor.interestwatch.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页
 */
public class MyIndex extends BaseVPFragment implements View.OnClickListener {
    private View view;
    private Context context;
    private LinearLayout llSet;
    private RelativeLayout llEditHeadPhoto;
    private ImageView ivHeadPhoto;
    private LinearLayout llMyPacket;
    private TextView tvNickName;
    private TextView tvBalance;
    private TextView tvIconBalance;
    private LinearLayout llVideoShow, llMygold;
    private UserInfoModel model;
    private LinearLayout llPacket;
    private LinearLayout llGold;
    /**
     * Holds the handler created by the most recent nickname tap; sevenClick replaces it on every
     * tap.
     */
    private Handler handler = null;
    /**
     * Nickname taps counted since the last reset; sevenClick compares it with 7 and sets it back
     * to 0.
     */
    private int clickCount = 0;
    private TextView tvQian;
    /**
     * Static, so each registration overwrites it with the manager for the latest context.
     */
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * Action string shared by senders and the receiver filter; a broadcast must use exactly this
     * action to reach MyBroadcastReceiver.
     */
    public static String LOCAL_BROADCAST = "com.dorralor.interestwatch.my.MyIndex";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;

    /**
     * Registers a new MyBroadcastReceiver for LOCAL_BROADCAST; onDestroy unregisters the instance
     * stored here, so it must be called at most once per fragment.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }


    /**
     * Builds the fragment with its argument in a Bundle under the key "string".
     */
    public static MyIndex newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("string", string);
        MyIndex fragment = new MyIndex();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later call returns the same view and
        // skips initView, which keeps the receiver registration to one per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_index, container, false);
            // Context is taken only here, so it stays null until the first onCreateView and every
            // method using it depends on this having run.
            context = getActivity();
            initView();
        }
        return view;
    }

    private void initView() {
        registerMessageReceiver();
        llSet = view.findViewById(R.id.llSet);
        llSet.setOnClickListener(this::onClick);
        ivHeadPhoto = view.findViewById(R.id.ivHeadPhoto);
        ivHeadPhoto.setOnClickListener(this::onClick);
        llMyPacket = view.findViewById(R.id.llMyPacket);
        llMyPacket.setOnClickListener(this::onClick);
        llEditHeadPhoto = view.findViewById(R.id.llEditHeadPhoto);
        llMygold = view.findViewById(R.id.llMygold);
        llEditHeadPhoto.setOnClickListener(this::onClick);
        llMygold.setOnClickListener(this::onClick);
        llVideoShow = view.findViewById(R.id.llVideoShow);
        llVideoShow.setOnClickListener(this::onClick);
        tvQian = view.findViewById(R.id.tvQian);
        tvQian.setOnClickListener(this::onClick);
        tvNickName = view.findViewById(R.id.tvNickName);
        tvNickName.setOnClickListener(this::onClick);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvIconBalance = view.findViewById(R.id.tvIconBalance);
        llPacket = view.findViewById(R.id.llPacket);
        llPacket.setOnClickListener(this::onClick);
        llGold = view.findViewById(R.id.llGold);
        llGold.setOnClickListener(this::onClick);
        // The operate entry stays hidden until sevenClick has stored true under ISSHOWOPERATE.
        if (SPUtils.getSharedBooleanData(context, "ISSHOWOPERATE")) {
            llVideoShow.setVisibility(View.VISIBLE);
        } else {
            llVideoShow.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initView so the broadcast manager no longer holds
        // this fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            // A logged-out user sees a toast and placeholder values instead of a network request.
            if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                new ToastUtil(context, R.layout.popu_success1, "登录已失效请重新登录！！", Toast.LENGTH_LONG).show();
                tvNickName.setText("未命名");
                Glide.with(context).load(R.mipmap.icon_headlink).placeholder(R.mipmap.icon_headlink)
                        .apply(new RequestOptions().transform(new PictureUtils())).into(ivHeadPhoto);
                tvBalance.setText("0");
                tvIconBalance.setText("0·");
            } else {
                getUserInfo();
            }

        }
    }

    /**
     * Fetches the current user's info; only a response with code 200 that JsonUtils parses into a
     * UserInfoModel updates the model, the stored user data and the views.
     */
    public void getUserInfo() {
        HttpRequest request = new HttpRequest(context);
        String url = "jeecg-boot/api/userInfo/userInfo";
        request.doGet(url, null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                String result = response.toString();
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when "message" is absent, so such a response
                    // goes to the catch block and nothing is shown.
                    object.getString("message");
                    if (object.getInt("code") == 200) {
                        Object parsed = JsonUtils.fromJson(response.toString(), UserInfoModel.class);
                        // The instanceof check skips the update when JsonUtils returns something
                        // other than a UserInfoModel, such as null.
                        if (parsed instanceof UserInfoModel) {
                            model = (UserInfoModel) parsed;
                            UserData.create(context).saveUserData(model.getResult());
                            setView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Failures are only logged, so the views keep whatever they last showed.
                Log.e("MyIndex", msg);
            }
        });

    }

    /**
     * Counts quick nickname taps; every tap posts a one-second check. The check from the first tap
     * runs first, so if seven taps have been counted by then, the operate entry is shown. Every
     * check that runs sets the counter back to 0.
     */
    private void sevenClick() {
        clickCount++;
        this.handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exactly 7 is needed; an eighth tap within the second makes the count 8 and
                // nothing is revealed.
                if (clickCount == 7) {
                    llVideoShow.setVisibility(View.VISIBLE);
                    SPUtils.setSharedBooleanData(context, "ISSHOWOPERATE", true);
                }
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Every entry except the nickname and tvQian checks isLogin first and opens the login
        // screen when it is false.
        switch (v.getId()) {
            case R.id.llSet:
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    LoginPasswordActivity.actionStart(context, "");
                } else {
                    ActivitySet.actionStart(context);
                }

                break;
            case R.id.ivHeadPhoto:
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    LoginPasswordActivity.actionStart(context, "");
                } else {
                    ActivityPersonInfo.actionStart(context);
                }

                break;
            // Both wallet views open the same screen.
            case R.id.llMyPacket:
            case R.id.llPacket:
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    LoginPasswordActivity.actionStart(context, "");
                } else {
                    ActivityMyPacket.actionStart(context);
                }

                break;
            case R.id.tvNickName:
                sevenClick();
                break;
            case R.id.llVideoShow:
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    LoginPasswordActivity.actionStart(context, "");
                } else {
                    OperateActivity.actionStart(context);
                }

                break;
            case R.id.tvQian:
                // This entry only shows a toast and opens no screen.
                new ToastUtil(context, R.layout.popu_success1, "暂未开启该功能，敬请期待", Toast.LENGTH_LONG).show();
                break;
            // Both gold views open the same screen.
            case R.id.llGold:
            case R.id.llMygold:
                if (!SPUtils.getSharedBooleanData(context, "isLogin")) {
                    LoginPasswordActivity.actionStart(context, "");
                } else {
                    ActivityMyGold.actionStart(context);
                }
                break;

        }
    }

    /**
     * Requires model to hold a result; getUserInfo calls it only after assigning model.
     */
    public void setView() {
        tvNickName.setText(model.getResult().getNickName());
        Glide.with(context).load(model.getResult().getIcon()).placeholder(R.mipmap.icon_headlink)
                .apply(new RequestOptions().transform(new PictureUtils())).into(ivHeadPhoto);
        // The balance and gold values go straight into setText, so whatever the getters return is
        // shown as is.
        tvBalance.setText(model.getResult().getBalance());
        tvIconBalance.setText(model.getResult().getGoldCoin());
    }

    /**
     * Handles LOCAL_BROADCAST and resets the header to logged-out values when the int extra
     * "action" is 1.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (MyIndex.LOCAL_BROADCAST.equals(action)) {
                    // A missing extra defaults to 0, which leaves the display unchanged.
                    int sendId = intent.getIntExtra("action", 0);
                    if (sendId == 1) {
                        tvNickName.setText("登录");
                        tvBalance.setText("0");
                        tvIconBalance.setText("0");
                        Glide.with(context).load(R.mipmap.icon_headlink).into(ivHeadPhoto);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
