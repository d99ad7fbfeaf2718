/*
 * Lets the user pick a fixed withdrawal amount and a payout channel, then sends a withdrawal
 * request and keeps the locally cached balance in step with the server. initData reads the balance
 * from UserData and holds it as an int. The six amount rows and two channel icons only change
 * withdrawmoney, type and their highlight. The submit button checks the balance and the bound
 * account for the chosen channel before withDraw posts the request. On a 200 reply the amount is
 * subtracted, written back to UserData and shown again, so the stored value and the balance field
 * stay equal.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyPacket extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRecord;
    private LinearLayout llFive,llOne,llFiveHundred,llHundred,llTen,llFivety;
    private ImageView ivZFB,ivWX;
    private TextView tvFiveIntro,tvFiveMoney,tvOneMoney,tvOneIntro,tvFiveHundredIntro,tvFiveHundredMoney,tvHundredIntro,tvHundredMoney,
    tvFivetyIntro,tvFivetyMoney,tvTenIntro,tvTenMoney;
    /**
     * Payout channel sent as the request's type: 1 after tapping ivZFB, 2 after tapping ivWX; it
     * starts at 2, so the ivWX channel applies if neither icon is tapped.
     */
    private int type =2;
    private TextView tvSubmit,tvWithDraw;
    /**
     * Selected amount in whole units, which the amount rows set to 1, 5, 10, 50, 100 or 500; it
     * starts at 1, the same value the llOne row sets.
     */
    private int withdrawmoney = 1;
    private TextView tvBalance;
    /**
     * Cached copy of the stored balance used for the sufficiency check; initData parses it, and it
     * is lowered only after a successful withdrawal.
     */
    private int balance = 0;
    /**
     * Starts this screen from any Context with no extras; everything it shows comes from UserData
     * and the server.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityMyPacket.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mypacket;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(false);
    }

    /**
     * Binds every view and routes the clickable ones to onClick through method references; the
     * intro and money text views get no listener because only their row is tappable.
     */
    @Override
    protected void initView() {
        tvWithDraw=findViewById(R.id.tvWithDraw);
        tvWithDraw.setOnClickListener(this::onClick);
        llFive=findViewById(R.id.llFive);
        llFive.setOnClickListener(this::onClick);
        llOne=findViewById(R.id.llOne);
        llOne.setOnClickListener(this::onClick);
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this::onClick);
        tvFiveHundredIntro=findViewById(R.id.tvFiveHundredIntro);
        tvFiveHundredMoney=findViewById(R.id.tvFiveHundredMoney);
        tvHundredIntro=findViewById(R.id.tvHundredIntro);
        tvHundredMoney=findViewById(R.id.tvHundredMoney);
        tvFivetyIntro=findViewById(R.id.tvFivetyIntro);
        tvFivetyMoney=findViewById(R.id.tvFivetyMoney);
        tvTenIntro=findViewById(R.id.tvTenIntro);
        tvTenMoney=findViewById(R.id.tvTenMoney);
        tvFiveIntro=findViewById(R.id.tvFiveIntro);
        tvFiveMoney=findViewById(R.id.tvFiveMoney);
        tvOneMoney=findViewById(R.id.tvOneMoney);
        tvOneIntro=findViewById(R.id.tvOneIntro);
        llFiveHundred=findViewById(R.id.llFiveHundred);
        tvBalance=findViewById(R.id.tvBalance);
        tvRecord=findViewById(R.id.tvRecord);
        tvRecord.setOnClickListener(this::onClick);
        llFiveHundred.setOnClickListener(this::onClick);
        llHundred=findViewById(R.id.llHundred);
        llFivety=findViewById(R.id.llFivety);
        llFivety.setOnClickListener(this::onClick);
        llTen=findViewById(R.id.llTen);
        llTen.setOnClickListener(this::onClick);
        llHundred.setOnClickListener(this::onClick);
        ivZFB=findViewById(R.id.ivZFB);
        ivZFB.setOnClickListener(this::onClick);
        ivWX=findViewById(R.id.ivWX);
        ivWX.setOnClickListener(this::onClick);
        tvSubmit=findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this::onClick);
    }

    /**
     * Returns all six amount rows to the unselected look: each intro text gray9, each money text
     * gray3 and each row stoke_white_bg. Every amount case in onClick calls this first, so
     * afterwards only the tapped row is highlighted.
     */
    public void resetStatus(){
        tvFiveHundredIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvFivetyMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvTenIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvTenMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvFiveIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvFiveMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvOneMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvOneIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvFivetyIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvHundredMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvHundredIntro.setTextColor(getResources().getColor(R.color.gray9));
        tvFiveHundredMoney.setTextColor(getResources().getColor(R.color.gray3));
        llHundred.setBackgroundResource(R.drawable.stoke_white_bg);
        llFivety.setBackgroundResource(R.drawable.stoke_white_bg);
        llTen.setBackgroundResource(R.drawable.stoke_white_bg);
        llFive.setBackgroundResource(R.drawable.stoke_white_bg);
        llOne.setBackgroundResource(R.drawable.stoke_white_bg);
        llFiveHundred.setBackgroundResource(R.drawable.stoke_white_bg);
    }

    /**
     * Shows the stored balance text as it is and parses the same value into balance. The parse
     * needs an integer string, so a value such as 12.5 or a missing key throws. It also relies on
     * initView having already bound tvBalance.
     */
    @Override
    protected void initData() {
        tvBalance.setText(UserData.create(this).get("balance"));
        UserData userData= UserData.create(this);
        balance = Integer.parseInt(userData.get("balance"));
    }

    /**
     * Dispatches each click by view id; amount and channel taps only change state and highlight,
     * and nothing is sent until tvSubmit is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvWithDraw:
                ActivityWithDrawIntro.actionStart(getContext());
                break;
            case R.id.ivBack:
                this.finish();
                break;
            case R.id.tvRecord:
                WithDrawListActivity.actionStart(this);
                break;
            // Each amount case follows one pattern: clear all highlights, color the tapped row's
            // two texts blue_1A88FF, give the row stoke_blue_bg and store its amount, here 5.
            case R.id.llFive:
                resetStatus();
                tvFiveIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvFiveMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llFive.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 5;
                break;
            case R.id.llOne:
                resetStatus();
                tvOneIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvOneMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llOne.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 1;
                break;
            case R.id.llFiveHundred:
                resetStatus();
                tvFiveHundredIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvFiveHundredMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llFiveHundred.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 500;
                break;
            case R.id.llHundred:
                resetStatus();
                tvHundredIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvHundredMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llHundred.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 100;
                break;
            case R.id.llFivety:
                resetStatus();
                tvFivetyIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvFivetyMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llFivety.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 50;
                break;
            case R.id.llTen:
                resetStatus();
                tvTenIntro.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvTenMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llTen.setBackgroundResource(R.drawable.stoke_blue_bg);
                withdrawmoney = 10;
                break;
            // The two channel icons act like a pair of radio buttons: both are set to
            // icon_unselected, then the tapped one gets icon_selected and type is set.
            case R.id.ivZFB:
                resetChannelStatus();
                type = 1;
                ivZFB.setImageResource(R.mipmap.icon_selected);
                break;
            case R.id.ivWX:
                resetChannelStatus();
                type = 2;
                ivWX.setImageResource(R.mipmap.icon_selected);
                break;
            case R.id.tvSubmit:
                // Compares whole units against the cached balance: with balance 30 and the 50 row
                // chosen, 30 < 50 shows the too-low toast and sends nothing, while 30 with the 10
                // row passes on to the channel check.
                if(balance<withdrawmoney){
                    new ToastUtil(this,R.layout.popu_success1, "您的余额不足！！", Toast.LENGTH_LONG).show();
                }else{
                    // Only types 1 and 2 are handled; type takes no other value because the two
                    // channel cases are its only writers.
                    switch (type){
                        case 1:
                            // Channel 1 needs a non-empty zfbPay entry in UserData; without one
                            // the user is told to bind the account and is sent to ActivitySet
                            // instead of withdrawing.
                            if(UserData.create(this).get("zfbPay")==null||UserData.create(this).get("zfbPay").equals("")){
                                new ToastUtil(this,R.layout.popu_success1, "请先绑定支付宝账号", Toast.LENGTH_LONG).show();
                                ActivitySet.actionStart(this);
                            }else{
                                withDraw();
                            }
                            break;
                        case 2:
                            // Same check for channel 2, made against the wxPay entry.
                            if(UserData.create(this).get("wxPay")==null||UserData.create(this).get("wxPay").equals("")){
                                new ToastUtil(this,R.layout.popu_success1, "请先绑定微信账号", Toast.LENGTH_LONG).show();
                                ActivitySet.actionStart(this);
                            }else{
                                withDraw();
                            }
                            break;
                    }
                }

                break;
        }
    }

    public void resetChannelStatus(){
        ivZFB.setImageResource(R.mipmap.icon_unselected);
        ivWX.setImageResource(R.mipmap.icon_unselected);
    }

    public void withDraw(){
        // Builds the body with both values as strings; the key named balance carries the amount to
        // withdraw, not the remaining balance.
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("balance",String.valueOf(withdrawmoney));
            jsonObject.put("type",String.valueOf(type));
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpRequest httpRequest=new HttpRequest(this);
        // Posts the body with no extra parameters; the reply's code field decides the outcome, and
        // nothing local changes unless it is 200.
        httpRequest.doPost("jeecg-boot/api/withdrawal/goldToBalance", null, jsonObject, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                try{
                    JSONObject jsonObject1 = new JSONObject(data.toString());
                    String msg = jsonObject1.getString("message");
                    if (jsonObject1.getInt("code") == 200) {
                        new ToastUtil(ActivityMyPacket.this, R.layout.popu_success1, "提现成功", Toast.LENGTH_LONG).show();
                        // Lowers the cached balance only after the server accepts, e.g. 120 - 100
                        // = 20. It then writes 20 to UserData and reads it back into tvBalance, so
                        // the screen, the stored value and the next sufficiency check agree.
                        balance = balance - withdrawmoney;
                        UserData userData= UserData.create(ActivityMyPacket.this);
                        userData.changeUserData("balance",""+balance);
                        tvBalance.setText(UserData.create(ActivityMyPacket.this).get("balance"));
                    } else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int resultCode, String display) {

            }
        });
    }
}
