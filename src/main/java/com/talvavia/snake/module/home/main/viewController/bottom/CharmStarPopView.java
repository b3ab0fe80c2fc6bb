/*
 * A bubble showing the top charm player's avatar until that player's entry has been seen. It loads
 * the charm rank on demand, with at most one load every ten seconds.
 */
package com.talvavia.snake.module.home.main.viewController.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.widgets.PopBaseView;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 描述：魅力玩家
 */

public class CharmStarPopView extends PopBaseView {
    private HeadIconView avatarView;
    /**
     * Time of the last rank request in milliseconds. 0 means nothing blocks the next request.
     */
    long lastRequestTime;

    public CharmStarPopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.home_charm_star_pop_view, this);
        avatarView = (HeadIconView) findViewById(R.id.avatar_img);
        setVisibility(GONE);
    }

    /**
     * While the rank is unloaded, at most one request starts per ten seconds: a call 7000 ms after
     * the last one does nothing, and one 12000 ms after starts a load. An error resets the time to
     * 0 so the next call retries at once, and both outcomes re-evaluate the bubble.
     */
    public void startBounce() {
        if (!CharmRankManager.getInstance().isLoaded()) {
            if (System.currentTimeMillis() - lastRequestTime > 10 * 1000) {
                lastRequestTime = System.currentTimeMillis();
                CharmRankManager.getInstance().loadCharmRank(true, new BaseHandler.ResultCallback<CharmRankServerModel>() {
                    @Override
                    public void onSuccess(CharmRankServerModel result, String msg) {
                        lastRequestTime = System.currentTimeMillis();
                        showCharmStar();
                    }

                    @Override
                    public void onError(String msg) {
                        lastRequestTime = 0;
                        showCharmStar();
                    }
                });
            }
        } else {
            showCharmStar();
        }
    }

    public void showCharmStar() {
        CharmRankItem info = CharmRankManager.getInstance().getTopStar();
        long showTime = UserPrefs.getInstance().getLong("last_time_when_charm_star_dialog_show", 0);

        // The bubble stays hidden with no top star, for guests, when endless is locked, or when
        // the saved show time is at or after the star's time.
        if (info == null || showTime >= info.time || LoginUserStore.isGuestLogin() || !OnlineBetaManager.getInstance().isEndlessUnlocked()) {
            setVisibility(GONE);
            stopBounce();
            return;
        }

        setVisibility(VISIBLE);
        avatarView.showAvatar(info);
        show();
        // If the rank is still unloaded here, a background load with no callback is started.
        if (!CharmRankManager.getInstance().isLoaded())
            CharmRankManager.getInstance().loadCharmRank(false, null);
    }
}
