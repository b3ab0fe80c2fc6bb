/*
 * Shows a one-button guide dialog. The guide type picks the layout: 1 selects the standard crystal
 * guide and any other value selects the purple one. Tapping the OK text closes the dialog.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class CrystalGuideDialogView extends DialogContainerView {
    private TextView okTv;

    /**
     * The constructor always overwrites this field before initView reads it, so the default of 1
     * is never used to choose a layout.
     */
    private int guideType = 1;

    /**
     * guideType is stored before initView because the layout choice depends on it.
     */
    public CrystalGuideDialogView(Context context, int guideType) {
        super(context);

        this.guideType = guideType;

        initView();
    }


    private void initView() {
        inflate(getContext(), guideType == 1 ?
                R.layout.layout_crystal_guide_dialog : R.layout.layout_crystal_purple_guide_dialog, this);

        // Both layouts must contain this id, since the OK handler is bound to it whichever layout
        // is inflated.
        okTv = (TextView) findViewById(R.id.crystal_guide_ok_tv);

        okTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * The dialog is built in mode 1. Unlike ChipTransactionDialog.show, the back key is not
     * enabled here.
     */
    public static void show(Context context, int guideType) {
        DialogBuilder.create().setMode(1).
                setContentView(new CrystalGuideDialogView(context, guideType)).build();
    }
}
