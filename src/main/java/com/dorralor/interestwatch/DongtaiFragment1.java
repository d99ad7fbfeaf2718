/*
 * Shows a vertical list of videos and starts one item's player when scrolling comes to rest.
 * onCreateView only inflates the layout and finds the RecyclerView. The first time the page
 * becomes visible, getData fills a fixed in-memory list, wires the layout manager and adapter, and
 * adds the scroll listener, so onCreateView must have run first. An idle scroll calls
 * autoPlayVideo, which hands the first fully visible item to startPlay. mCurPos holds the position
 * last started; onPause and becoming hidden release the players and reset it to -1.
 */
package com.dorralor.interestwatch;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralor.interestwatch.base.BaseVPFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DongtaiFragment1 extends BaseVPFragment implements View.OnClickListener {
    /**
     * Taken from getActivity in onCreateView; getData later builds the layout manager and adapter
     * with it.
     */
    private Context context;
    RecyclerView videoList;
    
    /**
     * Only getData sets this, and startPlay uses it to turn an adapter position into its item
     * view, so it must be set before any playback starts.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private VideoListAttentionAdapter adapter;
    /**
     * startPlay reads the video URL from this list by adapter position, so its order has to match
     * the order the adapter shows.
     */
    private List<DynamicModel.DataBean> data;
    DynamicModel.DataBean bean;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view, container, false);
        context = getActivity();
        initView(view);
        return view;
    }
    
    private void initView(View view) {
        videoList = view.findViewById(R.id.recyclerView);
    }
    
    /**
     * Holds -1 while nothing has been started or after the players were released. Otherwise it holds
     * the adapter position of the item last started.
     */
    protected int mCurPos = -1;
    /**
     * Starting the position already recorded in mCurPos does nothing. Otherwise earlier players
     * are released first, and then this item's player is set up with its URL and started. The
     * VideoHolder is read from the item view's tag, so the adapter must tag each item view with
     * its holder. Example: with mCurPos 2, startPlay(5) releases the players, plays data[5] and
     * sets mCurPos to 5. A second call with 5 then returns at once.
     */
    protected void startPlay(int position) {
        if (mCurPos == position) return;
        if (mCurPos != -1) {
            MyVideoPlayer.releaseAllVideos();
        }
    
        VideoListAttentionAdapter.VideoHolder holder = (VideoListAttentionAdapter.VideoHolder)
                mLinearLayoutManager.findViewByPosition(position).getTag();
        String videoUrl = data.get(position).getVideoUrl();
        holder.mp_video.setUp(videoUrl,"", 0);
        holder.mp_video.startVideo();
        mCurPos = position;
    }

    /** 播放第一个播放器区域完全可见的条目 */
    private void autoPlayVideo(RecyclerView view) {
        if (view == null) {
            return;
        }
        // Children are checked in child order and the loop stops at the first fully visible one,
        // so at most one item is started per idle scroll.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child == null) {
                continue;
            }
            VideoListAttentionAdapter.VideoHolder holder = (VideoListAttentionAdapter.VideoHolder) child.getTag();
            Rect rect = new Rect();
            // getLocalVisibleRect gives the visible part in the container's own coordinates, so
            // full visibility means top 0 and bottom equal to the height. Example: a 600 px
            // container with 150 px clipped at the top gives top 150 and is skipped.
            holder.mPlayerContainer.getLocalVisibleRect(rect);
            int videoheight = holder.mPlayerContainer.getHeight();
            if (rect.top == 0 && rect.bottom == videoheight) {
                // The holder's mPosition is used rather than the child index i, because after
                // scrolling child 0 is not adapter item 0.
                startPlay(holder.mPosition);
                return;
            }
        }
    }

    public void getData(){
        // Each call replaces data with a fresh list of fourteen entries. Each entry is a new
        // DataBean, assigned to the shared bean field and then added.
        data=new ArrayList<>();

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884348183751211.png");
        bean.setVideoUrl("http://api.example/jeecg-boot/sys/common/static/temp/WeChat_20210426163758_1619488542828(1)_1619494716795.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884321662130255.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615884319314858677.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884300011471007.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615884297066841080.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884249782486388.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615884245271803500.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884184918650434.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615884181506116897.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615884272994757763.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615884270097979266.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setCoverUrl("http://cdn.example/tzy/1615882870282578604.png");
        bean.setVideoUrl("http://cdn.example/tzy/1615882868830114681.mp4");
        bean.setContent("抖音搜索：示例账号，点关注！手把手教你如何培养优秀孩子的方法。");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615882934195340074.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615882935039829300.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

        bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615882925337930349.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615882927026843456.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

       bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615882913616678439.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615882915632625438.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

       bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615882885621176224.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615882887397940547.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

       bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615882868830114681.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615882870282578604.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

       bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1615788065968586278.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1615788071837760799.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

       bean=new DynamicModel.DataBean();
        bean.setVideoUrl("http://cdn.example/tzy/1614755511573982758.mp4");
        bean.setCoverUrl("http://cdn.example/tzy/1614755512847669203.png");
        bean.setContent("我发现一个好玩的视频，快来看看！这个视频太有料！一般人不会看！");
        data.add(bean);

        // The layout manager is kept in a field because startPlay needs it to find the view at an
        // adapter position.
        mLinearLayoutManager = new LinearLayoutManager(context);
        videoList.setLayoutManager(mLinearLayoutManager);
        adapter = new VideoListAttentionAdapter(context,data);
        videoList.setAdapter(adapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers autoplay, so nothing plays until a scroll comes to
                // rest. This listener is the only caller of autoPlayVideo.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    //停止滚动后，自动播放完全可见的视频
                    autoPlayVideo(recyclerView);
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the players and resetting mCurPos together lets the next idle scroll start the
        // same item again, instead of treating it as already playing.
        MyVideoPlayer.releaseAllVideos();
        mCurPos = -1;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Only the hidden case is handled here. Becoming visible again does not start playback by
        // itself.
        if (!isVisible){
            MyVideoPlayer.releaseAllVideos();
            mCurPos = -1;
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        //第一次对用户可见时调用
        getData();

    }

}
