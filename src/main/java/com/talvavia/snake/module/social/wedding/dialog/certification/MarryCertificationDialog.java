/*
 * Shows a marriage-certificate dialog. The constructor inflates the layout into this container and
 * caches its child views. bindInfo then fills those views from a UserScoreInfo and its marryInfo,
 * looks up the ring by id and wires the close button. The static show builds the view, binds it
 * and hands it to DialogBuilder; binding must follow construction because the views are only found
 * in initView.
 */
package com.talvavia.snake.module.social.wedding.dialog.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

/**
 * 结婚证书
 */
public class MarryCertificationDialog extends DialogContainerView {
    private HeadIconView leftHeadView;
    private TextView leftNameView;
    private HeadIconView rightHeadView;
    private TextView rightNameView;
    private TextView dateView;
    private TextView wordView;
    private TextView pastTimeView;
    private TextView loveRateView;
    private ImageView closeView;
    private RingView ringView;


    public MarryCertificationDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this container, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.marry_certification_view, this);
        leftHeadView = (HeadIconView) findViewById(R.id.cetification_headview_left);
        leftNameView = (TextView) findViewById(R.id.cetification_left_name_tv);
        rightHeadView = (HeadIconView) findViewById(R.id.cetification_headview_right);
        rightNameView = (TextView) findViewById(R.id.cetification_right_name_tv);
        dateView = (TextView) findViewById(R.id.certification_date_tv);
        wordView = (TextView) findViewById(R.id.cetification_word_tv);
        pastTimeView = (TextView) findViewById(R.id.certification_past_time);
        loveRateView = (TextView) findViewById(R.id.certification_love_rate);
        closeView = (ImageView) findViewById(R.id.redpack_select_close_iv);
        ringView = (RingView) findViewById(R.id.certification_ring_iv);
    }

    /**
     * Creates, binds and displays a certificate in one call, so callers never touch the view
     * directly.
     */
    public static void show(Context context, UserScoreInfo userScoreInfo) {
        MarryCertificationDialog certificationDialog = new MarryCertificationDialog(context);
        certificationDialog.bindInfo(userScoreInfo);
        // The back key is enabled for this dialog; setMode receives 1 as given.
        DialogBuilder.create().setContentView(certificationDialog).setMode(1).setBackKeyEnabled(true).build();
    }

    /**
     * Requires info.marryInfo and its cp to be non-null, or the calls below throw a
     * NullPointerException. The left side shows the user in info and the right side shows the
     * partner in marryInfo.cp.
     */
    public void bindInfo(UserScoreInfo info) {
        leftHeadView.showAvatar(info);
        leftNameView.setText(info.nickname);
        rightHeadView.showAvatar(info.marryInfo.cp);
        rightNameView.setText(info.marryInfo.cp.nickname);
        dateView.setText(info.marryInfo.marryTime);
        wordView.setText(info.marryInfo.desc);
        pastTimeView.setText(info.marryInfo.days);
        // Concatenating with "" turns the love value into its text form, so 520 is shown as "520".
        loveRateView.setText("" + info.marryInfo.love);

        // The ring is resolved through the RingManager singleton from the stored ringID and passed
        // to the RingView as returned.
        RingModel model = RingManager.getInstance().getRingModel(info.marryInfo.ringID);
        ringView.bindRing(model);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() is inherited from DialogContainerView and dismisses this dialog.
                close();
            }
        });

    }

}
