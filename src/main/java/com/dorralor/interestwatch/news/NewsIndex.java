/*
 * Hosts the news categories as tabs over a ViewPager, with one NewsFragment per category.
 * onCreateView inflates the layout and finds the tab and pager views once, and returns the cached
 * view on later calls. The first time the fragment becomes visible, getData fetches the category
 * list with a GET request. Each category's name and id fill mTitleList and fragmentList, and
 * TabPageAdapter reads its pages and titles from these two lists by index.
 */
package com.dorralor.interestwatch.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseVPFragment;
import com.dorralor.interestwatch.home.model.VideoTypeModel;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsIndex extends BaseVPFragment implements View.OnClickListener {
    private Context context;
    private View view;

    private TabPageAdapter adapter;
    private TabLayout tab;
    private ViewPager viewPager;
    private List<String> mTitleList;         //用来放标题类型
    private List<Fragment> fragmentList;     //各分类对应的fragment

    @Override
    protected void onFragmentFirstVisible() {
        // The categories are requested only on first visibility; later visibility changes do
        // nothing in this class.
        getData();
    }

    public static NewsIndex newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("string", string);
        NewsIndex fragment = new NewsIndex();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field, so initView and its fresh lists run only once for each
        // fragment instance.
        if (view != null) {
            return view;
        } else {

            view = inflater.inflate(R.layout.home_index, container, false);
            context = getActivity();
            initView();
            return view;
        }
    }

    /**
     * 初始化参数
     */
    public void initView() {
        //初始化控件
        tab = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.viewPager);
        // Both lists start empty; getData appends to them, so they must exist before the first
        // visible call.
        mTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();


    }

    /**
     * 获取数据接口
     */
    public void getData() {


        //用get方法请求网络
        new HttpRequest(context).doGet("jeecg-boot/api/news/newClasslist", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {

                    JSONObject json = new JSONObject(result.toString());//数据接收
                    String message = json.getString("message");
                    int code = json.getInt("code");

                    // A non-200 code shows the server's message, while a JSON error and onFailure
                    // only print or ignore the problem, so in those cases the pager stays empty.
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(result.toString(), VideoTypeModel.class);
                        if (parsed instanceof VideoTypeModel) {
                            VideoTypeModel videoTypeModel = (VideoTypeModel) parsed;

                            // Each entry adds one title and one NewsFragment built from its id.
                            // The two lists stay aligned by index, which TabPageAdapter depends on.
                            for (int i = 0; i < videoTypeModel.getResult().size(); i++) {

                                mTitleList.add(videoTypeModel.getResult().get(i).getName());
                                // The category id becomes the "type" argument of its NewsFragment,
                                // which sends it as newsClassId.
                                fragmentList.add(NewsFragment.newInstance(videoTypeModel.getResult().get(i).getId()));

                                // This runs on every pass of the loop. Because the adapter reads
                                // the shared lists directly, whichever adapter is attached last
                                // covers every category added so far.
                                adapter = new TabPageAdapter(getChildFragmentManager());
                                viewPager.setAdapter(adapter);
                                tab.setupWithViewPager(viewPager);

                                tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        // Selecting a tab moves the pager to the same index.
                                        viewPager.setCurrentItem(tab.getPosition());

                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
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
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * A non-static inner class, so it reads the enclosing fragment's lists directly; page
     * positions range from 0 to fragmentList.size() minus one.
     */
    public class TabPageAdapter extends FragmentPagerAdapter {
        /**
         * 覆写构造器
         *
         * @param fm FragmentManager，管理fragment的
         */
        public TabPageAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * @param position 当前位置
         * @return 项目fragment
         */
        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        /**
         * 获取界面个数
         */
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * 获取标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same position as the fragments, so mTitleList must be at
            // least as long as fragmentList.
            return mTitleList.get(position);
        }
    }
}
