/*
 * Shows a card bag's contents as a full-screen dialog over a translucent backdrop. show builds it
 * only for a non-null model. The constructor runs initViews, which adds the dialog frame, puts a
 * rounded CardBagRecyclerView inside it, wires the close paths, sets the title and registers a
 * layout listener. The adapter and grid are created only in that listener, after the list has a
 * real width, because the column count is derived from it. Every close path ends in finish, which
 * also notifies the optional callback.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.section.AdapterSpanSizeLookup;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.module.consume.article.itemdetail.DialogBaseView;

public class CardBagDetailView extends FragmentLayoutBase {

    private CardBagModel model;
    private CloseCallback callback;
    private CardBagDetailAdapter adapter;

    private DialogBaseView dialogView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;


    public static void show (Context context, CardBagModel model, CloseCallback callback){
        if (model != null)
            FragmentUtil.showFragment(context, new CardBagDetailView(context, model, callback));
    }


    public CardBagDetailView(@NonNull Context context, CardBagModel model, CloseCallback callback) {
        super(context);

        this.callback = callback;
        this.model = model;

        initViews();
    }


    /**
     * The dialog view must be added before initRecyclerView, since that step looks up the title
     * and bottom containers through findViewById on this view.
     */
    public void initViews() {

        setBackgroundResource(R.color.color_transparent70);
        dialogView = new DialogBaseView(getContext());
        dialogView.setCloseListener(clickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setPadding(DensityUtil.dp2px(35), DensityUtil.dp2px(24), DensityUtil.dp2px(35), DensityUtil.dp2px(24));
        addView(dialogView, params);

        initRecyclerView();
        bindTitle();
    }


    /**
     * Only the close button id leads to finish. The title and bottom containers that share this
     * listener take their clicks and do nothing, so taps inside the dialog do not fall through to
     * the backdrop's close handler.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.ks_detail_close:
                    finish();
                    break;
            }
        }
    };


    private void onCloseClicked(View view) {
        finish();
    }

    private void bindTitle() {
        dialogView.setTitle(model.getDisplayName());
        setupGridLayout();
    }


    private void initRecyclerView() {

        recyclerView = new CardBagRecyclerView(getContext());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(DensityUtil.dp2px(4), DensityUtil.dp2px(0), DensityUtil.dp2px(4), DensityUtil.dp2px(4));

        dialogView.setCloseListener(clickListener);
        // A tap on the translucent backdrop outside the dialog closes the view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked(view);
            }
        });

        dialogView.addContent(recyclerView, params);

        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.ks_detail_title_container));
        ClickAudioHelper.getInstance().suppressAudio(findViewById(R.id.bottom_container));

        findViewById(R.id.bottom_container).setOnClickListener(clickListener);
        findViewById(R.id.ks_detail_title_container).setOnClickListener(clickListener);
    }

    /**
     * The list's width is zero until the first layout pass, so the listener returns early until it
     * is set. It then removes itself, so the adapter, grid and decoration are installed only once.
     */
    private void setupGridLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.getWidth()==0) return;
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // one column per 100dp of available width
                int spanCount = recyclerView.getWidth() / DensityUtil.dp2px(100);
                adapter = new CardBagDetailAdapter(getContext(), model.getInfo().getRare_reward_list(), model.getInfo().getGeneral_reward_list());
                layoutManager = new GridLayoutManager(getContext(), spanCount);
                // AdapterSpanSizeLookup is given both the adapter and the layout manager, so the
                // adapter must exist before this line.
                layoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(adapter, layoutManager));
                // Every cell, title rows included, gets 5dp on its right and 10dp below.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = DensityUtil.dp2px(5);
                        outRect.bottom = DensityUtil.dp2px(10);
                    }
                });
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        });
    }


    @Override
    public boolean isFullScreen() {
        return true;
    }


    /**
     * super.finish runs before the callback, and the callback is skipped when none was given.
     */
    @Override
    public void finish() {
        super.finish();
        if (callback != null)
            callback.onClosed();
    }

    /**
     * Notified from finish each time the view closes, whether from the close button or the
     * backdrop.
     */
    public interface CloseCallback {
        void onClosed();
    }
}
