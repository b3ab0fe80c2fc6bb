/*
 * Information dialog shown when the player may not yet speak in world chat. The threshold
 * world_speak_min_star comes from the social config. It is mapped to a level name for the title,
 * and the player's current key star count is subtracted from it to get the stars still needed. The
 * player's name line comes from the highest challenger level for their uid and stars. Both buttons
 * only close the dialog; nothing is sent or stored.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

public class WorldSpeakDialog extends DialogContainerView {

    private ImageView closeButton;
    private TextView sendTitleText;
    private TextView rankLimitText;
    private TextView currentRankText;
    private TextView okButton;

    public WorldSpeakDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_world_speak_dialog, this);
        setupViews();
    }

    public static void display(Context context) {
        WorldSpeakDialog dialog = new WorldSpeakDialog(context);
        DialogBuilder
                .create()
                .setContentView(dialog)
                .setMode(1)
                .build();
    }

    private void setupViews() {
        sendTitleText = (TextView) findViewById(R.id.send_broadcast_title_tv);
        rankLimitText = (TextView) findViewById(R.id.rank_limit_score_tv);
        currentRankText = (TextView) findViewById(R.id.current_rank_tv);
        okButton = (TextView) findViewById(R.id.world_ok_btn);
        closeButton = (ImageView) findViewById(R.id.close);

        // Looked up with the logged-in uid, the current key star count and a false flag; only its
        // name is used, for the "current rank" line.
        RankConfig.LevelInfo maxChallengerLevel =
            QualifyingLevelManager.getInstance().getMaxChallengerLevel(LoginUserStore.getUid(),LoginUserStore.getKeyStar(),false);
        // Read from the loaded config on every opening, so a changed config value is picked up the
        // next time the dialog is built.
        int world_speak_min_star = ConfigManager.getInstance().config.socialConfig.world_speak_min_star;
        // Maps the star threshold to a level, whose name goes into the title.
        RankConfig.LevelInfo levelInfoByStar = QualifyingLevelManager.getInstance().getLevelForStar(world_speak_min_star);
        String currentRankName = maxChallengerLevel.name;
        // Stars still needed are the threshold minus the current key stars. For example, a
        // threshold of 30 with 18 stars gives 12. At or above the threshold the result is 0 or
        // negative and is shown unchanged.
        int restStar = world_speak_min_star - LoginUserStore.getKeyStar();

        sendTitleText.setText("达到" + levelInfoByStar.name + "段位才能发言哦");
        // The %d format needs getFreeModeScore() to return an integer type; the score is inserted
        // as a plain number.
        rankLimitText.setText(String.format("1. 无尽模式达到%d分解锁团战模式排位赛；", OnlineBetaManager.getInstance().getFreeModeScore()));
        currentRankText.setText("3. 您当前是" + currentRankName + "段位，还需要赢取"+ restStar +"颗星星。");

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
        // OK does the same as the close icon: it only closes the dialog.
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
    }

}
