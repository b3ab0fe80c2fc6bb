/*
 * Loads the user's bet history and lays it out as stacked sections inside a scroll view. After the
 * fetch, the dialog makes two passes over the same list. The first adds finished-step entries as
 * complete rows under a session label. The second groups consecutive racing-step entries by step
 * into one item with a shared label, rate and running reward, and adds a time and content row and
 * an amount and result row for each entry. Each group is followed by a one-pixel divider, which is
 * hidden for the step of the last entry. An empty list shows the empty layout instead.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.champion.guess.BetHistoryItemInfo;
import com.talvavia.snake.model.entity.activity.champion.guess.BetHistoryModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 历史记录
 */

public class BetHistoryDialog extends RaceBaseDialog {

    private LinearLayout historyContainer;
    private RelativeLayout emptyLayout;
    private ScrollView scrollView;
    /**
     * This default is replaced, once a non-empty history arrives, by the step of the last entry.
     * The divider after any group with that step is hidden.
     */
    private  int currentStep = 5;
    public BetHistoryDialog(Context context) {
        super(context);
        setContentView(R.layout.bet_history_dialog);
        setRaceTitle("猜猜记录");
        setDialogSize(548,290);
        // initView runs before loadHistory, so the container fields are set before the result
        // callback uses them.
        initView();
        loadHistory();
    }

    private void initView(){
        historyContainer = (LinearLayout) findViewById(R.id.bet_history_container);
        scrollView = (ScrollView) findViewById(R.id.bet_history_container_sv);
        emptyLayout = (RelativeLayout) findViewById(R.id.bet_history_empty_lay);
    }

    public static void show(Context context){
        BetHistoryDialog betHistoryDialog = new BetHistoryDialog(context);
        DialogBuilder.create().setContentView(betHistoryDialog).setMode(1).build();
    }

