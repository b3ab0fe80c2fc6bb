/*
 * Lists clan grade rules from config and ends with a summary line. The balance flag must be set
 * before initViews, because fillGrades uses it to pick the reward grade list or the plain grade
 * list; showDialog keeps that order. fillGrades walks the list twice, skipping repeated grade
 * names both times. The first pass gathers the summary data and links ranked grades, and the
 * second pass adds one row per unique name.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.store.ClanConfigAccessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 段位规则
 */
public class ClanGradeRuleDialog extends DialogContainerView {

    LinearLayout gradeHeadLayout;
    LinearLayout gradeContainer;
    TextView endText;

    /**
     * Read only in fillGrades, so changing it after initViews has no effect on the rows shown.
     */
    boolean balanceMode;

    public ClanGradeRuleDialog(Context context) {
        super(context);
    }

    /**
     * Ranked grades show a rank span. Other grades show their cup start, except the item at list
     * index 0, which always shows 0.
     */
    private void addGradeItem(int pos, ClanConfig.Grade info) {
        LinearLayout lay = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_clan_grade_rule_item, null);

        TextView tvGradeName = (TextView) lay.findViewById(R.id.clan_grade_name_tv);
        TextView tvGradeRatio = (TextView) lay.findViewById(R.id.clan_grade_start_tv);

        tvGradeName.setText(info.grade);

        if (info.isRankAvailable()) {
            // nextRank is filled in by fillGrades on the preceding unique grade, so this span
            // depends on the first pass having run.
            tvGradeRatio.setText(String.format("排名%d~%d", info.rank, info.nextRank));
        } else {
            tvGradeRatio.setText(String.format("活跃点≥%d", (pos == 0) ? 0 : info.cupStart));
        }

        gradeContainer.addView(lay);
    }


    public static void showDialog(Context context, boolean clanMode) {
        ClanGradeRuleDialog dialog = new ClanGradeRuleDialog(context);
        dialog.setBalance(clanMode);
        dialog.initViews();
        DialogHelper.showDialog(context, dialog, 1);
    }

    /**
     * 遍历配置数据,填充段位列表
     */
    private void fillGrades() {
        List<ClanConfig.Grade> list;
        if (balanceMode) {
            list = ClanConfigAccessor.getClanRewardGrades();
        } else {
            list = ClanConfigAccessor.getGrades();
        }
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            // Fallback used in the summary when the list has no unranked grade.
            int minCup_10 = 300000;
            int rankCount = 0;
            Map<String, ClanConfig.Grade> dupMap = new HashMap<>();
            ClanConfig.Grade lastGrade = null;
            for (int i = 0; i < list.size(); i++) {
                ClanConfig.Grade grade = list.get(i);
                // Only the first grade with a given name counts; later ones are skipped without
                // touching lastGrade or the summary.
                if (!dupMap.containsKey(grade.grade)) {
                    dupMap.put(grade.grade, grade);
                } else {
                    grade = lastGrade;
                    continue;
                }
                if (!grade.isRankAvailable()) {
                    // Ends up as the cup start of the last unranked unique grade in list order.
                    minCup_10 = grade.cupStart;
                } else {
                    if (lastGrade != null) {
                        // The previous unique grade, ranked or not, gets this rank plus one.
                        // Example: a grade followed by a ranked grade with rank 3 gets nextRank 4.
                        lastGrade.nextRank = grade.rank + 1;
                    }

                    // Adds the separator only between names, never before the first.
                    if (sb.length() != 0)
                        sb.append("、");
                    sb.append(grade.grade);
                    rankCount++;
                }
                lastGrade = grade;
            }

            dupMap.clear();
            // The same name check runs again so that the rows match the grades used in the first
            // pass.
            for (int i = 0; i < list.size(); i++) {
                ClanConfig.Grade grade = list.get(i);
                if (!dupMap.containsKey(grade.grade)) {
                    dupMap.put(grade.grade, grade);
                } else {
                    continue;
                }
                // Passes the index in the full list, so only the list's first element gets the
                // zero cup start.
                addGradeItem(i, list.get(i));
            }
            // Combines the joined ranked names, their count and the cup threshold into the closing
            // line.
            endText.setText(String.format("获得%s%d个顶尖评级，需要活跃点先达到%d", sb.toString(), rankCount, minCup_10));
        }
    }


    public void initViews() {
        inflate(getContext(), R.layout.dialog_clan_grade_rule, this);
        setCloseButtonEnable(R.id.dialog_close_bt);

        gradeHeadLayout = (LinearLayout) this.findViewById(R.id.grade_head_layout);
        gradeContainer = (LinearLayout) findViewById(R.id.grade_container_layout);
        endText = (TextView) findViewById(R.id.tvEnd);
        fillGrades();
    }

    public void setBalance(boolean guildMode) {
        this.balanceMode = guildMode;
    }


}
