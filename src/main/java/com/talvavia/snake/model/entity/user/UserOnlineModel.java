/*
 * Holds an online-state reply: a code, a checksum, and per-uid state lists.
 */
package com.talvavia.snake.model.entity.user;

import com.talvavia.snake.online.model.OnlineState;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户在线model
 */
public class UserOnlineModel {
    public int code;
    public String checksum;
    public ArrayList<Integer> states = new ArrayList<>(); // 对应uids的状态
    public ArrayList<OnlineState> statesInfo = new ArrayList<>();
    public List<String> uidList = new ArrayList<>();

    /**
     * True only when uidList and states are both non-null and equal in size, so 3 uids with 2
     * states give false; statesInfo is not checked.
     */
    public boolean isValid() {
        return uidList == null || states == null || uidList.size() != states.size() ? false : true;
    }
}
