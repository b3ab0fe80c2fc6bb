/*
 * Shows the result dialog after the player joins or creates a clan. The constructor inflates the
 * layout and caches its views. setClanInfo then picks a JoinHintType from the player's role in the
 * given clan and copies that constant's title, role line and six hint lines into the views.
 * Nothing is filled in until setClanInfo runs, so it must be called before the dialog is shown.
 */
package com.talvavia.snake.module.clan.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;

import java.util.Locale;

/**
 * 加入战队成功后的提示界面
 */
public class ClanJoinedHintView extends DialogContainerView {

    private TextView titleText;
    private ClanIconView avatarView;
    private TextView clanNameText;
    private TextView roleHintText;
    private View okButton;
    private TextView joinText1;
    private TextView joinText2;
    private TextView joinText3;
    private TextView joinText4;
    private TextView joinText5;
    private TextView joinText6;

    private ClanInfo clanInfo;
    /**
     * Set in setClanInfo from the clan's self-role checks; it decides every text except the clan
     * name and the avatar.
     */
    private JoinHintType joinType;

    public ClanJoinedHintView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clan_joined_view, this);
        titleText = (TextView) findViewById(R.id.title_txt);
        avatarView = (ClanIconView) findViewById(R.id.clan_avatar_img);
        clanNameText = (TextView) findViewById(R.id.clan_name_txt);
        roleHintText = (TextView) findViewById(R.id.role_hint_txt);
        okButton = findViewById(R.id.tv_ok_bt);

        joinText1 = (TextView) findViewById(R.id.clan_join_text_1);
        joinText2 = (TextView) findViewById(R.id.clan_join_text_2);
        joinText3 = (TextView) findViewById(R.id.clan_join_text_3);
        joinText4 = (TextView) findViewById(R.id.clan_join_text_4);
        joinText5 = (TextView) findViewById(R.id.clan_join_text_5);
        joinText6 = (TextView) findViewById(R.id.clan_join_text_6);

        // The OK button is the only listener set in this view, and it just calls the inherited
        // close().
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Expects a non-null clanInfo, because its role checks run before anything else. Each call
     * overwrites every text, so the same view can be reused for another clan.
     */
    public void setClanInfo(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;
        // Checks run from the highest role down and the first true one wins. For example, a member
        // whose checks report both vice captain and elite gets FOUNDER_VICE_CAPTAIN.
        if (clanInfo.selfIsCaptain()) {
            joinType = JoinHintType.FOUNDER_CAPTAIN;
        } else if (clanInfo.selfIsViceCaptain()) {
            joinType = JoinHintType.FOUNDER_VICE_CAPTAIN;
        } else if (clanInfo.selfIsElite()) {
            joinType = JoinHintType.FOUNDER_ELITE;
        } else if (clanInfo.selfIsFormalMember()) {
            joinType = JoinHintType.FOUNDER_FORMAL;
        } else {
            // Any member who passes none of the four checks falls back to NEW_BACKUP, the only
            // type whose title uses the joined wording instead of the created wording.
            joinType = JoinHintType.NEW_BACKUP;
        }
        clanNameText.setText(clanInfo.name);
        avatarView.setAvatar(clanInfo);

        // The title is a format pattern with one %s slot, so a clan named Alpha is placed inside
        // the brackets of the pattern. toString() is needed because String.format takes a String
        // pattern.
        titleText.setText(String.format(Locale.CHINA, joinType.getTitleText().toString(), clanInfo.name));
        // The role line is a Spanned built by Html.fromHtml, so setText keeps its coloured font
        // spans.
        roleHintText.setText(joinType.getRoleText());
        joinText1.setText(joinType.getHint1());
        // Only NEW_BACKUP has an empty hint2, so only that type hides the second row. Setting
        // VISIBLE in this branch matters when the view is reused after a NEW_BACKUP call.
        if (!TextUtils.isEmpty(joinType.getHint2())) {
            joinText2.setText(joinType.getHint2());
            findViewById(R.id.clan_join_layout_2).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.clan_join_layout_2).setVisibility(GONE);

        }
        // Rows three to six are set without an emptiness check; every constant supplies non-empty
        // text for them.
        joinText3.setText(joinType.getHint3());
        joinText4.setText(joinType.getHint4());
        joinText5.setText(joinType.getHint5());
        joinText6.setText(joinType.getHint6());
    }

    /**
     * Holds the fixed texts for each role. The constants are built once, when the enum is first
     * used, so the Html.fromHtml spans and the getFormalMemberCup() value inside NEW_BACKUP are
     * computed at that moment and not for each dialog.
     */
    public enum JoinHintType {
        NEW_BACKUP("成功加入「%s」战队",
                Html.fromHtml("作为新人，您目前是<font color='#ff5758'>候补队员</font>"),
                "与战队成员组队参与团战模式，可以赢取活跃点",
                "",
                "累计获得" + ClanConfigAccessor.getFormalMemberCup() + "活跃点可直接成为正式队员",
                "参加战队赛，获取奖励和大量活跃点",
                "积累活跃点可提高战队等级，并提高战队人数上限",
                "每赛季会根据活跃点数进行战队评级，赢取荣誉"),
        /**
         * The four FOUNDER_ constants share the same title and hints two to six. They differ only
         * in the coloured role word and, for captain and vice captain, in the wording of hint1.
         */
        FOUNDER_CAPTAIN("成功创建「%s」战队",
                Html.fromHtml("作为<font color='#ff5758'>战队创始人</font>，您是<font color='#ff5758'>队长</font>"),
                "与战队成员组队参与团战模式，可以赢取战队活跃点",
                "参加战队赛，获取奖励和大量活跃点",
                "积累活跃点可提高战队等级，并提高战队人数上限",
                "每赛季会根据活跃点数进行战队评级，赢取荣誉",
                "可邀请好友加入战队，提高战队人数",
                "分享二维码、发广播，让更多人加入你的战队"),

        FOUNDER_VICE_CAPTAIN("成功创建「%s」战队",
                Html.fromHtml("作为<font color='#ff5758'>战队创始人</font>，您是<font color='#ff5758'>副队长</font>"),
                "与战队成员组队参与团战模式，可以赢取战队活跃点",
                "参加战队赛，获取奖励和大量活跃点",
                "积累活跃点可提高战队等级，并提高战队人数上限",
                "每赛季会根据活跃点数进行战队评级，赢取荣誉",
                "可邀请好友加入战队，提高战队人数",
                "分享二维码、发广播，让更多人加入你的战队"),

        FOUNDER_FORMAL("成功创建「%s」战队",
                Html.fromHtml("作为<font color='#ff5758'>战队创始人</font>，您是<font color='#ff5758'>正式成员</font>"),
                "与战队成员组队参与团战模式，可以赢取活跃点",
                "参加战队赛，获取奖励和大量活跃点",
                "积累活跃点可提高战队等级，并提高战队人数上限",
                "每赛季会根据活跃点数进行战队评级，赢取荣誉",
                "可邀请好友加入战队，提高战队人数",
                "分享二维码、发广播，让更多人加入你的战队"),

        FOUNDER_ELITE("成功创建「%s」战队",
                Html.fromHtml("作为<font color='#ff5758'>战队创始人</font>，您是<font color='#ff5758'>精英</font>"),
                "与战队成员组队参与团战模式，可以赢取活跃点",
                "参加战队赛，获取奖励和大量活跃点",
                "积累活跃点可提高战队等级，并提高战队人数上限",
                "每赛季会根据活跃点数进行战队评级，赢取荣誉",
                "可邀请好友加入战队，提高战队人数",
                "分享二维码、发广播，让更多人加入你的战队");

        private CharSequence titleText;
        private CharSequence roleText;
        private CharSequence hint1;
        private CharSequence hint2;
        private CharSequence hint3;
        private CharSequence hint4;
        private CharSequence hint5;
        private CharSequence hint6;

        /**
         * Arguments map in order: title pattern, role line, then hint1 to hint6. CharSequence lets
         * plain strings and Spanned values share one type.
         */
        JoinHintType(CharSequence titleText, CharSequence roleText, CharSequence hint1,
                     CharSequence hint2, CharSequence hint3,
                     CharSequence hint4, CharSequence hint5, CharSequence hint6) {
            this.titleText = titleText;
            this.roleText = roleText;
            this.hint1 = hint1;
            this.hint2 = hint2;
            this.hint3 = hint3;
            this.hint4 = hint4;
            this.hint5 = hint5;
            this.hint6 = hint6;
        }

        public CharSequence getTitleText() {
            return titleText;
        }

        public CharSequence getRoleText() {
            return roleText;
        }

        public CharSequence getHint1() {
            return hint1;
        }

        public CharSequence getHint2() {
            return hint2;
        }

        public CharSequence getHint3() {
            return hint3;
        }

        public CharSequence getHint4() {
            return hint4;
        }

        public CharSequence getHint5() {
            return hint5;
        }

        public CharSequence getHint6() {
            return hint6;
        }
    }
}
