/*
 * Caches the views of one clan row and fills them from either a ClanInfo or a ClanScoreInfo.
 * bindClan fills the recommended-clan layout with the apply area shown. bindClanWithKeyword builds
 * on it to highlight the search keyword in the name and show the ID. bindClanScore switches the
 * same row to the ranking layout with the active-point area shown. A click on the apply area is
 * passed to the ClanClickListener along with the clan from the last bindClan call.
 */
package com.talvavia.snake.module.clan.join.search.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;

public class ClanItemHolder {

    /**
     * Set through setClickListener; while it is null, clicks on the apply area are ignored.
     */
    ClanClickListener listener;

    //联盟数据
    ClanInfo clan;

    private View root;
    public ClanIconView avatarView;
    public TextView nameText;
    public TextView idText;
    public TextView memberCountText;
    public TextView activePointText;
    public TextView applyDescText;
    public TextView applyButton;
    //联盟等级
    public TextView levelText;
    public ImageView levelImage;
    //联盟活跃布局
    public View activePointLayout;
    public View applyLayout;
    public ImageView moreImage;

    /**
     * Looks up every child view once so later binds can reuse them when the row is recycled. The
     * inflated layout must contain the apply click area id, because its listener is set without a
     * null check.
     */
    public ClanItemHolder(View root) {
        this.root = root;
        avatarView = (ClanIconView) root.findViewById(R.id.clan_icon);
        nameText = (TextView) root.findViewById(R.id.clan_name_txt);
        idText = (TextView) root.findViewById(R.id.clan_id_txt);
        memberCountText = (TextView) root.findViewById(R.id.clan_member_num_txt);
        levelText = (TextView) root.findViewById(R.id.clan_level_tv);
        levelImage = (ImageView) root.findViewById(R.id.clan_level_img);
        activePointLayout = root.findViewById(R.id.layout_active_point);
        moreImage = (ImageView) root.findViewById(R.id.img_more);
        activePointText = (TextView) root.findViewById(R.id.clan_active_point_tv);
        applyLayout = root.findViewById(R.id.layout_apply);
        applyButton = (TextView) root.findViewById(R.id.clan_apply_btn);
        applyDescText = (TextView) root.findViewById(R.id.clan_apply_desc_tv);

        View applyClickArea = root.findViewById(R.id.clan_apply_click_area);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // body reaches this line.
        applyClickArea.setOnClickListener(clickListener);
    }

    /**
     * Each bind sets the visibility of both the apply and active-point layouts, because a recycled
     * row may last have shown the other layout.
     */
    public void bindClan(ClanInfo clan) {
        this.clan = clan;
        // 联盟头像
        avatarView.setAvatar(clan);
        // 联盟Id
        idText.setVisibility(View.GONE);
        // 人数
        String membersStr = String.format("%d/%d", clan.memberNumber, clan.memberLimitNumber);
        // For example, memberNumber 12 and memberLimitNumber 30 give the text 12/30.
        memberCountText.setText(membersStr);
        // 联盟名字
        nameText.setText(clan.name);
        // 联盟活跃度
        activePointText.setText(String.valueOf(clan.totalCup));
        // 联盟等级
        RankViewHelper.bindClanLevel(clan, levelText, levelImage);

        // 填充 申请联盟的btn显示
        activePointLayout.setVisibility(View.GONE);
        applyLayout.setVisibility(View.VISIBLE);

        // An empty or null announcement hides the description, so no text from a previously bound
        // clan stays visible.
        String desc = clan.announcement;
        if (TextUtils.isEmpty(desc)) {
            applyDescText.setVisibility(View.GONE);
        } else {
            applyDescText.setVisibility(View.VISIBLE);
            applyDescText.setText(desc);
        }
    }

    /**
     * Calls bindClan first and then overrides the name and ID it set. Only the first
     * case-sensitive match of the keyword is colored. For the name DragonKing and the keyword
     * King, indexOf gives 6 and the span covers characters 6 to 10.
     */
    public void bindClanWithKeyword(ClanInfo info, String keyword) {
        bindClan(info);
        if (TextUtils.isEmpty(keyword)) {
            nameText.setText(info.name);
        } else {
            String name = info.name;
            int keywordIndex = name.indexOf(keyword);
            if (keywordIndex == -1) {
                nameText.setText(info.name);
            } else {
                SpannableString spannableString = new SpannableString(name);
                int fontColor = Color.parseColor("#ff5758");
                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the span take the
                // color, but not text inserted at its end.
                spannableString.setSpan(new ForegroundColorSpan(fontColor), keywordIndex, keywordIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                nameText.setText(spannableString);
            }
        }
        // bindClan hid the ID, so it is shown again here; only keyword results display it.
        idText.setText(String.format("ID:%s", info.id));
        idText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the active-point area with the formatted score in place of the apply area, and hides
     * the ID as bindClan does.
     */
    public void bindClanScore(ClanScoreInfo clanScoreInfo) {
        this.activePointLayout.setVisibility(View.VISIBLE);
        this.applyLayout.setVisibility(View.GONE);
        avatarView.setAvatar(clanScoreInfo);
        idText.setVisibility(View.GONE);
        nameText.setText(clanScoreInfo.name);
        memberCountText.setText(clanScoreInfo.member);
        activePointText.setText(TextUtil.formatCount((long) clanScoreInfo.score));
        RankViewHelper.bindClanLevel(clanScoreInfo, levelText, levelImage);
    }

    public void setClickListener(ClanClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a click only when a clan has been bound and a listener is set.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (clan != null && listener != null) {
                listener.onClanClicked(clan);
            }
        }
    };

    /**
     * Callback for a click on a row's apply area; it receives the bound ClanInfo.
     */
    public interface ClanClickListener {
        void onClanClicked(ClanInfo clan);
    }
}
