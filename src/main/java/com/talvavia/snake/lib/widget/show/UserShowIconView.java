/*
 * Shows a user's show level as a number over a level badge image, and lets the logged-in user tap
 * their own badge to open their show level page. bindShow turns a raw show value into a level
 * config, then writes the level number and loads the icon that style selects. While attached to a
 * window, the view listens on the default EventBus for show changes and rebinds itself from the
 * logged-in user's total when it is showing that user.
 */
package com.talvavia.snake.lib.widget.show;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.numberfont.NumberFontRes;
import com.talvavia.snake.lib.widget.numberfont.numText.NumberTextView;
import com.talvavia.snake.model.show.ShowConfigHelper;
import com.talvavia.snake.model.event.ShowChangeEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.show.mineShow.MyShowLevelFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserShowIconView extends FrameLayout {
    /**
     * 0 picks the normal icon and 1 the big icon; it is read only inside bindShow, so a new style
     * takes effect at the next bind.
     */
    private int style = 0;

    private ImageView bgView;
    private NumberTextView numberView;

    /**
     * User whose show is bound; null or empty disables clicks.
     */
    private String uid;
    private int level;

    public UserShowIconView(Context context) {
        this(context, null);
    }

    public UserShowIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.user_show_icon_view, this);
        bgView = (ImageView) findViewById(R.id.show_user_bg_view);
        numberView = (NumberTextView) findViewById(R.id.show_user_num_view);

        numberView.setNumbersRes(NumberFontRes.USER_SHOW_NUMBERS);

        setStyle(style);
    }

    public void reset() {
        setShowLevel(0);
    }

    public void setShowLevel(int showLevel) {
        bindShow(showLevel, null);
    }

    /**
     * The level, not the raw show value, is displayed: the config returned for show supplies both
     * the level number and the icon URLs.
     */
    public void bindShow(int show, final String uid) {
        this.uid = uid;
        ShowConfigHelper showConfig = ShowConfigHelper.getInstance();
        ShowLevelConfig levelConfig = showConfig.getLevelConfig(show);
        this.level = levelConfig.level;

        numberView.setNumber(level);
        if (style == 1) {
            ImageLoader.displayImage(levelConfig.iconBigUrl, bgView);
        } else {
            ImageLoader.displayImage(levelConfig.iconUrl, bgView);
        }

        // Without a uid the view is disabled; with one it gets a single-click listener that opens
        // the level page only when that uid matches the logged-in user.
        if (TextUtils.isEmpty(uid)) {
            setEnabled(false);
        } else {
            setEnabled(true);
            setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (TextUtil.equalsOrBothEmpty(LoginUserStore.getUid(), uid)) {
                        MyShowLevelFragment.show(getContext());
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object registers twice, so the check lets repeated attaches
        // pass.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChange(ShowChangeEvent event) {
        if (TextUtil.equalsOrBothEmpty(LoginUserStore.getUid(), uid)) {
            bindShow(LoginUserStore.getTotalShow(), LoginUserStore.getUid());
        }
    }

    public void setStyle(int style) {
        this.style = style;
        requestLayout();
        invalidate();
    }
}
