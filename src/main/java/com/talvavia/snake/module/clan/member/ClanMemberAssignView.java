/*
 * Confirms appointing a clan member as captain. setTargetMember must be called before the user can
 * confirm, because it fills the prompt and stores the member that assign sends; setCallback is
 * optional. Cancel just closes. OK calls ClanApi.changeMemberRole: success closes the dialog and
 * reports the member to the callback, while failure keeps it open and shows the error.
 */
package com.talvavia.snake.module.clan.member;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.RoleInfoHandler;

public class ClanMemberAssignView extends DialogContainerView{

    private TextView assignText;
    ClanMember targetMember;
    ClanMemberAssignView.Callback callback;
    public ClanMemberAssignView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.clan_member_assign, this);
        assignText = (TextView) findViewById(R.id.assign_txt);
        findViewById(R.id.tv_cancel_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        findViewById(R.id.tv_ok_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                assign();
            }
        });
    }

    /**
     * A progress dialog blocks input during the request. The callback gets the member object set
     * earlier, and the response's clanId, role and changeTime are not used.
     */
    void assign() {
        final DialogManager dialog = new DialogManager();
        dialog.show(getContext(), (String)null, true);
        ClanApi.changeMemberRole(targetMember.uid, 1, new RoleInfoHandler.Listener() {
            public void onSuccess(String clanId, int role, long changeTime) {
                dialog.dismiss();
                ClanMemberAssignView.this.close();
                if (ClanMemberAssignView.this.callback != null) {
                    ClanMemberAssignView.this.callback.onAssigned(ClanMemberAssignView.this.targetMember);
                }

            }

            public void onFailure(String errorMsg, JsonObject responseJson) {
                dialog.dismiss();
                ToastUtil.show(errorMsg);
            }
        });
    }

    public void setCallback(ClanMemberAssignView.Callback callback) {
        this.callback = callback;
    }

    public void setTargetMember(ClanMember member) {
        targetMember = member;
        String nickname = member.nickname;
        String content = String.format("任命%s为战队队长，你确定吗？", nickname);
        SpannableString builder = new SpannableString(content);
        int color = Color.parseColor("#ff5758");
        // 高亮昵称与“战队队长”
        builder.setSpan(new ForegroundColorSpan(color), 2, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), 3 + nickname.length(), 7 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        assignText.setText(builder);
    }


    public interface Callback {
        void onAssigned(ClanMember member);
    }
}
