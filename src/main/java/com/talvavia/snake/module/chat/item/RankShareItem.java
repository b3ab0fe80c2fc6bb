/*
 * Shows a shared team-battle result in chat: the sender's name, MVP badge, team rank medal, snake
 * length, kill count and a title, and a tap opens the full scoreboard. isSelf chooses one of two
 * layouts, and only the matching self* or friend* views are looked up, so every setter branches on
 * isSelf and must not touch the other set. bindMessage gets the name from the clan cache or an
 * async fetch, parses the JSON content for the sender's stats, and stores the raw content and the
 * sender uid. showScore later parses that stored content into TeamScoreInfo for OGameScoreView.
 */
package com.talvavia.snake.module.chat.item;

import java.util.ArrayList;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.ui.over.OGameScoreView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天中的团战成绩分享item
 */
public class RankShareItem extends LinearLayout {

    TextView selfNameView;
    TextView friendNameView;
    boolean isSelf;


    private ImageView selfMvpIcon;
    private ImageView selfTeamRankIcon;
    private TextView selfTitleView;

    private TextView selfLengthView;
    private TextView selfKillView;

    private ImageView friendMvpIcon;
    private ImageView friendTeamRankIcon;
    private TextView friendTitleView;

    private TextView friendLengthView;
    private TextView friendKillView;

    /**
     * Set by bindMessage; until a message is bound, showScore does nothing. msgContent keeps the
     * raw JSON so it is parsed again only on tap.
     */
    boolean hasScore;
    String msgContent;
    private String sendUid;
    /**
     * Rank of the sender's team from the last bind, 1-based, or 0 when the sender was not found in
     * any row.
     */
    private int teamRank;
    private LinearLayout rootLayout;

    public RankShareItem(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        inflateView();
    }

    private void inflateView() {
        if (isSelf) {
            inflate(getContext(), R.layout.chat_self_rank_share_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_rank_share_item, this);
        }
        initViews();
    }

    /**
     * Only one side's views are looked up; the other side's fields stay null for the life of this
     * item.
     */
    private void initViews() {
        if (isSelf) {
            selfNameView = (TextView) findViewById(R.id.user_name_tv);
            selfTitleView = (TextView) findViewById(R.id.user_share_rank_tv);
            selfMvpIcon = (ImageView) findViewById(R.id.user_mvp_icon);
            selfTeamRankIcon = (ImageView) findViewById(R.id.user_team_rank_icon_imv);
            selfLengthView = (TextView) findViewById(R.id.user_team_length_tv);
            selfKillView = (TextView) findViewById(R.id.user_team_kill_tv);
            rootLayout = (LinearLayout) findViewById(R.id.self_rank_share_root);
        } else {
            friendMvpIcon = (ImageView) findViewById(R.id.friend_mvp_icon);
            friendTitleView = (TextView) findViewById(R.id.friend_share_rank_tv);
            friendNameView = (TextView) findViewById(R.id.friend_name_tv);
            friendTeamRankIcon = (ImageView) findViewById(R.id.friend_team_rank_icon_imv);
            friendLengthView = (TextView) findViewById(R.id.friend_team_length_tv);
            friendKillView = (TextView) findViewById(R.id.friend_team_kill_tv);
            rootLayout = (LinearLayout) findViewById(R.id.friend_rank_share_root);
        }
        // Set once here; the listener reads the fields from the latest bind, so binding does not
        // need to replace it.
        rootLayout.setOnClickListener(new SingleClickListener() {
             @Override
             public void onClicked(View v) {
                 showScore();
             }
         }
        );
    }

    void showScore() {
        if (hasScore) {
            //显示分数
            ArrayList<TeamScoreInfo> teamScoreInfo = TeamScoreInfo.parseTeamScoreInfo(msgContent);

            OGameScoreView.show(getContext(), teamScoreInfo, teamRank, sendUid);
        }
    }

