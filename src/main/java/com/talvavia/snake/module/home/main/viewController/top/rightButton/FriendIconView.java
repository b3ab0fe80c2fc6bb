package com.talvavia.snake.module.home.main.viewController.top.rightButton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.module.friend.FriendView;
import com.talvavia.snake.module.home.main.widgets.TopRightSmallIconView;

public class FriendIconView extends TopRightSmallIconView {
    public FriendIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.home_icon_friend);
    }

    @Override
    public boolean needShowDot() {
        return FansManager.getInstance().getUnreadCount() > 0;
    }

    @Override
    public void refresh() {
        FriendView.show(getContext(), 1);
    }
}
