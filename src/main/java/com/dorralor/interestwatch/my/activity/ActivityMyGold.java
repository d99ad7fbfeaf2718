/*
 * Shows the user's gold coin balance, today's earnings and a paged list of gold records in a
 * pull-to-refresh list. initData fills the balance from cached UserData, then requests page 1 of
 * the list and today's total. Pull-to-refresh resets pageNum to 1 and load-more advances it, each
 * after a one-second delay, and both go through getData. Its reply handler rebuilds the adapter
 * for page 1 and appends for later pages, comparing the shown item count with the server's total
 * to decide whether more pages exist. The header rows open the rank, gold intro and gold exchange
 * screens, and the back icon closes this one.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.my.adapter.GoldDetailAdapter;
import com.dorralor.interestwatch.my.model.GoldListModel;
import com.dorralor.interestwatch.util.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的金币界面
 */
public class ActivityMyGold extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private  LinearLayout llContainer;
    private SmartRefreshLayout smartLayout;
    private RecyclerView rcView;
    private LinearLayout llGoldRank,llChangeGold;
    private TextView tvGoldIntro;
    private TextView tvGoldNumber;
    private TextView tvTodayInCome;
    private GoldDetailAdapter adapter;
    /**
     * Backing list for the adapter. A page-1 reply replaces it with that reply's records list, and
     * later pages are appended to that same list object.
     */
    private List<GoldListModel.ResultDTO.RecordsDTO> data;
    /**
     * One-based number of the page being requested, shared by refresh, load-more and the failure
     * handler, which steps it back.
     */
    private int pageNum=1;
    private int pageSize = 10;
    /**
     * Total record count from the latest page-1 reply, used to tell when every record is shown.
     */
    private int count =0;
    public  static void actionStart(Context context){
        Intent intent =new Intent(context, ActivityMyGold.class);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle bundle) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mygold;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void initView() {
        tvTodayInCome = findViewById(R.id.tvTodayInCome);
        smartLayout =findViewById(R.id.smartLayout);
         llGoldRank =findViewById(R.id.llGoldRank);
         llGoldRank.setOnClickListener(this);
        llContainer =findViewById(R.id.llContainer);
        llChangeGold =findViewById(R.id.llChangeGold);
        llChangeGold.setOnClickListener(this::onClick);
        tvGoldIntro =findViewById(R.id.tvGoldIntro);
        tvGoldIntro.setOnClickListener(this::onClick);
        rcView =findViewById(R.id.rcView);
        ivBack =findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this::onClick);
        tvGoldNumber =findViewById(R.id.tvGoldNumber);


        setView();
    }
    private void setView(){
        data =new ArrayList<>();
        // Lets the list ask for the next page on its own when scrolled to the end, rather than
        // only on a pull-up gesture.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reset of the page counter and the page-1 request run one second later, on
                // the layout's thread.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum=1;
                        getData();

                    }
                }, 1000);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       // The page is advanced before the request; if the request fails, onFailure
                       // steps it back so the same page is asked for next time.
                       pageNum++;
                       getData();

                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        // The balance comes from locally cached user data and is not fetched from the server here.
        tvGoldNumber.setText(UserData.create(this).get("goldCoin")+"");
        getData();
        getTodayGold();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llGoldRank:
                ActivityRank.actionStart(getContext());
                break;
            case R.id.tvGoldIntro:
                ActivityGoldIntro.actionStart(getContext());
                break;
            case R.id.ivBack:
                this.finish();
                break;
            case R.id.llChangeGold:
                ActivityChangeGold.actionStart(getContext());
                break;

        }
    }

    private void getData(){
        JSONObject params =new JSONObject();
        try {
            // Page number and size are sent as strings, not numbers.
            params.put("pageNo",String.valueOf(pageNum));
            params.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(this).doPost("jeecg-boot/api/balance/blalanceList",null,params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {

                JSONObject jsonObject =null;
                String ret =response.toString();
                try {
                    jsonObject =new JSONObject(ret);
                    // getString throws JSONException when "message" is missing, as getInt does for
                    // "code", so such a reply takes the catch branch and counts as a failure.
                    jsonObject.getString("message");
                   int code = jsonObject.getInt("code");
                       if(code==200){
                           Object o =JsonUtils.fromJson(response.toString(),GoldListModel.class);
                           if(o instanceof GoldListModel){
                               GoldListModel model =(GoldListModel)o;
                               // Page 1 starts the list over, whether it came from the first load
                               // or from a refresh.
                               if(pageNum==1){
                                   // After a failed first page a load-more lands here too.
                                   smartLayout.finishLoadMore();
                                   data.clear();
                                   count =model.getResult().getTotal();
                                   // With no records, the list is hidden and the refresh is closed
                                   // with no more data, which also stops load-more.
                                   if(model.getResult().getRecords().size()>0){
                                       rcView.setVisibility(View.VISIBLE);
                                       data = model.getResult().getRecords();
                                        adapter = new GoldDetailAdapter(data);
                                       rcView.setLayoutManager(new LinearLayoutManager(ActivityMyGold.this));
                                       rcView.setAdapter(adapter);
                                       // With a total of 23 and a page size of 10, page 1 shows 10
                                       // items (10 < 23), so more can load; page 2 brings 20
                                       // (still below 23); page 3 brings 23, and no more data is
                                       // reported.
                                       if(adapter.getItemCount()<count){
                                           smartLayout.finishRefresh();
                                       }else{
                                           smartLayout.finishRefreshWithNoMoreData();
                                       }
                                   }else {
                                       rcView.setVisibility(View.GONE);
                                       smartLayout.finishRefreshWithNoMoreData();
                                   }

                               }else{
                                   // Later pages are appended to the current list, and the whole
                                   // list is redrawn.
                                   data.addAll(model.getResult().getRecords());
                                   adapter.notifyDataSetChanged();
                                   if(adapter.getItemCount()<count){
                                       smartLayout.finishLoadMore();
                                   }else{
                                       smartLayout.finishLoadMoreWithNoMoreData();
                                   }
                               }



                           }
                       }else{
                           // A non-200 code goes through the same failure path, so the page
                           // counter is rolled back and the indicators close.
                           onFailure(code, ret);
                       }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled as a failure with code -1, passing the raw reply
                    // text along.
                    onFailure(-1, ret);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
               // Either a refresh or a load-more may be in progress, so both indicators are
               // closed. The failed page is taken back, so the next load-more asks for it again.
               pageNum--;
               smartLayout.finishRefresh();
               smartLayout.finishLoadMore();
            }
        });

    }
    private void getTodayGold(){
        new HttpRequest(this).doGet("jeecg-boot/api/balance/getTodayGold",null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject =null;
                String ret =response.toString();
                try {
                    jsonObject =new JSONObject(ret);
                    jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        Object o =JsonUtils.fromJson(response.toString(),BaseModel.class);
                        if(o instanceof BaseModel){
                            BaseModel model =(BaseModel)o;
                            // The result is rounded to a whole number before display.
                            // DecimalFormat rounds half to even, so 37.6 shows as 38 and 12.5 as
                            // 12.
                            tvTodayInCome.setText("今日收益："+ Integer.parseInt(new DecimalFormat("0").format(model.getResult())));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // This request is not tied to a page, but it still closes both list indicators,
                // which does no harm if none is open.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });

    }

}