    public void bindMessage(final ChatMsg chatMsg) {

        //显示name
        final String uid = chatMsg.getSend_uid();
        // Recorded before the lookup so the fetch callback below compares against the current
        // value.
        sendUid = uid;
        // Uses the cached clan member name when one exists. Otherwise it fetches user info
        // asynchronously, and a reply for a sender no longer bound to this view is ignored.
        ClanMember user = ClanMemberManager.getInstance().findMember(chatMsg.getSend_uid());
        if (user != null) {
            if (isSelf) {
                selfNameView.setText(user.nickname);
            } else {
                friendNameView.setText(user.nickname);
            }
        } else {
            // The name is cleared first, so a previous sender's name is not shown while the fetch
            // runs.
            if (isSelf) {
                selfNameView.setText("");
            } else {
                friendNameView.setText("");
            }

            //拉取用户信息
            UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (userInfo == null || !uid.equals(sendUid)) {
                        return;
                    }

                    if (isSelf) {
                        selfNameView.setText(userInfo.nickname);
                    } else {
                        friendNameView.setText(userInfo.nickname);
                    }
                }

                // On failure the name stays empty.
                @Override
                public void onFail(String err) {

                }
            });

        }

        // These defaults remain when the sender is absent from the rankings or the JSON fails to
        // parse. teamRank is reset too, so no rank from an earlier bind survives.
        boolean isMVP = false;
        int pos = 0;
        this.teamRank = 0;
        int kill = 0, length = 0;
        String shareRankText = "分享了一场团战成绩";
        try {
            JSONObject jsonObject = new JSONObject(chatMsg.getContent());
            JSONArray allMvps = jsonObject.getJSONArray("allMvps");
            JSONArray rankItems = jsonObject.getJSONArray("rankItems");
            // The optional new_team_beta flag, when true, swaps in the new-mode title.
            if (jsonObject.has("new_team_beta")
                    && jsonObject.getBoolean("new_team_beta")) {
                shareRankText = "分享了一场团战模式（新玩法）成绩";
            }
            // rankItems is an array of rows, one per team rank, where row i means rank i + 1.
            // allMvps is read at the same index to test whether the sender is that row's MVP.
            int rows = rankItems.length();

            // Example: rankItems [[A,B],[C,D]] with sender D. Row 0 has no match; row 1 matches at
            // column 1, so teamRank and pos become 2, kill and length come from D's entry, and the
            // silver icon is shown. The break ends only the inner scan, so later rows are still
            // checked for MVP.
            for (int i = 0; i < rows; i++) {
                String mpvUid = allMvps.getString(i);
                if (uid.equals(mpvUid)) {
                    isMVP = true;
                }
                int cols = rankItems.getJSONArray(i).length();
                JSONArray arr = rankItems.getJSONArray(i);
                for (int j = 0; j < cols; j++) {
                    JSONObject json = arr.getJSONObject(j);
                    String id = json.getString("uid");               // 玩家uid
                    if (uid.equals(id)) {
                        this.teamRank = pos = i + 1;
                        kill = json.getInt("kill");    // 杀人数
                        length = json.getInt("length");  // 蛇长
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed message is only logged; any values set before the failure are still
            // shown.
            e.printStackTrace();
        }

        //显示内容
        setMvpIcon(isMVP);
        setTeamRankIcon(pos);
        setLength(length);
        setKill(kill);
        setTitle(shareRankText);

        //是否有记分
        hasScore = true;
        msgContent = chatMsg.getContent();
        sendUid = chatMsg.getSend_uid();
    }

    void setKill(int kill) {
        if (isSelf) {
            selfKillView.setText(String.valueOf(kill));
        } else {
            friendKillView.setText(String.valueOf(kill));
        }
    }

    void setLength(int length) {
        if (isSelf) {
            selfLengthView.setText(String.valueOf(length));
        } else {
            friendLengthView.setText(String.valueOf(length));
        }

    }

    /**
     * GONE, not INVISIBLE, so an absent badge takes up no space.
     */
    void setMvpIcon(boolean isMvp) {
        if (isMvp) {
            if (isSelf) {
                selfMvpIcon.setVisibility(VISIBLE);
            } else {
                friendMvpIcon.setVisibility(VISIBLE);
            }
        } else {
            if (isSelf) {
                selfMvpIcon.setVisibility(GONE);
            } else {
                friendMvpIcon.setVisibility(GONE);
            }
        }
    }

    void setTeamRankIcon(int pos) {

        // Only ranks 1 to 3 have icons. Rank 0 or 4 and above clears the image.
        switch (pos) {
            case 1:
                if (isSelf) {
                    selfTeamRankIcon.setImageResource(R.drawable.icon_team_gold);
                } else {
                    friendTeamRankIcon.setImageResource(R.drawable.icon_team_gold);
                }
                break;
            case 2:
                if (isSelf) {
                    selfTeamRankIcon.setImageResource(R.drawable.icon_team_silver);
                } else {
                    friendTeamRankIcon.setImageResource(R.drawable.icon_team_silver);
                }

                break;
            case 3:
                if (isSelf) {
                    selfTeamRankIcon.setImageResource(R.drawable.icon_team_bronze);
                } else {
                    friendTeamRankIcon.setImageResource(R.drawable.icon_team_bronze);
                }
                break;
            default:
                if (isSelf) {
                    selfTeamRankIcon.setImageDrawable(null);
                } else {
                    friendTeamRankIcon.setImageDrawable(null);
                }
                break;
        }
    }

    void setTitle(String title) {
        if (isSelf) {
            selfTitleView.setText(title);
        } else {
            friendTitleView.setText(title);
        }
    }
}
