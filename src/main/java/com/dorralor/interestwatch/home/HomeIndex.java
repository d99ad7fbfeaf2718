/*
 * Builds the home screen as a tab strip over a ViewPager, with one tab per video category fetched
 * from the server. onCreateView inflates the layout once and creates empty title and fragment
 * lists. When the fragment first becomes visible, getData requests the categories and, on code
 * 200, appends each category's name and a ClassifyFragment to those two lists. The inner
 * TabPageAdapter reads both lists by the same position, so they must stay equal in length and in
 * step.
 */
package com.dorralor.interestwatch.home;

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

/**
 * 首页
 */
public class HomeIndex extends BaseVPFragment implements View.OnClickListener {
    /**
     * Taken from the host activity in onCreateView and used to build the request in getData.
     */
    private Context context;
    /**
     * Tab titles; index i here matches index i in fragmentList.
     */
    private List<String> mTitleList;
    private List<Fragment> fragmentList;
    private TabLayout tab;
    private ViewPager viewPager;
    private View view;
    private TabPageAdapter adapter;

    @Override
    protected void onFragmentFirstVisible() {
        // Loading waits for first visibility and relies on onCreateView having already set
        // context, the views and the lists.
        getData();

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }



    public static HomeIndex newInstance(String string) {
        Bundle args = new Bundle();
        args.putString("string", string);
        HomeIndex fragment = new HomeIndex();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later call returns the cached view without
        // inflating again or resetting the lists.
        if (view == null) {
            view = inflater.inflate(R.layout.home_index, container, false);//这是碎片布局
            context = getActivity();
            initView();

        }
        return view;
    }


    public void initView() {
        tab = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.viewPager);
        // Both lists start empty, so getCount is 0 until getData fills them.
        mTitleList = new ArrayList<>();
        fragmentList = new ArrayList<>();

    }
    //获取列表接口
    public void getData() {
        HttpRequest httpRequest = new HttpRequest(context);
        httpRequest.doGet("jeecg-boot/api/video/newsClasslist", null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String json = o.toString();
                   JSONObject jsonObject = new JSONObject(json);
                    // getString and getInt throw JSONException if the key is missing, which the
                    // catch below only logs, leaving the tabs unchanged.
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The same text is parsed again into the typed model; a result that is not
                        // a VideoTypeModel is skipped without any message.
                        Object parsed = JsonUtils.fromJson(o.toString(), VideoTypeModel.class);
                        if (parsed instanceof VideoTypeModel) {
                            VideoTypeModel typeModel = (VideoTypeModel) parsed;
                            for (int i=0;i<typeModel.getResult().size();i++){
                                mTitleList.add(typeModel.getResult().get(i).getName());
                                // Each ClassifyFragment gets the category id and its tab position
                                // i; with three categories, titles 0..2 and fragments 0..2 follow
                                // the server's order.
                                fragmentList.add(ClassifyFragment.newInstance(typeModel.getResult().get(i).getId(),i));
                                // The adapter is rebuilt and reattached on every pass over the
                                // lists filled so far, so after the last pass the pager and tabs
                                // cover every category.
                                adapter = new TabPageAdapter(getChildFragmentManager());
                                viewPager.setAdapter(adapter);
                                tab.setupWithViewPager(viewPager);

                                //监听事件，
                                tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()      {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tabPosition) {
                                        // Selecting a tab moves the pager to the same index.
                                        viewPager.setCurrentItem(tabPosition.getPosition());
                                    }
                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                        //未被选中 此处不需要操作
                                    }
                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                        //重复选择 此处不需要操作

                                    }
                                });
                            }
                        }

                    } else {
                        // Any other code shows the server's message as a short toast.
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Non-static inner class, so getItem, getCount and getPageTitle read the outer fragment's
     * lists directly.
     */
    public class TabPageAdapter extends FragmentPagerAdapter {

        public TabPageAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows fragmentList only; mTitleList must be at least as long, or
            // getPageTitle throws IndexOutOfBoundsException.
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {//重写这个方法，将设置每个Tab的标题
            return mTitleList.get(position);
        }
    }
}
