/*
 * Variant of DialogView01 that inflates a second layout with an extra tips text view and a
 * chainable setter for it.
 */
package com.talvavia.snake.helper.dialognew.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class DialogView02 extends DialogView01 {

    private TextView tipsText;

    public DialogView02(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Replaces the parent's inflation entirely and reassigns the inherited fields to this
        // layout's views, so it must still end by calling setButtonListeners.
        LayoutInflater.from(context).inflate(R.layout.dialog_view_02, this);

        contentText = (TextView) findViewById(R.id.dialog_02_content);

        buttonLayout = (LinearLayout) findViewById(R.id.dialog_02_bt_lay);
        rightButton = (TextView) findViewById(R.id.dialog_02_right_bt);
        leftButton = (TextView) findViewById(R.id.dialog_02_left_bt);

        singleButton = (TextView) findViewById(R.id.dialog_02_single_bt);

        tipsText = (TextView) findViewById(R.id.dialog_02_tips);

        setButtonListeners();
    }

    /**
     * 设置提示语
     */
    public DialogView02 setTipsText(String text) {
        // Inherited setters return DialogView01, so in a chain setTipsText must come before them.
        tipsText.setText(text);
        return this;
    }
}
