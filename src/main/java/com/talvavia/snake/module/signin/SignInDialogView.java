/*
 * Builds the daily sign-in dialog: a subtitle naming the daily coin and apple amounts, a sign
 * button, and a 7-column grid of 35 day cells. show creates the view, binds the given
 * SignInStateInfo and wires a close callback, so the runnable passed in runs whenever close is
 * called. Tapping the sign button goes through SignInManager.signIn, then re-binds the grid and
 * opens a SignInRewardView whose done action closes this dialog. Tapping a day cell opens a reward
 * preview for that day, loading the state from SignInManager first when today is not recorded as
 * signed.
 */
package com.talvavia.snake.module.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.network.handler.signin.RewardResponseHandler;

import java.util.ArrayList;

/**
 * 签到界面容器
 */
public class SignInDialogView extends DialogContainerView {

    public SignInDialogView(Context context) {
        super(context);
        initView();
    }

    /**
     * The info must be non-null, since setSignInStateInfo binds it straight away and bindInfo
     * reads its fields; binding runs after the constructor has created the views and adapter. The
     * runnable may be null, in which case closing only closes.
     */
    public static void show(Context context, SignInStateInfo signInStateInfo, final Runnable runnable) {
        SignInDialogView signInDialogView = new SignInDialogView(context);
        signInDialogView.setSignInStateInfo(signInStateInfo);
        signInDialogView.setCallback(new CloseCallback() {

            @Override
            public void onDone() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        int flag = 1;
        DialogHelper.showDialog(context, signInDialogView,flag,null);

    }

    private TextView subtitleTx;
    private TextView signBt;
    private RecyclerView recyclerView;

    private DayAdapter adapter;

    private SignInStateInfo signInInfo;
    /**
     * Stores the info, rebuilds the subtitle, sets the button state and hands the same info to the
     * grid adapter. For coin 10 and diamond 2 the subtitle reads 每日签到得10金币、2苹果，累计签到得好礼; with
     * diamond 0 the separator and the apple part are left out.
     */
    private void bindInfo(SignInStateInfo info) {
        this.signInInfo = info;
        StringBuilder sb = new StringBuilder();
        sb.append("每日签到得");
        if (info.coin != 0) {
            sb.append(info.coin).append("金币");
        }
        // The product is non-zero only when both amounts are, so the separator appears only
        // between two listed amounts.
        if (info.coin * info.diamond != 0) {
            sb.append("、");
        }
        if (info.diamond != 0) {
            sb.append(info.diamond).append("苹果");
        }
        sb.append("，累计签到得好礼");
        subtitleTx.setText(sb.toString());

        updateSignButton(info.isSigned());

        adapter.setData(info);
    }

    /**
     * A signed state greys the button and disables it, so it cannot be tapped to send another
     * sign-in request.
     */
    private void updateSignButton(boolean isSigned) {
        if (isSigned) {
            signBt.setBackgroundResource(R.drawable.shape_d8d8d8_corners4);
            signBt.setText("已签到");
            signBt.setEnabled(false);
        } else {
            signBt.setBackgroundResource(R.drawable.sel_69c66d_corners4);
            signBt.setText("签到");
            signBt.setEnabled(true);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_sign_in, this);
        subtitleTx = (TextView) findViewById(R.id.home_sign_in_subtitle);
        signBt = (TextView) findViewById(R.id.home_sign_in_sign_bt);

        adapter = new DayAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.home_sign_in_recycler);
        // Seven columns per row; with 35 items the grid has five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int smallSpacing = DensityUtil.dp(1);
            private int largeSpacing = DensityUtil.dp(4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = params.getViewLayoutPosition();

                int l, t, r, b;
                l = position % 7 == 0 ? largeSpacing : smallSpacing;
                r = position % 7 == 6 ? largeSpacing : smallSpacing;
                t = position < 7 ? largeSpacing : smallSpacing;
                b = position >= 28 ? largeSpacing : smallSpacing;

                outRect.set(l, t, r, b);
            }
        });

