/*
 * Holds the signed-in user's follower list together with paging cursors and counts, backed by a
 * per-user JSON cache through CachedJsonModel. The constructor reloads the cached list. fetchFans
 * replaces the list with a fresh first page and saves it, while loadMoreFans appends further
 * pages, using topTime and bottomTime as cursors. New followers are counted against the time
 * stored in UserPrefs as last_read_top_time, which the first fetch and markRead set. reset drops
 * the instance so the next getInstance builds a new one from the cache.
 */
package com.talvavia.snake.model.social.concern;

import android.util.Log;

import com.google.gson.Gson;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.api.SocialApi;
import com.talvavia.snake.module.network.handler.follow.FollowerListHandler;
import com.talvavia.snake.module.network.handler.follow.NewFollowerCountHandler;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansManager extends CachedJsonModel {

    /**
     * Total follower count as reported by the server, compared with fans.size() in hasMore.
     */
    private int followerCount;

    /**
     * Last count from fetchNewFollowerCount; markRead sets it back to 0.
     */
    private int unreadCount;

    /**
     * Time of the first fan in the list; sent as the first cursor on every fetch and stored as the
     * read mark.
     */
    private long topTime;

    /**
     * Time of the last fan loaded; loadMoreFans sends it to ask for the next page.
     */
    private long bottomTime;

    private boolean isLastPage;

    private ArrayList<UserInfo> fans = new ArrayList<>();

    private static FansManager instance = null;

    private FansManager()
    {
        initLocalData();
    }

    /**
     * Maps dis 1 and 2 to their source labels; any other value returns str as initialised.
     */
    public static String getSourceLabel(int dis)
    {
        String str = "";
        switch (dis)
        {
            case 1:
            {
                str = "附近的人";
                break;
            }
            case 2:
            {
                str = "一起玩过";
                break;
            }
        }

        return str;
    }

    public static FansManager getInstance()
    {
        if (instance == null)
        {
            instance = new FansManager();
        }

        return instance;
    }

    public static void reset()
    {
        instance = null;
    }

    private void saveToCache()
    {
        try
        {
            JSONObject fansListJO = new JSONObject();
            // Gson turns the fan list into JSON text and JSONArray parses it back, so it can sit
            // in the same JSONObject as the counts.
            JSONArray fansArray = new JSONArray(new Gson().toJson(fans));
            fansListJO.put("follower_num", followerCount);
            // The cached copy always stores 0 new followers; the unread count is fetched
            // separately.
            fansListJO.put("new_follower_num", 0);
            fansListJO.put("is_last_page", isLastPage ? 1 : 0);
            fansListJO.put("follower_list", fansArray);
            isCacheSaved(fansListJO.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void fetchFans(final FollowerListHandler.FollowerListCallback callback)
    {
        SocialApi.fetchFeedByTime(topTime, 0, new FollowerListHandler.FollowerListCallback()
        {
            @Override
            public void onFailure(String msg)
            {
                if (callback != null)
                {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> infos, int all_follower_num, int new_follower_num, int is_last_page)
            {
                // A fresh fetch replaces whatever was loaded, including pages added by
                // loadMoreFans.
                fans.clear();
                fans.addAll(infos);

                if (fans.size() > 0)
                {
                    bottomTime = fans.get(fans.size() - 1).time;
                    topTime = fans.get(0).time;
                }

                // On the very first fetch, the current topTime is stored as last_read_top_time,
                // the value fetchNewFollowerCount later sends.
                if (isFirstInit())
                {
                    UserPrefs.getInstance().putBoolean("first_init_fans", false);
                    UserPrefs.getInstance().putLong("last_read_top_time", topTime);
                }

                FansManager.this.isLastPage = is_last_page == 1;
                followerCount = all_follower_num;

                saveToCache();

                if (callback != null)
                {
                    callback.onSuccess(fans, all_follower_num, new_follower_num, is_last_page);
                }

                // The fetched users are also handed to UserInfoManager, after the callback has
                // run.
                UserInfoManager.getInstance().saveUserInfoList(infos);
            }
        });
    }


    public void fetchNewFollowerCount(final NewFollowerCountHandler.NewFollowerCountCallback callback)
    {
        // Defaults to 0 when no read mark has been stored.
        long lastReadTime = UserPrefs.getInstance().getLong("last_read_top_time", 0);
        SocialApi.fetchNewerFeed(lastReadTime, new NewFollowerCountHandler.NewFollowerCountCallback()
        {
            @Override
            public void onSuccess(int newCount)
            {
                unreadCount = newCount;
                callback.onSuccess(unreadCount);
            }

            @Override
            public void onFailure(String msg)
            {
                callback.onFailure(msg);
            }
        });
    }

    @Override
    public String getCacheKey()
    {
        // Example: uid 42 gives the key user42/fans_info.a, so each account has its own cache
        // entry.
        return "user" + LoginUserStore.getUid() + "/fans_info.a";
    }

    public void loadMoreFans(final FollowerListHandler.FollowerListCallback callback)
    {
        SocialApi.fetchFeedByTime(topTime, bottomTime, new FollowerListHandler.FollowerListCallback()
        {
            @Override
            public void onFailure(String msg)
            {
                callback.onFailure(msg);
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> list, int all_follower_num, int new_follower_num, int is_last_page)
            {
                // An empty page ends paging whatever is_last_page says; otherwise the page is
                // appended and bottomTime moves to its last fan. The merged list is not saved
                // here, so the cache holds only what fetchFans or markRead last wrote.
                if (list.size() == 0)
                {
                    isLastPage = true;
                }
                else
                {
                    isLastPage = is_last_page == 1;
                    fans.addAll(list);
                    bottomTime = fans.get(fans.size() - 1).time;
                }

                followerCount = all_follower_num;
                callback.onSuccess(fans, all_follower_num, new_follower_num, is_last_page);

                UserInfoManager.getInstance().saveUserInfoList(list);
            }
        });
    }

    public boolean isFirstInit()
    {
        return UserPrefs.getInstance().getBoolean("first_init_fans", true);
    }

    /**
     * Example: followerCount 50 with 20 fans loaded and isLastPage false gives true; 50 loaded
     * fans or a set last-page flag gives false.
     */
    public boolean hasMore()
    {
        return fans.size() < followerCount && !isLastPage;
    }

    public ArrayList<UserInfo> getFans()
    {
        return fans;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }

    public int getFollowerCount()
    {
        return followerCount;
    }

    /**
     * Moves the read mark to the first loaded fan's time, or 0 for an empty list, then persists
     * both the mark and the list.
     */
    public void markRead()
    {
        unreadCount = 0;

        if (fans.size() > 0)
            topTime = fans.get(0).time;
        else
            topTime = 0;

        UserPrefs.getInstance().putLong("last_read_top_time", topTime);

        saveToCache();
    }

    /**
     * Parses the cached JSON from getJsonObject through FollowerListHandler.parseFollowerList; a
     * failure callback does nothing, and any exception is only printed.
     */
    public void initLocalData()
    {
        try
        {
            FollowerListHandler.parseFollowerList(getJsonObject(), new FollowerListHandler.FollowerListCallback()
            {
                @Override
                public void onFailure(String msg)
                {
                }

                @Override
                public void onSuccess(ArrayList<UserInfo> list, int all_follower_num, int new_follower_num, int is_last_page)
                {
                    fans.clear();
                    fans.addAll(list);
                    isLastPage = is_last_page == 1;
                    followerCount = all_follower_num;

                    if (fans.size() > 0)
                    {
                        topTime = fans.get(0).time;
                        bottomTime = fans.get(fans.size() - 1).time;
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.i("999", "------>FansManager initLocalData columnCount size=" + fans.size());
    }

}
