/*
 * Shows a confirmation dialog for leaving the user's clan, whose text and button behaviour depend
 * on the ClanInfo given to setClanInfo. The static show method builds the view, passes in the info
 * and displays it, and the confirm button has no listener until setClanInfo runs. Three cases are
 * chosen in order: the last member is warned that the clan will be dissolved, a captain with other
 * members is told to hand over the captaincy and can only close, and any other member is warned
 * about the contribution reset and the 24-hour rejoin block. Both leaving cases call
 * ClanCache.leaveClan behind a progress dialog, and on success they close the dialog and post a
 * LeaveClanEvent on the default EventBus.
 */
package com.talvavia.snake.module.clan.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;

import org.greenrobot.eventbus.EventBus;

public class ClanQuitView extends DialogContainerView {

    private TextView titleText;
    private TextView warningText;
    private Button cancelButton;
    private Button confirmButton;
    private Space spacer;
    private ClanInfo clanInfo;

    public ClanQuitView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_clan_quit, this, true);
        titleText = findViewById(R.id.view_clan_quit_text);
        warningText = findViewById(R.id.view_clan_quit_warning);
        cancelButton = findViewById(R.id.view_clan_quit_cancel);
        confirmButton = findViewById(R.id.view_clan_quit_confirm);
        spacer = findViewById(R.id.view_clan_quit_space);

        // Cancel only closes; in the captain case the button is hidden, so this listener is
        // unreachable there.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void show(Context context, ClanInfo info) {
        ClanQuitView clanQuitView = new ClanQuitView(context);
        clanQuitView.setClanInfo(info);
        DialogHelper.showDialog(context, clanQuitView, 1);
    }

    public void setClanInfo(ClanInfo info) {
        this.clanInfo = info;
        // The member count is tested before the captain flag, so a captain who is the sole member
        // (memberNumber 1) takes this branch and may leave, dissolving the clan.
        if (info.memberNumber == 1) {
            titleText.setText("您是战队最后一个成员，\n确定离开吗？");
            warningText.setText("注意：离开后，战队将被注销，所有信息清除");

            // Both buttons are shown with the spacer between them, unlike the captain case, which
            // hides cancel and the spacer.
            spacer.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            confirmButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    final DialogManager dialog = new DialogManager();
                    dialog.show(getContext(), null, true);
                    // On error the dialog stays open with its text intact, so the user can tap
                    // confirm again or cancel.
                    ClanCache.getInstance().leaveClan(new ClanCache.ClanSimpleCallback() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            close();
                            // The event is posted after close, so listeners react once this dialog
                            // is already gone.
                            EventBus.getDefault().post(new LeaveClanEvent());

                        }

                        @Override
                        public void onError(String error) {
                            dialog.dismiss();
                            ToastUtil.show(error);
                        }
                    });
                }
            });
        } else {

            if (info.selfIsCaptain()) {
                // The captain cannot leave; confirming only closes the dialog
                titleText.setText("您目前是战队队长，不可离开。\n请移交队长后再操作");

                // The warning line is cleared because the captain only gets an instruction, with
                // no consequence to warn about.
                warningText.setText(null);

                spacer.setVisibility(View.GONE);
                // With cancel and the spacer gone, confirm is the only button left, and it just
                // closes the dialog without calling leaveClan.
                cancelButton.setVisibility(View.GONE);

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            } else {
                // An ordinary member with at least one other member in the clan reaches this
                // branch.
                titleText.setText("是否离开战队，所有贡献清零");
                warningText.setText("注意：退出后24小时内无法加入战队");

                spacer.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                // Same leave flow as the last-member case; only the texts above differ.
                confirmButton.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        final DialogManager dialog = new DialogManager();
                        dialog.show(getContext(), null, true);
                        ClanCache.getInstance().leaveClan(new ClanCache.ClanSimpleCallback() {
                            @Override
                            public void onSuccess() {
                                dialog.dismiss();
                                close();
                                // Success tears down the progress dialog, then this view, then
                                // notifies subscribers, matching the last-member branch.
                                EventBus.getDefault().post(new LeaveClanEvent());
                            }

                            @Override
                            public void onError(String error) {
                                dialog.dismiss();
                                ToastUtil.show(error);
                            }
                        });
                    }
                });
            }

        }

    }
}
