/*
 * Fills each row of a gold ranking list with the user's name and gold total, a rank marker and a
 * background colour. The rank marker depends only on the row's adapter position: the first three
 * positions show an image, and later ones show the rank as a number. Backgrounds alternate between
 * even and odd positions.
 */
package com.dorralor.interestwatch.my.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.my.model.GoldRankModel;

import java.util.List;

public class GoldRankAdapter extends BaseQuickAdapter<GoldRankModel.ResultDTO, BaseViewHolder> {
    public GoldRankAdapter(@Nullable List<GoldRankModel.ResultDTO> data) {
        super(R.layout.item_gold_rank_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldRankModel.ResultDTO item) {
        LinearLayout llContainer = helper.getView(R.id.llContainer);
        TextView textView = helper.getView(R.id.tvNumber);
        ImageView imageView = helper.getView(R.id.ivNumber);
        helper.setText(R.id.tvNickName, item.getUsername());

        // The gold value is turned into text by concatenating it with an empty string.
        helper.setText(R.id.tvInviteNumber, item.getGold() + "");
        //2.判断前三名显示图标
        if (helper.getPosition() < 3) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            switch (helper.getPosition()) {
                case 0:
                    imageView.setImageResource(R.mipmap.icon_queen_one);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.icon_queen_two);
                    break;
                case 2:
                    imageView.setImageResource(R.mipmap.icon_queen_three);
                    break;
            }
        } else {

            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The shown rank is the position plus one, so position 3 shows "4" and position 9
            // shows "10".
            textView.setText((helper.getPosition() + 1) + "");
        }

        //1.设置item背景色，奇偶行交替
        if (helper.getPosition() % 2 == 0) {

            // Even positions (0, 2, 4…) get white_e and odd positions get white, which gives the
            // alternating stripes.
            llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white_e));
        } else if (helper.getPosition() % 2 == 1) {
            llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        }
    }
}
