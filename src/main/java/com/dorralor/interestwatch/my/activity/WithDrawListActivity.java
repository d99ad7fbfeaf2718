/*
 * Lists the user's withdrawal records in pages of ten inside a SmartRefreshLayout with
 * pull-to-refresh and load-more. initView issues the first request, and setView creates the
 * backing list and both listeners. getData posts pageNo and pageSize as strings; its callback
 * rebuilds the adapter for page 1 or appends to the shared list for later pages. pageNum is the
 * single cursor shared by refresh, load-more and the failure handler, and count holds the server's
 * total, which decides whether more pages exist.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.my.adapter.WithDrawAdapter;
import com.dorralor.interestwatch.my.model.WithDrawModel;
import com.dorralor.interestwatch.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithDrawListActivity extends BaseActivity {
    private RecyclerView rcvCourse;
    private LinearLayout llNodata;
    private SmartRefreshLayout smartLayout;
    private WithDrawAdapter adapter;
    /**
     * One-based page to request; refresh sets it to 1, load-more raises it and onFailure lowers
     * it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Total record count reported with page 1, compared against the adapter's item count.
     */
    private int count = 0;
    /**
     * Backing list of the adapter; a page-1 response replaces it with the server's list and later
     * pages append to it.
     */
    private List<WithDrawModel.ResultDTO.RecordsDTO> data;

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("提现记录");
        smartLayout = findViewById(R.id.smartLayout);
        llNodata = findViewById(R.id.llNodata);
        rcvCourse = findViewById(R.id.rcvCourse);
        getData();
        setView();
    }

    @Override
    protected void initData() {
    }

    private void setView() {
        data = new ArrayList<>();
        // Load-more then fires on its own when the list is scrolled to its end.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both handlers wait one second on the layout's handler before sending the
                // request.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the callback rebuild the list instead of
                        // appending to it.
                        pageNum = 1;
                        getData();
                    }
                }, 1000);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getData();
                    }
                }, 1000);

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // Paging values are sent as strings, e.g. the second page sends "pageNo":"2" with
            // "pageSize":"10".
            object.put("pageNo", String.valueOf(pageNum));
            object.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(this).doPost("jeecg-boot/api/withdrawal/withdrawalList", null, object, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                String result = response.toString();
                try {
                    JSONObject obj = new JSONObject(result);
                    String message = obj.getString("message");
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(response.toString(), WithDrawModel.class);
                        if (parsed instanceof WithDrawModel) {
                            WithDrawModel model = (WithDrawModel) parsed;
                            if (pageNum == 1) {
                                // After a failed first page a load-more lands here too.
                                smartLayout.finishLoadMore();
                                data.clear();
                                count = model.getResult().getTotal();
                                if (model.getResult().getRecords().size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    rcvCourse.setVisibility(View.VISIBLE);
                                    data = model.getResult().getRecords();
                                    // A new adapter is built on every page-1 load because data now
                                    // refers to the server's list object; later pages append to
                                    // that same list through this adapter.
                                    adapter = new WithDrawAdapter(data);
                                    rcvCourse.setLayoutManager(new LinearLayoutManager(WithDrawListActivity.this));
                                    rcvCourse.setAdapter(adapter);

                                    // E.g. a total of 25 with 10 records on page 1 keeps load-more
                                    // enabled, while a total of 8 with 8 records ends with no more
                                    // data.
                                    if (adapter.getItemCount() < count) {
                                        smartLayout.finishRefresh();
                                    } else {
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }

                                } else {
                                    llNodata.setVisibility(View.VISIBLE);
                                    rcvCourse.setVisibility(View.GONE);
                                    smartLayout.finishRefreshWithNoMoreData();
                                }
                            } else {
                                // This branch needs an adapter, which only a page-1 response with
                                // records creates.
                                data.addAll(model.getResult().getRecords());
                                adapter.notifyDataSetChanged();

                                // With a total of 25, the third page brings the adapter to 25
                                // items, so no more data is signalled.
                                if (adapter.getItemCount() < count) {
                                    smartLayout.finishLoadMore();
                                } else {
                                    smartLayout.finishLoadMoreWithNoMoreData();
                                }

                            }
                        }
                    } else {
                        // Server errors go through onFailure so the page counter and both
                        // indicators are handled the same way as a transport failure.
                        onFailure(code, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON counts as a failure with code -1 and the raw
                    // text as its message.
                    onFailure(-1, result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Both indicators are finished, since it is unknown whether a refresh or a
                // load-more failed; the failed page is taken back, so the next load-more asks for
                // it again.
                pageNum--;
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WithDrawListActivity.class);
        context.startActivity(intent);
    }
}
