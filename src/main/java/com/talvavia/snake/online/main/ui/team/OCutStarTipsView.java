/*
 * Inflates a panel layout into itself, offering two buttons and two content blocks that are never
 * visible together. The exit and revive buttons are public so the caller can attach its own
 * listeners. showOutTimeLayout and showInTimeLayout each show one block and set the other to GONE.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class OCutStarTipsView extends RelativeLayout {

    private Context context;

    private LinearLayout outTimeLayout,inTimeLayout;

    public TextView exitButton;
    public TextView reviveButton;

    public OCutStarTipsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OCutStarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors call this, so the button and block fields are set before any show method
     * runs.
     */
    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.ol_cut_star_tips_view,this);
        exitButton = (TextView)findViewById(R.id.ol_cut_star_exit_bt);
        reviveButton = (TextView)findViewById(R.id.ol_cut_star_revive_bt);
        outTimeLayout = (LinearLayout)findViewById(R.id.out_time_lay);
        inTimeLayout = (LinearLayout)findViewById(R.id.in_time_lay);
    }

    public void showOutTimeLayout(){
        outTimeLayout.setVisibility(View.VISIBLE);
        inTimeLayout.setVisibility(View.GONE);
    }

    public void showInTimeLayout(){
        outTimeLayout.setVisibility(View.GONE);
        inTimeLayout.setVisibility(View.VISIBLE);
    }
}
