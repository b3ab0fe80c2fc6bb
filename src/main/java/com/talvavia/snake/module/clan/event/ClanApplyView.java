/*
 * Shows the pending requests to join the clan and lets the viewer reject or approve each one.
 * loadApplies takes the list ClanApplyCache has now and passes applyListener to the cache; any
 * result that reaches that listener replaces the adapter's model and refreshes the view. The
 * adapter uses the model's own mDataList, so removing a row after a reject or an approve also
 * changes that model. While attached, the view listens on EventBus for ClanNewApplyEvent and asks
 * the cache for the list again. updateVisibility chooses between the list with its header, an
 * empty tip, or neither.
 */
package com.talvavia.snake.module.clan.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.clan.cache.ClanApplyCache;
import com.talvavia.snake.model.entity.social.clan.ClanApply;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.module.home.main.event.clan.ClanNewApplyEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberJoinedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClanApplyView extends FrameLayout {
    ClanApplyAdapter adapter;
    private View listHeadLayout;
    private View emptyTipView;
    private ListView listView;
    /**
     * Shown only when the cache had no rows at load time; both branches of applyListener dismiss
     * it.
     */
    DialogManager loadingDialog;

    public ClanApplyView(@NonNull Context context) {
        this(context, null);
    }

    public ClanApplyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_event_apply, this);
        listHeadLayout = findViewById(R.id.list_head_layout);
        emptyTipView = findViewById(R.id.empty_tip_tv);
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ClanApplyAdapter(this);
        listView.setAdapter(adapter);

        loadingDialog = new DialogManager();

        loadApplies();
    }

    /**
     * The model returned here may be null; setModel turns that into an empty list, so getCount is
     * safe right after.
     */
    public void loadApplies() {
        ClanApplyListModel model = ClanApplyCache.getInstance().getApplies(applyListener);
        adapter.setModel(model);
        // With no rows a loading dialog covers the wait. With rows, the list is reported back to
        // the cache only if the view is actually on screen.
        if (adapter.getCount() == 0) {
            loadingDialog.show(getContext(), null, true);
        } else if (isShown()) {
            ClanApplyCache.getInstance().onApplyListChanged(model);
        }
        // Passes false because no result has arrived yet: an empty cache hides the header, the tip
        // and the list, leaving only the loading dialog.
        updateVisibility(false);
    }

    /**
     * checkApplyEmpty is true once a real result is known, so an empty list then shows the tip.
     * The list is set INVISIBLE, not GONE, so it keeps its layout space.
     */
    public void updateVisibility(boolean checkApplyEmpty) {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            listHeadLayout.setVisibility(GONE);
            if (checkApplyEmpty) {
                emptyTipView.setVisibility(View.VISIBLE);
            } else {
                emptyTipView.setVisibility(GONE);
            }
            listView.setVisibility(INVISIBLE);
        } else {
            listHeadLayout.setVisibility(VISIBLE);
            emptyTipView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when initView
     * calls loadApplies.
     */
    BaseHandler.ResultCallback<ClanApplyListModel> applyListener = new BaseHandler.ResultCallback<ClanApplyListModel>() {
        @Override
        public void onSuccess(ClanApplyListModel object, String statusDesc) {
            adapter.setModel(object);
            if (isShown()) {
                ClanApplyCache.getInstance().onApplyListChanged(object);
            }
            updateVisibility(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onError(String error) {
            // The error is toasted only when no rows are showing, so a failed refresh over cached
            // rows stays quiet, and empty error text is never shown.
            if (!TextUtils.isEmpty(error) && adapter.getCount() == 0) {
                ToastUtil.show(error);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so events reach only an
        // attached view; ThreadMode.MAIN runs the handler on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewApplyEvent(ClanNewApplyEvent event) {
        // Reuses applyListener, so a fresh list goes through the same path as the initial load.
        ClanApplyCache.getInstance().requestApplies(applyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it keeps an explicit parentView reference to call updateVisibility after a row is
     * removed.
     */
    private static class ClanApplyAdapter extends BaseAdapter {
        ClanApplyListModel model;
        List<ClanApply> applies;
        ClanApplyView parentView;

        ClanApplyAdapter(ClanApplyView parent) {
            parentView = parent;
            // Sets up an empty list at once, so getCount and getView work before any data arrives.
            setModel(null);
        }

        /**
         * A null model becomes a new empty one, and a null mDataList is replaced by a new list
         * written back into the model; applies always points to that same list.
         */
        public void setModel(ClanApplyListModel model) {
            this.model = model;
            if (model == null) {
                this.model = new ClanApplyListModel();
            }
            if (this.model.mDataList == null) {
                this.model.mDataList = new ArrayList<>();
            }
            applies = this.model.mDataList;
        }

        /**
         * Removes only the first matching entry and stops right away, so the index shift after
         * remove never matters; the adapter is notified even when nothing matched.
         */
        void removeApply(String uid) {
            for (int i = 0; i < getCount(); i++) {
                if (TextUtil.equalsOrBothEmpty(uid, applies.get(i).uid)) {
                    applies.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return applies.size();
        }

        @Override
        public Object getItem(int i) {
            return applies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ApplyViewHolder holder;
            if (view != null && view.getTag() != null && view.getTag() instanceof ApplyViewHolder) {
                holder = (ApplyViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clan_event_apply_item, null);
                holder = new ApplyViewHolder(view);
            }

            holder.bind(applies.get(i));

            return view;
        }

        class ApplyViewHolder {
            ClanApply apply;
            View itemView;
            HeadIconView headIcon;
            TextView profileText;
            TextView inviteTip;
            TextView inviteTimeText;
            TextView ignoreText;
            TextView agreeText;
            ImageView historyHighImg;
            ImageView seasonHighImg;

            ApplyViewHolder(View view) {
                itemView = view;
                headIcon = (HeadIconView) view.findViewById(R.id.head_icon_view);
                profileText = (TextView) view.findViewById(R.id.user_profile_tv);
                inviteTip = (TextView) view.findViewById(R.id.user_invite_tip);
                inviteTimeText = (TextView) view.findViewById(R.id.invite_time_tv);
                ignoreText = (TextView) view.findViewById(R.id.invite_ingore_tv);
                agreeText = (TextView) view.findViewById(R.id.invite_agree_tv);
                historyHighImg = (ImageView) view.findViewById(R.id.history_high_img);
                seasonHighImg = (ImageView) view.findViewById(R.id.season_high_img);
                // Both buttons share one listener, which tells them apart by view id.
                view.findViewById(R.id.invite_ingore_layout).setOnClickListener(clickListener);
                view.findViewById(R.id.invite_agree_layout).setOnClickListener(clickListener);
            }

            /**
             * Initialized before the constructor body runs, so it is already non-null when the
             * constructor attaches it above.
             */
            SingleClickListener clickListener = new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // The uid is copied before the request, so the callback removes the applicant
                    // that was clicked even if the holder is bound to another row meanwhile.
                    final String uid = apply.uid;
                    switch (v.getId()) {
                        case R.id.invite_ingore_layout:
                            final DialogManager loadingDialog = new DialogManager();
                            loadingDialog.show(v.getContext(), null, false);
                            ClanTaskApi.rejectApplicant(apply.uid, getCurrentUid(), new BaseHandler.ResultCallback<JsonObject>() {
                                @Override
                                public void onSuccess(JsonObject object, String statusDesc) {
                                    removeApply(uid);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // After a reject, the row is removed first and the cache is
                                    // then written to disk.
                                    ClanApplyCache.getInstance().saveToDisk();
                                    if (parentView != null) {
                                        parentView.updateVisibility(true);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.show(error);
                                }
                            });
                            break;

                        case R.id.invite_agree_layout:
                            final DialogManager loadingDialog1 = new DialogManager();
                            loadingDialog1.show(v.getContext(), null, false);
                            // The second argument comes from getCurrentUid, which returns
                            // LoginUserStore.getClanId().
                            ClanTaskApi.approveApplicant(uid, getCurrentUid(), new BaseHandler.ResultCallback<JsonObject>() {
                                @Override
                                public void onSuccess(JsonObject object, String statusDesc) {
                                    try {
                                        // The invite message goes out only when data.add_success
                                        // is true; a missing field or a wrong type throws, is
                                        // swallowed, and the row is still removed.
                                        if (object.get("data").getAsJsonObject().get("add_success").getAsBoolean()) {
                                            ClanMsgManager.getInstance().sendInviteMsg(2, uid);
                                        }
                                    } catch (Exception ignore) {
                                    }
                                    removeApply(uid);
                                    if (loadingDialog1 != null) {
                                        loadingDialog1.dismiss();
                                    }
                                    if (parentView != null) {
                                        parentView.updateVisibility(true);
                                    }
                                    // Posted after every successful approve response, whatever
                                    // add_success held.
                                    EventBus.getDefault().post(new ClanMemberJoinedEvent());
                                }

                                @Override
                                public void onError(String error) {
                                    if (loadingDialog1 != null) {
                                        loadingDialog1.dismiss();
                                    }
                                    ToastUtil.show(error);
                                }
                            });
                            break;
                    }
                }
            };

            void bind(ClanApply apply) {
                this.apply = apply;
                headIcon.showAvatar(apply);
                profileText.setText(apply.nickname);
                profileText.setCompoundDrawablesWithIntrinsicBounds(
                        apply.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background, 0, 0, 0);

                if (TextUtils.isEmpty(apply.inviter)) {
                    inviteTip.setVisibility(GONE);
                } else {
                    inviteTip.setVisibility(VISIBLE);
                    // The inviter name is HTML-escaped before it goes into the markup, so it shows
                    // as plain text inside the Chinese "invited by … " line.
                    inviteTip.setText(TextUtil.fromHtml("由<font color='#e51c23'>" + TextUtils.htmlEncode(apply.inviter) + "</font>邀请"));
                }

                loadGradeIcons(apply.uid, apply.grade_info, apply.maxStar);
                // Seconds since the request: with the clock at 5,000,000 ms and time at 1,400, the
                // duration passed on is 5,000 − 1,400 = 3,600.
                inviteTimeText.setText(DateUtil.formatApproxDuration(System.currentTimeMillis() / 1000 - apply.time));

                final String uid = apply.uid;
                // The listener is replaced on every bind, so a recycled row opens the profile of
                // the applicant it now shows.
                itemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        UserInfoView.show(itemView.getContext(), 5, uid);
                    }
                });
            }

            /**
             * The season icon comes from the current grade_info star and challenger flag. The
             * history icon comes from maxStar, with isMaxGrade true once maxStar reaches the top
             * level's star_start_num; if that were 100, then 120 gives true and 99 gives false.
             */
            private void loadGradeIcons(String uid, GradeInfo gradeInfo, int maxStar) {
                String url = QualifyingLevelManager.getInstance().getMaxChallengerLevel(uid, gradeInfo.star, gradeInfo.isChallenger()).url;
                ImageLoader.displayImage(url, seasonHighImg);

                boolean isMaxGrade = maxStar >= QualifyingLevelManager.getInstance().getTopLevel().star_start_num;
                url = QualifyingLevelManager.getInstance().getLevelInfo(maxStar, isMaxGrade).url;
                ImageLoader.displayImage(url, historyHighImg);
            }

            String getCurrentUid() {
                return LoginUserStore.getClanId();
            }
        }
    }
}
