/*
 * Fills each recall_item_view row of the recall reward list from a RewardInfo: the image is loaded
 * from imgUrl, and the label is either the reward name or a count.
 */
package com.talvavia.snake.module.home.page.recall;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class RecallRewardAdapter extends BaseRecyclerAdapter<RewardInfo> {


    public RecallRewardAdapter(Context ctx, List<RewardInfo> data) {
        super(ctx, R.layout.recall_item_view, data);
    }

    @Override
    protected void convert(ViewHolder holder, RewardInfo item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.recall_reward_img);

        ImageLoader.displayImage(item.imgUrl, imageView);

        TextView rewardText = (TextView) holder.getView(R.id.recall_reward_desc_tv);

        // Shows the name only for a non-currency reward with num at most 1. A currency reward, or
        // any reward with a higher num, shows "x" plus the count; for example, num 3 gives "x3".
        String text = !RewardInfo.isCurrencyType(RewardInfo.convert2CurrencyType(item.type, item.skinId))
                && item.num <= 1 ? item.name : ("x" + item.num);

        rewardText.setText(text);
    }
}
