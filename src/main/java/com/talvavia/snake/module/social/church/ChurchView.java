/*
 * A custom FrameLayout for the church screen. It inflates its layout, then shows the cached
 * wedding list from MarryManager in a RecyclerView, or an empty layout when there is none. The
 * propose button builds a marriage message dialog if the logged-in user already has marry info,
 * and otherwise opens the proposal screen. The wedding button stores the current marry id, shows a
 * progress dialog and opens a screen chosen by the fetched conduct info type. While attached to a
 * window, it reloads the lists on RefreshMarryListEvent from the default EventBus; setWeddingData
 * sets a list directly.
 */
package com.talvavia.snake.module.social.church;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.home.main.event.marry.RefreshMarryListEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.net.marry.MarryMessageCallback;
import com.talvavia.snake.module.social.church.conduct.WeddingConductFragment;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;
import com.talvavia.snake.module.social.church.propose.ProposeMarriageFragment;
import com.talvavia.snake.module.social.church.widget.WeddingMessageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教堂view
 */

public class ChurchView extends FrameLayout {

    private TextView proposeText;
    private TextView weddingText;
    private RelativeLayout emptyLayout;
    private RecyclerView weddingList;
    private View weddingTipView;
    /**
     * Replaced by the cache read, by loadWeddings and by setWeddingData; the cache read and
     * setWeddingData can leave it null.
     */
    private ArrayList<MarryWeddingInfo> weddings = new ArrayList<>();
    /**
     * Kept as a field so that showWeddingList can remove this same instance before adding it
     * again.
     */
    RecyclerView.ItemDecoration itemDecoration;

    /**
     * Only the constructor for XML inflation exists, so this view is built from a layout
     * declaration.
     */
    public ChurchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        // Inflating into this view attaches the layout's children before the findViewById calls
        // below look them up.
        LayoutInflater.from(getContext()).inflate(R.layout.church_view, this);
        proposeText = (TextView) findViewById(R.id.church_propose_tv);
        weddingText = (TextView) findViewById(R.id.wedding_tv);
        weddingTipView = findViewById(R.id.church_wedding_tip_tv);
        emptyLayout = (RelativeLayout) findViewById(R.id.church_empty_layout);
        weddingList = (RecyclerView) findViewById(R.id.church_wedding_list);

        // 获取婚礼内容的缓存，没有就显示空白，有就显示列表
        weddings = (ArrayList<MarryWeddingInfo>) MarryManager.getInstance().getWeddings();
        // A 5 dp vertical divider, converted to pixels. It is created before the first list
        // display because showWeddingList adds it.
        itemDecoration = new ListDividerDecoration(0, 0, DensityUtil.dp2px(5.0F), LinearLayoutManager.VERTICAL);
        if (weddings != null && weddings.size() > 0) {
            showWeddingList();
        } else {
            showEmpty();
        }

