/*
 * Shows a shared match-result message as the names of the first three clans and opens a score view
 * on tap. parseMsg first resets the rank and the names, then reads parallel clanIds and rankItems
 * arrays from the message's JSON. It requests each clan's name asynchronously and finds the place
 * whose member list contains the sender. It stores the raw content, the rank and the sender id,
 * which openScoreView later passes to OGameScoreView. The isSelf flag picks the layout and the
 * view ids for the sender's side or the other side.
 */
package com.talvavia.snake.module.chat.item;

import java.util.ArrayList;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.online.main.ui.over.OGameScoreView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 分享自己的game score数据到对应频道
 */

public class ClanShareItem extends LinearLayout{

    private TextView num1NameTv;
    private TextView num2NameTv;
    private TextView num3NameTv;
    private LinearLayout rootLayout;
    /**
     * Fixed at construction; it selects both the layout and the view ids, so it cannot change
     * later.
     */
    private boolean isSelf;
    private int rank;
    private String content;
    private String sendUid;
    /**
     * Stays false until the first parseMsg call, so a tap before any bind does nothing.
     */
    private boolean hasData;
    /**
     * The message last passed to parseMsg; async name callbacks compare against it to drop results
     * meant for an earlier bind.
     */
    private ChatMsg boundMsg;

    public ClanShareItem(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        initView();
    }

    private void initView() {
        if (isSelf){
            inflate(getContext(), R.layout.chat_self_clan_share_item, this);
        }else {
            inflate(getContext(), R.layout.chat_friend_clan_share_item, this);
        }
        findViews();
    }

    private void findViews() {
        if (isSelf){
            num1NameTv = findViewById(R.id.self_num_1_name);
            num2NameTv = findViewById(R.id.self_num_2_name);
            num3NameTv = findViewById(R.id.self_num_3_name);
            rootLayout = findViewById(R.id.self_clan_share_root);
        }else {
            num1NameTv = findViewById(R.id.num_1_name);
            num2NameTv = findViewById(R.id.num_2_name);
            num3NameTv = findViewById(R.id.num_3_name);
            rootLayout = findViewById(R.id.friend_clan_share_root);
        }
        rootLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                openScoreView();
            }
        });
    }

    /**
     * Parses the stored content again on each tap instead of keeping the parsed list.
     */
    void openScoreView(){
        if (hasData){
            ArrayList<TeamScoreInfo> info = TeamScoreInfo.parseTeamScoreInfo(content);
            OGameScoreView.show(getContext(), info, rank, sendUid);
        }
    }

    /**
     * Only places 0 to 2 have views, so names for any further clan are ignored.
     */
    void setNumName(int index, String clanName){
        switch (index) {
            case 0:
                num1NameTv.setText(clanName);
                break;
            case 1:
                num2NameTv.setText(clanName);
                break;
            case 2:
                num3NameTv.setText(clanName);
                break;
        }
    }

    /**
     * clanIds and rankItems are parallel arrays. rankItems[i] lists the members of the clan at
     * place i+1. Clan names fill in asynchronously; names for a previous message are ignored once
     * the row has been rebound.
     */
    public void parseMsg(final ChatMsg msg) {
        String selfUid = msg.getSend_uid();
        boundMsg = msg;
        // A rank of 0 means the sender was not found in any member list.
        rank = 0;
        setNumName(0, "");
        setNumName(1, "");
        setNumName(2, "");

        try {
            JSONObject contentJson = new JSONObject(msg.getContent());
            JSONArray clanIdsJson = contentJson.getJSONArray("clanIds");
            JSONArray rankJsonArray = contentJson.getJSONArray("rankItems");

            final int length = clanIdsJson.length();
            for (int i = 0; i < length; i++) {
                final String clanId = clanIdsJson.getString(i);
                final int index = i;
                ClanCache.getInstance().getClanInfoRefreshed(clanId, new ClanCache.ClanInfoCallback() {
                    @Override
                    public void onSuccess(ClanInfo clanInfo) {
                        if (boundMsg != msg || clanInfo == null || TextUtils.isEmpty(clanInfo.name)) {
                            return;
                        }
                        setNumName(index, clanInfo.name);

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });

                // rankItems needs at least as many entries as clanIds; otherwise getJSONArray
                // throws, the loop ends, and the name requests already made still complete.
                int subRankLength = rankJsonArray.getJSONArray(i).length();
                JSONArray subRankJsonArray = rankJsonArray.getJSONArray(i);
                for (int j = 0; j < subRankLength; j++) {
                    String uid = subRankJsonArray.getJSONObject(j).getString("uid");
                    // The search uses the sender's id, and the first place containing it wins; for
                    // example a match in rankItems[1] gives rank 2.
                    if (selfUid.equals(uid)){
                        rank = i + 1;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These fields are set after the try block, so they are stored even if parsing stopped
        // with an exception.
        hasData = true;
        content = msg.getContent();
        sendUid = msg.getSend_uid();

    }


}
