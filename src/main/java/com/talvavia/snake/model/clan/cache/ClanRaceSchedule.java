/*
 * Works out clan race timing from the configured race list and caches race info fetched from the
 * API. Races are first filtered to today's weekday with getRacesForDay. Each race's start and end
 * times of day are then laid onto today's date in a RaceTimeWindow and compared with the current
 * time, to find the active race, the next race, or the time until the next start or the current
 * end. Race info is loaded from local storage on first access and refetched when it is missing or
 * older than one minute. A ClanRaceRefreshEvent is posted whenever a fetch returns data.
 */
package com.talvavia.snake.model.clan.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.event.clan.ClanRaceRefreshEvent;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClanRaceSchedule {
    private static ClanRaceSchedule instance;
    ClanRaceInfo raceInfo;
    public long lastFetchTime;

    private ClanRaceSchedule() {
        loadRaceInfo();
    }

    public static ClanRaceSchedule getInstance() {
        if (instance == null) {
            instance = new ClanRaceSchedule();
        }
        return instance;
    }

    /**
     * Returns the current race time window if it is active
     */
    static RaceTimeWindow findActiveWindow(Calendar now, List<ClanConfig.Race> races) {
        // A null or empty list means no race is active today.
        if (races == null || races.size() == 0) {
            return null;
        }

        // A single window is reused for every race: both ends start as now's date and time, and
        // each loop pass overwrites only hour, minute and second. The millisecond field stays at
        // now's value, which the whole-second comparisons ignore.
        RaceTimeWindow window = new RaceTimeWindow();
        window.start.setTimeInMillis(now.getTimeInMillis());
        window.end.setTimeInMillis(now.getTimeInMillis());
        for (int i = 0; i < races.size(); i++) {
            ClanConfig.Race race = races.get(i);

            window.start.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(true, 0));
            window.start.set(Calendar.MINUTE, race.getSomeOneTimeValue(true, 1));
            window.start.set(Calendar.SECOND, race.getSomeOneTimeValue(true, 2));
            window.end.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(false, 0));
            window.end.set(Calendar.MINUTE, race.getSomeOneTimeValue(false, 1));
            window.end.set(Calendar.SECOND, race.getSomeOneTimeValue(false, 2));

            if (window.isWithin(now)) {
                // The first race in list order whose window contains now wins; races that overlap
                // later in the list are never checked.
                return window;
            }
        }

        return null;
    }

    /**
     * Returns all the clan races that take place on the given day.
     */
    static List<ClanConfig.Race> getRacesForDay(Calendar day) {
        // Works on a copy, so removing non-matching races leaves the config list intact. A null
        // config list gives null rather than an empty list.
        List<ClanConfig.Race> raceTime = ClanCache.getClanConfig().raceTime;
        ArrayList<ClanConfig.Race> races = null;
        if (raceTime != null) {
            races = new ArrayList<>(raceTime);
            Calendar selectedDay = Calendar.getInstance();
            selectedDay.setTimeInMillis(day.getTimeInMillis());
            int weekDay = selectedDay.get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < races.size(); i++) {
                int raceDay = races.get(i).getDayOfWeekInCalendar();
                if (weekDay != raceDay) {
                    // After a removal the next race shifts into index i, so i is stepped back to
                    // check it too.
                    races.remove(i);
                    i--;
                }
            }
        }
        return races;
    }

    /**
     * @return if the race has started and not finished
     */
    public static boolean isRaceInProgress() {
        Calendar now = Calendar.getInstance();
        List<ClanConfig.Race> races = getRacesForDay(now);

        // Both helpers are given the same now instance, so the weekday filter and the time
        // comparison use the same moment.
        return races != null && races.size() != 0 && findActiveWindow(now, races) != null;
    }

    /**
     * @return the next race that hasn't started yet
     */
    public static ClanConfig.Race getNextRace() {
        Calendar now = Calendar.getInstance();
        List<ClanConfig.Race> races = getRacesForDay(now);
        ClanConfig.Race nextRace = null;
        RaceTimeWindow window = new RaceTimeWindow();
        if (races == null || races.size() <= 0) {
            return nextRace;
        }
        window.start.setTimeInMillis(now.getTimeInMillis());
        window.end.setTimeInMillis(now.getTimeInMillis());

        long raceStartTime = -1;
        for (int i = 0; i < races.size(); i++) {
            ClanConfig.Race race = races.get(i);

            window.start.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(true, 0));
            window.start.set(Calendar.MINUTE, race.getSomeOneTimeValue(true, 1));
            window.start.set(Calendar.SECOND, race.getSomeOneTimeValue(true, 2));
            window.end.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(false, 0));
            window.end.set(Calendar.MINUTE, race.getSomeOneTimeValue(false, 1));
            window.end.set(Calendar.SECOND, race.getSomeOneTimeValue(false, 2));

            // A race qualifies only if now is before both its start and its end. Among those, the
            // earliest start wins: with races at 12:00 and 20:00 and now at 15:00, only the 20:00
            // race qualifies and is returned.
            if (window.isBeforeStart(now) &&
                    (raceStartTime == -1 || raceStartTime > window.start.getTimeInMillis())) {
                raceStartTime = window.start.getTimeInMillis();
                nextRace = race;
            }
        }

        if (raceStartTime != -1) {
            return nextRace;
        }

        return null;
    }

    public static long getMillisUntilNextRace() {
        Calendar now = Calendar.getInstance();
        List<ClanConfig.Race> races = getRacesForDay(now);
        RaceTimeWindow window = new RaceTimeWindow();
        if (races != null && races.size() > 0) {
            window.start.setTimeInMillis(now.getTimeInMillis());
            window.end.setTimeInMillis(now.getTimeInMillis());

            long raceStartTime = -1;
            for (int i = 0; i < races.size(); i++) {
                ClanConfig.Race race = races.get(i);

                window.start.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(true, 0));
                window.start.set(Calendar.MINUTE, race.getSomeOneTimeValue(true, 1));
                window.start.set(Calendar.SECOND, race.getSomeOneTimeValue(true, 2));
                window.end.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(false, 0));
                window.end.set(Calendar.MINUTE, race.getSomeOneTimeValue(false, 1));
                window.end.set(Calendar.SECOND, race.getSomeOneTimeValue(false, 2));

                if (window.isBeforeStart(now) &&
                        (raceStartTime == -1 || raceStartTime > window.start.getTimeInMillis())) {
                    raceStartTime = window.start.getTimeInMillis();
                }
            }

            if (raceStartTime != -1) {
                // Measured against a fresh clock reading rather than now, so the time taken by the
                // loop is already subtracted.
                return raceStartTime - System.currentTimeMillis();
            }
        }

        // Used when no race today is still ahead, including when today has none.
        Calendar untilStartOfNextDay = Calendar.getInstance();
        untilStartOfNextDay.setTimeInMillis(now.getTimeInMillis());
        // Setting hour 24 rolls over to 00:00 of the next day under the default lenient Calendar.
        // At 23:00 this gives 3600000 ms.
        untilStartOfNextDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                24, 0, 0);
        return (untilStartOfNextDay.getTimeInMillis() - now.getTimeInMillis());
    }

    public static long getMillisUntilRaceEnd() {
        Calendar now = Calendar.getInstance();
        // getRacesForDay may return null, which findActiveWindow handles by returning null, so
        // this method then returns -1.
        RaceTimeWindow window = findActiveWindow(now, getRacesForDay(now));
        if (window != null) {
            Calendar now2 = Calendar.getInstance();
            return (window.end.getTimeInMillis() - now2.getTimeInMillis());
        } else {
            return -1;
        }
    }

    private void loadRaceInfo() {
        try {
            // Stored text that is missing, empty or fails to parse leaves raceInfo null, so the
            // first getRaceInfo call will fetch.
            String raceInfoStr = LocalStorage.readString("clan_match.a");
            if (!TextUtils.isEmpty(raceInfoStr)) {
                this.raceInfo = new Gson().fromJson(raceInfoStr, ClanRaceInfo.class);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches clan race info from cache. Refreshes if info is out of date
     */
    public ClanRaceInfo getRaceInfo(BaseHandler.ResultCallback<ClanRaceInfo> callback) {
        // Refetches when nothing is cached or the last fetch began more than 60000 ms ago. The
        // cached value, which may be null, is returned at once either way.
        if (this.raceInfo == null || System.currentTimeMillis() - lastFetchTime > 1 * 60 * 1000) {
            fetchRaceInfo(callback);
        }

        return raceInfo;
    }


    /**
     * Fetches clan race info from cache or calls API if info is null or refresh flag is true
     */
    public ClanRaceInfo getRaceInfoOrRefresh(boolean refresh, BaseHandler.ResultCallback<ClanRaceInfo> callback) {
        // With refresh false, this fetches only when nothing is cached, however old the cached
        // data is.
        if (this.raceInfo == null || refresh) {
            fetchRaceInfo(callback);
        }

        return raceInfo;
    }

    public void fetchRaceInfo(final BaseHandler.ResultCallback<ClanRaceInfo> callback) {
        // Stamped before the request, so getRaceInfo calls made while it is in flight do not start
        // another fetch.
        this.lastFetchTime = System.currentTimeMillis();
        ClanTaskApi.loadClanRace(new BaseHandler.ResultCallback<ClanRaceInfo>() {
            @Override
            public void onSuccess(ClanRaceInfo result, String msg) {
                lastFetchTime = System.currentTimeMillis();
                raceInfo = result;

                // A null result still replaces the cache and reaches the callback, but no refresh
                // event is posted for it.
                if (raceInfo != null) {
                    EventBus.getDefault().post(new ClanRaceRefreshEvent());
                }

                if (callback != null) {
                    callback.onSuccess(result, msg);
                }
            }

            @Override
            public void onError(String error) {
                // Zero makes the next getRaceInfo call refetch at once.
                lastFetchTime = 0;
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public boolean hasRaceReward(BaseHandler.ResultCallback callback) {
        // Answers from whatever is cached now; a fetch started here only affects later calls, so
        // the first call with an empty cache returns false.
        getRaceInfoOrRefresh(false, callback);
        return raceInfo != null && raceInfo.hasReward();
    }

    /**
     * 清理公会数据缓存
     */
    public void clear() {
        raceInfo = null;
    }

    /**
     * Holds one race's start and end on a particular date, filled in by the callers in this class.
     */
    static class RaceTimeWindow {
        public Calendar start = Calendar.getInstance();
        public Calendar end = Calendar.getInstance();
        /**
         * 之具体操作,时间是否在一个区间之中
         *
         * @param now 时间
         * @return 是否在区间
         */
        boolean isWithin(Calendar now) {
            // Both ends are exclusive and compared in whole seconds, so the exact start second and
            // the exact end second count as outside the window.
            return now.getTimeInMillis() / 1000 > start.getTimeInMillis() / 1000
                    && now.getTimeInMillis() / 1000 < end.getTimeInMillis() / 1000;
        }

        /**
         * 时间之前
         * @param now 时间
         * @return 是否在时间之前
         */
        boolean isBeforeStart(Calendar now) {
            // True only while now is strictly before both start and end, in whole seconds. For a
            // 20:00 to 20:30 window, 19:59:59 gives true and 20:00:00 gives false.
            return now.getTimeInMillis() / 1000 < start.getTimeInMillis() / 1000
                    && now.getTimeInMillis() / 1000 < end.getTimeInMillis() / 1000;
        }
    }
}
