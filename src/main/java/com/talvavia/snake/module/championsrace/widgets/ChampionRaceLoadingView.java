/*
 * Shows a loading overlay with a tip line and an exit button. setLoadingType picks whether the tip
 * shows and which exit label is used. Tapping exit hides the overlay and then notifies the
 * ExitCallback, if one is set.
 */
package com.talvavia.snake.module.championsrace.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class ChampionRaceLoadingView extends FrameLayout {

    /**
     * Gets notified after the overlay has already hidden itself because exit was tapped.
     */
    public interface ExitCallback{
        void onExit();
    }

    private TextView tipView;
    private TextView exitView;
    private CharSequence defaultExitText;
    private ExitCallback exitCallback;

    public ChampionRaceLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs once from the constructor, and it must finish before setLoadingType, which needs both
     * views and the saved label.
     */
    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.champion_race_loading_layout, this);

        tipView = (TextView) findViewById(R.id.champion_race_loading_tip_tv);
        exitView = (TextView) findViewById(R.id.champion_race_loading_exit_tv);
        // Saves the label as the layout first sets it, before setLoadingType can change it, so any
        // type other than 1 can put it back.
        defaultExitText = exitView.getText();

        // Hiding happens first, so with no callback set a tap still closes the overlay.
        exitView.setOnClickListener(view -> {
            this.setVisibility(GONE);
            if(exitCallback != null){
                exitCallback.onExit();
            }
        });
    }

    public void setCallback(ExitCallback callback){
        this.exitCallback = callback;
    }

    /**
     * 设置加载界面的类型,
     * @param type 为1时显示提示，并把退出按钮的文字改为退出观战
     */
    public void setLoadingType(int type){
        // Any type other than 1 keeps the tip's space with INVISIBLE, and the exit text goes back
        // to the layout's original wording.
        tipView.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        if(type == 1){
            exitView.setText("退出观战");
        } else {
            exitView.setText(defaultExitText);
        }
    }
}
