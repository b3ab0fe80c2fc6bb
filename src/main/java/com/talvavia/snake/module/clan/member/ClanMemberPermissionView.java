/*
 * Builds a dialog body showing a role-permission image from the clan config and a line naming the
 * logged-in user's role in their current clan. All work happens once, in the constructor: inflate
 * the layout, bind both views, load the image, wire the close button, then fill the role text. The
 * text is set at once when there is no clan id, or later from the asynchronous ClanCache lookup.
 */
package com.talvavia.snake.module.clan.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 获取当前登录用户的角色信息，并显示权限说明图
 */
public class ClanMemberPermissionView extends DialogContainerView {

    /**
     * Package-private; written both during setup and later from the clan callback.
     */
    TextView roleText;

    private ImageView permissionImage;


    public ClanMemberPermissionView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_member_permission, this);
        this.roleText = (TextView) findViewById(R.id.role_txt);
        this.permissionImage = (ImageView) findViewById(R.id.permission_img);
        // The URL is read from the clan config each time a dialog is built, and ImageLoader fills
        // the view.
        ImageLoader.displayImage(ClanCache.getClanConfig().rolePermissionUrl, permissionImage);


        findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // isEmpty treats both a null and an empty clan id as no clan, so such users never trigger
        // the clan lookup.
        if (TextUtils.isEmpty(LoginUserStore.getClanId())) {
            //没有加入战队
            roleText.setText("\u4f60\u8fd8\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u6218\u961f");
        } else {
            ClanCache.getInstance().getCurrentClan(new ClanCache.ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo clanInfo) {
                    // The checks run in this fixed order and the first true one wins; if none of
                    // the five is true, the text keeps whatever the layout set.
                    if (clanInfo.selfIsCaptain()) {
                        roleText.setText("\u4f60\u662f\u961f\u957f");
                    } else if (clanInfo.selfIsViceCaptain()) {
                        roleText.setText("\u4f60\u662f\u526f\u961f\u957f");
                    } else if (clanInfo.selfIsFormalMember()) {
                        roleText.setText("\u4f60\u662f\u6b63\u5f0f\u6210\u5458");
                    } else if (clanInfo.selfIsBackupMember()) {
                        roleText.setText("\u4f60\u662f\u5019\u8865\u961f\u5458");
                    } else if (clanInfo.selfIsElite()) {
                        roleText.setText("\u4f60\u662f\u7cbe\u82f1");
                    }
                }

                // A failed lookup leaves the role text unchanged and shows nothing to the user.
                @Override
                public void onFailure(String msg) {
                }
            });


        }


    }
}
