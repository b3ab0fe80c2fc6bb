/*
 * Shows the page that follows clan creation, where the creator can recruit in clan chat, send a
 * broadcast, or finish. Construction inflates the layout, styles two buttons and asks ClanCache
 * for the refreshed current clan; the recruit and broadcast handlers do nothing until that
 * callback has stored clanInfo. Each of those two buttons disables itself once its action has gone
 * through. The completed button opens the clan info page and then finishes this page. createView
 * is the entry point that pushes a new instance onto a FragmentContainer.
 */
package com.talvavia.snake.module.clan.create;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.ButtonDrawableFactory;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.chat.ui.dialog.BroadcastSendDialog;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.net.handler.broadcast.PropBroadcastHandler;

import java.util.Locale;

public class ClanCreatedInviteMoreView extends FragmentLayoutBase {
    View recruitButton;
    View broadcastButton;
    /**
     * Stays null until the ClanCache callback succeeds, so clicks on recruit or broadcast before
     * then, or after a failed load, are ignored.
     */
    ClanInfo clanInfo;
    private View completedButton;

    public ClanCreatedInviteMoreView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_create_invite_more, this, true);

        recruitButton = findViewById(R.id.view_clan_create_invite_more_recruit);
        broadcastButton = findViewById(R.id.view_clan_create_invite_more_broadcast);
        completedButton = findViewById(R.id.view_clan_create_invite_more_completed);

        // Each button gets three colors from ButtonDrawableFactory; both buttons share the same
        // third color and differ only in the first two.
        recruitButton.setBackgroundDrawable(
                ButtonDrawableFactory.createButtonDrawable(Color.parseColor("#ff5959"), Color.parseColor("#99ff5959"), Color.parseColor("#999999")));
        broadcastButton.setBackgroundDrawable(
                ButtonDrawableFactory.createButtonDrawable(Color.parseColor("#F3D14B"), Color.parseColor("#99F3D14B"), Color.parseColor("#999999")));

        // The result arrives through a callback, so clanInfo may still be null when the page first
        // shows; onFailure does nothing and leaves it null.
        ClanCache.getInstance().getCurrentClanRefreshed(new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                ClanCreatedInviteMoreView.this.clanInfo = clanInfo;
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        recruitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (clanInfo != null) {
                    ChatMessageCache.getInstance().sendClanCreatedMsg(clanInfo.name, clanInfo.id);
                    // Disabled right after the send call rather than on a send result, so this
                    // page posts the clan-created message at most once.
                    recruitButton.setEnabled(false);
                }
            }
        });

        broadcastButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (clanInfo != null) {
                    BroadcastSendDialog.showWithContent(context, String.format(Locale.CHINA, "我创建了战队“%s”，快加入我们吧！", clanInfo.name), new PropBroadcastHandler.PropBroadcastCallback() {
                        @Override
                        public void onPropResult(int propId, int propCount, int newTicketCount, int newSpBroadcastTicketCount) {
                            broadcastButton.setEnabled(false);
                        }

                        @Override
                        public void onError(int errorCode, String error) {

                        }
                    });
                }
            }
        });

        completedButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                openClanInfo();
            }
        });
    }

    public static void createView(FragmentContainer container) {
        container.push(new ClanCreatedInviteMoreView(container.getContext()));
    }

    /**
     * Uses the clan id from LoginUserStore rather than clanInfo.id, so this works even when the
     * refresh never returned.
     */
    void openClanInfo() {
        ClanInfoView.show(getContext(), LoginUserStore.getClanId());
        // Close this page shortly after the clan info has been opened
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100L);
    }

    /**
     * Returns true for every back press and never defers to the base class.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