    private void setRewardText(TextView tv,int rewardNum){
        // The three trailing spaces leave room for the icon, which the span draws over the last
        // two characters. For 120 the text is "+120   " with length 7, so characters 5 and 6
        // become one 18dp icon.
        SpannableString spannableString = new SpannableString("+" + String.valueOf(rewardNum) +"   ");
        DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                Drawable drawable = getResources().getDrawable(R.drawable.guess_guess_icon);
                drawable.setBounds(0,0 ,DensityUtil.dp(18) , DensityUtil.dp(18));
                return drawable;
            }
        } ;

        spannableString.setSpan(span,spannableString.length()-2,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private void onHistoryLoaded(BetHistoryModel betHistoryModel){
        // Only an empty list touches visibility; a non-empty list leaves the scroll view as it
        // was.
        int num = betHistoryModel.historyItemInfos.size();


        if (num > 0){
            // currentStep must be set before both add passes, because each pass compares every
            // group's step with it.
            currentStep = betHistoryModel.historyItemInfos.get(num-1).step;
            // Finished-step entries are added first, so they sit above the racing-step groups in
            // the container.
            addSecondItems(betHistoryModel);
            addBetItems(betHistoryModel);
        }else{
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


    }
    private  void loadHistory(){
        BetManager.getInstance().fetchHistory(new BaseHandler.ResultCallback<BetHistoryModel>() {
            @Override
            public void onSuccess(BetHistoryModel model, String msg) {
                onHistoryLoaded(model);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void addBetItems(BetHistoryModel betHistoryModel){
        // The total restarts with each group. An entry's reward is added even when its state is
        // RESULT_UNAVAIABLE, but the rate and reward text are written only for other states.
        int totalReward = 0;

        int lastStep = -1;

        // These views point at the current group's item and are reused by each entry until the
        // step changes. The first racing entry always starts a group because lastStep begins at
        // -1.
        TextView stateText = null,rewardText = null,rateText = null;
        LinearLayout timeContentContainer = null,amountResultContainer = null;
        for (BetHistoryItemInfo info : betHistoryModel.historyItemInfos){
            if (BetManager.isRacingStep(info.step)){
                // Groups are formed only from consecutive entries; a step that returns after a
                // different step starts a second group.
                if (info.step != lastStep){
                    View item = inflate(getContext(),R.layout.bet_history_item,null);
                    stateText = (TextView) item.findViewById(R.id.bet_history_item_session_tv);
                    timeContentContainer = (LinearLayout) item.findViewById(R.id.bet_history_item_time_content_lay);
                    rateText = (TextView) item.findViewById(R.id.bet_history_item_rate_tv);
                    amountResultContainer = (LinearLayout) item.findViewById(R.id.bet_history_item_amount_result_lay);
                    rewardText = (TextView) item.findViewById(R.id.bet_history_item_reward_tv);

                    historyContainer.addView(item);
                    //添加分割线
                    View splitLine = new View(getContext());
                    splitLine.setBackgroundColor(getResources().getColor(R.color.gray_9292b4));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    splitLine.setLayoutParams(params);
                    historyContainer.addView(splitLine);
                    if (info.step == currentStep){
                        splitLine.setVisibility(View.INVISIBLE);
                    }

                    lastStep = info.step;
                    totalReward = 0;
                }

                // Each entry rewrites the label, so the group shows the state name of its last
                // entry.
                stateText.setText(info.getStateName());
                timeContentContainer.addView(createTimeContentView(info.date,info.name));
                // This is a running total: rewards 10, 0 and 5 in one group show +10, +10 and +15,
                // ending at +15 if the states allow the text to be written.
                totalReward += info.reward;

                if (info.state != BetHistoryItemInfo.RESULT_UNAVAIABLE){
                    rateText.setText(formatRate(info.rate));
                    setRewardText(rewardText,totalReward);
                }

                amountResultContainer.addView(createAmountResultView(String.valueOf(info.num),info.state));
            }
        }
    }

    /**
     * Whole rates drop the fraction by comparing the value with its int cast, so 2.0 gives "2" and
     * 1.5 gives "1.5".
     */
    private String formatRate(float rate){
        int step = (int) rate;
        if(step == rate){
          return String.valueOf(step);
        }else{
            return String.valueOf(rate);
        }
    }

    private void addSecondItems(BetHistoryModel betHistoryModel){
        int lastStep = -1;
        TextView stateText = null;
        LinearLayout wholeContainer = null;

        // Finished steps show one complete row per entry under a shared label, with no running
        // total.
        for (BetHistoryItemInfo info : betHistoryModel.historyItemInfos){
            if (BetManager.isFinishedStep(info.step)){
                if (info.step != lastStep ){
                    View item = inflate(getContext(),R.layout.bet_history_second_item,null);
                    stateText = (TextView) item.findViewById(R.id.bet_history_second_item_session_tv);
                    wholeContainer = (LinearLayout) item.findViewById(R.id.bet_history_second_item_whole_content_lay);

                    historyContainer.addView(item);
                    //添加分割线
                    View splitLine = new View(getContext());
                    splitLine.setBackgroundColor(getResources().getColor(R.color.gray_9292b4));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    splitLine.setLayoutParams(params);
                    historyContainer.addView(splitLine);
                    if (info.step == currentStep){
                        splitLine.setVisibility(View.INVISIBLE);
                    }

                    lastStep = info.step;
                }

                stateText.setText(info.getStateName());
                wholeContainer.addView(createWholeItemView(info));
            }
        }
        
    }

    private View createTimeContentView(String date, String content){
        View view = inflate(getContext(),R.layout.bet_history_inner_time_content_item,null);
        TextView timeText = (TextView) view.findViewById(R.id.bet_history_inner_item_time_tv);
        TextView contentText = (TextView) view.findViewById(R.id.bet_history_inner_item_content_tv);

        timeText.setText(date);
        contentText.setText(content);
        return view;
    }

    /**
     * States other than RESULT_MISS and RESULT_HIT leave the result image without a background.
     */
    private View createAmountResultView(String amount, int result){
        View view = inflate(getContext(),R.layout.bet_history_inner_amount_result_item,null);
        TextView amountText = (TextView) view.findViewById(R.id.bet_history_inner_item_amount_tv);
        ImageView resultImage = (ImageView) view.findViewById(R.id.bet_history_inner_item_result_iv);

        amountText.setText(amount);
        if (result == BetHistoryItemInfo.RESULT_MISS){
            resultImage.setBackgroundResource(R.drawable.bet_result_false);
        }else if(result == BetHistoryItemInfo.RESULT_HIT){
            resultImage.setBackgroundResource(R.drawable.bet_result_right);
        }

        return view;
    }

    private View createWholeItemView(BetHistoryItemInfo info){
        View view = inflate(getContext(),R.layout.bet_history_inner_whole_item,null);
        TextView timeText = (TextView) view.findViewById(R.id.bet_history_inner_whole_item_time_tv);
        TextView contentText = (TextView) view.findViewById(R.id.bet_history_inner_whole_item_content_tv);
        TextView rateText = (TextView) view.findViewById(R.id.bet_history_inner_whole_item_rate_tv);
        TextView amountText = (TextView) view.findViewById(R.id.bet_history_inner_whole_item_amount_tv);
        ImageView resultImage = (ImageView) view.findViewById(R.id.bet_history_inner_whole_item_result_iv);
        TextView rewardText = (TextView) view.findViewById(R.id.bet_history_inner_whole_item_reward_tv);

        timeText.setText(info.date);
        contentText.setText(info.name);
        // Rate and reward stay blank while the state is RESULT_UNAVAIABLE. The reward here is the
        // entry's own, not a sum.
        if (info.state != BetHistoryItemInfo.RESULT_UNAVAIABLE){
            rateText.setText(formatRate(info.rate));
            setRewardText(rewardText,info.reward);
        }
        amountText.setText(""+info.num);
        if (info.state == BetHistoryItemInfo.RESULT_MISS){
            resultImage.setBackgroundResource(R.drawable.bet_result_false);
        }else if (info.state == BetHistoryItemInfo.RESULT_HIT){
            resultImage.setBackgroundResource(R.drawable.bet_result_right);
        }

        return view;
    }
}