        findViewById(R.id.home_sign_in_close_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        findViewById(R.id.home_sign_in_sign_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The loading dialog stays up until one of the two callbacks dismisses it.
                final DialogManager loadingDialog = new DialogManager();
                loadingDialog.show(SignInDialogView.this.getContext(), null, true);
                SignInManager.getInstance().signIn(new RewardResponseHandler.RewardListener() {
                    @Override
                    public void onError(String errorMsg, int errno) {
                        // 容错
                        loadingDialog.dismiss();
                        ToastUtil.show(errorMsg);
                        // SignInManager handles errno 501 before forwarding it, recording today as
                        // signed and raising the cached day count, so re-binding from
                        // getSignInInfo here shows the updated grid.
                        if (errno == 501) {
                            // 已经签过到了
                            updateSignButton(true);
                            SignInStateInfo signInStateInfo = SignInManager.getInstance().getSignInInfo();
                            if (signInStateInfo != null) {
                                bindInfo(signInStateInfo);
                            }
                        }
                    }

                    @Override
                    public void onRewardList(ArrayList<RewardInfo> list, int days) {
                        loadingDialog.dismiss();

                        // SignInManager has already saved today as the signed day, so refresh
                        // re-binds the info this view holds instead of reloading, as long as that
                        // info is non-null.
                        refresh();

                        SoundEffectManager.getVoiceInstance().playSoundOnce(49);
                        final SignInRewardView rewardView = new SignInRewardView(getContext());
                        // lastDay is 0, so the reward view hides its remaining-days line; its done
                        // action closes this dialog, which also fires the close callback passed to
                        // show.
                        rewardView.bindReward(days, 0, new SignInRewardView.RewardCallback() {
                            @Override
                            public void onDone() {
                                close();
                            }
                        });
                        int flag = 1;
                        DialogHelper.showDialog(getContext(), rewardView,flag);
                    }
                });
            }
        });

    }

    /**
     * Re-binds from the info this view already holds when today is recorded as signed; otherwise
     * asks SignInManager, which returns its cache or fetches fresh state, and binds the result,
     * showing a toast on error.
     */
    public void refresh() {
        SignInStateInfo info = signInInfo;
        if (info != null && SignInManager.getInstance().isTodaySigned()) {
            bindInfo(info);
        } else {
            SignInManager.Listener signInListener = new SignInManager.Listener() {
                @Override
                public void onSuccess(SignInStateInfo info) {
                    bindInfo(info);
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            };
            SignInManager.getInstance().loadInfo(signInListener);
        }
    }

    /**
     * Always shows 35 cells; cells past dayCount get no day label.
     */
    private class DayAdapter extends RecyclerView.Adapter {

        /**
         * Special rewards keyed by their day number, which starts at 1, so bindHolder looks up
         * position + 1.
         */
        private SparseArray<SignInStateInfo.SpecialReward> specialRewards = new SparseArray<>();
        /**
         * Separate from the outer view's signInInfo; it changes only through setData.
         */
        private SignInStateInfo signInInfo;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DayViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return 35;
        }

        /**
         * Clears the map before filling it so rewards from an earlier info do not linger; a later
         * entry with the same day replaces an earlier one.
         */
        public void setData(SignInStateInfo info) {
            specialRewards.clear();
            signInInfo = info;
            if (info.specialReward != null) {
                for (SignInStateInfo.SpecialReward r : info.specialReward) {
                    specialRewards.put(r.day, r);
                }
            }
            notifyDataSetChanged();
        }

        public DayViewHolder createHolder(ViewGroup parent, int p) {
            View itemView = LayoutInflater.from(SignInDialogView.this.getContext()).inflate(R.layout.item_sign_in, parent, false);
            return new DayViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bindHolder(DayViewHolder holder, final int position) {
            // Before setData has run, holders are left as inflated.
            if (signInInfo != null) {
                // days counts signed days, so cells 0 to days - 1 show the signed mark.
                boolean signed = position < signInInfo.days;
                SignInStateInfo.SpecialReward specialReward = specialRewards.get(position + 1);
                String url = specialReward != null ? specialReward.url : null;

                if (position < signInInfo.dayCount) {
                    holder.dayTx.setText((position + 1) + "天");
                } else {
                    holder.dayTx.setText(null);
                }
                holder.signedIcon.setVisibility(signed ? View.VISIBLE : View.GONE);

                // The special icon only marks days not yet signed; other cells clear it so a
                // recycled holder does not keep an old image.
                if (position >= signInInfo.days && !TextUtils.isEmpty(url)) {
                    ImageLoader.displayImage(url, holder.specialIcon);
                } else {
                    holder.specialIcon.setImageDrawable(null);
                }

                boolean isLastSigned;
                // The highlighted cell is the last signed day once today is signed, otherwise the
                // next day to sign. With days 3 it is position 2 after signing today and position
                // 3 before.
                if (signInInfo.isSigned()) {
                    isLastSigned = position + 1 == signInInfo.days;
                } else {
                    isLastSigned = position == signInInfo.days;
                }

                if (isLastSigned) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#DAF5FE"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#FFF7F7"));
                }
                holder.itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // day is 1-based, and the lastDay passed to the reward view is how many
                        // more days are needed: for day 5 with 3 days signed it is 2, and for days
                        // already reached it is zero or negative, which hides the count line.
                        final int day = position + 1;
                        // A preview is shown only for days within dayCount; the cached info is
                        // used when today is recorded as signed, otherwise the state is loaded
                        // first and stored in the outer view before showing.
                        if (SignInDialogView.this.signInInfo != null && SignInManager.getInstance().isTodaySigned()) {
                            if (day <= SignInDialogView.this.signInInfo.dayCount) {
                                SignInRewardView rewardView = new SignInRewardView(getContext());
                                rewardView.bindReward(day, day - SignInDialogView.this.signInInfo.days, null);
                                int flag = 1;
                                DialogHelper.showDialog(getContext(), rewardView,flag);
                            }
                        } else {
                            SignInManager.Listener signInListener = new SignInManager.Listener() {
                                @Override
                                public void onSuccess(SignInStateInfo info) {
                                    SignInDialogView.this.signInInfo = info;
                                    if (day <= info.dayCount) {

                                        SignInRewardView rewardView = new SignInRewardView(getContext());
                                        rewardView.bindReward(day, day - info.days, null);
                                        int flag = 1;
                                        DialogHelper.showDialog(getContext(), rewardView,flag);
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    ToastUtil.show(errorMsg);
                                }
                            };
                            SignInManager.getInstance().loadInfo(signInListener);
                        }
                    }
                });
            }


        }
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTx;
        private ImageView signedIcon;
        private ImageView specialIcon;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayTx = (TextView) itemView.findViewById(R.id.item_sign_in_day);
            signedIcon = (ImageView) itemView.findViewById(R.id.item_sign_in_signed);
            specialIcon = (ImageView) itemView.findViewById(R.id.item_sign_in_special_icon);
        }
    }

    /**
     * Runs the base close before notifying the callback, whether the close came from the close
     * button or from a reward view's done action.
     */
    @Override
    public void close() {
        super.close();
        if (callback != null) {
            callback.onDone();
        }
    }

    public interface CloseCallback {
        void onDone();
    }

    private CloseCallback callback;

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    public void setSignInStateInfo(SignInStateInfo signInStateInfo) {
        this.signInInfo = signInStateInfo;
        bindInfo(signInInfo);
    }
}
