package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the store state of one server, kept beside its
 * ApiState (one StoreState per ApiState): the goods' prices, each user's backpack (skins, kill
 * styles, props, rings, gifts, card bag counters), the currencies ApiState.User has no field for
 * (vouchers 4, colorful beans 10, bet coins), sign-in, lottery, champions race, event tasks, the
 * charge packs (their orders are the pay server's, PayState) and the last season's reward.
 * Endpoints and tests change it; all access synchronized on it (and on the ApiState for the
 * user's balances).
 */
public class StoreState {

    /** One user's belongings beyond the balances of ApiState.User. */
    public static class Bag {
        public final Set<Integer> skins = new LinkedHashSet<>();
        public final Set<Integer> kills = new LinkedHashSet<>();
        /** Head frames (item type 12) beyond the default one everyone has. */
        public final Set<Integer> frames = new LinkedHashSet<>();
        public final Map<Integer, Integer> props = new LinkedHashMap<>();
        public final Map<Integer, Integer> rings = new LinkedHashMap<>();
        public final Map<Integer, Integer> gifts = new LinkedHashMap<>();
        public final Map<Integer, Integer> packs = new LinkedHashMap<>();
        /** Chips by chip id: skin chips (item type 4) and kill-style chips (6). */
        public final Map<Integer, Integer> skinChips = new LinkedHashMap<>();
        public final Map<Integer, Integer> killChips = new LinkedHashMap<>();
        /** card bag id -> times drawn with currency, and free (ad) draws used. */
        public final Map<Integer, int[]> cards = new LinkedHashMap<>();
        public int voucher;
        public int colorfulBean;
        public int betCoin = 100;
        /** Sign-in: days signed this period, and the day number (days since epoch) signed last. */
        public int signedDays;
        public long lastSignDay = -1;
        /** Lottery: free draws left, lucky points, prize address. */
        public int lotteryFree = 1;
        public int luckyNum;
        public String addressName = "";
        public String address = "";
        public String telephone = "";
        /** Champions race: the user's squad (0 none) and bets (squad id -> coins). */
        public int squadId;
        public final Map<Integer, Integer> bets = new LinkedHashMap<>();
        /** Champions race: each bet as placed ({squad id, coins, the race's step, time (s)}), for its records. */
        public final List<long[]> betRecords = new ArrayList<>();
        /** Champions race: the squads' invitations not yet answered (squad id, the message's id -> inviter uid). */
        public final Map<Integer, String> squadInvites = new LinkedHashMap<>();
        /** Event tasks claimed ("eventId/taskId"). */
        public final Set<String> claimedTasks = new LinkedHashSet<>();
        /** Whether the first charge's reward was received; the rating's reward; gift codes used. */
        public boolean firstChargeClaimed;
        public boolean commentRewarded;
        public final Set<String> usedGiftCodes = new LinkedHashSet<>();
        /** The last season's reward not yet handed out ({reward type, id, num}) and best stars. */
        public final List<int[]> seasonRewards = new ArrayList<>();
        public int seasonMaxStar;
        /** Profile fields set through user_api/update_user_info (age, province, city, box_id). */
        public final Map<String, String> profile = new LinkedHashMap<>();
    }

    public static class Squad {
        public final int id;
        public final String name;
        public final String logoId;
        public final String captainUid;
        public final List<String> members = new ArrayList<>();
        /** The race's games of this squad (game_count), its points, the rooms counted. */
        public int gameCount;
        public int score;
        public final Set<Integer> countedRooms = new LinkedHashSet<>();
        /** Of the games counted: those won, and each player's {games, kills, length, MVPs} (uid ->). */
        public int wins;
        public final Map<String, int[]> players = new LinkedHashMap<>();

        Squad(int id, String name, String logoId, String captainUid) {
            this.id = id;
            this.name = name;
            this.logoId = logoId;
            this.captainUid = captainUid;
            members.add(captainUid);
        }
    }

    /** One event task: reach need_num of progress, claim reward coins (reward type 21). */
    public static class EventTask {
        public final String eventId;
        public final String taskId;
        public final String desc;
        public final int needNum;
        public final int rewardType;
        public final int rewardNum;

        public EventTask(String eventId, String taskId, String desc, int needNum, int rewardType, int rewardNum) {
            this.eventId = eventId;
            this.taskId = taskId;
            this.desc = desc;
            this.needNum = needNum;
            this.rewardType = rewardType;
            this.rewardNum = rewardNum;
        }
    }

    private static final Map<ApiState, StoreState> STATES = new WeakHashMap<>();

    public static StoreState of(ApiState state) {
        synchronized (STATES) {
            StoreState store = STATES.get(state);
            if (store == null) {
                store = new StoreState();
                STATES.put(state, store);
            }
            return store;
        }
    }

    /** "itemType:itemId:currencyType" -> unit price. */
    private final Map<String, Integer> prices = new LinkedHashMap<>();
    private final Map<String, Bag> bags = new LinkedHashMap<>();
    private final Map<Integer, Squad> squads = new LinkedHashMap<>();
    private int nextSquadId = 101;

    /** The RMB pack (reward_api/get_charge_pack_config recharge_pack): its id and its goods on
     * the pay server (PayState: goods id, apples, price in yuan). */
    public int rmbPackId = 801;
    public int rmbPackGoods = 611;
    public int rmbPackDiamond = 60;
    public int rmbPackPrice = 6;
    /** Packs (item type 15) by id: their contents ({reward type, id, num}), handed out when bought. */
    public final Map<Integer, List<int[]>> packContents = new LinkedHashMap<>();
    /** The first charge reward ({reward type, id, num}), claimed once the first charge is paid. */
    public final List<int[]> firstChargeRewards = new ArrayList<>();
    /** The reward for rating the app, and the gift codes' rewards by code ({reward type, id, num}). */
    public final List<int[]> commentReward = new ArrayList<>();
    public final Map<String, List<int[]>> giftCodes = new LinkedHashMap<>();

    /** Lottery: currency type and the prices of one and ten draws; the prize wheel (its 14 boxes). */
    public int lotteryCurrency = 2;
    public int lotteryPriceOne = 10;
    public int lotteryPriceTen = 90;
    /** Lottery: its period (s), from a day before this state is made to a week after. */
    public long lotteryStart = System.currentTimeMillis() / 1000L - 86400L;
    public long lotteryEnd = lotteryStart + 8 * 86400L;
    public final List<int[]> lotteryPrizes = new ArrayList<>();
    private int lotteryTurn;

    /** Sign-in: coins (reward type 21) given per day, and the days of a period (7 or a month). */
    public int signInCoin = 20;
    public int signInPeriodDays = 7;
    /** When not -1, the day number sign-in takes as today (tests); else the real day. */
    public long today = -1;

    /** Champions race: the race step (1..9) and the squad step while enrolling. */
    public int raceStep = 2;
    /** When the game of the race's round is played (s), a day after this state is made unless moved. */
    public long raceRoundStart = System.currentTimeMillis() / 1000L + 86400L;
    public static final long ROUND_SECONDS = 3600L;
    /** The games of a round (enter_race total_count). */
    public static final int ROUND_GAMES = 3;
    /** Event tasks by event; each task's progress per user ("uid/eventId/taskId"). */
    public final Map<String, List<EventTask>> events = new LinkedHashMap<>();
    public final Map<String, Integer> taskProgress = new LinkedHashMap<>();

    /** Card bag draws: the prize pool handed out in turn. */
    public final List<int[]> cardPrizes = new ArrayList<>();
    private int cardTurn;

    StoreState() {
        // A few goods of the catalogue (item type, id, currency, price): a skin, a kill style,
        // five props (rename card, broadcast horn, clan rename card, lottery ticket, the Life
        // helmet for gold coins), a ring, a card bag (type 15 draws); the skin, the kill style and
        // the horn also for happy coins (currency 3, the bounty store's; 100 to an apple).
        setPrice(3, 1001, 2, 60);
        setPrice(3, 1001, 1, 600);
        setPrice(3, 1001, 3, 6000);
        setPrice(5, 2001, 2, 30);
        setPrice(5, 2001, 3, 3000);
        setPrice(7, 20001, 1, 100);
        setPrice(7, 20002, 2, 5);
        setPrice(7, 20002, 3, 500);
        setPrice(7, 20003, 2, 20);
        setPrice(7, 20004, 2, 5);
        setPrice(7, 20005, 6, 30);
        setPrice(17, 3001, 2, 52);
        setPrice(15, 1, 2, 10);
        // prizes: {reward type, id, num}: coins, diamonds, a prop, a skin chip, silver coins, happy
        // coins, more coins and diamonds, a kill chip, a gift, a prop, a ring, a head frame, a skin
        lotteryPrizes.add(new int[]{21, 0, 50});
        lotteryPrizes.add(new int[]{2, 0, 5});
        lotteryPrizes.add(new int[]{7, 20001, 1});
        lotteryPrizes.add(new int[]{4, 4001, 2});
        lotteryPrizes.add(new int[]{23, 0, 20});
        lotteryPrizes.add(new int[]{10, 0, 10});
        lotteryPrizes.add(new int[]{21, 0, 200});
        lotteryPrizes.add(new int[]{2, 0, 20});
        lotteryPrizes.add(new int[]{6, 6001, 2});
        lotteryPrizes.add(new int[]{9, 30001, 1});
        lotteryPrizes.add(new int[]{7, 20002, 1});
        lotteryPrizes.add(new int[]{17, 3001, 1});
        lotteryPrizes.add(new int[]{12, 400002, 1});
        lotteryPrizes.add(new int[]{3, 1001, 1});
        cardPrizes.add(new int[]{4, 4001, 3});
        cardPrizes.add(new int[]{21, 0, 100});
        cardPrizes.add(new int[]{6, 6001, 2});
        firstChargeRewards.add(new int[]{3, 1001, 1});
        firstChargeRewards.add(new int[]{2, 0, 30});
        commentReward.add(new int[]{21, 0, 50});
        giftCodes.put("SNAKE666", List.of(new int[]{21, 0, 100}, new int[]{7, 20001, 1}));
        List<EventTask> tasks = new ArrayList<>();
        tasks.add(new EventTask("1", "11", "完成1局游戏", 1, 21, 30));
        tasks.add(new EventTask("1", "12", "分享1次", 1, 2, 2));
        events.put("1", tasks);
    }

    public synchronized void setPrice(int itemType, int itemId, int currencyType, int price) {
        prices.put(itemType + ":" + itemId + ":" + currencyType, price);
    }

    /** The unit price, or null when the item is not sold for that currency. */
    public synchronized Integer price(int itemType, int itemId, int currencyType) {
        return prices.get(itemType + ":" + itemId + ":" + currencyType);
    }

    public synchronized Bag bag(String uid) {
        Bag bag = bags.get(uid);
        if (bag == null) {
            bag = new Bag();
            bags.put(uid, bag);
        }
        return bag;
    }

    /** Forgets a user's belongings (a test starting afresh). */
    public synchronized void resetBag(String uid) {
        bags.remove(uid);
    }

    public synchronized Squad newSquad(String name, String logoId, String captainUid) {
        Squad squad = new Squad(nextSquadId++, name, logoId, captainUid);
        squads.put(squad.id, squad);
        return squad;
    }

    public synchronized Squad squad(int id) {
        return squads.get(id);
    }

    public synchronized List<Squad> squads() {
        return new ArrayList<>(squads.values());
    }

    synchronized int[] nextLotteryPrize() {
        return lotteryPrizes.get(lotteryTurn++ % lotteryPrizes.size());
    }

    synchronized int[] nextCardPrize() {
        return cardPrizes.get(cardTurn++ % cardPrizes.size());
    }

    public long currentDay() {
        return today >= 0 ? today : System.currentTimeMillis() / 86400000L;
    }

    /** The balance of a currency type (1 coin, 2 diamond, 3 happy coin, 4 voucher, 6 gold coin,
     * 8 crystal, 9 honor crystal, 10 colorful bean, 22 bet coin); -1 for an unknown type. */
    public long balance(ApiState state, ApiState.User user, int currencyType) {
        synchronized (state) {
            switch (currencyType) {
                case 1: return user.coin;
                case 2: return user.diamond;
                case 3: return user.happycoin;
                case 6: return user.goldCoin;
                case 8: return user.crystal;
                case 9: return user.honorCrystal;
                default: break;
            }
        }
        synchronized (this) {
            Bag bag = bag(user.uid);
            switch (currencyType) {
                case 4: return bag.voucher;
                case 10: return bag.colorfulBean;
                case 22: return bag.betCoin;
                default: return -1;
            }
        }
    }

    /** Adds (or with a negative amount takes) currency. */
    public void addBalance(ApiState state, ApiState.User user, int currencyType, int amount) {
        synchronized (state) {
            switch (currencyType) {
                case 1: user.coin += amount; return;
                case 2: user.diamond += amount; return;
                case 3: user.happycoin += amount; return;
                case 6: user.goldCoin += amount; return;
                case 8: user.crystal += amount; return;
                case 9: user.honorCrystal += amount; return;
                default: break;
            }
        }
        synchronized (this) {
            Bag bag = bag(user.uid);
            if (currencyType == 4) {
                bag.voucher += amount;
            } else if (currencyType == 10) {
                bag.colorfulBean += amount;
            } else if (currencyType == 22) {
                bag.betCoin += amount;
            }
        }
    }

    /** The currency's name as the app writes it (CurrencyHelper.getCurrencyUnitName). */
    public static String currencyName(int currencyType) {
        switch (currencyType) {
            case 1: return "金币";
            case 2: return "苹果";
            case 3: return "欢乐币";
            case 4: return "奖券";
            case 6: return "金豆";
            case 8: return "水晶";
            case 9: return "荣耀水晶";
            case 10: return "银币";
            default: return "货币";
        }
    }

    /**
     * Hands a reward to the user's state (reward types as RewardDispatcher reads them: 2 diamond,
     * 3 skin, 5 kill style, 7 prop, 12 head frame, 8 crystal, 9 gift, 10 happy coin, 17 ring, 21 gold coin
     * (currency 6), 22 bet coin, 23 colorful bean, skin chips 4 and kill-style chips 6) and
     * returns it as the app's RewardInfo JSON.
     */
    public JsonObject grant(ApiState state, ApiState.User user, int type, int id, int num) {
        switch (type) {
            case 2: addBalance(state, user, 2, num); break;
            case 8: addBalance(state, user, 8, num); break;
            case 10: addBalance(state, user, 3, num); break;
            case 21: addBalance(state, user, 6, num); break;
            case 22: addBalance(state, user, 22, num); break;
            case 23: addBalance(state, user, 10, num); break;
            default:
                synchronized (this) {
                    Bag bag = bag(user.uid);
                    if (type == 3) {
                        bag.skins.add(id);
                    } else if (type == 5) {
                        bag.kills.add(id);
                    } else if (type == 12) {
                        bag.frames.add(id);
                    } else if (type == 9) {
                        bag.gifts.merge(id, num, Integer::sum);
                    } else if (type == 17) {
                        bag.rings.merge(id, num, Integer::sum);
                    } else if (type == 4) {
                        bag.skinChips.merge(id, num, Integer::sum);
                    } else if (type == 6) {
                        bag.killChips.merge(id, num, Integer::sum);
                    } else {
                        bag.props.merge(id, num, Integer::sum);
                    }
                }
        }
        return reward(type, id, num);
    }

    public static JsonObject reward(int type, int id, int num) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("name", "");
        json.addProperty("imgurl", "");
        json.addProperty("num", num);
        json.addProperty("skin_id", id);
        json.add("convert", new JsonArray());
        // skins (3) and chips (4, 6) are the valuable rewards; a kill style (5) shows its show value
        json.addProperty("is_valuable", type == 3 || type == 4 || type == 6 ? 1 : 0);
        return json;
    }
}
