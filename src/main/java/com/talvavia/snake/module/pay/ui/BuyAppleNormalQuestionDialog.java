/*
 * Shows a dialog of common questions about apple top-ups, chosen by the app's distribution
 * channel, with a final entry whose answer comes from the configured service contact. The
 * constructor inflates the layout, sets the OK button to close the dialog and hands the list from
 * getAppleQuestionByChannel to an adapter that draws each entry as a numbered title with its
 * answer. The static show method builds a fresh instance each time and passes it to DialogHelper.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.ApplePayQuestionInfo;

import java.util.ArrayList;

/**
 * 常见 apple 充值问题
 *
 */
public class BuyAppleNormalQuestionDialog extends DialogContainerView {
    private ListView questionListView;
    private TextView okButton;

    public BuyAppleNormalQuestionDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, which is why the
        // findViewById calls below can find the list and the button.
        inflate(getContext(), R.layout.buy_apple_normal_question_dialog, this);
        questionListView = (ListView) findViewById(R.id.question_lv);
        okButton = (TextView) findViewById(R.id.question_normal_ok_bt);
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
        // The list is built once, here in the constructor, so it reflects the channel and config
        // at the moment the dialog is created.
        ApplePayAdapter adapter = new ApplePayAdapter(getContext(), getAppleQuestionByChannel());
        questionListView.setAdapter(adapter);
    }

    /**
     * 根据渠道获取对应的问题和解答
     */
    private ArrayList<ApplePayQuestionInfo> getAppleQuestionByChannel() {
        ArrayList<ApplePayQuestionInfo> applePayQuestionInfos = new ArrayList<>();
        // equals is called on the returned channel, so this relies on getChannel returning a
        // non-null value.
        String channel = AppInfo.getChannel();
        // Each of the three named channels gets two entries: a channel-specific explanation and
        // the shared re-login steps. Any other channel gets a single generic entry with the same
        // re-login answer. With the last entry appended below, the list has 3 items for a named
        // channel and 2 otherwise.
        if (channel.equals("oppo")) {
            ApplePayQuestionInfo info1 = new ApplePayQuestionInfo();
            info1.question_title = "oppo手机为什么充值不到账，操作方法是什么？";
            info1.question_answer = "oppo充值后兑换成可币券了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用可币券买苹果就可以了。";
            applePayQuestionInfos.add(info1);

            ApplePayQuestionInfo info2 = new ApplePayQuestionInfo();
            info2.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            info2.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            applePayQuestionInfos.add(info2);

        } else if (channel.equals("vivo")) {
            ApplePayQuestionInfo info1 = new ApplePayQuestionInfo();
            info1.question_title = "vivo手机为什么充值不到账，操作方法是什么？";
            info1.question_answer = "vivo充值后兑换成v钻了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用v钻买苹果就可以了。";
            applePayQuestionInfos.add(info1);

            ApplePayQuestionInfo info2 = new ApplePayQuestionInfo();
            info2.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            info2.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            applePayQuestionInfos.add(info2);

        } else if (channel.equals("newxiaomi")) {
            ApplePayQuestionInfo info1 = new ApplePayQuestionInfo();
            info1.question_title = "小米手机为什么充值不到账，操作方法是什么？";
            info1.question_answer = "小米充值后兑换成米币了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用米币买苹果就可以了。";
            applePayQuestionInfos.add(info1);

            ApplePayQuestionInfo info2 = new ApplePayQuestionInfo();
            info2.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            info2.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            applePayQuestionInfos.add(info2);

        } else {
            ApplePayQuestionInfo info1 = new ApplePayQuestionInfo();
            info1.question_title = "为什么充值不到账，操作方法是什么？";
            info1.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            applePayQuestionInfos.add(info1);
        }

        // This last entry is added on every branch, so it always comes last.
        ApplePayQuestionInfo info3 = new ApplePayQuestionInfo();
        info3.question_title = "以上方法均未解决问题？";
        String question_answer = "请联系客服。";
        // The default answer is replaced only when the contact contains a full-width comma and
        // splitting on it gives exactly two parts; the second part becomes the answer. For "A，B"
        // the answer is "B". For "A，B，C" there are three parts, so the default stays. For "A，"
        // split drops the trailing empty string, leaving one part, so the default also stays.
        String contact = ConfigManager.getInstance().config.orderConfig.service_contact;
        if (contact != null && contact.contains("，")) {
            String[] contactInfo = contact.split("，");
            if (contactInfo != null && contactInfo.length == 2) {
                question_answer = contactInfo[1];
            }
        }
        info3.question_answer = question_answer;
        applePayQuestionInfos.add(info3);

        return applePayQuestionInfos;
    }

    /**
     * A read-only adapter over a fixed list of entries, one row per entry.
     */
    private class ApplePayAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ApplePayQuestionInfo> questionInfos;

        public ApplePayAdapter(Context context, ArrayList<ApplePayQuestionInfo> questionInfos) {
            super();
            this.context = context;
            this.questionInfos = questionInfos;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes the ListView treat all rows as disabled, so
            // taps neither select a row nor fire item clicks.
            return false;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows rather than failing.
            return questionInfos == null ? 0 : questionInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return questionInfos == null ? null : questionInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerViewHolder holder = null;
            // View holder pattern: a new row is inflated and its two TextViews are looked up once,
            // then stored in the tag. Recycled rows reuse the stored holder instead of searching
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.buy_apple_normal_question_dialog_item, null);
                holder = new AnswerViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.question_title_tv);
                holder.answerView = (TextView) convertView.findViewById(R.id.question_answer_tv);
                convertView.setTag(holder);
            } else {
                holder = (AnswerViewHolder) convertView.getTag();
            }
            ApplePayQuestionInfo applePayQuestionInfo = questionInfos.get(position);
            if (applePayQuestionInfo != null) {
                // The expression is evaluated left to right, so position + 1 is added as numbers
                // before the string is joined. Position 0 therefore shows "1." followed by the
                // title.
                holder.titleView.setText(position + 1 + "." + applePayQuestionInfo.question_title);
                holder.answerView.setText(applePayQuestionInfo.question_answer);
            }

            return convertView;
        }

        private class AnswerViewHolder {
            TextView titleView;
            TextView answerView;
        }
    }

    /**
     * Because a new dialog is built on every call, the list is rebuilt from the current channel
     * and config each time.
     */
    public static void show(Context context){
        DialogHelper.showDialog(context, new BuyAppleNormalQuestionDialog(context), 1);
    }
}
