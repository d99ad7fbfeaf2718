/*
 * Screen for trading gold coins for cash balance. initData reads the stored gold and balance from
 * UserData and fetches the exchange rate; getChangeRate stores it in rate, and setView prints each
 * tile's gold price. A tile tap calls resetStatus to clear the old highlight, then sets changegold
 * to rate times the tile's yuan amount and changemoney to that amount. The exchange button checks
 * changegold against totalGold and calls changeGold. A code 200 reply to changeGold adjusts both
 * totals locally and writes them back to UserData. The views found in initView must exist before
 * initData and the server callbacks use them.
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
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChangeGold extends BaseActivity implements View.OnClickListener {

    private TextView tvHundredGold;
    private TextView tvHundredMoney;
    private TextView tvFivetyGold;
    private TextView tvFivetyMoney;
    private TextView tvTwentyGold;
    private TextView tvTwentyMoney;
    private TextView tvTenGold;
    private TextView tvTenMoney;
    private TextView tvFiveGold;
    private TextView tvFiveMoney;
    private TextView tvOneGold;
    private TextView tvOneMoney;
    private TextView tvChange;
    private TextView tvChangeRate;
    private LinearLayout llHundred;
    private LinearLayout llFivety;
    private LinearLayout llTwenty;
    private LinearLayout llTen;
    private LinearLayout llFive;
    private LinearLayout llOne;
    private ImageView ivBack;
    private TextView tvGoldNeed;
    private TextView tvGoldNumber;

    /**
     * Local copies of the stored "goldCoin" and "balance" values, updated after each successful
     * exchange and written back to UserData.
     */
    private int totalGold = 0;
    /**
     * The chosen tile: changegold is the gold it costs and changemoney the yuan it yields. Both
     * stay 0 until a tile is tapped.
     */
    private int changegold = 0;
    private int changemoney = 0;

    /**
     * Gold needed for one yuan, set by getChangeRate. Until that reply arrives it is 0, so every
     * tile is priced at 0 gold.
     */
    private int rate = 0;
    private int totalMoney = 0;

    /**
     * Starts the screen and needs no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityChangeGold.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_changegold;
    }

    @Override
    protected void initData() {
        tvGoldNumber.setText(UserData.create(this).get("goldCoin"));
        // Both stored values must be whole-number strings, because parseInt throws on anything
        // else.
        totalGold = Integer.parseInt(UserData.create(this).get("goldCoin"));
        totalMoney = Integer.parseInt(UserData.create(this).get("balance"));

        // The rate arrives asynchronously, so tile prices stay as the layout shows them until
        // setView runs.
        getChangeRate();
    }


    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle intent) {

    }

    @Override
    protected void initView() {
        tvHundredGold = findViewById(R.id.tvHundredGold);
        tvHundredMoney = findViewById(R.id.tvHundredMoney);
        tvFivetyGold = findViewById(R.id.tvFivetyGold);
        tvTwentyGold = findViewById(R.id.tvTwentyGold);
        tvTenGold = findViewById(R.id.tvTenGold);
        tvFiveGold = findViewById(R.id.tvFiveGold);
        tvTenMoney = findViewById(R.id.tvTenMoney);
        tvFiveMoney = findViewById(R.id.tvFiveMoney);
        tvOneMoney = findViewById(R.id.tvOneMoney);
        tvTwentyMoney = findViewById(R.id.tvTwentyMoney);
        tvFivetyMoney = findViewById(R.id.tvFivetyMoney);
        llHundred = findViewById(R.id.llHundred);
        tvOneGold = findViewById(R.id.tvOneGold);
        llTwenty = findViewById(R.id.llTwenty);
        tvGoldNeed = findViewById(R.id.tvGoldNeed);
        llTen = findViewById(R.id.llTen);
        llFive = findViewById(R.id.llFive);
        llFivety = findViewById(R.id.llFivety);
        llOne = findViewById(R.id.llOne);
        ivBack = findViewById(R.id.ivBack);
        tvChange = findViewById(R.id.tvChange);
        tvChangeRate = findViewById(R.id.tvChangeRate);
        tvGoldNumber = findViewById(R.id.tvGoldNumber);

        tvChange.setOnClickListener(this::onClick);
        ivBack.setOnClickListener(this::onClick);
        llFivety.setOnClickListener(this::onClick);
        llHundred.setOnClickListener(this::onClick);
        llTwenty.setOnClickListener(this::onClick);
        llTen.setOnClickListener(this::onClick);
        llFive.setOnClickListener(this::onClick);
        llOne.setOnClickListener(this::onClick);

        // Until a tile is tapped, changegold and changemoney are both 0, as the "0金币" label shows.
        // No tile is highlighted at this point.
        changegold = 0;
    }

    /**
     * Sets every tile's text back to the gray colors and its background to the white stroke, so
     * the tap handler can then highlight just one tile.
     */
    public void resetStatus(){
        tvHundredGold.setTextColor(getResources().getColor(R.color.gray9));
        tvHundredMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvFivetyGold.setTextColor(getResources().getColor(R.color.gray9));
        tvFivetyMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvTwentyGold.setTextColor(getResources().getColor(R.color.gray9));
        tvTwentyMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvTenGold.setTextColor(getResources().getColor(R.color.gray9));
        tvTenMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvOneMoney.setTextColor(getResources().getColor(R.color.gray3));
        tvOneGold.setTextColor(getResources().getColor(R.color.gray9));
        tvFiveGold.setTextColor(getResources().getColor(R.color.gray9));
        tvFiveMoney.setTextColor(getResources().getColor(R.color.gray3));

        llHundred.setBackgroundResource(R.drawable.stoke_white_bg);
        llFivety.setBackgroundResource(R.drawable.stoke_white_bg);
        llTwenty.setBackgroundResource(R.drawable.stoke_white_bg);
        llTen.setBackgroundResource(R.drawable.stoke_white_bg);
        llFive.setBackgroundResource(R.drawable.stoke_white_bg);
        llOne.setBackgroundResource(R.drawable.stoke_white_bg);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            // Each tile case follows one pattern: clear the highlight, set changemoney to the
            // tile's yuan amount and changegold to rate times it, show the gold in tvGoldNeed and
            // paint the tile blue. With rate 100, this tile sets changegold 2000 and changemoney
            // 20 and shows "2000金币".
            case R.id.llTwenty:
                resetStatus();
                changegold = rate*20;
                changemoney = 20;
                tvGoldNeed.setText(changegold+"金币");
                tvTwentyGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvTwentyMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llTwenty.setBackgroundResource(R.drawable.stoke_blue_bg);
                break;
            case R.id.llFivety:
                resetStatus();
                changegold = rate*50;
                changemoney = 50;
                tvGoldNeed.setText(changegold+"金币");
                tvFivetyGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvFivetyMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llFivety.setBackgroundResource(R.drawable.stoke_blue_bg);
                break;
            case R.id.llHundred:
                resetStatus();
                changegold = rate*100;
                changemoney = 100;
                tvGoldNeed.setText(changegold+"金币");
                tvHundredGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvHundredMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llHundred.setBackgroundResource(R.drawable.stoke_blue_bg);
                break;
            case R.id.llTen:
                resetStatus();
                changemoney = 10;
                changegold = rate*10;
                tvGoldNeed.setText(changegold+"金币");
                tvTenGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvTenMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llTen.setBackgroundResource(R.drawable.stoke_blue_bg);
                break;
            case R.id.llFive:
                resetStatus();
                changegold = rate*5;
                changemoney = 5;
                tvGoldNeed.setText(changegold+"金币");
                tvFiveGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvFiveMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llFive.setBackgroundResource(R.drawable.stoke_blue_bg);
                break;
            // Same steps as the other tiles in a different order; the result is changegold = rate
            // and changemoney = 1.
            case R.id.llOne:
                resetStatus();
                tvOneGold.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                tvOneMoney.setTextColor(getResources().getColor(R.color.blue_1A88FF));
                llOne.setBackgroundResource(R.drawable.stoke_blue_bg);
                changegold = rate*1;
                changemoney = 1;
                tvGoldNeed.setText(changegold+"金币");
                break;
            case R.id.tvChange:
                // A tile priced above the stored gold shows the not-enough-gold toast and sends
                // nothing. With no tile chosen, changegold is 0, so the check passes and
                // changeGold posts 0.
                if (totalGold < changegold){
                    ToastUtil toastUtil = new ToastUtil(this,R.layout.popu_success1,"您的金币不足，赶紧去看视频的金币吧",Toast.LENGTH_LONG);
                    toastUtil.show();
                }else{
                    changeGold();
                }
                break;
        }
    }

    /**
     * Posts the chosen gold amount. On code 200, totalGold drops by changegold and totalMoney
     * rises by changemoney, both are saved to UserData, and the gold label is refreshed from the
     * stored value. For example, 5000 gold and a balance of 3, after the 20-yuan tile at rate 100,
     * become 3000 and 23. Other codes show the server message; replies that fail to parse are only
     * logged, and transport failures are ignored.
     */
    public void changeGold(){
        JSONObject json = new JSONObject();
        try {
            json.put("gold",changegold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost("jeecg-boot/api/balance/goldToBalance", null, json, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = result.toString();
                    final JSONObject typeObject = new JSONObject(response);
                    final String message = typeObject.getString("message");
                    if (typeObject.getInt("code") == 200) {
                        ToastUtil toastUtil = new ToastUtil(ActivityChangeGold.this,R.layout.popu_success1,"兑换成功",Toast.LENGTH_LONG);
                        toastUtil.show();
                        totalGold = totalGold-changegold;
                        totalMoney = totalMoney+changemoney;
                        UserData.create(ActivityChangeGold.this).changeUserData("goldCoin",totalGold+"");
                        UserData.create(ActivityChangeGold.this).changeUserData("balance",totalMoney+"");
                        tvGoldNumber.setText(UserData.create(ActivityChangeGold.this).get("goldCoin"));

                    }else{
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
     * Fetches the global exchange rate. The reply is parsed twice: first as a JSONObject for
     * "code" and "message", then through JsonUtils into BaseModel, whose result must print as a
     * whole number for parseInt. On code 200 the rate is stored and setView updates the tiles;
     * other codes show the message.
     */
    public void getChangeRate(){
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet("jeecg-boot/api/balance/getGlobalCommands", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = result.toString();
                    final JSONObject typeObject = new JSONObject(response);
                    final String message = typeObject.getString("message");
                    if (typeObject.getInt("code") == 200) {
                        Object object = JsonUtils.fromJson(result.toString(),BaseModel.class);
                        if (object instanceof BaseModel){
                            BaseModel model = (BaseModel) object;
                            // From here rate feeds setView and every later tile tap. A tile tapped
                            // before this point keeps its 0 price until it is tapped again.
                            rate = Integer.parseInt(model.getResult().toString());
                            setView();
                        }
                    }else{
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
     * Prints each tile's gold price as rate times its yuan amount, and the ratio text "rate gold :
     * 1 yuan". With rate 100 the tiles read 100, 500, 1000, 2000, 5000 and 10000.
     */
    public void setView(){

        tvOneGold.setText(rate*1+"");
        tvFiveGold.setText(rate*5+"");
        tvTenGold.setText(rate*10+"");
        tvTwentyGold.setText(rate*20+"");
        tvFivetyGold.setText(rate*50+"");
        tvHundredGold.setText(rate*100+"");
        tvChangeRate.setText("兑换比例："+rate+"金币：1元");
    }
}
