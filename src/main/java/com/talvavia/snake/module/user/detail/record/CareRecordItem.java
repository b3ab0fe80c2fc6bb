/*
 * Displays one care-record row. The constructor inflates a fixed layout into this frame and caches
 * its child views. setData then fills them from a CareRecordInfo: avatar, name, gender badge, a
 * rank resolved through QualifyingLevelManager, and a relative time built by formatTime.
 */
package com.talvavia.snake.module.user.detail.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

public class CareRecordItem extends FrameLayout {

    private ImageView gradeIcon;
    private ImageView genderIcon;
    private HeadIconView headIcon;
    private TextView nameText;
    private TextView gradeName;
    private TextView timeText;

    public CareRecordItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * sTime is taken as seconds since the epoch, because the current millis are divided by 1000
     * before the subtraction. The result uses the largest whole unit that fits: days, then hours,
     * then minutes.
     */
    private String formatTime(long sTime) {
        long curTime = System.currentTimeMillis();
        long time = curTime / 1000 - sTime;

        // Despite its name, minute holds the elapsed seconds, and h, d and m are all derived from
        // it.
        int minute = (int) time;

        if (minute > 0) {
            int h = minute / 3600;
            int d = h / 24;
            int m = minute / 60;

            // Example: 90000 seconds gives h = 25 and d = 1, so "1天前". 7500 seconds gives h = 2
            // and d = 0, so "2小时前".
            if (d > 0) {
                return d + "天前";
            } else {
                if (h > 0) {
                    return h + "小时前";
                } else {
                    // Under 60 seconds m is 0, so it is raised to show one minute. For example, 30
                    // seconds shows "1分钟前".
                    if (m <= 0) m = 1;
                    return m + "分钟前";
                }
            }
        }
        // Zero or negative elapsed time, such as a record time ahead of the device clock, also
        // shows one minute.
        return "1分钟前";
    }

    private void initViews() {
        // The views must be inflated before the findViewById calls below, and setData relies on
        // every field set here.
        inflate(getContext(), R.layout.user_care_record_item, this);

        headIcon = (HeadIconView) findViewById(R.id.care_record_user_head);
        nameText = (TextView) findViewById(R.id.care_record_user_name);
        gradeIcon = (ImageView) findViewById(R.id.record_grade_icon);
        gradeName = (TextView) findViewById(R.id.record_grade_name);
        timeText = (TextView) findViewById(R.id.care_record_time);
        genderIcon = (ImageView) findViewById(R.id.care_record_gender);

    }

    public void setData(CareRecordInfo record) {

        // A null record leaves the views as they were, so a reused row keeps the data it showed
        // last.
        if (null == record) {
            return;
        }

        headIcon.showAvatar(record);
        nameText.setText(record.nickname);

        // gender
        genderIcon.setVisibility(record.gender != 0 ? VISIBLE : GONE);
        // Gender 0 hides the badge. Gender 1 uses the boy drawable, and any other nonzero value
        // uses the girl drawable.
        genderIcon.setImageResource(record.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);

        // rank name and icon
        QualifyingLevelManager manager = QualifyingLevelManager.getInstance();

        // The level comes from the manager, given the record's uid, star count and challenger
        // flag. Its url fills the icon and its name fills the label.
        RankConfig.LevelInfo maxSeasonInfo = manager.getMaxChallengerLevel(record.uid, record.grade_info.star, record.grade_info.isChallenger());

        ImageLoader.displayImage(maxSeasonInfo.url, gradeIcon);
        gradeName.setText(maxSeasonInfo.name);

        // date
        timeText.setText(formatTime(record.time));
    }
}
