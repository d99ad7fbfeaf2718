package com.dorralor.interestwatch.home;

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
import com.dorralor.interestwatch.home.model.VideoListModel;
import com.dorralor.interestwatch.home.videodetail.ActivityVideoDetail;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频分类: one home tab, the videos of one category, paged with refresh and load-more.
 */
public class ClassifyFragment extends BaseVPFragment {

    private HomeAdapter adapter;
    private RecyclerView rcvCourse;
    private LinearLayout llNodata;
    private Context context;
    private List<VideoListModel.ResultDTO.RecordsDTO> data;
    private int pageNum = 1;
    private int pageSize = 10;
    private SmartRefreshLayout smartLayout;

    /**
     * The video class id is stored under "classId" and the tab position under "index". initView
     * reads the id back with that key.
     */
    public static ClassifyFragment newInstance(String classId, int index) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putInt("index", index);
        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        this.initView(view);
        return view;
    }

    /**
     * 初始化参数
     */
    private String classId = "";
    private void initView(View view) {
        context = getActivity();
        classId = getArguments().getString("classId");
        smartLayout = view.findViewById(R.id.smartLayout);
        rcvCourse = view.findViewById(R.id.rcvCourse);
        llNodata = view.findViewById(R.id.llNodata);
        setView();
    }

    private void setView() {
        data = new ArrayList<>();
        //滚动到底部时自动加载下一页
        smartLayout.setEnableAutoLoadMore(true);

        //刷新事件
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh asks for page 1 again after a 1000 ms delay, so results() replaces the
                // list.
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
                        // The next page is appended by results().
                        pageNum++;
                        getData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Each time the tab is shown, the list is loaded again from page 1.
        if (isVisible) {
            //可见时加载网络数据
            pageNum = 1;
            getData();
        }
    }


    /**
     * The server's total record count, set from a page-1 response. Later pages compare the
     * adapter size with it to decide whether more remain.
     */
    private int count = 0;

    /**
     * 获取视频列表
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("videoClassId", classId);//视频分类id
            // The page number and page size are sent as strings.
            jsonObject.put("pageNo", String.valueOf(pageNum));//当前页
            jsonObject.put("pageSize", String.valueOf(pageSize));//每页条数
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(context).doPost("jeecg-boot/api/video/videoList", null, jsonObject, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());//数据接收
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

                Object parsed = JsonUtils.fromJson(result, VideoListModel.class);
                if (parsed instanceof VideoListModel) {
                    VideoListModel videoListModel = (VideoListModel) parsed;
                    if (pageNum == 1) {
                        data.clear();
                        count = videoListModel.getResult().getTotal();
                        // 判断是否有数据  0为空
                        if (videoListModel.getResult().getRecords().size() > 0) {
                            llNodata.setVisibility(View.GONE);
                            rcvCourse.setVisibility(View.VISIBLE);
                            // data becomes the response's own list; the adapter and the click
                            // listener both use it, and later pages addAll into it.
                            data = videoListModel.getResult().getRecords();
                            adapter = new HomeAdapter(data);

                            rcvCourse.setLayoutManager(new LinearLayoutManager(context));
                            rcvCourse.setAdapter(adapter);

                            if (adapter.getItemCount() < count) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            //item点击查看视频详情
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    ActivityVideoDetail.actionStart(context, data.get(position).getId());
                                }
                            });

                        } else {//无数据返回
                            llNodata.setVisibility(View.VISIBLE);
                            rcvCourse.setVisibility(View.GONE);
                            smartLayout.finishRefreshWithNoMoreData();
                        }
                    } else {
                        // Pages after the first append to the list of the page-1 adapter.
                        data.addAll(videoListModel.getResult().getRecords());
                        adapter.notifyDataSetChanged();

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
        if (pageNum > 1) {
            pageNum--;
        }
        smartLayout.finishRefresh();
        smartLayout.finishLoadMore();
    }
}
