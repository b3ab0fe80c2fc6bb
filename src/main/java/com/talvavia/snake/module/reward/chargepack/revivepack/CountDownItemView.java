/*
 * A FrameLayout that inflates the count-down item layout into itself and keeps its two digit text
 * views. Both constructors run the same inflation, so the view behaves the same when built in code
 * or from XML.
 */
package com.talvavia.snake.module.reward.chargepack.revivepack;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class CountDownItemView extends FrameLayout {

    private TextView firstDigit;
    private TextView secondDigit;

    public CountDownItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CountDownItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The inflated layout must contain number_first and number_second; otherwise findViewById
     * returns null and the digit fields stay null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.count_down_item_view, this);
        firstDigit = findViewById(R.id.number_first);
        secondDigit = findViewById(R.id.number_second);
    }


}
