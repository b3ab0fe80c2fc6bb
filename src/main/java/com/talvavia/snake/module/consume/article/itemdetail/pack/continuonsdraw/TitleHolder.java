/*
 * Wraps a section header's description text view so the adapter can set its label.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;

class TitleHolder extends RecyclerView.ViewHolder {

    private TextView descText;

    public TitleHolder(View itemView) {
        super(itemView);
        // Looked up once per holder and reused on every bind.
        descText = itemView.findViewById(R.id.continuous_draw_title_desc);
    }

    public void setDescText(String text) {
        descText.setText(text);
    }
}
