/*
 * Shows a collapsible picker that chooses whose snake the view follows. Tapping the header opens
 * or closes a vertical RecyclerView of rows. Each row shows the label at its index, and picking it
 * writes the value at the same index into the static fields of RobCoinGameManager, so the two
 * lists must keep the same length and order. Opening and closing the list also set
 * RobCoinGameManager.needRankRefresh to true and false.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ItemClickTouchListener;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;

import java.util.ArrayList;

public class OWatchChooseView extends FrameLayout {
    // 显示选中内容的布局
    private ViewGroup selectedLayout;
    /**
     * Header text, always written through setText so it gets the prefix and the length cut.
     */
    private TextView selectedText;
    // 下拉框
    private ViewGroup optionLayout;
    private RecyclerView optionRecycler;

    /**
     * The adapter reads optionLabels and optionValues directly, so any change to them needs
     * notifyDataSetChanged, as setOptions does.
     */
    private OptionAdapter adapter;
    // 用户id，用来追随
    private ArrayList<String> optionValues = new ArrayList<String>();
    // 展示的文字，皮肤id，用来展示
    private ArrayList<String> optionLabels = new ArrayList<String>();

    /**
     * toggleOptions relies on this flag, so visibility should change only through showOptions and
     * hideOptions to keep the two in step.
     */
    private boolean expanded = false;

    public OWatchChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Views are inflated and looked up here, so every other method can use the fields without
        // null checks.
        initViews(context);
    }

    private void initViews(Context context) {
        // 填充xml到当前自定义view
        LayoutInflater.from(context).inflate(R.layout.online_watch_choose, this, true);
        // 显示选中的内容部分
        selectedLayout = findViewById(R.id.online_watch_choose_selected_lay);
        selectedText = findViewById(R.id.online_watch_choose_selected_text);
        // 下拉选择部分
        optionLayout = findViewById(R.id.online_watch_choose_option_lay);
        optionRecycler = findViewById(R.id.online_watch_choose_option_recycler);

        adapter = new OptionAdapter();
        optionRecycler.setAdapter(adapter);
        optionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        optionRecycler.addItemDecoration(new LineDecoration());


        // Taps come through a touch listener rather than the adapter, and one position indexes
        // both lists.
        optionRecycler.addOnItemTouchListener(new ItemClickTouchListener(context) {
            @Override
            public void onItemClick(View view, int position) {
                // 隐藏整个下拉框
                hideOptions();
                // 这里的setText拿到的皮肤id
                setText(optionLabels.get(position));
                // 拿到用户id
                String key = optionValues.get(position);
                // The tracked index is reset to -1 on every pick, before the new follow value is
                // stored.
                RobCoinGameManager.trackedIndex = -1;
                // 获取的用户id
                RobCoinGameManager.localUserId = optionValues.get(position);
                // followSelf becomes true only when the picked value equals the logged-in uid
                // exactly, and false for any other row.
                if(LoginUserStore.getUid().equals(key)){
                    // 选择的是当前用户
                    RobCoinGameManager.followSelf=true;
                }else{
                    RobCoinGameManager.followSelf=false;
                }
            }
        });

        selectedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleOptions();
            }
        });

        ClickAudioHelper.getInstance().suppressAudio(selectedLayout);
    }
    // 显示视角文字，过长时截断
    private void setText(String text) {
        // Text longer than 6 characters is cut. For example, "Player12345" becomes "Player..." and
        // shows as "视角：Player...", while text of 6 or fewer characters shows unchanged.
        if (text.length() > 6) {
            text = text.substring(0, 6) + "...";
        }
        selectedText.setText("视角：" + text);
    }

    // 收起下拉框，显示当前用户
    public void resetView() {
        hideOptions();
        // The header shows the user's nickname here, not one of the row labels.
        setText(LoginUserStore.getNickname());
    }

    // 设置下拉框可选项
    public void setOptions(ArrayList<SnakeState> options) {
        // Both lists are cleared and refilled, so the whole option set is replaced, an empty input
        // leaves no rows and duplicate entries are kept.
        optionValues.clear();
        optionLabels.clear();
        for (SnakeState state : options) {
            // state.nickname 按理来说这是用户id
            optionValues.add(state.nickname);
            // 设置皮肤id
            optionLabels.add(state.skinKey);
        }

        // 刷新view
        adapter.notifyDataSetChanged();
    }

    // 展开可选项框
    public void showOptions() {
        expanded = true;
        // needRankRefresh stays true from here until hideOptions runs.
        RobCoinGameManager.needRankRefresh = true;
        optionLayout.setVisibility(View.VISIBLE);
    }

    // 隐藏可选项框
    public void hideOptions() {
        expanded = false;
        RobCoinGameManager.needRankRefresh = false;
        optionLayout.setVisibility(View.GONE);
    }

    // 可选项框的切换
    public void toggleOptions() {
        if (expanded) {
            hideOptions();
        } else {
            showOptions();
        }
    }


    /**
     * Holds the row's TextView, which is looked up once for each created row.
     */
    private static class ChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            ClickAudioHelper.getInstance().suppressAudio(itemView);
            labelView = itemView.findViewById(R.id.item_online_watch_choose_text);
        }
    }

    // 下拉框的adapter
    private class OptionAdapter extends RecyclerView.Adapter<ChooseViewHolder> {

        @NonNull
        @Override
        public ChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * optionRecycler is passed only for layout params, with attachToRoot false, because the
         * RecyclerView attaches the row itself.
         */
        public ChooseViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_online_watch_choose, optionRecycler, false);
            return new ChooseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ChooseViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ChooseViewHolder holder, final int position) {
            // Row text comes from optionLabels, while the count comes from optionValues.
            // setOptions adds one entry to each for every state, so the sizes match.
            holder.labelView.setText(optionLabels.get(position));
        }

        @Override
        public int getItemCount() {
            return optionValues.size();
        }
    }

    /**
     * Draws a line in the gap below every row but the last, inset by dividerPadding at both ends.
     */
    private class LineDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight;
        private int dividerColor;
        private int dividerPadding;

        private Paint dividerPaint;

        public LineDecoration() {
            dividerHeight = DensityUtil.dpToPx(1);
            dividerColor = Color.parseColor("#28305D");
            dividerPadding = DensityUtil.dpToPx(5);

            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(dividerColor);
            // The stroke width equals dividerHeight, so the line fills the gap that getItemOffsets
            // reserves.
            dividerPaint.setStrokeCap(Paint.Cap.SQUARE);
            dividerPaint.setStrokeWidth(dividerHeight);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position is used, so the check matches the row as it is laid out.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Every row except the last gets the extra bottom space. With 4 rows, positions 0, 1
            // and 2 get dividerHeight and position 3 gets none.
            if (position < adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, dividerHeight);
            }

        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only attached children are visited, so only rows on screen get lines.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int position = params.getViewLayoutPosition();
                // A line is drawn under every row except the last one, in its reserved offset.
                if (position < adapter.getItemCount() - 1) {
                    // The line sits at the vertical middle of the gap. For example, with a child
                    // bottom of 100 px, no margin and a dividerHeight of 3 px, top is 100, bottom
                    // is 103 and the line is drawn at y 101.5.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + dividerHeight;
                    c.drawLine(child.getLeft() + dividerPadding,
                            (top + bottom) * 1.0f / 2,
                            child.getRight() - dividerPadding,
                            (top + bottom) * 1.0f / 2,
                            dividerPaint);
                }
            }
        }
    }
}
