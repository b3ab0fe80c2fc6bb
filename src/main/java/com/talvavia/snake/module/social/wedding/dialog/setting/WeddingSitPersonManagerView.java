/*
 * Provides the body of a guest-management dialog whose title, search listener, confirm button,
 * adapter and guest count are all set by the caller. loadGuestList asks WeddingApi for the pid
 * list of the current wedding, then fetches each pid's UserInfo from the local store and hands the
 * collected list to the callback. The loaded flag and the remainingCount field are shared between
 * these asynchronous callbacks and the delayed check that creates the loading DialogManager.
 */
package com.talvavia.snake.module.social.wedding.dialog.setting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import java.util.ArrayList;
import java.util.List;

public class WeddingSitPersonManagerView extends DialogContainerView {

    private TextView titleText, guestCountText, sureText;
    private EditText searchEditText;
    private ImageView closeImage;
    private RecyclerView guestRecyclerView;
    private DialogManager loadingDialog;

    /**
     * Set to true on every path that finishes loading (empty list, request failure, last user
     * lookup), so the delayed check does nothing when results arrive quickly.
     */
    private boolean loaded = false;

    public WeddingSitPersonManagerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.wedding_sit_person_manager_view, this);

        titleText = (TextView) findViewById(R.id.wedding_manager_title_tv);
        guestCountText = (TextView) findViewById(R.id.manager_guest_count_tv);
        searchEditText = (EditText) findViewById(R.id.wedding_guest_search_et);
        sureText = (TextView) findViewById(R.id.wedding_manager_sure_tv);
        guestRecyclerView = (RecyclerView) findViewById(R.id.wedding_manager_guest_rv);
        closeImage = (ImageView) findViewById(R.id.wedding_manager_close_iv);

        // The count label stays hidden until setManagerGuestCount supplies text and makes it
        // visible.
        guestCountText.setVisibility(GONE);
        guestRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
//        1 列， 最高范围：450dp， 最小间隔：5dp
        guestRecyclerView.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dp2px(450.0F), DensityUtil.dp2px(5.0F), 1));

        closeImage.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View view) {
        close();
    }

    public void setWeddingTitle(String title) {
        titleText.setText(title);
    }

    public void setWeddingSearchWatcher(TextWatcher watcher) {
        searchEditText.addTextChangedListener(watcher);
    }

    public void setWeddingManagerSureClick(OnClickListener listener) {
        sureText.setOnClickListener(listener);
    }

    public void setWeddingManagerSure(String text) {
        sureText.setText(text);
    }

    public void setSureVisibility(int visibility) {
        sureText.setVisibility(visibility);
    }

    public void setRecyclerAdapter(BaseRecyclerAdapter adapter) {
        guestRecyclerView.setAdapter(adapter);
    }

    public CharSequence getSearchText() {
        return searchEditText.getText();
    }

    public void setManagerGuestCount(String countStr) {
        guestCountText.setText(countStr);
        guestCountText.setVisibility(VISIBLE);
    }

    public void loadGuestList(ManagerGuestListCallback callback) {
        // Runs ensureLoadingIfNotLoaded after 2000 ms, so if the guest list and user infos arrive
        // within that time, no loading dialog is created.
        postDelayed(() -> ensureLoadingIfNotLoaded(), 2000);
        WeddingApi.getWeddingGuestList(WeddingRoomManager.getInstance().getWeddingId(), new PidCallbackManager.Callback() {
            public void onGuestListLoaded(List<String> pids) {
                // A null or empty pid list ends loading here and reports an empty list. With zero
                // pids the countdown in loadUserInfos would start at 0 with no lookups, and its
                // callback would never run.
                if (pids == null || pids.size() == 0) {
                    loaded = true;
                    hideLoadingDialog();
                    if (callback != null) {
                        callback.onGuestsLoaded(new ArrayList<>());
                    }
                } else {
                    loadUserInfos(pids, callback);
                }
            }

            @Override
            public void onFail(TCPError error) {
                loaded = true;
                hideLoadingDialog();
                // After the toast, the caller still receives an empty list, so a failed request
                // does not leave it waiting.
                ToastUtil.showToast(error.desc);

                if (callback != null) {
                    callback.onGuestsLoaded(new ArrayList<>());
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The result is assumed to be a list of pid strings and is passed on to
                // onGuestListLoaded.
                onGuestListLoaded((List<String>) result);
            }
        });
    }

    final void ensureLoadingIfNotLoaded() {
        if (!loaded) {
            ensureLoadingDialog();
        }
    }

    /**
     * Creates the DialogManager only once and reuses it on later calls. hideLoadingDialog
     * dismisses it only if it exists.
     */
    public void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Counts the user lookups still pending for the current loadUserInfos call. Each success or
     * failure decrements it, and the lookup that brings it to zero delivers the list.
     */
    private int remainingCount = 0;

    private void loadUserInfos(List<String> pids, ManagerGuestListCallback callback) {
        ArrayList<UserInfo> users = new ArrayList<>();
        // Example: three pids start the count at 3. If one lookup fails, the count goes 3, 2, 1, 0
        // and the callback receives two users, in the order their lookups completed.
        remainingCount = pids.size();

        for (String pid : pids) {
            UserInfoManager.getInstance().fetchUserInfoFromDb(pid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    users.add(userInfo);
                    remainingCount--;

                    if (remainingCount <= 0) {
                        loaded = true;
                        hideLoadingDialog();
                        if (callback != null) {
                            callback.onGuestsLoaded(users);
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    // A failed lookup adds nothing but still counts down, so the list passed on
                    // can be shorter than the pid list.
                    remainingCount--;

                    if (remainingCount <= 0) {
                        loaded = true;
                        hideLoadingDialog();
                        if (callback != null) {
                            callback.onGuestsLoaded(users);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the loaded guests. It gets an empty list, never null, when there are no pids or the
     * request fails.
     */
    public interface ManagerGuestListCallback {
        void onGuestsLoaded(ArrayList<UserInfo> users);
    }
}
