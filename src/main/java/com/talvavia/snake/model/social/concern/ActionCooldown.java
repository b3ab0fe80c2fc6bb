/*
 * Tracks, for each uid, when an action was last recorded, and answers whether that time lies
 * within the past five minutes. It does this through one lazily created shared instance, and
 * isRecent drops any expired entry it finds.
 */
package com.talvavia.snake.model.social.concern;

import java.util.HashMap;

public class ActionCooldown
{

    private HashMap<String, Long> lastActionTimes = new HashMap<>();

    private static class SingletonHolder
    {
        /**
         * Built by the class loader on first access to SingletonHolder, so getInstance needs no
         * locking.
         */
        private static ActionCooldown INSTANCE = new ActionCooldown();
    }

    public static ActionCooldown getInstance()
    {
        return ActionCooldown.SingletonHolder.INSTANCE;
    }

    public void record(String uid)
    {
        if (lastActionTimes.containsKey(uid))
        {
            lastActionTimes.remove(uid);
        }

        lastActionTimes.put(uid, System.currentTimeMillis());
    }


    public void clear()
    {
        lastActionTimes.clear();
    }

    public void remove(String uid)
    {
        if (lastActionTimes.containsKey(uid))
        {
            lastActionTimes.remove(uid);
        }
    }


    public boolean isRecent(String uid)
    {
        if (!lastActionTimes.containsKey(uid))
            return false;

        // entries older than five minutes expire
        Long lastTime = lastActionTimes.get(uid);
        // Example: an entry recorded 299 000 ms ago is recent, while one recorded 300 000 ms ago
        // is not and is removed.
        if (System.currentTimeMillis() - lastTime < 1000 * 60 * 5)
        {
            return true;
        }
        else
        {
            lastActionTimes.remove(uid);
        }

        return false;
    }
}
