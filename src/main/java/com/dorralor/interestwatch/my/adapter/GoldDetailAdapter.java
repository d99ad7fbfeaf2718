/*
 * Binds gold records to rows of the item_gold_list layout, writing each record's content, a signed
 * amount and its creation time.
 */
package com.dorralor.interestwatch.my.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.my.model.GoldListModel;

import java.util.List;

public class GoldDetailAdapter extends BaseQuickAdapter<GoldListModel.ResultDTO.RecordsDTO, BaseViewHolder> {
    public GoldDetailAdapter(@Nullable List<GoldListModel.ResultDTO.RecordsDTO> data) {
        super(R.layout.item_gold_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldListModel.ResultDTO.RecordsDTO item) {

        helper.setText(R.id.tvContent, item.getContent());
        // Type "1" adds a plus sign before the price and type "2" a minus sign. Any other type
        // sets no text on tvMoney, so the row keeps whatever text its reused view already held.
        switch (item.getType()) {
            case "1":
                helper.setText(R.id.tvMoney, "+" + item.getPrice());
                break;
            case "2":
                helper.setText(R.id.tvMoney, "-" + item.getPrice());
                break;
        }
        helper.setText(R.id.tvCreateTime, item.getCreateTime());

    }
}
