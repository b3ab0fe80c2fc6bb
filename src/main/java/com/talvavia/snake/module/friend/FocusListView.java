/*
 * Shows the users the current user follows, sorted newest-followed first, with a case-insensitive
 * nickname filter, an empty-state text and two invite buttons that delegate to FriendView.
 * refresh() pulls ConcernManager's list into the adapter, which copies it into allFocus. search()
 * filters allFocus into searchResults and feeds that back to the same adapter. The searching flag
 * and searchKeyword are shared with binding, which highlights the matched part of each name.
 * Tapping a row opens the profile, and tapping chat posts the user on EventBus, with mode choosing
 * how the chat opens. setFriendView() must run before refresh() or setMode().
 */
package com.talvavia.snake.module.friend;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.event.UserInfoWrapper;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关注列表
 */
public class FocusListView extends FrameLayout {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FocusListAdapter adapter;
    private FriendView friendView;
    private View wechatView;
    private View qqView;

    /**
     * True while the adapter shows searchResults; binding reads it together with searchKeyword to
     * decide whether to highlight names.
     */
    private boolean searching;
    /**
     * Upper-cased search text, meaningful only while searching is true.
     */
    private String searchKeyword;
    /**
     * Read by the chat button: 2 finishes FriendView before posting the event, and any other value
     * creates a chat container first.
     */
    private int mode;

