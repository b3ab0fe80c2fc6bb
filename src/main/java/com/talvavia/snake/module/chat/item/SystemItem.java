/*
 * Shows a system line in chat. bindMessage shows media type 13 content as it is and parses media
 * type 8 as a JSON team event with a type and a uid; any other media type leaves the text
 * unchanged. Fixed events and events about the logged-in user set their text at once. Events about
 * another member fetch that member's nickname asynchronously and show it, shortened when long,
 * ahead of a fixed suffix.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：系统消息
 */
public class SystemItem extends FrameLayout {

    TextView messageView;

    public SystemItem(@NonNull Context context) {
        super(context);

        inflateView();
    }

    private void inflateView() {
        inflate(getContext(), R.layout.chat_system_item, this);
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.sys_msg_tv);
    }


    public void bindMessage(ChatMsg msg) {
        if (msg.getMediaType() == 13) {
            messageView.setText(msg.getContent());
        } else if (msg.getMediaType() == 8) {
            handleTeamMessage(msg);
        }
    }


    /**
     * Nicknames of up to 9 characters are shown whole. Longer ones keep the first 8 characters
     * plus "...", e.g. a 12-character name shows 8 characters and the ellipsis before result. The
     * text is set only when the fetch succeeds.
     */
    void setNicknameMessage(String id, final String result) {
        UserInfoManager.getInstance().fetchUserInfo(id, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String nickname = userInfo.nickname;
                if (nickname.length() <= 9) {
                    messageView.setText(nickname + result);
                } else {
                    String preNickName = nickname.substring(0, 8);
                    messageView.setText(preNickName + "..." + result);
                }
            }

            @Override
            public void onFail(String err) {

            }
        });
    }



    void handleTeamMessage(ChatMsg chatMsg) {
        try {
            JSONObject jsonObject = new JSONObject(chatMsg.getContent());
            // type and uid are both read before any branch, so content missing either one is only
            // logged and the text stays unchanged.
            int type = jsonObject.getInt("type");
            String uid = jsonObject.getString("uid");


            // Types 3 to 5 are promotions with different suffixes; a type outside 1 to 5 sets
            // nothing.
            if (type == 1) {
                messageView.setText("成功创建战队，可以开始聊天了");
            } else if (type == 2) {
                // For type 2, a uid equal to the logged-in user's shows a fixed message at once;
                // any other uid needs the nickname fetch.
                if (LoginUserStore.getUid().equals(uid)) {
                    messageView.setText("成功加入战队，可以开始聊天了");
                } else {
                    setNicknameMessage(uid, "加入了战队");
                }

            } else if (type == 3) {
                setNicknameMessage(uid, "晋升为副队长");
            } else if (type == 4) {
                setNicknameMessage(uid, "晋升为队长");
            } else if (type == 5) {
                setNicknameMessage(uid, "晋升为精英");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
