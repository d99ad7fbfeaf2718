package com.dorralor.interestwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The feed's rows (DongtaiFragment1): the text, and a player showing the cover. Nothing plays from
 * here: DongtaiFragment1 finds a row's VideoHolder through the item view's tag and starts its
 * player.
 */
public class VideoListAttentionAdapter extends RecyclerView.Adapter<VideoListAttentionAdapter.VideoHolder> {
    private Context context;
    private List<DynamicModel.DataBean> data;

    public VideoListAttentionAdapter(Context context, List<DynamicModel.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_attention, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        DynamicModel.DataBean item = data.get(position);
        // Read by DongtaiFragment1.autoPlayVideo, which starts the row at this adapter position.
        holder.mPosition = position;
        holder.tvContent.setText(item.getContent());
        // The player's own poster is the cover: it shows until the video plays.
        Glide.with(context).load(item.getCoverUrl()).into(holder.mp_video.posterImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One row's views. The item view's tag is the holder itself.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public MyVideoPlayer mp_video;
        public FrameLayout mPlayerContainer;
        public int mPosition;
        private TextView tvContent;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            mp_video = itemView.findViewById(R.id.mp_video);
            mPlayerContainer = itemView.findViewById(R.id.mPlayerContainer);
            tvContent = itemView.findViewById(R.id.tvContent);
            itemView.setTag(this);
        }
    }
}
