/*
 * Debug overlay that inflates agame_debug_info_view and exposes setters that write formatted game
 * statistics into its text fields. Every text field is set to GONE during setup and debugEnabled
 * starts false; the setters only change text and leave visibility as setup left it.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;

public class ADebugInfoView extends FrameLayout {

    private TextView fpsText;

    private TextView timeText;

    private TextView angerText;

    private TextView normalSnakeText;

    private TextView electricitySnakeText;

    private TextView missileSnakeText;

    private TextView bossElectricityText;

    private TextView speedupCostText;

    private View debugEnableButton;

    public boolean debugEnabled;

    public ADebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Finds each child by id after inflating into this FrameLayout, so every id must exist in that
     * layout or the setVisibility calls below throw a NullPointerException.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_debug_info_view, this);
        fpsText = findViewById(R.id.fps_tx);
        timeText = findViewById(R.id.time_tx);
        angerText = findViewById(R.id.anger_tx);
        normalSnakeText = findViewById(R.id.snake_normal_tx);
        electricitySnakeText = findViewById(R.id.snake_electricity_tx);
        missileSnakeText = findViewById(R.id.snake_missile_tx);
        bossElectricityText = findViewById(R.id.snake_boss_electricity_tx);
        speedupCostText = findViewById(R.id.speedup_cost);
        debugEnableButton = findViewById(R.id.debug_enable);
        debugEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDebugEnableClick(v);
            }
        });

        debugEnabled = false;
        fpsText.setVisibility(GONE);
        timeText.setVisibility(GONE);
        angerText.setVisibility(GONE);
        normalSnakeText.setVisibility(GONE);
        electricitySnakeText.setVisibility(GONE);
        missileSnakeText.setVisibility(GONE);
        bossElectricityText.setVisibility(GONE);
        speedupCostText.setVisibility(GONE);

        ClickAudioHelper.getInstance().suppressAudio(debugEnableButton);
    }

    private void onDebugEnableClick(View v) {

    }

    /**
     * Formats with two decimals using the default locale, so 1.234 becomes 1.23 and the decimal
     * separator may differ between devices.
     */
    public void setSpeedupCost(double cost) {
        speedupCostText.setText("加速消耗： " + String.format("%.2f", cost));
    }

    public void setFps(int fps) {
        fpsText.setText("FPS： " + fps);
    }

    /**
     * Time is counted in sixtieths of a second: minutes are time / 3600 and seconds (time / 60) %
     * 60, so 7500 shows 2 and 5, and minutes keep growing past 59 with no hour field.
     */
    public void setTime(int time) {
        int minutes = time / (60 * 60);
        int seconds = (time / 60) % 60;
        timeText.setText("时间： " + minutes + "分"+ seconds + "秒");
    }

    public void setAnger(int anger) {
        angerText.setText("愤怒值： " + anger);
    }

    public void setNormalSnake(int normalSnake) {
        normalSnakeText.setText("普通AI蛇： " + normalSnake);
    }

    public void setElectricitySnake(int electricitySnake) {
        electricitySnakeText.setText("电圈蛇： " + electricitySnake);
    }

    public void setMissileSnake(int missileSnake) {
        missileSnakeText.setText("导弹蛇： " + missileSnake);
    }

    public void setBossElectricitySnake(int bossElectricitySnake) {
        bossElectricityText.setText("Boss电圈蛇： " + bossElectricitySnake);
    }

}
