/*
 * Debug dialog content for editing the six skill values held in ShowValue. The fields show the
 * current values from ShowValueHelper.getSelfShowValue. Save parses each field, writes the result
 * to preferences and refreshes the fields. The switch toggles whether saved preference values
 * replace the configured level values, and Exit closes the dialog. The static show method wraps a
 * new instance in a DialogBuilder dialog.
 */
package com.talvavia.snake.game.source.config.show;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class ShowTestView extends DialogContainerView {

    private EditText lenPlus;
    private EditText revivalLen;
    private EditText foodScope;
    private EditText killAbsorb;
    private EditText magnetTime;
    private EditText shieldTime;
    /**
     * 保存按钮
     */
    private Button saveValue;
    private Button exit;

    private Switch aSwitch;

    public ShowTestView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShowTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors end here, so the layout is inflated and every field is bound before
     * refreshView first reads the values.
     */
    private void initView() {
        inflate(getContext(), R.layout.show_test_view, this);
        lenPlus = (EditText) findViewById(R.id.len_plus);
        revivalLen = (EditText) findViewById(R.id.revival_len);
        foodScope = (EditText) findViewById(R.id.food_scope);
        killAbsorb = (EditText) findViewById(R.id.kill_absorb);
        magnetTime = (EditText) findViewById(R.id.magnet_time);
        shieldTime = (EditText) findViewById(R.id.shield_time);

        saveValue = (Button) findViewById(R.id.save_value);

        aSwitch = (Switch) findViewById(R.id.use_edit_switch);

        refreshView();

        saveValue.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Starts from the current effective values, then overwrites all six fields; a
                // field that fails to parse becomes 0 rather than keeping its old value.
                ShowValue showValue = ShowValueHelper.getSelfShowValue();
                String value = lenPlus.getText().toString().trim();
                showValue.len_plus = parseString(value);
                value = revivalLen.getText().toString().trim();
                showValue.revival_len = parseString(value);
                value = foodScope.getText().toString().trim();
                showValue.food_scope = parseString(value);
                value = killAbsorb.getText().toString().trim();
                showValue.kill_absorb = parseString(value);
                value = magnetTime.getText().toString().trim();
                showValue.magnet_time = parseString(value);
                value = shieldTime.getText().toString().trim();
                showValue.shield_time = parseString(value);

                // Saved even when the switch is off. In that case refreshView shows the configured
                // values again, and the saved ones are used only after the switch is turned on in
                // a debug build.
                ShowValueHelper.saveToPref(showValue);

                refreshView();

            }
        });

        exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        // Set before the listener is attached, so restoring the stored state does not call
        // switchShow or refresh the fields again.
        aSwitch.setChecked(ShowValueHelper.getSwitch());

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Refreshes after toggling so the fields show the newly selected source, either
                // preferences or the level config.
                ShowValueHelper.switchShow(isChecked);
                refreshView();
            }
        });

    }

    /**
     * Any text that Double.valueOf rejects, including an empty field, shows the exception message
     * as a toast and yields 0; for example "12.5" gives 12.5 and "abc" gives 0.
     */
    private double parseString(String value) {
        double v = 0;
        try {
            v = Double.valueOf(value);
        } catch (Exception e) {
            ToastUtil.show(e.getMessage());
        }
        return v;
    }

    /**
     * Rewrites all six fields from getSelfShowValue, so the dialog shows the values the game would
     * use under the current switch state.
     */
    private void refreshView() {
        ShowValue showValue = ShowValueHelper.getSelfShowValue();
        lenPlus.setText(String.valueOf(showValue.len_plus));
        revivalLen.setText(String.valueOf(showValue.revival_len));
        foodScope.setText(String.valueOf(showValue.food_scope));
        killAbsorb.setText(String.valueOf(showValue.kill_absorb));
        magnetTime.setText(String.valueOf(showValue.magnet_time));
        shieldTime.setText(String.valueOf(showValue.shield_time));
    }

    /**
     * static show 方法
     *
     * @param context
     */
    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new ShowTestView(context))
                .build();
    }

}
