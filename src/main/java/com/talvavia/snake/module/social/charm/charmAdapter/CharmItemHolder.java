/*
 * Binds one charm rank row: a medal or rank number, avatar, gender icon, nickname and compact
 * charm value, plus a click that opens that user's profile. bindItem fills the row from a list
 * entry at a zero-based position. bindMyRank fills it for the logged-in user in red, with a "not
 * ranked" label when the user has no place.
 */
package com.talvavia.snake.module.social.charm.charmAdapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;

public class CharmItemHolder {
    public View itemView;

    private ImageView rankImage;
    private TextView rankText;
    private HeadIconView headIcon;
    private ImageView genderImg;
    private TextView nameText;
    private TextView sortTitle;
    private TextView sortText;

    public CharmItemHolder(View itemView) {
        this.itemView = itemView;

        findViews();
    }

    private void findViews() {
        rankImage = (ImageView) itemView.findViewById(R.id.rank_iv);
        rankText = (TextView) itemView.findViewById(R.id.rank_tv);
        headIcon = (HeadIconView) itemView.findViewById(R.id.head_icon);
        genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        sortTitle = (TextView) itemView.findViewById(R.id.sort_title);
        sortText = (TextView) itemView.findViewById(R.id.sort_tv);
    }

    /**
     * rank is one-based. Ranks 1 to 3 show a medal image and hide the number text. Higher ranks
     * hide the image and show the number, so 12 shows "12".
     */
    private void setRankIcon(int rank) {
        if (rank <= 3) {
            rankText.setVisibility(View.GONE);
            rankImage.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    ImageLoader.setImageResourceSafely(R.drawable.number_rank_first, rankImage);
                    break;
                case 2:
                    ImageLoader.setImageResourceSafely(R.drawable.number_rank_second, rankImage);
                    break;
                case 3:
                    ImageLoader.setImageResourceSafely(R.drawable.number_rank_third, rankImage);
                    break;
            }
        } else {
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(String.valueOf(rank));
        }
    }

    private void bindUser(IAvatarSource avatar, final String uid, String nickname, int gender, long charm) {
        nameText.setText(nickname);
        RankViewHelper.setGenderIcon(gender, genderImg);
        headIcon.showAvatar(avatar);
        sortText.setText(TextUtil.formatCompact(charm));

        // A new listener is set on each bind, so a recycled row opens the profile of the uid it
        // was last bound to.
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserInfoView.show(v.getContext(), 7, uid);
            }
        });
    }

    /**
     * myRank is a zero-based index from CharmRankData, with -1 meaning absent. It is shifted by
     * one, so index 0 shows the first-place medal.
     */
    public void bindMyRank(int myRank, long myCharm) {
        // bindItem never resets these red colors.
        rankText.setTextColor(itemView.getResources().getColor(R.color.red));
        nameText.setTextColor(itemView.getResources().getColor(R.color.red));
        sortText.setTextColor(itemView.getResources().getColor(R.color.red));
        sortTitle.setTextColor(itemView.getResources().getColor(R.color.red));

        if (myRank < 0) {
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("未上榜");
            // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX.
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.rank_item_text_small_size));
        } else {
            // Restores the 20dp size that the unranked branch may have shrunk on this holder.
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            setRankIcon(myRank + 1);
        }

        // The logged-in user's UserInfo supplies the avatar, uid, name and gender; only the charm
        // value comes from the caller.
        UserInfo me = LoginUserStore.getUserInfo();
        bindUser(me, me.uid, me.nickname, me.gender, myCharm);
    }

    public void bindItem(int position, CharmRankItem item) {
        // position is zero-based, so row 0 shows rank 1.
        setRankIcon(position + 1);
        bindUser(item, item.uid, item.nickname, item.gender, item.charm);
    }
}
