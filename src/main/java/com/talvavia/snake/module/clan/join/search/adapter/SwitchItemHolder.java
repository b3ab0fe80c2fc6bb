/*
 * Wires a whole row view so that a click on it calls SwitchClickListener.onSwitchClicked, once a
 * listener has been set.
 */
package com.talvavia.snake.module.clan.join.search.adapter;

import android.view.View;

import com.talvavia.snake.lib.widget.SingleClickListener;

public class SwitchItemHolder {

    SwitchClickListener listener;

    private View root;

    public SwitchItemHolder(View root) {
        this.root = root;
        // clickListener is a field initializer, so it is non-null by the time this line runs.
        root.setOnClickListener(clickListener);
    }

    public void setListener(SwitchClickListener listener){
        this.listener = listener;
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if(listener != null){
                listener.onSwitchClicked();
            }
        }
    };

    public interface SwitchClickListener{
        void onSwitchClicked();
    }
}