        //求婚
        proposeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If hasMarryInfo returns true for this user, the marriage message dialog is
                // shown instead of the proposal screen.
                if (MarryManager.getInstance().hasMarryInfo(LoginUserStore.getUid())) {
                    WeddingMessageView weddingMessageView = new WeddingMessageView.WeddingMessageBuilder(getContext()).setFirstAvatar(LoginUserStore.getUserInfo()).setSecondAvatar(MarryManager.getInstance().getMarryInfo().cp).setLine1("一夫一妻，和谐家庭").build();

                    // The dialog is built with the back key enabled and touches outside it
                    // ignored.
                    final Dialog weddingDialog = DialogBuilder.create().setContentView(weddingMessageView).setMode(1).setBackKeyEnabled(true)
                            .setCancelableOnTouchOutside(false).build();
                    // Both callbacks close the dialog, whatever the result.
                    weddingMessageView.setOperator(new WeddingOperator() {
                        @Override
                        public void onDismiss() {
                            weddingDialog.dismiss();
                        }

                        @Override
                        public void onResult(boolean result) {
                            weddingDialog.dismiss();
                        }
                    });
                } else {
                    ProposeMarriageFragment.show(getContext());
                }
            }
        });

        //举行婚礼
        weddingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the fetch, so the marry id is stored and the unread count updated
                // even if the fetch then fails.
                updateNoWeddingId();
                final DialogManager dialogManager = new DialogManager();
                // The progress dialog stays up until one of the two callbacks dismisses it.
                dialogManager.show(getContext(), null, false);
                MarryManager.getInstance().fetchConductInfo(new BaseHandler.ResultCallback<MarryConductInfo>() {
                    @Override
                    public void onSuccess(MarryConductInfo marryInfo, String s) {
                        // Type 2 opens the conduct screen, type 3 opens the invite card with the
                        // returned invitation, and type 1 shows the server message. Any other type
                        // only closes the progress dialog.
                        if (marryInfo.type == 2) {
                            WeddingConductFragment.show(getContext());
                        } else if (marryInfo.type == 3) {
                            WeddingInviteCardFragment.show(getContext(), marryInfo.invitationInfo);
                        } else if (marryInfo.type == 1) {
                            ToastUtil.show(marryInfo.msg);
                        }
                        dialogManager.dismiss();
                    }

                    @Override
                    public void onError(String s) {
                        ToastUtil.show(s);
                        dialogManager.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Acts only when the marry id is non-empty and differs from the one stored under
     * marry_no_wedding_id, so each new id is stored and synced once. For example, a stored id
     * equal to the current one skips both the store and the sync.
     */
    private void updateNoWeddingId() {
        String id = MarryManager.getInstance().getMarryId();
        if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, UserPrefs.getInstance().getString("marry_no_wedding_id"))) {
            UserPrefs.getInstance().commitString("marry_no_wedding_id", id);
            // The count returned by the sync goes straight to the unread notifier.
            int messages = MarryManager.getInstance().syncMessages();
            MarryManager.getInstance().notifyUnreadCount(messages);
        }
    }

    private void showWeddingList() {
        emptyLayout.setVisibility(View.GONE);
        weddingList.setVisibility(View.VISIBLE);
        // Sets a new layout manager and adapter on each call. The decoration is removed first, so
        // repeated calls keep one divider and do not stack them.
        weddingList.setLayoutManager(new LinearLayoutManager(getContext()));
        weddingList.removeItemDecoration(itemDecoration);
        weddingList.addItemDecoration(itemDecoration);
        // The adapter receives the list reference held at this moment.
        weddingList.setAdapter(new WeddingListAdapter(getContext(), weddings));
    }

    private void showEmpty() {
        weddingList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void loadWeddings() {
        MarryManager.getInstance().loadMarryLists(new MarryMessageCallback.MarryListListener() {
            @Override
            public void onListsLoaded(List<MarryMessageInfo> messages, List<MarryWeddingInfo> weddings) {
                // A null list leaves the current display as it is; only a failure forces the empty
                // state.
                if (weddings != null) {
                    ChurchView.this.weddings = (ArrayList<MarryWeddingInfo>) weddings;
                    if (ChurchView.this.weddings.size() > 0) {
                        showWeddingList();
                    } else {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showEmpty();
            }
        });
    }

    /**
     * Shows the wedding tip only while MarryManager reports a no-wedding notice; this view never
     * calls it itself.
     */
    public void refreshTip() {
        if (MarryManager.getInstance().hasNoWeddingNotice()) {
            weddingTipView.setVisibility(VISIBLE);
        } else {
            weddingTipView.setVisibility(GONE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, and is paired with unregister on detach, so
        // EventBus stops delivering to the view once it leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the UI thread before loadWeddings starts the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMarryList(RefreshMarryListEvent evt) {
        loadWeddings();
    }

    public void setWeddingData(ArrayList<MarryWeddingInfo> weddings) {
        this.weddings = weddings;
        if (weddings != null && weddings.size() > 0) {
            showWeddingList();
        } else {
            showEmpty();
        }
    }

}
