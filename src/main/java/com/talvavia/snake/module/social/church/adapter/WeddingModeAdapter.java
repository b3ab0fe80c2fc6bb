/*
 * Lists wedding templates. Each row shows the name, an image from imgUrl and a selected mark when
 * isChecked. Selection lives in the TemplateInfo items, so changing it means updating them and
 * rebinding.
 */
package com.talvavia.snake.module.social.church.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.wedding.TemplateInfo;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;

import java.util.List;

public class WeddingModeAdapter extends BaseRecyclerAdapter<TemplateInfo> {
    public WeddingModeAdapter(Context context, List<TemplateInfo> list) {
        super(context, R.layout.wedding_select_mode_item_view, list);
    }

    @Override
    public void bindItem(ViewHolder holder, TemplateInfo item, int position) {
        ImageView img = (ImageView) holder.getView(R.id.wedding_mode_img);
        ImageView selectedIv = (ImageView) holder.getView(R.id.mode_selected_iv);
        TextView modeName = (TextView) holder.getView(R.id.wedding_mode_name_tv);
        // Both branches set visibility, so a recycled row never shows an old selection.
        if (item.isChecked) {
            selectedIv.setVisibility(View.VISIBLE);
        } else {
            selectedIv.setVisibility(View.GONE);
        }
        modeName.setText(item.name);
        // Requested again on every bind from imgUrl.
        ImageLoader.displayImage(item.imgUrl, img);
    }
}
