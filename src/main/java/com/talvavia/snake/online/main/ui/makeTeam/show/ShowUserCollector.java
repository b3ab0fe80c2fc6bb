/*
 * Fetches user info for every player through UserInfoManager, with this object as the listener.
 * Successes and failures both advance finishedCount, but only successes join the list. When the
 * count reaches the player count, it sorts the users with ShowUserComparator, prepends 25
 * generated users and calls the callback. With an empty player list no fetch runs, so the callback
 * never fires.
 */
package com.talvavia.snake.online.main.ui.makeTeam.show;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.game.text.NameBitmapFactory;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.data.PlayerAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ShowUserCollector implements UserInfoListener{
    private final List<UserInfo> users = new ArrayList<>();
    private ShowUserCollectorCallback callback;
    private List<PlayerAttributes> players;
    /**
     * Counts finished fetches of both outcomes and is compared with players.size() to detect the
     * last answer.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);

    public interface ShowUserCollectorCallback{
        void onUsersLoaded(List<UserInfo> users);
    }

    public ShowUserCollector(List<PlayerAttributes> players, ShowUserCollectorCallback callback) {
        this.players = players;
        this.callback = callback;
    }

    /**
     * Each generated user is inserted at index 0, so all 25 come before the sorted real users. The
     * sample is the list being filled, so later entries may take avatars from earlier generated
     * ones.
     */
    private void fillRandomUsers(List<UserInfo> sample) {
        Random random = new Random();
        for (int i = 0; i < 25; i++) {
            users.add(0,createFakeUser(random, sample));
        }
    }

    /**
     * 比较顺序 show ↑, star ↑（双方都有 grade_info 时）, 否则 age ↑；从不返回 0
     */
    static int compareUsers(UserInfo user1, UserInfo user2) {
        // Examples: show 50 against 80 gives -1; both at 80 with stars 3 and 5 gives -1, and
        // swapped gives 1; equal stars also give 1.
        int compareValue = 1;
        if (user1.show <= user2.show) {
            if (user1.show == user2.show) {
                if (user1.grade_info != null && user2.grade_info != null) {
                    if (user1.grade_info.star < user2.grade_info.star) {
                        compareValue = -1;
                    }
                } else if (user1.age < user2.age) {
                    compareValue = -1;
                }
            } else {
                compareValue = -1;
            }
        }
        return compareValue;
    }

    private void sortUsers(List<UserInfo> users) {
        Collections.sort(users, ShowUserComparator.getInstance());
    }

    /**
     * Show is 0 to 199, gender is 1 or 2, and the frame id is fixed. The avatar is copied from a
     * random sample entry when the sample is non-empty; no uid is set.
     */
    public UserInfo createFakeUser(Random random, List<UserInfo> sample) {
        UserInfo user = new UserInfo();
        user.nickname = NameBitmapFactory.randomWord();
        user.show = random.nextInt(200);
        user.headFrameId = 400001;
        user.gender = random.nextInt(2) % 2 == 0? 1 : 2;
        if (sample.size() > 0) {
            user.avatar = sample.get(random.nextInt(sample.size())).getAvatarUrl();
        }
        return user;
    }

    public void subscribeAll() {
        for (PlayerAttributes player : players) {
            // Issues one fetch per entry, so a duplicated player is fetched and counted twice.
            UserInfoManager.getInstance().fetchUserInfo(player.uid, this);
        }
    }

    @Override
    public void onFail(String msg) {
        // A failure still counts toward completion, so one failed fetch cannot block the callback.
        if (finishedCount.incrementAndGet() == players.size()) {
            sortUsers(users);
            fillRandomUsers(users);
            callback.onUsersLoaded(users);
        }
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        users.add(userInfo);
        if (finishedCount.incrementAndGet() == players.size()) {
            sortUsers(users);
            fillRandomUsers(users);
            callback.onUsersLoaded(users);
        }
    }
}
