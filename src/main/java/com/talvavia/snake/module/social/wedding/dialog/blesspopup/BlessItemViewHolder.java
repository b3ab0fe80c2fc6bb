/*
 * Fills one row of the bless ranking with a medal or rank number, the user's avatar and nickname,
 * and the bless count. bind stores the entry and sets the rank and count at once, then loadUser
 * fetches the user asynchronously. The uid is stored as a tag on the row view, and both callbacks
 * compare against that tag. A reply that arrives after the row has been rebound to another user is
 * therefore ignored.
 */
package com.talvavia.snake.module.social.wedding.dialog.blesspopup;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

/**
 * Description : wedding bless list item view holder
 */
public class BlessItemViewHolder extends ViewHolder {

    private ImageView rankIcon;
    private TextView rankText;
    private HeadIconView avatarView;
    private TextView nameText;
    private TextView blessText;

    /**
     * This holds the entry from the latest bind; loadUser reads its uid.
     */
    private BlessInfo blessInfo;

    public BlessItemViewHolder(View itemView) {
        super(itemView.getContext(), itemView);
        bindViews();
    }

    // The top three ranks show a medal icon, the rest show their number.
    private void bindRank(int position, ImageView icon, TextView text) {
        // Position is zero-based: position 0 gets gold, 1 silver and 2 bronze, while position 3
        // shows the text "4".
        if (position < 3) {
            text.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_gold, icon);
                    break;
                case 1:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_silver, icon);
                    break;
                case 2:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_bronze, icon);
                    break;
                default:
                    break;
            }
        } else {
            // Each branch sets both views' visibility, so a recycled row switches cleanly between
            // medal and number.
            text.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            text.setText(String.valueOf(position + 1));
        }
    }

    private boolean isTagged(String uid) {
        // This is true only when the row's tag holds exactly this uid; a missing tag counts as no
        // match.
        return itemView.getTag(R.id.head_icon_view_tag) != null && TextUtils.equals(uid, (String) itemView.getTag(R.id.head_icon_view_tag));
    }

    private void bindViews() {
        rankIcon = (ImageView) findView(R.id.wedding_bless_item_iv);
        rankText = (TextView) findView(R.id.wedding_bless_item_tv);
        avatarView = (HeadIconView) findView(R.id.wedding_bless_item_avatar_iv);
        nameText = (TextView) findView(R.id.wedding_bless_item_name_tv);
        blessText = (TextView) findView(R.id.wedding_bless_item_bless_tv);
    }

    private void loadUser() {
        // The default avatar is shown only when the row last showed a different user, so rebinding
        // the same user keeps the avatar already shown.
        if (!isTagged(blessInfo.uid)) {
            avatarView.showDefaultAvatar();
        }

        // The tag is written before the fetch starts, so both callbacks have the current uid to
        // compare with.
        itemView.setTag(R.id.head_icon_view_tag, blessInfo.uid);
        // This copy of the requested uid is for onFail, which has no response to read it from.
        final String uid = blessInfo.uid;
        UserInfoManager.getInstance().fetchUserInfo(blessInfo.uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo response) {
                // 当前view没有展示了
                if (itemView.getTag(R.id.head_icon_view_tag) == null || !TextUtils.equals(response.getUid(), (String) itemView.getTag(R.id.head_icon_view_tag))) {
                    return;
                }

                // The nickname is written only by these callbacks; bind itself leaves the name
                // text untouched.
                avatarView.showAvatar(response);
                nameText.setText(response.nickname);
            }

            @Override
            public void onFail(String errorCode) {
                // Checked against the uid that was requested, so only a row still showing that user
                // is reset.
                if (isTagged(uid)) {
                    avatarView.showDefaultAvatar();
                    nameText.setText("");
                }
            }
        });
    }

    /**
     * The position passed in is the rank index used for the medal or number.
     */
    public void bind(int position, BlessInfo info) {
        blessInfo = info;
        bindRank(position, rankIcon, rankText);
        blessText.setText(String.valueOf(info.blessCount));
        loadUser();
    }

}
