/*
 * Builds the four tab fragments and hands them to MainActivity's pager through MainPageAdapter;
 * after that, changePage only moves the pager.
 */
package com.dorralor.interestwatch.main;

import androidx.fragment.app.Fragment;

import com.dorralor.interestwatch.DongtaiFragment1;
import com.dorralor.interestwatch.home.HomeIndex;
import com.dorralor.interestwatch.my.MyIndex;
import com.dorralor.interestwatch.news.NewsIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the four tab fragments once. The list index is the page number used by changePage and by
 * MainActivity's from values.
 */
public class MainPageController {
    private MainActivity context;
    private NoScrollViewPager vpContent;
    private List<Fragment> fragments;

    public MainPageController(MainActivity _context, NoScrollViewPager _vpContent) {
        this.context = _context;
        this.vpContent = _vpContent;
        fragments = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        fragments.add(HomeIndex.newInstance("首页"));
        fragments.add(NewsIndex.newInstance("新闻"));
        fragments.add(new DongtaiFragment1());
        fragments.add(MyIndex.newInstance("我的"));

        MainPageAdapter adapter = new MainPageAdapter(context.getSupportFragmentManager(), fragments);
        // A limit of 7 exceeds the four pages, so every fragment stays attached once created
        // instead of being destroyed when it is far off screen.
        vpContent.setOffscreenPageLimit(7);//不切断fragment的生命周期
        vpContent.setAdapter(adapter);
    }

    /**
     * page must be 0 to 3, matching the order in which initViews adds the fragments.
     */
    public void changePage(int page) {
        vpContent.setCurrentItem(page);
    }
}
