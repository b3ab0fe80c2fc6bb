/*
 * Shows a four-section explanation dialog for the church feature inside the shared
 * DialogContainerView frame. Its texts are fixed, except that the first one has a number from
 * ConfigManager inserted. The static show() wraps a new instance with DialogBuilder; the close
 * icon calls the inherited close().
 */
package com.talvavia.snake.module.social.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.store.ConfigManager;

public class ChurchExplainDialog extends DialogContainerView {
    private ImageView closeIcon;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;
    private TextView tip4Text;

    public ChurchExplainDialog(Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.church_explain_dialog, this);

        closeIcon = (ImageView) findViewById(R.id.church_explain_dialog_close_iv);
        tip1Text = (TextView) findViewById(R.id.church_explain_tip_1);
        tip2Text = (TextView) findViewById(R.id.church_explain_tip_2);
        tip3Text = (TextView) findViewById(R.id.church_explain_tip_3);
        tip4Text = (TextView) findViewById(R.id.church_explain_tip_4);

        // Holds exactly one %d placeholder, which the next line fills with a single integer
        // argument.
        String tip1 = "1、结婚有什么效果吗？\n结婚以后，对方的头像和戒指将会出现在个人资料页，举办盛大的婚礼，还可以在情侣榜秀恩爱哦！\n结婚以后，双方组队获得的守护值增加（每次+4），每日组队可获取的守护值上限增加（上限60)。 \n\n2、结婚需要什么条件？\n对TA的守护值达到%d，去商店-道具购买求婚戒指，就可以去求婚了！";
        // Reads charmSocialConfig.marryPoint when the dialog is constructed, so the text shows the
        // value current at that moment and does not change while the dialog is open.
        tip1Text.setText(String.format(tip1, ConfigManager.getInstance().config.charmSocialConfig.marryPoint));

        tip2Text.setText("1、求婚失败后，戒指会消失吗？ \n不会消失，还可以继续求婚 \n\n2、同性之间可以结婚吗？\n贪吃蛇是一个和谐、有爱、包容的世界，支持同性结婚！");

        tip3Text.setText("1、求婚成功后，到社交-教堂，预订婚礼的时间、填写请柬，就可以举办婚礼啦！\n\n2、怎么预定婚礼时间，可以修改吗？\n每天中午12点，可以预订7天内的婚礼场次，一旦预定成功不可修改哦！");

        tip4Text.setText("1、怎么离婚？\n协议离婚须取得对方的同意哦！\n\n2、离婚以后，我的求婚戒指还在吗？\n戒指只可使用一次，离婚后就自动消失咯。\n\n3、离婚后再复婚，情侣榜上的数值还在吗？\n恩爱指数是双方的守护值之和，不受离婚影响；\n祝福指数是双方在婚礼房间接受的礼物，离婚后将会清零。\n");
    }

    private void initListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() is inherited from DialogContainerView; this icon is the only close path
                // wired up here, besides the back key enabled in show().
                close();
            }
        });
    }

    public static void show(Context ctx) {

        // Builds a new dialog instance on every call, so each show() gets text formatted with the
        // current config value.
        DialogBuilder.create()
                .setContentView(new ChurchExplainDialog(ctx))
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }
}
