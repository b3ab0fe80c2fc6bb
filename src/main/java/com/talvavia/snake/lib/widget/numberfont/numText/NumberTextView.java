package com.talvavia.snake.lib.widget.numberfont.numText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows a whole number as a row of digit images from a set of ten (0 to 9).
 */
public class NumberTextView extends LinearLayout {
    private int[] numbersRes;
    private int number;

    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setNumbersRes(int[] numbersRes) {
        this.numbersRes = numbersRes;
        setNumber(number);
    }

    public void setNumber(int number) {
        this.number = number;
        removeAllViews();
        if (numbersRes == null) {
            return;
        }
        String digits = String.valueOf(Math.abs(number));
        for (int i = 0; i < digits.length(); i++) {
            ImageView digit = new ImageView(getContext());
            digit.setImageResource(numbersRes[digits.charAt(i) - '0']);
            addView(digit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
