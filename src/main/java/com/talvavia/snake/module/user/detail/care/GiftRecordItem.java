/*
 * Renders one gift record row, which CareGiftRecord views reuse for both their sent and received
 * lists. bindRecord shows the name and avatar, looks up the gift image by id through GiftManager,
 * and prints the count as "x N". It also formats the send time as month, day, hour and minute, and
 * shows or hides the gender icon.
 */
package com.talvavia.snake.module.user.detail.care;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.gift.GiftManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftRecordItem extends FrameLayout {

    /**
     * The format uses the default locale and time zone, so a row can read like "03月05日 14:07".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");


    private HeadIconView headIconView;
    private TextView nameView;
    private ImageView giftIconView;
    private TextView numView;
    private ImageView genderView;
    private TextView timeView;

    public GiftRecordItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.user_gift_record_item, this);

        headIconView = (HeadIconView) findViewById(R.id.record_user_head);
        nameView = (TextView) findViewById(R.id.record_user_name);
        giftIconView = (ImageView) findViewById(R.id.record_gift_icon);
        numView = (TextView) findViewById(R.id.record_gift_num);
        genderView = (ImageView) findViewById(R.id.record_gender);
        timeView = (TextView) findViewById(R.id.record_time);
    }

    /**
     * A null record returns before any view is touched, so the row keeps what it showed before.
     */
    public void bindRecord(GiftRecord.RecordInfo recordInfo) {
        if (recordInfo == null) {
            return;
        }

        nameView.setText(recordInfo.nickname);
        headIconView.showAvatar(recordInfo);

        GiftModel giftModel = GiftManager.getInstance().getGiftModel(recordInfo.gift_id);
        // An unknown gift_id clears the icon, so a recycled row does not show the previous gift.
        if (giftModel != null) {
            ImageLoader.displayImage(giftModel.getImgUrl(), giftIconView);
        } else {
            giftIconView.setImageDrawable(null);
        }

        // A num of 3 is shown as "x 3".
        numView.setText(String.format("x %d", recordInfo.num));

        // send_time is in seconds
        String time = dateFormat.format(new Date(recordInfo.send_time * 1000L));
        timeView.setText(time);

        // A gender of 0 hides the icon, 1 selects the boy image, and any other value selects the
        // girl image.
        genderView.setVisibility(recordInfo.gender == 0 ? GONE : VISIBLE);
        genderView.setImageResource(recordInfo.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
    }

}
