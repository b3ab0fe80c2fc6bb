/*
 * Shows a confirmation dialog with the current squad's name and up to five members, and submits
 * the squad's sign-up when the button is pressed. The constructor inflates the layout. initView
 * then looks up the views, fills them from SquadManager's squad info and wires the button. The
 * button calls SquadManager.applyToSquad; on success it runs the caller's callback and closes the
 * dialog. The static show method wraps a new instance in a DialogBuilder.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.module.network.api.SimpleHandler;

/**
 * 车队组建 - 确认报名信息
 */
public class RaceSquadApplyView extends RaceBaseDialog {

    private TextView squadNameTv;
    /**
     * Fixed at five slots to match the five head/name pairs in the layout, and index i holds the
     * views for member i; nameViews below follows the same indexing.
     */
    private HeadIconView[] headIcons = new HeadIconView[5];
    private TextView[] nameViews = new TextView[5];
    private Button applyButton;

    /**
     * The caller's success hook. It may be null, and the success path checks for that before
     * running it.
     */
    private Runnable onApplied;

    public RaceSquadApplyView(Context context, Runnable onSuccess) {
        super(context);

        this.onApplied = onSuccess;

        setRaceTitle("报名信息确认");
        setContentView(R.layout.race_squad_apply_view);

        initView();
    }

    private void initView() {
        squadNameTv = (TextView) findViewById(R.id.race_squad_name_tv);

        headIcons[0] = (HeadIconView) findViewById(R.id.squad_person_head1);
        nameViews[0] = (TextView) findViewById(R.id.squad_person_name1);
        headIcons[1] = (HeadIconView) findViewById(R.id.squad_person_head2);
        nameViews[1] = (TextView) findViewById(R.id.squad_person_name2);
        headIcons[2] = (HeadIconView) findViewById(R.id.squad_person_head3);
        nameViews[2] = (TextView) findViewById(R.id.squad_person_name3);
        headIcons[3] = (HeadIconView) findViewById(R.id.squad_person_head4);
        nameViews[3] = (TextView) findViewById(R.id.squad_person_name4);
        headIcons[4] = (HeadIconView) findViewById(R.id.squad_person_head5);
        nameViews[4] = (TextView) findViewById(R.id.squad_person_name5);

        applyButton = (Button) findViewById(R.id.race_confirm_apply_bt);

        // Filling must come after all the findViewById calls, because fillSquadInfo writes into
        // the arrays populated just above.
        fillSquadInfo();

        applyButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                SquadManager.applyToSquad(new SimpleHandler.SimpleCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        // A failure only shows the error text, and the dialog stays open so the
                        // user can press the button again.
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        if (onApplied != null) {
                            // The caller's hook runs before close(), so it executes while this
                            // dialog is still showing.
                            onApplied.run();
                        }
                        close();
                    }
                });
            }
        });
    }

    public static void show(Context context, Runnable onSuccess) {
        DialogBuilder.create()
                .setContentView(new RaceSquadApplyView(context, onSuccess))
                .setMode(1)
                .build();
    }

    private void fillSquadInfo() {
        SquadInfoModel squadInfoModel = SquadManager.getSquadInfo();
        squadNameTv.setText(squadInfoModel.name);
        int memberSize = squadInfoModel.squadMembers.size();
        // All five slots are set one way or the other. With 3 members, slots 0 to 2 get an avatar
        // and nickname, and slots 3 and 4 become INVISIBLE, which keeps their space rather than
        // collapsing it as GONE would. Members past the fifth are never shown.
        for (int i = 0; i < 5; i++) {
            if (i >= memberSize) {
                headIcons[i].setVisibility(View.INVISIBLE);
                nameViews[i].setVisibility(View.INVISIBLE);
            } else {
                SquadMember member = squadInfoModel.squadMembers.get(i);
                headIcons[i].showAvatar(member);
                nameViews[i].setText(member.nickname);
                headIcons[i].setVisibility(View.VISIBLE);
                nameViews[i].setVisibility(View.VISIBLE);
            }
        }
    }
}
