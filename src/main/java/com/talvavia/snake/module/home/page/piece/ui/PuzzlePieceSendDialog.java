/*
 * Dialog for giving a spare puzzle piece to a friend, identified by game id. The piece id is fixed
 * when the dialog is built. Send reads the typed id and hands it with the piece to
 * HomePieceManager.usePiece. The dialog closes on success or on cancel.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.module.network.api.SimpleHandler;

/**
 * Desc : 把多余的拼图碎片赠送给好友 (填写好友的游戏ID)
 */
public class PuzzlePieceSendDialog extends DialogContainerView {

    /**
     * Piece to give, passed unchanged to usePiece with every send from this dialog.
     */
    private final int pieceId;
    private EditText idInput;

    public PuzzlePieceSendDialog(Context context, int pieceId) {
        super(context);
        this.pieceId = pieceId;
        initViews();
    }

    public static void show(Context context, int pieceId) {
        DialogBuilder.create().setContentView(new PuzzlePieceSendDialog(context, pieceId)).setMode(1).build();
    }

    /**
     * Must run in the constructor, because send() reads idInput, which is only set once the layout
     * has been inflated here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.puzzle_piece_send_dialog, this);
        idInput = (EditText) findViewById(R.id.piece_send_id_et);
        TextView sendButton = (TextView) findViewById(R.id.piece_send_bt);
        TextView cancelButton = (TextView) findViewById(R.id.piece_send_cancel_bt);

        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                send();
            }
        });
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    private void send() {
        // Trimming means an id made only of spaces counts as empty and gets the prompt instead of
        // a request.
        String friendId = idInput.getText().toString().trim();
        if (TextUtils.isEmpty(friendId)) {
            ToastUtil.show("请输入好友的游戏ID");
            return;
        }
        HomePieceManager.getInstance().usePiece(friendId, pieceId, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("赠送成功");
                close();
            }

            // On failure the dialog stays open with the typed id kept, so the player can correct
            // it and send again after reading the server's message.
            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }
        });
    }
}
