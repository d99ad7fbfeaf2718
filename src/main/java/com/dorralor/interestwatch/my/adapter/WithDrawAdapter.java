/*
 * Shows withdrawal records in the same item_gold_list row layout. Each row is labelled with the
 * record's type text followed by 提现, and shows the price as a negative amount together with its
 * creation time.
 */
package com.dorralor.interestwatch.my.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.my.model.WithDrawModel;

import java.util.List;

public class WithDrawAdapter extends BaseQuickAdapter<WithDrawModel.ResultDTO.RecordsDTO, BaseViewHolder> {
    public WithDrawAdapter(@Nullable List<WithDrawModel.ResultDTO.RecordsDTO> data) {
        super(R.layout.item_gold_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDrawModel.ResultDTO.RecordsDTO item) {

        helper.setText(R.id.tvContent, item.getType_dictText() + "提现");
        // A minus sign is added for every record, whatever its type.
        helper.setText(R.id.tvMoney, "-" + item.getPrice());
        helper.setText(R.id.tvCreateTime, item.getCreateTime());

    }
}
