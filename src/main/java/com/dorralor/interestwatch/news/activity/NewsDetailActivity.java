/*
 * Shows one news item fetched from the server by its id. actionStart passes the id as the "id"
 * extra, initView reads it back and looks up the four text views, and initData sends a GET whose
 * answer fills those views. The request path and the views are both set up in initView, so the
 * fetch relies on initView having run before initData.
 */
package com.dorralor.interestwatch.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情: one news item by id, with its title, time, read count and content (HTML).
 */
public class NewsDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvCreateTime;
    private TextView tvReadNum;
    private TextView tvContent;
    /**
     * Overwritten in initView by the "id" extra, which is null when the intent carries none, and
     * the request path then ends in "null".
     */
    private String newsId = "";

    /**
     * The id travels as the "id" extra; initView reads it back for the request path.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("新闻详情");
        newsId = getIntent().getStringExtra("id");
        tvTitle = findViewById(R.id.tvTitle);
        tvCreateTime = findViewById(R.id.tvCreateTime);
        tvReadNum = findViewById(R.id.tvReadNum);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * 获取新闻详情. A non-200 code shows the server's message.
     */
    private void getData() {
        // The id forms the last path segment. The callback runs on the main thread, so it may set
        // the views directly.
        new HttpRequest(this).doGet("jeecg-boot/api/news/getNews/" + newsId, null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // Without a model Class, the success result is the body text, so it is parsed
                    // here as a JSONObject.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // getString throws when "message" is absent, so such a reply lands in the
                    // catch even with code 200, and the views stay empty.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject news = jsonObject.getJSONObject("result");
                        tvTitle.setText(news.optString("title"));
                        tvCreateTime.setText(news.optString("createTime"));
                        // optString gives "" for a missing readCount, which leaves just the
                        // suffix, e.g. "人已读".
                        tvReadNum.setText(news.optString("readCount") + "人已读");
                        // The content is HTML, so Html.fromHtml turns its markup into styled text
                        // instead of showing raw tags.
                        tvContent.setText(Html.fromHtml(news.optString("content")));
                    } else {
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
}
