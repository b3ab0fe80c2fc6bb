/*
 * Shows one skill buff row. The row holds the current value text and the skill name looked up from
 * the buff type. When the next level changes the value, it also shows an arrow and the next value
 * text.
 */
package com.talvavia.snake.module.social.show.mineShow.skillBuffAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.show.ShowConfigHelper;

public class SkillBuffViewHolder extends RecyclerView.ViewHolder {

    private TextView currentText;

    private ImageView arrowImage;

    private TextView nextText;

    private TextView nameText;

    public SkillBuffViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        currentText = (TextView) view.findViewById(R.id.reward_item_current_tv);
        arrowImage = (ImageView) view.findViewById(R.id.reward_item_arrow_img);
        nextText = (TextView) view.findViewById(R.id.reward_item_next_tv);
        nameText = (TextView) view.findViewById(R.id.reward_item_name_tv);
    }

    public void bindData(ShowSkillBuffModel model, ShowSkillBuffModel nextModel) {
        currentText.setText(model.valueText);
        nameText.setText(ShowConfigHelper.getInstance().getSkillName(model.type));
        // The raw values are compared, not their display texts, so a missing next model, or values
        // that TextUtil judges equal or both empty, hides the arrow and the next text.
        if (nextModel == null || TextUtil.equalsOrBothEmpty(model.value, nextModel.value)) {
            arrowImage.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
        } else {
            // Both branches set visibility explicitly, because a recycled row may still be hidden
            // from an earlier bind.
            arrowImage.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
            nextText.setText(nextModel.valueText);
        }
    }

}
