/*
 * Shows up to 15 puzzle pieces in a table, coloured when owned and grey otherwise, and sizes them
 * to fit. On each global layout, the table is fitted to the largest box with a 1.358423
 * width-to-height ratio and anchored bottom centre. Every piece is then sized from that box minus
 * 15dp padding per side, keeping a width-to-height ratio of 0.875. The layout listener is
 * registered at init and on attach and removed on detach. refreshPieces must be called separately
 * to load the images.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.PieceModel;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.activity.reward.HomePieceManager;

import java.util.ArrayList;

/**
 * Desc : 拼图碎片的View
 */
public class PuzzlePieceChipsView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    //碎片图片的宽高比
    private final static float maxRatio = 0.875f;

    private TableLayout chipTable;

    /**
     * Fixed 15 slots tied to the layout ids; configured pieces beyond the fifteenth are never
     * shown.
     */
    private ImageView[] pieceViews = new ImageView[15];

    public PuzzlePieceChipsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PuzzlePieceChipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 图片缩放后的尺寸, 保持图片的宽高为0.875
     */
    private void resizePieces(int containerWidth, int containerHeight) {
        // Every piece gets the same size. Cells are container width over 5 and height over 3;
        // 0.8313253 equals 69/83, where both formulas agree, giving pieces 98/69 of a cell wide or
        // 112/83 of a cell high. A 345x300 container gives cells of 69x100 and a ratio of 0.69, so
        // pieces are 98x112. A 690x300 container gives cells of 138x100 and a ratio of 1.38, so
        // pieces are about 118x134.
        for (ImageView pieceView : pieceViews) {
            ViewGroup.LayoutParams layoutParams = pieceView.getLayoutParams();
            //根据容器的宽高调整layoutparam的宽高, 保持图片宽高比
            float width, height;
            // The integer divisions run before the float cast, so cell sizes are truncated. A
            // height under 3 makes the divisor 0 and the ratio infinite, which selects the height
            // branch with a zero height.
            float containerRatio = containerWidth / 5 / (float) (containerHeight / 3);
            if (containerRatio > 0.8313253F) {
                height = 112F * (containerHeight / 3 / 83F);
                width = height * maxRatio;
            }else {
                width = 98F * (containerWidth / 5 / 69F);
                height = width / maxRatio;
            }

            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            pieceView.setLayoutParams(layoutParams);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.puzzle_piece_chips_view, this);

        chipTable = (TableLayout) findViewById(R.id.puzzle_chips_root_lay);
        pieceViews[0] = (ImageView) findViewById(R.id.piece01_iv);
        pieceViews[1] = (ImageView) findViewById(R.id.piece02_iv);
        pieceViews[2] = (ImageView) findViewById(R.id.piece03_iv);
        pieceViews[3] = (ImageView) findViewById(R.id.piece04_iv);
        pieceViews[4] = (ImageView) findViewById(R.id.piece05_iv);
        pieceViews[5] = (ImageView) findViewById(R.id.piece06_iv);
        pieceViews[6] = (ImageView) findViewById(R.id.piece07_iv);
        pieceViews[7] = (ImageView) findViewById(R.id.piece08_iv);
        pieceViews[8] = (ImageView) findViewById(R.id.piece09_iv);
        pieceViews[9] = (ImageView) findViewById(R.id.piece10_iv);
        pieceViews[10] = (ImageView) findViewById(R.id.piece11_iv);
        pieceViews[11] = (ImageView) findViewById(R.id.piece12_iv);
        pieceViews[12] = (ImageView) findViewById(R.id.piece13_iv);
        pieceViews[13] = (ImageView) findViewById(R.id.piece14_iv);
        pieceViews[14] = (ImageView) findViewById(R.id.piece15_iv);

        registerLayoutListener();
    }

    public void registerLayoutListener(){
        // Removing first makes repeated calls, at init and again on attach, leave exactly one
        // registration.
        getViewTreeObserver().removeOnGlobalLayoutListener(this); //避免重复
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 刷新图片
     */
    public void refreshPieces(){
        ArrayList<PieceModel> pieceModels = HomePieceManager.getPieceConfig().pieceModels;
        int pieceCount = pieceModels.size(); //配置数量
        for (int i = 0; i < pieceViews.length; i++) {
            if (i >= pieceCount) { //多余的数量 隐藏掉
                pieceViews[i].setVisibility(GONE);
            }else {
                PieceModel pieceModel = pieceModels.get(i);
                // A null entry hides its slot and stops the loop, so later slots keep their
                // previous visibility and image.
                if (null == pieceModel) { //配置为空时隐藏该碎片并停止刷新
                    pieceViews[i].setVisibility(GONE);
                    return;
                }

                pieceViews[i].setVisibility(VISIBLE);
                int num = HomePieceManager.getInstance().getPieceCount(pieceModel.id);
                ImageLoader.displayImage(num > 0 ? pieceModel.imgurl : pieceModel.grey_imgurl, pieceViews[i]);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach removes the listener, so a view attached again needs it registered anew.
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        //调整图片位置 大小
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chipTable.getLayoutParams();
        int width = getWidth(), height = getHeight();

        // Views wider than 1.358423:1 are height-bound. For example, 1000x500 has a ratio of 2, so
        // the table becomes 679x500 and the pieces are sized from 679 minus 30dp by 500 minus
        // 30dp.
        float widthRatio = width * 1.0f / height * 1.0f;
        boolean isHeight = widthRatio > 1.358423F;

        if (isHeight) width = (int) (height * 1.358423F);
        else height = (int) (width / 1.358423F);

        params.width = width;
        params.height = height;

        // Extra space lies only above and beside the table, never below it.
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        chipTable.setLayoutParams(params);
        int padding = DensityUtil.dpToPx(15f);  //计算出padding
        int remainWidth = width - (2 * padding), remainHeight = height - (2 * padding);
        resizePieces(remainWidth, remainHeight); //根据剩余宽高 进行子布局大小缩放
    }
}
