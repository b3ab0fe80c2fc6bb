/*
 * Holds a section title row and lets the adapter set its label text and top margin.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;

class TitleHolder extends RecyclerView.ViewHolder {

    private TextView descView;

    public TitleHolder(View itemView) {
        super(itemView);
        descView = (TextView) itemView.findViewById(R.id.continuous_draw_title_desc);
    }

    public void setTopMargin(int topMargin) {
        // The cast requires RecyclerView layout params, which inflating with the list as parent
        // provides. setLayoutParams is called again so the new margin is applied on the next
        // layout.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        itemView.setLayoutParams(layoutParams);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }
}
