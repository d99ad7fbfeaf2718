/*
 * Shows a leaderboard fetched once when the screen is built. initView binds the list and the back
 * button and then calls getData. getData sends a GET and checks the code field; on 200 it parses
 * the same reply into GoldRankModel and hands its result to a new GoldRankAdapter, and on any
 * other code it shows the server message.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.my.adapter.GoldRankAdapter;
import com.dorralor.interestwatch.my.model.GoldRankModel;
import com.dorralor.interestwatch.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRank extends BaseActivity {

    private RecyclerView rcView;
    private ImageView ivBack;
    private GoldRankAdapter adapter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityRank.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_rank;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(false);
    }

    @Override
    protected void initView() {
        rcView = findViewById(R.id.rcView);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRank.this.finish();
            }
        });
        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * The reply is read twice: first as a plain JSONObject for code and message, then through
     * JsonUtils into GoldRankModel; if that parse does not yield a GoldRankModel the list stays
     * empty and no message is shown.
     */
    public void getData(){
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet("jeecg-boot/api/userInfo/goldList", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String msg = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        Object object = JsonUtils.fromJson(data.toString(), GoldRankModel.class);
                        if (object instanceof GoldRankModel) {
                            GoldRankModel goldRankModel = (GoldRankModel) object;
                            // The layout manager and adapter are set only after data arrives, so
                            // until then the RecyclerView has no layout manager and lays out no
                            // rows.
                            rcView.setLayoutManager(new LinearLayoutManager(ActivityRank.this));
                            adapter = new GoldRankAdapter(goldRankModel.getResult());
                            rcView.setAdapter(adapter);
                        }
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
