/*
 * Builds a wedding message card that shows either one avatar or two side by side, plus up to four
 * optional text lines and a close icon. Callers create it only through the nested
 * WeddingMessageBuilder, because the view's constructor is private. The builder collects avatars
 * and lines, then build() inflates a fresh view and turns on just the parts that have content. The
 * operator is not part of the builder, so setOperator must be called on the built view before
 * closing it can reach any WeddingOperator.
 */
package com.talvavia.snake.module.social.church.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.module.social.church.WeddingOperator;

public class WeddingMessageView extends RelativeLayout {

    private HeadIconView singleHeadIcon;
    private HeadIconView oneHeadIcon;
    private HeadIconView twoHeadIcon;
    private FrameLayout doubleHeadContainer;
    private TextView oneText;
    private TextView twoText;
    private TextView threeText;
    private TextView descText;
    private ImageView closeIcon;

    /**
     * Starts out null, and only setOperator assigns it, so until that call, tapping the close icon
     * does nothing.
     */
    private WeddingOperator operator;

    public void setOperator(WeddingOperator operator) {
        this.operator = operator;
    }

    /**
     * Inflation runs before the listener is attached because initListener needs closeIcon, which
     * only exists once the layout is inflated.
     */
    private WeddingMessageView(Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initView() {
        // Attaches the layout to this view so that the findViewById lookups below resolve against
        // its children.
        inflate(getContext(), R.layout.church_message_reply_view, this);

        singleHeadIcon = (HeadIconView) findViewById(R.id.message_reply_single_header);
        oneHeadIcon = (HeadIconView) findViewById(R.id.message_reply_one_header);
        twoHeadIcon = (HeadIconView) findViewById(R.id.message_reply_two_header);
        doubleHeadContainer = (FrameLayout) findViewById(R.id.message_reply_double_header);
        oneText = (TextView) findViewById(R.id.message_reply_one_tv);
        twoText = (TextView) findViewById(R.id.message_reply_two_tv);
        threeText = (TextView) findViewById(R.id.message_reply_three_tv);
        descText = (TextView) findViewById(R.id.message_reply_desc_tv);
        closeIcon = (ImageView) findViewById(R.id.message_reply_close_iv);
    }

    private void initListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the window between build() and setOperator, when no operator is
                // set yet.
                if (operator != null) {
                    operator.onDismiss();
                }
            }
        });
    }

    //*****************************************************//
    //************  Builder
    //*****************************************************//
    public static class WeddingMessageBuilder  {
        private Context context;

        /**
         * A null secondAvatar selects the single-avatar layout in build(), so it decides the
         * layout as well as holding data.
         */
        private IAvatarSource firstAvatar;
        private IAvatarSource secondAvatar;

        private String line1;
        private String line2;
        private String line3;
        private String line4;

        public WeddingMessageBuilder(Context ctx) {
            this.context = ctx;
        }

        public WeddingMessageBuilder setFirstAvatar(IAvatarSource avatar) {
            this.firstAvatar = avatar;
            return this;
        }

        public WeddingMessageBuilder setLine1(String msg) {
            this.line1 = msg;
            return this;
        }

        /**
         * Only ever sets views to VISIBLE and never hides any, so a part with no content keeps
         * whatever visibility the layout gives it. Every call creates a new view, so one builder
         * can produce several cards.
         */
        public WeddingMessageView build() {
            WeddingMessageView msgView = new WeddingMessageView(context);
            // For example, with setFirstAvatar(a) alone, the single icon shows a; after also
            // calling setSecondAvatar(b), the double container shows a and b, and the single icon
            // is left untouched.
            if (secondAvatar == null) {
                msgView.singleHeadIcon.setVisibility(VISIBLE);
                msgView.singleHeadIcon.showAvatar(firstAvatar);
            } else {
                msgView.doubleHeadContainer.setVisibility(VISIBLE);
                msgView.oneHeadIcon.showAvatar(firstAvatar);
                msgView.twoHeadIcon.showAvatar(secondAvatar);
            }

            // TextUtils.isEmpty is true for both null and "", so an unset line and an empty line
            // are skipped alike.
            if (!TextUtils.isEmpty(line1)) {
                msgView.oneText.setVisibility(VISIBLE);
                msgView.oneText.setText(line1);
            }

            if (!TextUtils.isEmpty(line2)) {
                msgView.twoText.setVisibility(VISIBLE);
                msgView.twoText.setText(line2);
            }

            if (!TextUtils.isEmpty(line3)) {
                msgView.threeText.setVisibility(VISIBLE);
                msgView.threeText.setText(line3);
            }

            if (!TextUtils.isEmpty(line4)) {
                msgView.descText.setVisibility(VISIBLE);
                msgView.descText.setText(line4);
            }

            return msgView;
        }

        public WeddingMessageBuilder setSecondAvatar(IAvatarSource secondAvatar) {
            this.secondAvatar = secondAvatar;
            return this;
        }

        public WeddingMessageBuilder setLine2(String line2) {
            this.line2 = line2;
            return this;
        }

        public WeddingMessageBuilder setLine3(String line3) {
            this.line3 = line3;
            return this;
        }

        public WeddingMessageBuilder setLine4(String line4) {
            this.line4 = line4;
            return this;
        }
    }
}
