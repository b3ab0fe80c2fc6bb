/*
 * Provides a rob-coin quick-chat control: a round button toggles a vertical list of preset signals
 * taken from RobCoinData.quickChats. Tapping a row sends that chat's id through GameConnect and
 * hides the list. The button ignores taps while cooling down, and the owner starts that cooldown
 * through startCooldown. alignLeft and alignRight move both the button and the list to one side of
 * their parent.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ButtonDrawableFactory;
import com.talvavia.snake.lib.widget.ItemClickTouchListener;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.signal.OCircleBtView;

public class ORobcoinSignalBtView extends FrameLayout {

    private OCircleBtView commentButton;
    private RecyclerView signalList;
    private SignalAdapter adapter;

    public ORobcoinSignalBtView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_signal, this, true);
        commentButton = (OCircleBtView) findViewById(R.id.ol_robcoin_signal_comment_bt);
        signalList = (RecyclerView) findViewById(R.id.ol_robcoin_signal_recycler);
        commentButton.setIcon(R.drawable.ol_team_bt_msg);
        adapter = new SignalAdapter();
        signalList.setAdapter(adapter);
        signalList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        signalList.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int spacing = DensityUtil.dp(5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the last gets 5dp of space below it; for example, with 4 chats,
                // rows 0 to 2 get spacing and row 3 gets none.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos < adapter.getItemCount() - 1) {
                    outRect.set(0, 0, 0, spacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        signalList.addOnItemTouchListener(new ItemClickTouchListener(getContext()) {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same quickChats list the adapter binds, so the id sent is
                // the one for the row shown.
                RobCoinData.QuickChat chat = RobCoinData.quickChats.get(position);
                GameConnect.getInstance().sendSignal(chat.id);
                // The list is hidden after each send, and no cooldown is started in this click;
                // only startCooldown starts one.
                signalList.setVisibility(GONE);
                Log.v("robcoin", "click signal id = " + chat.id + "  text = " + chat.text);
            }
        });
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the button is cooling down, taps neither open nor close the list.
                if (commentButton.isCoolingDown()) {
                    return;
                }
                if (signalList.getVisibility() == VISIBLE) {
                    signalList.setVisibility(GONE);
                } else {
                    signalList.setVisibility(VISIBLE);
                }
            }
        });
        ClickAudioHelper.getInstance().suppressAudio(commentButton);
    }

    public void startCooldown() {
        commentButton.startCooldown();
    }

    public void alignRight() {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) commentButton.getLayoutParams();
        // A rule value of -1 turns ALIGN_PARENT_RIGHT on and 0 clears ALIGN_PARENT_LEFT, so the
        // two side rules never both apply; the cast requires these children's parent in
        // ol_robcoin_signal to be a RelativeLayout.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        // The params are set back so that the changed rules take effect in the next layout.
        commentButton.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) signalList.getLayoutParams();
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        signalList.setLayoutParams(lp2);
    }

    public void alignLeft() {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) commentButton.getLayoutParams();
        // Mirror of alignRight: clears the right rule and sets the left one.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        commentButton.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) signalList.getLayoutParams();
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        signalList.setLayoutParams(lp2);
    }

    private class SignalAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The row count is read live from RobCoinData.quickChats each time the adapter is
            // asked.
            return RobCoinData.quickChats.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // The shown text is chat.text with bracketed numbers removed; for example, "Help[3]"
            // becomes "Help" and "Go[12 ]!" becomes "Go!".
            RobCoinData.QuickChat chat = RobCoinData.quickChats.get(position);
            // A recycled row keeps its ButtonDrawableFactory background, which is recoloured
            // rather than replaced; the cast relies on that background having been set by this
            // method.
            if (view.getBackground() == null) {
                view.setBackgroundDrawable(new ButtonDrawableFactory(chat.color));
            } else {
                ((ButtonDrawableFactory) view.getBackground()).setColor(chat.color);
            }
            // 去掉文案中的 [数字] 标记
            view.setText(chat.text.replaceAll("\\[\\d+\\s*\\]", ""));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches rows itself; the inflated root
            // must be a TextView for the cast in onBindViewHolder.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ol_robcoin_signal_item, parent, false);
            ClickAudioHelper.getInstance().suppressAudio(view);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }
}
