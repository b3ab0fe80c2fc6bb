/*
 * Shows a confirmation dialog for joining a friend's game. The constructor inflates the layout and
 * caches its views. bind then fills in the description and wires the three buttons, so it must run
 * before the dialog is shown or the buttons do nothing. Close and cancel only dismiss; confirm
 * sends the join request for the bound user and room, then dismisses.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.OnlineState;

public class JoinDialogView extends DialogContainerView {
    private Context context;

    private TextView descText;
    private ImageView closeButton;
    private TextView sureButton;
    private TextView cancelButton;

    public JoinDialogView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ol_join_dialog_view, this);
        descText = (TextView) findViewById(R.id.ol_join_desc_tx);
        closeButton = (ImageView) findViewById(R.id.ol_join_close_bt);
        sureButton = (TextView) findViewById(R.id.ol_join_sure_bt);
        cancelButton = (TextView) findViewById(R.id.ol_join_cancel_bt);
    }

    public void bind(final String userId, int modeId, final int roomId) {

        // OnlineState.isInGame(modeId) picks the label in the middle. Both labels are four
        // characters long, and the span below depends on that.
        String desc = "该好友目前在" + (OnlineState.isInGame(modeId) ? "团战模式" : "自由模式") + "游戏中,";
        SpannableString spannableString = new SpannableString(desc);
        // The prefix before the label is six characters, so indices 6 to 10 (end exclusive) cover
        // exactly the four-character mode label. Changing either text shifts the highlighted
        // range.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#69c66d")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setText(spannableString);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId and roomId are captured as finals from this bind call. The join request
                // is sent before the dialog closes.
                GameConnect.getInstance().sendJoinFriendRoom(userId, roomId);
                close();
            }
        });
    }
}
