package com.talvavia.snake.module.home.main.viewController.top.rightButton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.module.home.main.widgets.TopRightSmallIconView;
import com.talvavia.snake.module.mail.mainmaillist.MailView;

public class MailIconView extends TopRightSmallIconView {
    public MailIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.home_icon_email);
    }

    @Override
    public boolean needShowDot() {
        int noReadCount = 0;
        for (MailInfo info : MailCache.getMails()) {
            noReadCount = info.indicatorUnread() ? noReadCount + 1 : noReadCount;
        }
        return noReadCount > 0;
    }

    @Override
    public void refresh() {
        MailView.show(getContext());
    }
}
