/*
 * Three-option selector built from the team_over_indicator layout: three clickable layouts, each
 * paired with a marker image. A tap finds which layout was hit, shows only that layout's image,
 * and reports the index to an optional callback. highlightIndex can also be called directly to set
 * the visible marker without notifying the callback.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;

public class OTeamOverIndicator extends LinearLayout implements View.OnClickListener {

    private RelativeLayout[] layouts = new RelativeLayout[3];
    private ImageView[] indicatorImages = new ImageView[3];

    private IndicatorCallback callback;

    public OTeamOverIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OTeamOverIndicator(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.team_over_indicator, this);
        layouts[0] = (RelativeLayout) findViewById(R.id.team_indicator_lay1);
        layouts[1] = (RelativeLayout) findViewById(R.id.team_indicator_lay2);
        layouts[2] = (RelativeLayout) findViewById(R.id.team_indicator_lay3);

        indicatorImages[0] = (ImageView) findViewById(R.id.team_indicator_image1);
        indicatorImages[1] = (ImageView) findViewById(R.id.team_indicator_image2);
        indicatorImages[2] = (ImageView) findViewById(R.id.team_indicator_image3);
        for (RelativeLayout layout : layouts) {
            layout.setOnClickListener(this);
        }
    }


    /**
     * Highlights first, then notifies, so the callback sees the new marker already visible.
     * Nothing is reported while no callback is set.
     */
    private void selectIndex(int index) {
        highlightIndex(index);
        if (callback != null) {
            callback.onIndexChanged(index);
        }
    }

    /**
     * Shows the image at index and hides the other two; an index outside 0 to 2 hides all three.
     */
    public void highlightIndex(int index) {
        for (int j = 0; j < indicatorImages.length; j++) {
            if (index == j) {
                indicatorImages[j].setVisibility(VISIBLE);
            } else {
                indicatorImages[j].setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the three layouts, so a view that is not one of them
        // selects nothing.
        for (int i = 0; i < layouts.length; i++) {
            if (v == layouts[i]) {
                selectIndex(i);
            }
        }
    }

    public void setCallback(IndicatorCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the 0-based index of the tapped layout.
     */
    public interface IndicatorCallback {

        void onIndexChanged(int index);
    }
}