    /**
     * Full followed list as last loaded. Searches always filter this list, never the current
     * adapter contents, so a second search starts again from everyone.
     */
    private ArrayList<UserInfo> allFocus = new ArrayList<>();
    /**
     * Reused for each search. updateData recognises this exact instance to choose the no-result
     * text and to leave allFocus untouched.
     */
    private ArrayList<UserInfo> searchResults = new ArrayList<>();

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initList();
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initList();
    }


    /**
     * Empty or blank input restores the full list. Matching upper-cases both sides, so "bob" finds
     * "Bob". Only the emptiness check trims, so spaces typed around a word are part of the
     * keyword.
     */
    private void search(String searchWord) {
        if (searchWord.trim().isEmpty()) {
            searching = false;
            adapter.updateData(allFocus);
        } else {
            String keyword = searchWord.toUpperCase();
            searchResults.clear();
            for (int i = 0; i < allFocus.size(); i++) {
                UserInfo user = allFocus.get(i);
                if (user.nickname.toUpperCase().contains(keyword)) {
                    searchResults.add(user);
                }
            }
            searching = true;
            searchKeyword = keyword;
            adapter.updateData(searchResults);
        }
    }

    private void initList() {
        LayoutInflater.from(getContext()).inflate(R.layout.focus_list_view, this);
        emptyView = (TextView) findViewById(R.id.focus_list_no_focus);
        wechatView = findViewById(R.id.focus_list_wechat);
        qqView = findViewById(R.id.focus_list_qq);

        recyclerView = (RecyclerView) findViewById(R.id.focus_list_recycler);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DensityUtil.dpToPx(4.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new FocusListAdapter();
        recyclerView.setAdapter(adapter);

        wechatView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginCenter();
            }
        });

        qqView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginActivity();
            }
        });


        initSearch();
    }


    private ImageView clearView;
    private EditText searchInput;

    /**
     * Filtering runs only on the IME done action or an Enter key, not while typing. Clearing the
     * text, by typing or through clearView, restores the full list at once via afterTextChanged.
     */
    private void initSearch() {
        searchInput = (EditText) findViewById(R.id.focus_search_input);
        clearView = (ImageView) findViewById(R.id.focus_search_input_clear);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
                    String searchWord = searchInput.getText().toString();
                    search(searchWord);
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim() makes whitespace-only input count as empty, matching search(). The clear
                // button shows only while there is non-blank text.
                if (s.toString().trim().isEmpty()) {
                    clearView.setVisibility(View.GONE);
                    searching = false;
                    adapter.updateData(allFocus);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

        clearView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and resets
                // the list.
                searchInput.setText("");
            }
        });
    }

    private void updateEmptyState() {
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);

        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }


    /**
     * Leaves search mode and reloads from ConcernManager. The header count comes from the
     * manager's list, so 5 followed users gives the focus_list string followed by " (5)".
     * updateData sorts this list in place, so the manager's own list is reordered by time as well.
     */
    public void refresh() {
        searching = false;
        List data = ConcernManager.getInstance().getConcernList();
        adapter.updateData(data);
        friendView.focusListText.setText(getContext().getString(R.string.focus_list) + " (" + data.size() + ")");
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Reloads right away so rows are rebound after the mode changes.
        refresh();
    }


    public void setFriendView(FriendView friendView) {
        this.friendView = friendView;
    }


    class FocusListAdapter extends RecyclerView.Adapter {
        private ArrayList<UserInfo> items = new ArrayList<>();

        /**
         * Returns -1 when left is newer, which puts later follows first. With left.time 200 and
         * right.time 100, delta is 100 and the result is -1, so left sorts ahead. Equal times
         * return 0, and because Collections.sort is stable their order is kept.
         */
        final int compareByTime(UserInfo left, UserInfo right) {
            // 降序 晚关注的排在上面
            long delta = left.time - right.time;
            return (delta < 0) ? 1 : ((delta == 0) ? 0 : -1);
        }

        FocusListAdapter() {
            // The outer adapter field is not yet assigned while this runs, so updateEmptyState
            // takes its null branch: the list starts hidden and the empty view shown.
            updateEmptyState();
        }

        final void setData(List list) {
            updateData(list);
        }

        UserInfo getItem(int position) {
            return items.get(position);
        }

        public FocusViewHolder createHolder(ViewGroup parent, int viewType) {
            return new FocusViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_focus_list_view, parent, false));
        }

        public void bindViewHolder(FocusViewHolder holder, int position) {
            final UserInfo user = getItem(position);
            holder.iconView.showAvatar(user);
            holder.genderView.setVisibility(VISIBLE);
            if (user.isMale()) {
                holder.genderView.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderView.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderView.setVisibility(GONE);
            }
            // 忽略大小写快速搜索处理
            String upperName = user.nickname.toUpperCase();
            // The original nickname is split at indexes found in the upper-cased copy. This is
            // only valid when upper-casing kept the length, which can change for some characters,
            // hence the length check. Example: nickname "aBc" with keyword "B" gives start 1 and
            // max 2, so "a" and "c" are grey and "B" is green.
            if (searching && upperName.length() == user.nickname.length()) {
                int start = upperName.indexOf(searchKeyword);
                int max = start + searchKeyword.length();
                String first = user.nickname.substring(0, start);
                String keyword = user.nickname.substring(start, max);
                String last = user.nickname.substring(max);
                // Each part is HTML-escaped so characters such as < or & in a nickname show as
                // text and are not parsed as markup.
                holder.nameView.setText(Html.fromHtml(
                        "<font color='#999999'>" + TextUtils.htmlEncode(first) + "</font>"
                                + "<font color='#69C66D'>" + TextUtils.htmlEncode(keyword) + "</font>"
                                + "<font color='#999999'>" + TextUtils.htmlEncode(last) + "</font>"));
            } else {
                holder.nameView.setText(user.nickname);
            }

            RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(user.uid, user.grade_info.star, user.grade_info.isChallenger());
            holder.gradeNameView.setText(levelInfo.name);
            // Cleared before the async load so a reused row does not keep the previous user's
            // badge.
            holder.gradeImageView.setImageDrawable(null);
            holder.showIcon.bindShow(user.show, user.uid);

            ImageLoader.displayImage(levelInfo.url, holder.gradeImageView);
            holder.rootView.setBackgroundResource(R.drawable.sel_ebecf4_corners4);

            holder.rootView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    UserInfoView.show(getContext(), 3, user.uid);
                }
            });
            // The event carries the followed user. In mode 2 FriendView is finished before
            // posting; otherwise a chat container is created in FriendView's fragment manager and
            // then the event is posted.
            holder.chatView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    //去聊天
                    UserInfoWrapper event = new UserInfoWrapper();
                    event.userInfo = user;
                    if (mode == 2) {
                        friendView.finish();
                        EventBus.getDefault().post(event);
                    } else {
                        ChatContainerView.createInFragmentLayout(friendView.getFragmentManager(), 2, 2);
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }

        /**
         * Same mid-layout retry as the fans list: after 200 ms, setData calls back into updateData
         * with the same list.
         */
        void updateData(List<UserInfo> newItems) {
            if (recyclerView.isComputingLayout()) {
                postDelayed(() -> setData(newItems), 200);
            } else {
                // The passed list itself is sorted, so allFocus, searchResults or the manager's
                // list is reordered before being copied.
                Collections.sort(newItems, this::compareByTime);
                if (newItems != items) {
                    items.clear();
                    items.addAll(newItems);
                }

                // The list's identity decides the empty text. searchResults means a search with no
                // hits. Anything else is a fresh full list, which replaces allFocus unless it
                // already is allFocus.
                if (newItems != searchResults) {
                    if (newItems != allFocus) {
                        allFocus.clear();
                        allFocus.addAll(newItems);
                    }
                    emptyView.setText(R.string.temporary_no_focus);
                } else {
                    emptyView.setText(R.string.temporary_no_search_result);
                }

                notifyDataSetChanged();
                updateEmptyState();
                // Runs on every applied update, including each search filter, not only on reloads.
                FriendRankCache.getInstance().clearFriendRankCacheTime();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FocusViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Looks up all row views once in the constructor, so binding only sets content.
     */
    public static class FocusViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, chatView, gradeNameView;
        View rootView;
        ImageView genderView, gradeImageView;
        private HeadIconView iconView;
        private UserShowIconView showIcon;

        FocusViewHolder(View itemView) {
            super(itemView);
            showIcon = (UserShowIconView) itemView.findViewById(R.id.item_show_icon_imv);
            iconView = (HeadIconView) itemView.findViewById(R.id.item_focus_icon);
            genderView = (ImageView) itemView.findViewById(R.id.item_focus_gender);
            nameView = (TextView) itemView.findViewById(R.id.item_focus_name);
            gradeImageView = (ImageView) itemView.findViewById(R.id.item_focus_grade_image);
            gradeNameView = (TextView) itemView.findViewById(R.id.item_focus_grade_name);
            chatView = (TextView) itemView.findViewById(R.id.item_focus_chat);
            rootView = itemView.findViewById(R.id.focus_list_item_root);


        }
    }
}
