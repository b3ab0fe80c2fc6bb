package com.talvavia.snake.lib.widget.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A number in bold text coloured with a vertical yellow-to-orange gradient.
 */
public class ColorfulTextView extends FrameLayout {
    private final TextView textView;

    public ColorfulTextView(Context context) {
        this(context, null);
    }

    public ColorfulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(int number) {
        setText(String.valueOf(number));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textView.getPaint().setShader(new LinearGradient(0, 0, 0, h,
                Color.parseColor("#FFFFF176"), Color.parseColor("#FFFF9800"), Shader.TileMode.CLAMP));
        textView.invalidate();
    }
}
