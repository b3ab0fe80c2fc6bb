/*
 * Dialog body asking the user to confirm deleting an invitation. It inflates its layout and routes
 * both buttons to one onClick. That handler closes the dialog, then reports cancel or confirm to
 * the callback set through setCallback, if one is set.
 */
package com.talvavia.snake.module.clan.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class ClanDeleteInviteView extends DialogContainerView implements View.OnClickListener {
    private DeleteInviteCallback callback;

    public interface DeleteInviteCallback {
        void onConfirm();

        void onCancel();
    }

    public ClanDeleteInviteView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_clan_invite_delete, this);

        findViewById(R.id.delete_invite_cancel_tv).setOnClickListener(this);
        findViewById(R.id.delete_invite_confirm_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for either button and even with no callback set, so the dialog dismisses on every
        // click before the callback sees it.
        close();

        if (v.getId() == R.id.delete_invite_cancel_tv && callback != null) {
            callback.onCancel();
        }
        if (v.getId() == R.id.delete_invite_confirm_tv && callback != null) {
            callback.onConfirm();
        }
    }

    public void setCallback(DeleteInviteCallback callback) {
        this.callback = callback;
    }
}
