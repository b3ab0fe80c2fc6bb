package com.talvavia.snake.lib.widget.numberfont;

import com.talvavia.snake.R;

/**
 * Digit image sets (0 to 9) for {@link com.talvavia.snake.lib.widget.numberfont.numText.NumberTextView}.
 */
public class NumberFontRes {

    public static final int[] OVERTIME_NUMBERS = new int[]{
            R.drawable.overtime_num_0, R.drawable.overtime_num_1, R.drawable.overtime_num_2,
            R.drawable.overtime_num_3, R.drawable.overtime_num_4, R.drawable.overtime_num_5,
            R.drawable.overtime_num_6, R.drawable.overtime_num_7, R.drawable.overtime_num_8,
            R.drawable.overtime_num_9};

    public static final int[] USER_SHOW_NUMBERS = new int[]{
            R.drawable.user_show_num_0, R.drawable.user_show_num_1, R.drawable.user_show_num_2,
            R.drawable.user_show_num_3, R.drawable.user_show_num_4, R.drawable.user_show_num_5,
            R.drawable.user_show_num_6, R.drawable.user_show_num_7, R.drawable.user_show_num_8,
            R.drawable.user_show_num_9};

    public static final int[] ARTICLE_SHOW_NUMBERS = new int[]{
            R.drawable.article_show_num_0, R.drawable.article_show_num_1, R.drawable.article_show_num_2,
            R.drawable.article_show_num_3, R.drawable.article_show_num_4, R.drawable.article_show_num_5,
            R.drawable.article_show_num_6, R.drawable.article_show_num_7, R.drawable.article_show_num_8,
            R.drawable.article_show_num_9};
}
