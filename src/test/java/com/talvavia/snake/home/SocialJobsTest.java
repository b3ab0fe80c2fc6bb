package com.talvavia.snake.home;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.d.api.SocialApi;
import com.talvavia.snake.module.d.b.follow.FollowingUserHandler;
import com.talvavia.snake.module.d.b.follow.UserInfoHandler;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.mail.mainmaillist.MailView;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.social.SocialState;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Social jobs (issue 8), each from a home screen opened for the stand-in's guest: the inbox
 * (claim a mail's reward), finding and following a second player, the eat club.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private ApiServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        server = HomeTestSupport.server();
        HomeTestSupport.pointAppAt(server);
        HomeTestSupport.loadConfigAndLogin();
        controller = HomeTestSupport.openHome();
        home = controller.get();
    }

    @After
    public void leaveBus() {
        if (EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    @Test
    public void mailRewardIsClaimedAndTheMailIsGone() {
        String uid = LoginUserStore.getUid();
        SocialState social = SocialState.of(server.getState());
        social.addMail(uid, "测试邮件", "附件", 30);
        int mails = social.mails(uid).size();
        int coin = server.getState().byUid(uid).coin;

        MailView.show(home);
        HomeTestSupport.idle();
        MailView mailView = FragmentUtil.findFragment(home, MailView.class);
        assertNotNull(mailView);
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) mailView.findViewById(R.id.mail_recycler_view);
        HomeTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == mails);

        // "receive all" claims the attachments one after the other.
        mailView.findViewById(R.id.mail_receive_all).performClick();
        HomeTestSupport.waitFor(() -> social.mails(uid).isEmpty());
        assertTrue(server.getState().byUid(uid).coin > coin);
    }

    @Test
    public void aSecondPlayerIsFoundAndFollowedButNotOneself() {
        ApiState.User other = server.getState().guestForDevice("social-test-second-player");

        AtomicReference<UserInfo> found = new AtomicReference<>();
        SocialApi.searchUserById(other.uid, new UserInfoHandler.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                found.set(userInfo);
            }

            @Override
            public void onFailure(String errMsg, JsonObject error) {
                throw new AssertionError(errMsg);
            }
        });
        HomeTestSupport.waitFor(() -> found.get() != null);
        assertEquals(other.nickname, found.get().nickname);

        AtomicReference<String> selfFollow = new AtomicReference<>();
        SocialApi.followUser(LoginUserStore.getUid(), 0, new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo result) {
                selfFollow.set("followed");
            }

            @Override
            public void onFailure(String msg) {
                selfFollow.set(msg);
            }
        });
        HomeTestSupport.waitFor(() -> selfFollow.get() != null);
        assertEquals("不能关注自己", selfFollow.get());

        AtomicReference<UserInfo> followed = new AtomicReference<>();
        SocialApi.followUser(other.uid, 0, new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo result) {
                followed.set(result);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        HomeTestSupport.waitFor(() -> followed.get() != null);
        assertTrue(SocialState.of(server.getState()).following(LoginUserStore.getUid()).contains(other.uid));
    }

    @Test
    public void eatClubTaskIsClaimedOnlyOnceComplete() {
        String uid = LoginUserStore.getUid();
        AtomicReference<EatClub> club = new AtomicReference<>();
        EatClubManager.getInstance().fetchEatClub(new EatClubManager.Callback() {
            @Override
            public void onSuccess(EatClub result) {
                club.set(result);
            }

            @Override
            public void onError(String reason) {
                throw new AssertionError(reason);
            }
        });
        HomeTestSupport.waitFor(() -> club.get() != null);
        EatClub.TabListBean tab = club.get().getTab_list().get(0);
        EatClub.TabListBean.TaskListBean task = tab.getTask_list().get(0);

        AtomicReference<String> early = new AtomicReference<>();
        EatClubManager.getInstance().receiveTaskReward(task, tab, rewardCallback(early));
        HomeTestSupport.waitFor(() -> early.get() != null);
        assertEquals("任务尚未完成", early.get());

        SocialState.of(server.getState()).addClubProgress(uid, task.getTask_id(), task.getNeed_num());
        AtomicReference<String> claimed = new AtomicReference<>();
        EatClubManager.getInstance().receiveTaskReward(task, tab, rewardCallback(claimed));
        HomeTestSupport.waitFor(() -> claimed.get() != null);
        assertEquals("ok", claimed.get());
    }

    private static BaseHandler.ResultCallback<List<RewardInfo>> rewardCallback(AtomicReference<String> result) {
        return new BaseHandler.ResultCallback<List<RewardInfo>>() {
            @Override
            public void onSuccess4(List<RewardInfo> rewards, String msg) {
                result.set("ok");
            }

            @Override
            public void onError(String err) {
                result.set(err);
            }
        };
    }
}
