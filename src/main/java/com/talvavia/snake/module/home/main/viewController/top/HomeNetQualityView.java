/*
 * Shows a small badge with the current network latency, with a colored signal icon and a
 * millisecond label. setSignal maps the latency to green, yellow or red and caps the displayed
 * number at 400. show, hide and toggle switch visibility, and tapping the badge hides it.
 */
package com.talvavia.snake.module.home.main.viewController.top;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class HomeNetQualityView extends LinearLayout {

    private TextView signalText;
    private ImageView signalIcon;

    public HomeNetQualityView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeNetQualityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.home_net_bg);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.home_net_quality_view, this);

        signalIcon = (ImageView) findViewById(R.id.net_quality_icon);
        signalText = (TextView) findViewById(R.id.net_quality_num);

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The thresholds match TopPanelController.setSignalIcon: under 100 is green, 100 to 199 is
     * yellow, and 200 or more is red; negative values fall into green. Only the text is clamped:
     * 550 shows a red icon and "400ms", while 150 shows yellow "150ms" in #ffb500.
     */
    public void setSignal(int signal) {
        // The initial value is always overwritten by the if chain below.
        int resId = R.drawable.signal_icon_green;
        if (signal < 100) {
            resId = R.drawable.signal_icon_green;
        } else if (signal < 200) {
            resId = R.drawable.signal_icon_yellow;
        } else {
            resId = R.drawable.signal_icon_red;
        }
        signalIcon.setImageResource(resId);
        signalText.setText(new StringBuilder().append(signal > 400 ? 400 : signal).append("ms").toString());
        signalText.setTextColor(Color.parseColor(signal < 100 ? "#05c70d" : (signal < 200 ? "#ffb500" : "#ff0000")));
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

}
