/*
 * Lets the player go back to the lobby or pick free or team play, passing each choice to the
 * hosting OGameActivity. A single click listener serves all three buttons.
 */
package com.talvavia.snake.online.main.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.OGameActivity;

/**
 * Acts as its own click listener, so init can register this view for all three buttons.
 */
public class OModeChooseView extends LinearLayout implements  View.OnClickListener{

    private ImageView backButton;
    private ImageView freedomButton;
    private ImageView teamButton;

    public OModeChooseView(Context context) {
        super(context);

        init();
    }

    public OModeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.online_mode_choose_view,this);
        backButton = (ImageView) findViewById(R.id.mode_choose_back_iv);
        freedomButton = (ImageView) findViewById(R.id.mode_choose_freedom_bt);
        teamButton = (ImageView) findViewById(R.id.mode_choose_team_bt);

        backButton.setOnClickListener(this);
        freedomButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by identity; the free and team buttons pass mode codes 1 and 5, the
     * same codes MatchView.setMode checks. The cast requires the view's context to be an
     * OGameActivity.
     */
    @Override
    public void onClick(View v) {
        // 1为自由模式，5为团战模式
        if(v == backButton){
            ((OGameActivity) getContext()).backToLobby();
        }else if(v == freedomButton){
            ((OGameActivity) getContext()).switchMode(1);
        }else if(v == teamButton){
            ((OGameActivity) getContext()).switchMode(5);
        }
    }
}
