/*
 * Shows an integer as a row of digit images, one ImageView per character of its decimal form,
 * drawn from a table of ten drawables indexed by digit value. setDigitStyle picks the table and an
 * optional fixed size for each digit. setNum rebuilds the row, reusing a pool of ImageViews that
 * only grows.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;

import java.util.ArrayList;

public class NumberFontView extends LinearLayout {
    /**
     * Public and static, so it can be passed to setDigitStyle; the default table is comboDigits.
     */
    public static final int[] gameOverDigits = new int[]{
            R.drawable.game_over_0,
            R.drawable.game_over_1,
            R.drawable.game_over_2,
            R.drawable.game_over_3,
            R.drawable.game_over_4,
            R.drawable.game_over_5,
            R.drawable.game_over_6,
            R.drawable.game_over_7,
            R.drawable.game_over_8,
            R.drawable.game_over_9};

    private final int[] historyDigits = new int[]{
            R.drawable.agame_info_history_num_0,
            R.drawable.agame_info_history_num_1,
            R.drawable.agame_info_history_num_2,
            R.drawable.agame_info_history_num_3,
            R.drawable.agame_info_history_num_4,
            R.drawable.agame_info_history_num_5,
            R.drawable.agame_info_history_num_6,
            R.drawable.agame_info_history_num_7,
            R.drawable.agame_info_history_num_8,
            R.drawable.agame_info_history_num_9};

    protected final int[] comboDigits = new int[]{
            R.drawable.agame_info_combo_num_0,
            R.drawable.agame_info_combo_num_1,
            R.drawable.agame_info_combo_num_2,
            R.drawable.agame_info_combo_num_3,
            R.drawable.agame_info_combo_num_4,
            R.drawable.agame_info_combo_num_5,
            R.drawable.agame_info_combo_num_6,
            R.drawable.agame_info_combo_num_7,
            R.drawable.agame_info_combo_num_8,
            R.drawable.agame_info_combo_num_9};

    private int digitWidth;
    private int digitHeight;
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private int[] digits = comboDigits;

    public NumberFontView(Context context) {
        this(context, null);
    }

    public NumberFontView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Adds only the missing views: with 2 pooled and a count of 4, two new ones are created. A
     * smaller count creates none.
     */
    private void ensureImageViews(int count) {
        int exist = imageViews.size();
        if (exist < count) {
            for (int i = 0; i < count - exist; i++) {
                imageViews.add(new ImageView(getContext()));
            }
        }
    }

    public void setDigitStyle(int height, int digitWidth, int[] drawables) {
        this.digitWidth = digitWidth;
        this.digitHeight = height;
        // A table is accepted only with exactly ten entries, one per digit. Otherwise the previous
        // table stays, though the sizes still change.
        if (drawables != null && drawables.length == 10) {
            this.digits = drawables;
        }
    }

    public void setNum(int num) {
        try {
            // Every call starts from an empty row; pooled views are detached and added back in
            // order.
            removeAllViews();
            String numStr = String.valueOf(num);
            // This local count shadows the digits field, hence this.digits for the table.
            int digits = numStr.length();
            ensureImageViews(digits);
            for (int i = 0; i < digits; i++) {
                ImageView imageView = imageViews.get(i);
                char numChar = numStr.charAt(i);
                // Example: 305 becomes "305" and shows table entries 3, 0 and 5. For a negative
                // number the '-' has numeric value -1, so the lookup throws and the catch leaves
                // the row empty.
                int n = Character.getNumericValue(numChar);
                imageView.setImageResource(this.digits[n]);

                // A size is forced only when both values are non-zero. Otherwise a reused view
                // keeps its earlier layout params, and a new one gets the defaults from addView.
                if (digitWidth != 0 && digitHeight != 0) {
                    imageView.setLayoutParams(new LayoutParams(digitWidth, digitHeight));
                }
                addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
