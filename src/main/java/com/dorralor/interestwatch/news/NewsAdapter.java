/*
 * Binds news records to item_news_list rows, showing the title, the creation time, a cover image
 * loaded with Glide and the read count.
 */
package com.dorralor.interestwatch.news;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.news.model.NewsFragmentModel;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsFragmentModel.ResultDTO.RecordsDTO, BaseViewHolder> {
    public NewsAdapter(@Nullable List<NewsFragmentModel.ResultDTO.RecordsDTO> data) {
        super(R.layout.item_news_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFragmentModel.ResultDTO.RecordsDTO item) {
        ImageView ivCover = helper.getView(R.id.ivCover);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
        // Glide shows the icon_home_banner image until the cover from getImg() loads, and ties the
        // load to mContext.
        Glide.with(mContext).load(item.getImg()).placeholder(R.mipmap.icon_home_banner).into(ivCover);
        // The count is followed by 人已读, so a count of 12 shows "12人已读".
        helper.setText(R.id.tvReadNum, item.getReadCount() + "人已读");
    }

}
