/*
 * Click handler for the team panel's buttons; it routes each view id to a GroupView action or a
 * dialog. Opening the skin dialog passes a DialogCloseCallback, which calls refreshGroup when the
 * dialog closes, so skin changes show on the panel. Ids not listed are ignored.
 */
package com.talvavia.snake.online.main.ui.makeTeam.leftPanel;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.ClanHistoryDialog;
import com.talvavia.snake.online.main.ui.makeTeam.chooseSkin.ChooseSkinDialog;

/**
 * 队伍相关点击事件监听器
 */
class GroupEntryClickListener extends SingleClickListener {
    final GroupView groupView;

    GroupEntryClickListener(GroupView groupView) {
        this.groupView = groupView;
    }

    /**
     * In champion mode the attributes are uploaded through the game connection before the skin tip
     * and group view are redrawn.
     */
    final void refreshGroup() {
        if (this.groupView.isChampionMode()) {
            GameConnect.getInstance().sendUploadAttribute();
        }
        this.groupView.updateSkinTip();
        this.groupView.refresh();
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.clan_history_tv:
                ClanHistoryDialog dialog = new ClanHistoryDialog(this.groupView.getContext());
                DialogHelper.showDialog(this.groupView.getContext(), dialog, 1);
                return;
            case R.id.group_match_tv:
                this.groupView.requestMatch();
                return;
            case R.id.group_skin_bubble_tv:
            case R.id.group_skin_layout:
                // Records that the skin entry was opened, before the dialog is shown.
                SnakePrefs.getInstance().setBoolean("CHOOSE_SKIN_TIP", Boolean.valueOf(true));
                ChooseSkinDialog.show(this.groupView.getContext(), DialogCloseCallback.of(this));
                return;
            case R.id.clan_first_reward:
                // The second argument picks the reward: 0 for the clan_first_reward view, 1 for
                // clan_eight_reward.
                GroupView.claimReward(this.groupView, 0);
                return;
            case R.id.clan_eight_reward:
                GroupView.claimReward(this.groupView, 1);
                return;
            default:
                return;
        }
    }
}
