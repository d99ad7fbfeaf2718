/*
 * Binds each video record into an item_banner row: title, creation time, a Glide-loaded cover with
 * a placeholder, and a read label. BaseQuickAdapter calls convert for every row it binds and
 * reuses row views, so each field must be set on every call.
 */
package com.dorralor.interestwatch.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.home.model.VideoListModel;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<VideoListModel.ResultDTO.RecordsDTO, BaseViewHolder> {
    public HomeAdapter(List<VideoListModel.ResultDTO.RecordsDTO> records) {
        super(R.layout.item_banner, records);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoListModel.ResultDTO.RecordsDTO item) {
        ImageView imageView = holder.getView(R.id.ivCover);
        holder.setText(R.id.tvTitle,item.getTitle());
        holder.setText(R.id.tvCreateTime,item.getCreateTime());
        Glide.with(mContext)
                .load(item.getVideoImg())
                .placeholder(R.mipmap.icon_home_banner)
                .into(imageView);
        // The label text comes from the record's getTime value, prefixed with the read caption.
        holder.setText(R.id.tvReadNum,"阅读："+item.getTime());
    }
}
