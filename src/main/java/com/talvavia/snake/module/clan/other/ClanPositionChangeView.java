/*
 * Shows a one-button dialog telling the user their clan role changed, with the clan name, the new
 * role and a word that depends on the direction of the change. Callers go through the static show.
 * It does nothing when the two roles are equal. Otherwise it builds the view, fills the text with
 * updateRoleText and hands the view to DialogHelper. The confirm button only closes the dialog.
 */
package com.talvavia.snake.module.clan.other;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;

/**
 * 战队职位修改
 */
public class ClanPositionChangeView extends DialogContainerView {

    private TextView descriptionText;
    private Button confirmButton;

    public ClanPositionChangeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_position_change, this, true);
        descriptionText = (TextView) findViewById(R.id.view_clan_position_change_description);
        confirmButton = (Button) findViewById(R.id.view_clan_position_change_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

    }

    /**
     * @param roleName 战队名字
     */
    public static void show(Context context, String roleName, int oldRole, int newRole) {
        // Equal role codes mean no change, so no view is created and no dialog appears.
        if (oldRole != newRole) {
            ClanPositionChangeView changeView = new ClanPositionChangeView(context);
            changeView.updateRoleText(roleName, oldRole, newRole);
            DialogHelper.showDialog(context, changeView, 1);
        }
    }


    /**
     * Chooses one of two direction words from ClanInfo.compareRole, then builds an HTML message
     * for role codes 1 to 5 with the role label inside a coloured font tag.
     */
    public void updateRoleText(String clanName, int oldRole, int newRole) {
        Log.i("999", "oldRole=" + oldRole + "    newRole=" + newRole);
        String giveupString = "";
        // A negative compareRole result selects the first word; zero or positive selects the
        // second, so a direct call with equal roles takes the else branch.
        if (ClanInfo.compareRole(oldRole, newRole) < 0) {
            giveupString = "\u664b\u5347";
        } else {
            giveupString = "\u964d\u7ea7";
        }
        // 战队名字会拼进 HTML，先转义
        String escapedName = clanName == null ? null : TextUtils.htmlEncode(clanName);
        // A null clanName leaves escapedName null, and string concatenation prints it as the text
        // null. The cases differ only in the label inside the font tag; for example oldRole 4 and
        // newRole 3 use the word chosen by compareRole(4, 3) and the third label.
        switch (newRole) {
            case 1:
                descriptionText.setText(Html.fromHtml("\u4f60\u5df2" + giveupString + "\u4e3a<br>" + escapedName + "<font color='#ff5758'>\u961f\u957f</font>"));
                break;
            case 2:
                descriptionText.setText(Html.fromHtml("\u4f60\u5df2" + giveupString + "\u4e3a<br>" + escapedName + "<font color='#ff5758'>\u526f\u961f\u957f</font>"));
                break;
            case 3:
                descriptionText.setText(Html.fromHtml("\u4f60\u5df2" + giveupString + "\u4e3a<br>" + escapedName + "<font color='#ff5758'>\u6b63\u5f0f\u6210\u5458</font>"));
                break;
            case 4:
                descriptionText.setText(Html.fromHtml("\u4f60\u5df2" + giveupString + "\u4e3a<br>" + escapedName + "<font color='#ff5758'>\u66ff\u8865\u961f\u5458</font>"));
                break;
            case 5:
                descriptionText.setText(Html.fromHtml("\u4f60\u5df2" + giveupString + "\u4e3a<br>" + escapedName + "<font color='#ff5758'>\u7cbe\u82f1</font>"));
                break;
            // Codes outside 1 to 5 land here and are shown with plain setText, so the raw name and
            // numbers appear literally and are not parsed as HTML.
            default:
                //出错了
                descriptionText.setText("ClanName=" + clanName + "   oldRole=" + oldRole + "    newRole=" + newRole);
                break;
        }
    }
}
