/*
 * Shows the end-of-game ranking for free mode: a list of every player's final length, a row for
 * the logged-in player, and buttons to go home, share, or play again. updateScores filters and
 * sorts the raw scores into gamerScores, then works out the player's rank. UserAdapter renders
 * gamerScores, and clickListener reads the same list and rank to build the share percentage. Each
 * list row can follow its player through ConcernManager. The view listens on EventBus only while
 * attached, so a FriendRefreshEvent can redraw the rows.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.dialog.OGamerOverItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OFreedomOverView extends LinearLayout {
    private ListView listView;
    private TextView backView;
    private TextView showView;
    private TextView restartView;
    private UserAdapter adapter;
    /**
     * Shared by updateScores, the adapter and the share button. It holds only entries with a
     * non-empty uid, sorted longest first, so a row's index is its rank minus one.
     */
    ArrayList<OlGamerScore> gamerScores = new ArrayList<>();
    private Context context;
    private OGamerOverItem myItem;
    private OlGamerScore myScore;
    /**
     * A 1-based rank in gamerScores. updateScores sets it only when the logged-in uid is found.
     */
    private int myRank = 0;
    private Set<String> followedUids = new HashSet<>();

    public OFreedomOverView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {

        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.online_over_view, this);

        listView = (ListView) findViewById(R.id.over_user_lv);
        backView = (TextView) findViewById(R.id.over_back_tv);
        showView = (TextView) findViewById(R.id.over_show_tv);
        restartView = (TextView) findViewById(R.id.over_restart_tv);
        myItem = (OGamerOverItem) findViewById(R.id.over_item_myself);
        // clickListener is an instance field initializer, and those run before the constructor
        // body calls initView, so it is already set when it is assigned here.
        backView.setOnClickListener(clickListener);
        showView.setOnClickListener(clickListener);
        restartView.setOnClickListener(clickListener);


        adapter = new UserAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * Expects a non-null list whose elements are non-null, since each score's uid is read.
     */
    public void updateScores(ArrayList<OlGamerScore> scores) {
        // 去掉无uid的信息
        ArrayList<OlGamerScore> valid = new ArrayList<>();
        for (int i = 0; i < scores.size(); i++) {
            OlGamerScore score = scores.get(i);
            if (!TextUtils.isEmpty(score.uid)) {
                valid.add(score);
            }
        }
        // 算好排名
        Collections.sort(valid, new Comparator<OlGamerScore>() {
            @Override public int compare(OlGamerScore o1, OlGamerScore o2) {
                // Sorts in descending order of length. For lengths 40 and 25, compare(40, 25)
                // returns -1, so 40 comes first; equal lengths return 0.
                return o1.length == o2.length ? 0 : o1.length > o2.length ? -1 : 1;
            }
        });
        String myUid = LoginUserStore.getUid();
        myScore = null;
        for (int i = 0; i < valid.size(); i++) {
            OlGamerScore score = valid.get(i);
            if (score.uid.equals(myUid)) {
                // i is a 0-based index, so the first entry in the sorted list gets rank 1.
                myRank = i + 1;
                myScore = score;
                break;
            }
        }

        // The list is cleared and refilled in place rather than replaced, because the adapter
        // reads this same field on every getCount and getView.
        gamerScores.clear();
        gamerScores.addAll(valid);
        adapter.notifyDataSetChanged();

        // myScore is null here when the logged-in uid is absent from the valid scores, and the
        // self row receives that null.
        myItem.bindSelfScore(myScore, myRank);

    }

    private View.OnClickListener clickListener = new SingleClickListener() {
        @Override public void onClicked(View v) {
            if (v == backView) {
                ((OGameActivity) context).returnHome();
            } else if (v == showView) {
                // Sharing needs the player's own entry, so a player missing from the list gets a
                // failure toast instead.
                if (myScore == null) {
                    ToastUtil.show("分享失败");
                } else {
                    // Gives the share of players ranked below you, truncated. Rank 2 of 8 gives (1
                    // - 2/8) * 100 = 75%. Rank 1 of 1 gives 0%. The size cannot be zero here,
                    // because myScore was taken from this list.
                    int percent = (int) ((1 - (float) myRank / gamerScores.size()) * 100);
                    String rate = percent + "%";
                    ShareView.show(getContext(), new ShareUtil.ShareBuilder().setShareType(2)
                        .setTeamRank(myRank)
                        .setScore(myScore.length)
                        .setPercent(rate));
                }
            } else if (v == restartView) {
                ((OGameActivity) context).startRace(1);
            }
        }
    };

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with unregistration in onDetachedFromWindow, so events reach the
        // view only while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefresh(FriendRefreshEvent event) {
        // Redraws every row, so each one is rebound from gamerScores and followedUids.
        adapter.notifyDataSetChanged();
    }


    class UserAdapter extends BaseAdapter {

        @Override public int getCount() {
            return gamerScores.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is built only when the ListView has no recycled row to offer.
                // Otherwise the recycled row is rebound below.
                convertView = new OGamerOverItem(context);
            }
            OGamerOverItem item = (OGamerOverItem) convertView;
            final OlGamerScore score = gamerScores.get(position);
            // The 0-based position is passed, not the rank.
            item.bindScore(score, position, followedUids.contains(score.uid));
            // Both listeners are set again on every bind. That way a recycled row acts on the
            // score it now shows, not the one it showed before.
            item.addFriendIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final DialogManager dialog = new DialogManager();
                    // The progress dialog is dismissed in both the success and failure callbacks.
                    dialog.show(getContext(), null, true);
                    ConcernManager.getInstance()
                        .concern(score.uid, 2, new FollowingUserHandler.FollowingUserCallback() {
                            @Override public void onSuccess(UserInfo user) {
                                // After a successful follow the icon switches to its followed
                                // image and is disabled, which blocks a repeat request from this
                                // row.
                                item.addFriendIcon.setImageResource(R.drawable.sel_ic_over_focused);
                                item.addFriendIcon.setEnabled(false);
                                dialog.dismiss();
                                ToastUtil.show("关注成功");
                            }

                            @Override public void onFailure(String reason) {
                                dialog.dismiss();
                                ToastUtil.show(reason);
                            }
                        });

                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserInfoView.show(getContext(), 6,
                        score.uid);
                }
            });

            return convertView;
        }
    }
}
