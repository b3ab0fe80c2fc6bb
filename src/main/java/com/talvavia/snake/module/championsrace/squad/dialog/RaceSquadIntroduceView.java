/*
 * Shows an explanatory dialog with two tabs: sign-up rules and the race schedule. Tab clicks go to
 * selectTab, which toggles selection state, highlight images and tab backgrounds, then loads the
 * body text from getScheduleText. While attached, the dialog is registered in CloseableRegistry
 * under the same tag the invite dialog uses, and it is removed on detach.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.registry.CloseableRegistry;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * 车队组建 - 车队组建说明
 */
public class RaceSquadIntroduceView extends RaceBaseDialog {

    private TextView contentTv;
    private TextView applyTab;
    private TextView raceTab;
    private Button sureButton;

    private ImageView applyLightBg;
    private ImageView raceLightBg;

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor attaches it. Clicks on any other view fall through both checks and do nothing.
     */
    SingleClickListener tabClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (applyTab == v) {
                selectTab(0);
            } else if (raceTab == v) {
                selectTab(1);
            }
        }
    };

    public RaceSquadIntroduceView(Context context) {
        super(context);

        setContentView(R.layout.race_squad_introduce_view);

        contentTv = (TextView) findViewById(R.id.introduce_race_content_tv);
        applyTab = (TextView) findViewById(R.id.introduce_apply_tab);
        applyLightBg = (ImageView) findViewById(R.id.introduce_apply_light_bg);
        raceTab = (TextView) findViewById(R.id.introduce_race_tab);
        raceLightBg = (ImageView) findViewById(R.id.introduce_race_light_bg);
        sureButton = (Button) findViewById(R.id.introduce_sure_bt);

        sureButton.setOnClickListener(v -> onCloseClicked(v));

        // Tab 0 is selected before the click listeners are set, so the dialog always opens on the
        // sign-up rules.
        selectTab(0);
        applyTab.setOnClickListener(tabClickListener);
        raceTab.setOnClickListener(tabClickListener);
    }

    /**
     * idx 0 is the sign-up tab and idx 1 the schedule tab. Any other value deselects both tabs,
     * hides both light images, gives both tabs their shape backgrounds and shows the schedule
     * text.
     */
    private void selectTab(int idx) {
        applyTab.setSelected(idx == 0);
        raceTab.setSelected(idx == 1);

        applyLightBg.setVisibility(idx == 0 ? View.VISIBLE : View.INVISIBLE);
        raceLightBg.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
        // The selected tab has its background cleared while its light image is shown. The
        // unselected tab gets its rounded shape drawable back.
        if (idx == 0) {
            applyTab.setBackgroundDrawable(null);
        } else {
            applyTab.setBackgroundResource(R.drawable.shape_2d3074_tl_corners4);
        }
        if (idx == 1) {
            raceTab.setBackgroundDrawable(null);
        } else {
            raceTab.setBackgroundResource(R.drawable.shape_2d3074_tr_corners4);
        }

        contentTv.setText(getScheduleText(idx));
    }

    public static void show(Context context) {
        DialogBuilder.create()
                .setContentView(new RaceSquadIntroduceView(context))
                .setMode(1)
                .build();
    }

    private void onCloseClicked(View view) {
        close();
    }

    /**
     * The schedule text comes from the race config, with a built-in six-item schedule as the
     * fallback when the config value is null or empty. For idx 0 the fetched value is replaced by
     * the fixed sign-up rules, so only idx 1, or any other value, ever shows the schedule.
     */
    private String getScheduleText(int idx) {
        String scheduleText = ConfigManager.getInstance().getRaceConfig().race_schedule_text;
        if (TextUtils.isEmpty(scheduleText)) {
            scheduleText = "1.第1轮海选，胜利3场即可晋级下一轮；\n\n" +
                    "2.第2轮海选，每支队伍10场比赛，按名次取积分前63的队伍晋级小组赛，积分相同时，按队伍总击杀数排名；\n\n" +
                    "3.小组赛第1轮，63支队伍分为21组，每组比赛3场，按积分取各组第1晋级；\n\n" +
                    "4.小组赛第2轮，21队分为7组，每组比赛5场，按积分取各组第1晋级，所有淘汰的队伍中取人气前2名晋级；\n\n" +
                    "5.半决赛，9队分为3组，每组比赛7场，按积分取各组第1晋级决赛；\n\n" +
                    "6.决赛，3支队伍比赛9场，按积分决出冠军、亚军和季军。";
        }
        if (idx==0){
            scheduleText = "1.每支队伍包含5名队员，满5人即可确认报名；\n\n" +
                    "2.所有队伍成员为同一战队时，将直接晋级海选第二轮比赛；\n\n" +
                    "3.报名最终确认后不可取消，报名截止时间到时，队员数量等于5的队伍将自动确认报名。";
        }
        return scheduleText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Adding on attach and removing on detach keeps the registry entry limited to the time the
        // view is in a window. The tag string is the same one the invite dialog registers under.
        CloseableRegistry.addTag("CreateSquadProcess", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CloseableRegistry.removeTag("CreateSquadProcess", this);
    }
}
