/*
 * Full-screen page of the puzzle piece activity, holding the chips view and the active view. While
 * it is shown it is registered with RefreshDispatcher, so every dispatched refresh redraws both
 * child views. Showing the page also asks HomePieceManager to load the piece info and redraws once
 * the info arrives. A load error leaves the views as they were, and detaching ends the
 * registration.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.module.home.page.piece.refresh.RefreshDispatcher;
import com.talvavia.snake.module.home.page.piece.refresh.RefreshListener;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Desc : 拼图活动页面: 拼图碎片 (PuzzlePieceChipsView) 与活动逻辑 (PuzzlePieceActiveView)
 */
public class PuzzlePieceView extends FragmentLayoutBase implements RefreshListener {

    /**
     * Both child views come from the inflated layout, so they are only set after initViews has run
     * in the constructor.
     */
    private PuzzlePieceChipsView chipsView;
    private PuzzlePieceActiveView activeView;

    public PuzzlePieceView(Context context) {
        super(context);
        initViews();
    }

    public static void show(Context context) {
        FragmentUtil.showFragment(context, new PuzzlePieceView(context));
    }

    private void initViews() {
        inflate(getContext(), R.layout.puzzle_piece_view, this);
        chipsView = (PuzzlePieceChipsView) findViewById(R.id.puzzle_piece_chips_view);
        activeView = (PuzzlePieceActiveView) findViewById(R.id.puzzle_piece_active_view);
        ImageView closeView = (ImageView) findViewById(R.id.puzzle_piece_close_iv);
        ImageView helpView = (ImageView) findViewById(R.id.puzzle_piece_help_iv);

        closeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
            }
        });
        helpView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                PuzzlePieceIntroduceDialog.show(getContext());
            }
        });
        chipsView.registerLayoutListener();
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
        // Registration happens before the load starts, so a refresh dispatched while the request
        // is in flight also reaches this page.
        RefreshDispatcher.getInstance().addListener(this);
        HomePieceManager.getInstance().loadPieceInfo(new BaseHandler.ResultCallback<HomePieceInfo>() {
            @Override
            public void onSuccess(HomePieceInfo data, String msg) {
                onRefresh();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void onDetach(FragmentContainer container) {
        // Removing the listener here stops the dispatcher from calling back into a page that is no
        // longer shown.
        super.onDetach(container);
        RefreshDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 从分享返回时领取分享的碎片
        activeView.handlePendingReward();
    }

    @Override
    public void onRefresh() {
        // Piece info stays null until a load succeeds. Any refresh dispatched before that returns
        // early, so the child views are only redrawn once there is data to draw.
        if (HomePieceManager.getInstance().getPieceInfo() == null) {
            return;
        }
        chipsView.refreshPieces();
        activeView.refresh();
    }
}
