/*
 * Runs a dialog that lists users who may be invited to the clan, invites them one by one, filters
 * them by nickname, and offers WeChat and QQ sharing. The constructor inflates the layout, wires
 * the search box, then starts a two-step load. ClanCache supplies member uids and their UserInfo.
 * ClanApi.sendClanInvites then returns the invitable uids, friends is cut down to those, and a
 * FriendAdapter is attached. The loaders, search handlers and row binding all share friends,
 * canInviteUids, invitedUids, searching and keyword.
 */
package com.talvavia.snake.module.clan.member;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.plugin.SharePlugin;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.ClanNotifyHandler;
import com.talvavia.snake.module.social.clan.handler.InvitableFriendsHandler;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClanInviteFriendView extends DialogContainerView {

    ListView friendListView;
    FriendAdapter friendAdapter;
    ImageView searchClear;
    EditText searchInput;
    View searchLay;
    View inviteLay;
    View noContentLay;
    ArrayList<UserInfo> friends = new ArrayList();
    private TextView hintText;
    private ArrayList<UserInfo> searchResults = new ArrayList();
    /**
     * Uids invited successfully while this dialog is open; getView uses it to label a row as
     * already invited.
     */
    Set<String> invitedUids;
    /**
     * Replaced wholesale by each successful invitable-uid response; rows whose uid is missing hide
     * the invite button.
     */
    Set<String> canInviteUids;
    DialogManager loadingDialog;
    boolean searching;
    /**
     * Stored uppercased while searching is true, because getView looks it up in the uppercased
     * nickname.
     */
    String keyword;


    public ClanInviteFriendView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.clan_invite_friend, this);

        this.searchLay = this.findViewById(R.id.search_lay);
        // Stays hidden until the invitable list loads with at least one entry;
        // getCanBeInvitedFriend then shows it.
        this.searchLay.setVisibility(INVISIBLE);
        this.noContentLay = this.findViewById(R.id.no_content_lay);
        this.inviteLay = this.findViewById(R.id.invite_lay);
        this.hintText = (TextView) this.findViewById(R.id.hint_txt);
        this.friendListView = (ListView) this.findViewById(R.id.friend_list_view);

        this.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClanInviteFriendView.this.close();
            }
        });
        this.findViewById(R.id.friend_list_wechat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClanInviteFriendView.this.close();
                SharePlugin.shareToWechat(ClanInviteFriendView.this.getContext());
            }
        });
        this.findViewById(R.id.friend_list_qq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClanInviteFriendView.this.close();
                // The cast requires the dialog's context to be an Activity; any other context
                // throws ClassCastException here.
                SharePlugin.shareToQq((Activity) ClanInviteFriendView.this.getContext());
            }
        });
        // Search is wired before loading starts. Until a load succeeds, friendAdapter stays null,
        // and both search paths check for that.
        this.initSearch();
        this.getFriendList();
    }

    private void initSearch() {
        this.searchInput = (EditText) this.findViewById(R.id.friend_search_input);
        this.searchClear = (ImageView) this.findViewById(R.id.friend_search_input_clear);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 只响应搜索键或回车键
                if (actionId != 3 && (event == null || event.getKeyCode() != 66)) {
                    return false;
                } else {
                    // Hides the soft keyboard, then passes the raw text on; search does its own
                    // trimming and uppercasing.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService("input_method");
                    imm.hideSoftInputFromWindow(ClanInviteFriendView.this.searchInput.getApplicationWindowToken(), 0);
                    String text = ClanInviteFriendView.this.searchInput.getText().toString();
                    ClanInviteFriendView.this.search(text);
                    return true;
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Non-blank text only shows the clear button, and filtering waits for the search
            // action. Blank text, including text cleared by the clear button, restores the full
            // list and hides the no-results panel at once.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.trim().isEmpty()) {
                    ClanInviteFriendView.this.searchClear.setVisibility(View.VISIBLE);
                } else {
                    ClanInviteFriendView.this.searchClear.setVisibility(View.GONE);
                    ClanInviteFriendView.this.searching = false;
                    if (ClanInviteFriendView.this.friendAdapter != null) {
                        ClanInviteFriendView.this.friendAdapter.setFriends(ClanInviteFriendView.this.friends);
                    }

                    ClanInviteFriendView.this.noContentLay.setVisibility(View.INVISIBLE);
                    ClanInviteFriendView.this.inviteLay.setVisibility(View.VISIBLE);
                }

            }
        });
        this.searchClear.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ClanInviteFriendView.this.searchInput.setText("");
            }
        });
    }

    private static class FriendViewHolder {
        HeadIconView icon;
        TextView name;
        ImageView gender;
        ImageView gradeImage;
        TextView gradeName;
        TextView invite;

        FriendViewHolder() {
        }
    }

    private class FriendAdapter extends BaseAdapter {
        private Context context;
        private List<UserInfo> friends;

        public FriendAdapter(Context context, List<UserInfo> friends) {
            this.context = context;
            // The adapter keeps its own copy. setFriends clears this list and refills it from
            // friends or searchResults; if both fields pointed at one list, clear() would empty
            // the source before addAll ran.
            this.friends = new ArrayList(friends);
        }

        public UserInfo getFriend(int position) {
            return this.friends.get(position);
        }

        public void setFriends(List<UserInfo> users) {
            this.friends.clear();
            this.friends.addAll(users);
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.friends.size();
        }

        public Object getItem(int position) {
            return this.getFriend(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            // Each row layout is inflated once and its view lookups are cached in the tag; a
            // recycled convertView takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.clan_invite_friend_item, (ViewGroup) null);
                holder = new FriendViewHolder();
                holder.icon = (HeadIconView) convertView.findViewById(R.id.friend_icon);
                holder.name = (TextView) convertView.findViewById(R.id.friend_name);
                holder.gender = (ImageView) convertView.findViewById(R.id.friend_gender);
                holder.gradeImage = (ImageView) convertView.findViewById(R.id.friend_grade_image);
                holder.gradeName = (TextView) convertView.findViewById(R.id.friend_grade_name);
                holder.invite = (TextView) convertView.findViewById(R.id.friend_invite);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }

            final UserInfo friend = this.getFriend(position);
            holder.icon.showAvatar(friend);
            // Reset to visible first, since a recycled row may have hidden it for a user of
            // unknown gender.
            holder.gender.setVisibility(View.VISIBLE);
            if (friend.isMale()) {
                holder.gender.setImageResource(R.drawable.gender_boy_with_background);
            } else if (friend.isFemale()) {
                holder.gender.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.gender.setVisibility(View.GONE);
            }

            // Highlights only when uppercasing keeps the length, because indices found in the
            // uppercased nickname are applied to the original. "ßa" becomes "SSA" and would shift
            // them. Example: nickname "abcd", keyword "BC" gives index 1, nextIndex 3, so pre "a",
            // match "bc", left "d". Each piece is HTML-encoded, so characters such as < in a name
            // render as text.
            if (ClanInviteFriendView.this.searching && friend.nickname.toUpperCase().length() == friend.nickname.length()) {
                // 高亮昵称中匹配搜索词的部分
                int index = friend.nickname.toUpperCase().indexOf(ClanInviteFriendView.this.keyword);
                int nextIndex = index + ClanInviteFriendView.this.keyword.length();
                String pre = friend.nickname.substring(0, index);
                String match = friend.nickname.substring(index, nextIndex);
                String left = friend.nickname.substring(nextIndex);
                String html = "<font color='#999999'>" + TextUtils.htmlEncode(pre) + "</font>"
                        + "<font color='#69C66D'>"
                        + TextUtils.htmlEncode(match)
                        + "</font>"
                        + "<font color='#999999'>" + TextUtils.htmlEncode(left) + "</font>";
                holder.name.setText(Html.fromHtml(html));
            } else {
                holder.name.setText(friend.nickname);
            }

            // The grade name and icon URL come from QualifyingLevelManager, keyed by the user's
            // uid, star count and challenger flag.
            RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().
                    getMaxChallengerLevel(friend.uid, friend.grade_info.star, friend.grade_info.isChallenger());
            holder.gradeName.setText(levelInfo.name);
            // Cleared before loading, so a recycled row does not show the previous user's grade
            // image while the new one arrives.
            holder.gradeImage.setImageDrawable(null);
            ImageLoader.displayImage(levelInfo.url, holder.gradeImage);
            // Only uids in canInviteUids get a button, styled as invited or not by invitedUids. A
            // fresh listener is set on every bind so the click invites this row's user.
            if (ClanInviteFriendView.this.canInviteUids.contains(friend.uid)) {
                holder.invite.setVisibility(View.VISIBLE);
                if (ClanInviteFriendView.this.invitedUids.contains(friend.uid)) {
                    holder.invite.setText("已邀请");
                    holder.invite.setTextColor(Color.parseColor("#999999"));
                    holder.invite.setBackgroundResource(R.drawable.sel_999999_corners12_solid_ffffff);
                } else {
                    holder.invite.setText("邀请");
                    holder.invite.setTextColor(Color.parseColor("#ff5758"));
                    holder.invite.setBackgroundResource(R.drawable.sel_ff5758_corners12_solid_ffffff);
                }

                holder.invite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClanInviteFriendView.this.invite(friend);
                    }
                });
            } else {
                holder.invite.setVisibility(View.INVISIBLE);
            }

            // Looks the user up by position at click time, in whichever list the adapter holds
            // then (full or search results).
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UserInfo friend = friendAdapter.getFriend(position);
                    ClanInviteFriendView.this.openUserInfo(friend);
                }
            });
            return convertView;
        }
    }

    /**
     * Sends the uids of every loaded user to ClanApi.sendClanInvites, whose listener returns the
     * invitable subset. An empty subset leads to the empty panel. Otherwise friends is filtered,
     * the search bar appears and a new adapter is attached. On failure only a toast is shown; the
     * search bar stays hidden.
     */
    void getCanBeInvitedFriend() {
        List<String> uids = new ArrayList();
        Iterator iterator = this.friends.iterator();

        while (iterator.hasNext()) {
            UserInfo friend = (UserInfo) iterator.next();
            uids.add(friend.uid);
        }

        ClanApi.sendClanInvites(uids, new InvitableFriendsHandler.Listener() {
            public void onSuccess(Set<String> inviteUids) {
                ClanInviteFriendView.this.canInviteUids.clear();
                ClanInviteFriendView.this.canInviteUids.addAll(inviteUids);
                if (ClanInviteFriendView.this.canInviteUids.isEmpty()) {
                    ClanInviteFriendView.this.loadingDialog.dismiss();
                    ClanInviteFriendView.this.showEmpty();
                } else {
                    // Filtering must come before the adapter is built, because the FriendAdapter
                    // constructor copies friends at that moment.
                    ClanInviteFriendView.this.filterInvitable();
                    ClanInviteFriendView.this.loadingDialog.dismiss();
                    ClanInviteFriendView.this.searchLay.setVisibility(View.VISIBLE);
                    FriendAdapter adapter = new FriendAdapter(ClanInviteFriendView.this.getContext(), ClanInviteFriendView.this.friends);
                    ClanInviteFriendView.this.friendAdapter = adapter;
                    ClanInviteFriendView.this.friendListView.setAdapter(adapter);
                }

            }

            public void onFailure(String message, JsonObject jsonObject) {
                ClanInviteFriendView.this.loadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Shows a blocking progress dialog and sends a recommendation with the logged-in uid, the
     * target uid and the current clan id. On success the uid joins invitedUids and the list
     * refreshes, so the row reads as invited. On failure the server message is toasted.
     */
    void invite(final UserInfo user) {
        final DialogManager dialog = new DialogManager();
        dialog.show(this.getContext(), (String) null, true);
        ClanApi.recommendClanToFriend(LoginUserStore.getUid(), user.uid, ClanCache.getCurrentClanId(), new ClanNotifyHandler.Listener() {
            public void onSuccess() {
                dialog.dismiss();
                ToastUtil.show("邀请成功，请等待对方答复");
                ClanInviteFriendView.this.invitedUids.add(user.uid);
                ClanInviteFriendView.this.friendAdapter.notifyDataSetChanged();
            }

            public void onFailure(String message) {
                dialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Blank input leaves search mode and restores the full list. Otherwise it matches substrings
     * case-insensitively by uppercasing both sides, in list order. For example "ab" becomes "AB",
     * which matches "Abc" and "xab" but not "Bob". An empty result shows the no-results hint and
     * hides the invite area.
     */
    void search(String keyword) {
        if (keyword.trim().isEmpty()) {
            this.searching = false;
            if (this.friendAdapter != null) {
                this.friendAdapter.setFriends(this.friends);
            }
        } else {
            keyword = keyword.toUpperCase();
            // searchResults is reused between searches; this is fine because setFriends copies it
            // into the adapter's own list.
            this.searchResults.clear();
            int i = 0;

            while (i < this.friends.size()) {
                UserInfo friend = this.friends.get(i);
                if (friend.nickname.toUpperCase().contains(keyword)) {
                    this.searchResults.add(friend);
                }

                ++i;
            }

            this.searching = true;
            this.keyword = keyword;
            if (this.friendAdapter != null) {
                this.friendAdapter.setFriends(this.searchResults);
            }

            if (this.searchResults.isEmpty()) {
                this.noContentLay.setVisibility(View.VISIBLE);
                this.hintText.setText("没有搜索结果");
                this.inviteLay.setVisibility(View.INVISIBLE);
            } else {
                this.noContentLay.setVisibility(View.INVISIBLE);
                this.inviteLay.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Resets the search flag and both uid sets, then shows a loading dialog until one of the
     * callbacks dismisses it. The member uids from fetchMemberNames become UserInfo through
     * getMembersByUids. An empty result shows the empty panel; otherwise loading goes on to the
     * invitable check. An error dismisses the dialog and toasts the message.
     */
    private void getFriendList() {
        this.searching = false;
        this.invitedUids = new HashSet();
        this.canInviteUids = new HashSet();
        this.loadingDialog = new DialogManager();
        this.loadingDialog.show(this.getContext(), (String) null, true);
        ClanCache.getInstance().fetchMemberNames(new ClanCache.ClanMemberNamesCallback() {
            public void onError(String msg) {
                ClanInviteFriendView.this.loadingDialog.dismiss();
                ToastUtil.show(msg);
            }

            public void onSuccess(ArrayList<String> memberUids) {
                ClanInviteFriendView.this.friends.clear();
                ClanInviteFriendView.this.friends.addAll(ClanCache.getInstance().getMembersByUids(memberUids));
                if (ClanInviteFriendView.this.friends.isEmpty()) {
                    ClanInviteFriendView.this.loadingDialog.dismiss();
                    ClanInviteFriendView.this.showEmpty();
                } else {
                    ClanInviteFriendView.this.getCanBeInvitedFriend();
                }

            }
        });
    }

    /**
     * Keeps, in their original order, only users whose uid is in canInviteUids. It builds a
     * temporary list, then refills this.friends in place.
     */
    void filterInvitable() {
        List<UserInfo> friends = new ArrayList();
        Iterator iterator = this.friends.iterator();

        while (iterator.hasNext()) {
            UserInfo friend = (UserInfo) iterator.next();
            if (this.canInviteUids.contains(friend.uid)) {
                friends.add(friend);
            }
        }

        this.friends.clear();
        this.friends.addAll(friends);
    }

    /**
     * Leaves hintText as it is; only search writes to it in this class.
     */
    void showEmpty() {
        this.searchLay.setVisibility(INVISIBLE);
        this.noContentLay.setVisibility(VISIBLE);
    }

    /**
     * Closes this dialog first, then opens the user's profile through UserInfoView with their uid.
     */
    void openUserInfo(UserInfo friend) {
        this.close();
        UserInfoView.show(this.getContext(), 5, friend.uid);
    }
}
