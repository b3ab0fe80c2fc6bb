/*
 * Dialog content that lists the salutation entries from SalutationConfig in a two-column grid,
 * each with an icon and a name-and-description line. show wraps a new instance in a dialog that
 * does not close on an outside touch, and the close icon calls close().
 */
package com.talvavia.snake.module.user.score;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.model.misc.SalutationConfig;

import java.util.ArrayList;

/**
 * 礼节状态说明dialog_content_view
 */
public class SalutationStateView extends DialogContainerView {
    private RecyclerView recyclerView;

    private ImageView closeButton;

    public SalutationStateView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.salutation_state_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.salutation_recycler);
        closeButton = (ImageView) findViewById(R.id.salutation_close_iv);
        closeButton.setOnClickListener(this::onCloseClicked);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration gets 0 plus 43 dp and 10 dp, converted to pixels by DensityUtil.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtil.dp(43.0F), DensityUtil.dp(10.0F)));
        // Turns off the overscroll edge effect on the grid.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list is read and the adapter attached once, while the view is being constructed.
        loadSalutations();
    }

    /**
     * Each call builds a new view and dialog with the dialog_full_80_tran theme.
     */
    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new SalutationStateView(context))
                .setCancelableOnTouchOutside(false)
                .setTheme(R.style.dialog_full_80_tran)
                .build();
    }

    private void onCloseClicked(View v) {
        close();
    }

    private void loadSalutations() {
        ArrayList<SalutationInfo> allSalutations = SalutationConfig.getDisplayList();
        recyclerView.setAdapter(new BaseRecyclerAdapter<SalutationInfo>(getContext(),
                R.layout.salutation_state_item_view, allSalutations) {
            @Override
            public void convert(ViewHolder holder, SalutationInfo salutationInfo, int position) {
                ImageView iconImageView = (ImageView) holder.getView(R.id.salutation_icon_iv);
                TextView descTextView = (TextView) holder.getView(R.id.salutation_desc_tv);
                iconImageView.setImageResource(salutationInfo.drawableId);
                // Joins the two parts with a full-width colon: name "X" and description "Y"
                // display as "X：Y".
                descTextView.setText(salutationInfo.name + "：" + salutationInfo.description);
            }
        });
    }
}
