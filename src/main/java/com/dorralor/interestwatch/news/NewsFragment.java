/*
 * Shows one news category as a paged list with pull-to-refresh and load-more. The category id
 * arrives in the "type" argument set by newInstance and is sent as newsClassId with every request.
 * Becoming visible or refreshing resets pageNum to 1, and load-more advances it; getData then
 * posts the page request. results rebuilds the adapter for page 1 or appends later pages, and
 * compares the item count with the server total to decide whether more pages remain. A transport
 * or parse failure, or a non-200 code, goes to loadFailed, which ends the spinners and takes back
 * a load-more page.
 */
package com.dorralor.interestwatch.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseVPFragment;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.news.activity.NewsDetailActivity;
import com.dorralor.interestwatch.news.model.NewsFragmentModel;
import com.dorralor.interestwatch.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class NewsFragment extends BaseVPFragment implements View.OnClickListener {

    private NewsAdapter adapter;
    private RecyclerView rcvCourse;
    private LinearLayout llNodata;
    private Context context;
    /**
     * Holds the rows shown. A page-1 result replaces this list with the server's list, later pages
     * are appended to it, and item clicks read ids from it by position.
     */
    private List<NewsFragmentModel.ResultDTO.RecordsDTO> data;
    /**
     * The 1-based page to request. Visibility and refresh set it to 1, load-more increments it,
     * and loadFailed decrements it for pages above 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private SmartRefreshLayout smartLayout;

    /**
     * The string given here is read back in initView as the category id.
     */
    public static NewsFragment newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("type", string);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_classifys, container, false);
        this.initView(view);
        return view;
    }

    /**
     * 初始化参数
     */
    private String type = "";
    private void initView(View view) {
        context = getActivity();
        // getArguments returns null unless newInstance or setArguments supplied a Bundle, so the
        // fragment has to be created through newInstance.
        type = getArguments().getString("type");
        smartLayout = view.findViewById(R.id.smartLayout);
        rcvCourse = view.findViewById(R.id.rcvCourse);
        llNodata = view.findViewById(R.id.llNodata);
        setView();


    }

    private void setView() {
        // The list is empty until a page-1 result replaces it.
        data = new ArrayList<>();
        //滚动到底部时自动加载下一页
        smartLayout.setEnableAutoLoadMore(true);

        //刷新事件
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The one-second delay runs on the layout view's thread, and pageNum changes only
                // when the runnable fires, just before the request.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData();
                    }
                }, 1000);
            }
        });
        //加载更多事件
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request is made; if the request fails,
                        // loadFailed moves it back.
                        pageNum++;
                        getData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

        // Each time the fragment becomes visible, page 1 is requested and replaces the list.
        if (isVisible) {
            //可见时加载网络数据
            pageNum = 1;
            getData();
        }
    }


    /**
     * The total record count reported with page 1. Every later page compares the adapter's item
     * count against this value.
     */
    private int count = 0;

    /**
     * 获取新闻列表
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsClassId", type);//新闻分类id
            jsonObject.put("pageNo", String.valueOf(pageNum));//当前页
            // The page number and page size are sent as strings, not numbers.
            jsonObject.put("pageSize", String.valueOf(pageSize));//每页条数
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(context).doPost("jeecg-boot/api/news/newsList", null, jsonObject, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {

                    JSONObject json = new JSONObject(result.toString());//数据接收
                    // Both keys must be present. A missing key throws JSONException, which is
                    // passed on to onFailure with code -1.
                    String message = json.getString("message");
                    int code = json.getInt("code");
                    results(code, message, result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1, e.toString());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadFailed();
            }
        });
    }

    private void results(int code, String msgs, String result) {

        // Only code 200 changes the list. Any other code shows the message and ends the refresh or
        // load-more as a failure does.
        switch (code) {

            // 请求成功
            case 200:

                // The instanceof check means a null or mismatched parse result leaves the list and
                // the refresh state unchanged.
                Object parsed = JsonUtils.fromJson(result, NewsFragmentModel.class);
                if (parsed instanceof NewsFragmentModel) {
                    NewsFragmentModel newsFragmentModel = (NewsFragmentModel) parsed;
                    if (pageNum == 1) {
                        data.clear();
                        // The total is taken only from page 1, so load-more keeps comparing
                        // against that figure.
                        count = newsFragmentModel.getResult().getTotal();
                        // 判断是否有数据  0为空
                        if (newsFragmentModel.getResult().getRecords().size() > 0) {
                            llNodata.setVisibility(View.GONE);
                            rcvCourse.setVisibility(View.VISIBLE);
                            // The field now refers to the server's list, and the new adapter wraps
                            // that same list, so the later addAll appends become visible through
                            // notifyDataSetChanged.
                            data = newsFragmentModel.getResult().getRecords();
                            adapter = new NewsAdapter(data);

                            rcvCourse.setLayoutManager(new LinearLayoutManager(context));
                            rcvCourse.setAdapter(adapter);

                            // For example, a total of 25 with 10 records gives 10 < 25, so the
                            // refresh ends with more to load. A total of 8 with 8 records ends it
                            // with no more data.
                            if (adapter.getItemCount() < count) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();

                            }
                            //item点击查看新闻详情
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The click reads the field at click time, so the position
                                    // indexes the list the current adapter displays.
                                    NewsDetailActivity.actionStart(context, data.get(position).getId());

                                }
                            });


                        } else {//无数据返回
                            // An empty first page shows the no-data view and turns off further
                            // loading.
                            llNodata.setVisibility(View.VISIBLE);
                            rcvCourse.setVisibility(View.GONE);
                            smartLayout.finishRefreshWithNoMoreData();
                        }
                    } else {
                        // This relies on an adapter created by an earlier page-1 result that had
                        // records.
                        data.addAll(newsFragmentModel.getResult().getRecords());
                        adapter.notifyDataSetChanged();

                        // For example, with a total of 25, after pages 1 to 3 there are 25 items,
                        // which is not below 25, so loading ends with no more data.
                        if (adapter.getItemCount() < count) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                }


                break;
            default:
                Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
                loadFailed();
                break;
        }
    }

    /**
     * Ends a failed request. One request serves both refresh and load-more, so both are finished,
     * and a failed load-more gives its page back, so the next load-more asks for it again.
     */
    private void loadFailed() {
        // The page never drops below 1, so a failed refresh asks for page 1 again.
        if (pageNum > 1) {
            pageNum--;
        }
        smartLayout.finishRefresh();
        smartLayout.finishLoadMore();
    }
}
