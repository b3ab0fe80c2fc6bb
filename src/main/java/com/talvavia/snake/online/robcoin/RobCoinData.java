/*
 * Shared static data for the rob-coin mode: quick-chat presets, hint texts, rank icons and the
 * leaderboard entries. refreshEntries rebuilds the entry list and its uid map from the current
 * match players, or from RobCoinManager when the match has none, then appends nine AI entries that
 * copy the last player's numbers. getTopEntries and getNonAiEntries read that list, so they depend
 * on refreshEntries having run first. formatCoin turns coin amounts into short strings with 万 or 亿
 * units.
 */
package com.talvavia.snake.online.robcoin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.game.text.NameBitmapFactory;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class RobCoinData {

    /**
     * Holds nulls until loadRankIcons fills the first, second and third place slots.
     */
    public static Bitmap[] rankIcons = new Bitmap[3];
    public static final ArrayList<QuickChat> quickChats = new ArrayList();
    public static final SparseArray<HintText> hintTexts = new SparseArray();
    public static final ArrayList<RobCoinUser> entries = new ArrayList();
    /**
     * Mirrors entries by uid; a repeated uid replaces the earlier map value while the list keeps
     * both entries.
     */
    public static final HashMap<String, RobCoinUser> entriesByUid = new HashMap();
    /**
     * Thirty avatar resources; refreshEntries gives its nine AI entries distinct picks from this
     * table.
     */
    public static final int[] aiAvatarIds = new int[]{
            R.drawable.guide_ai_avatar1, R.drawable.guide_ai_avatar2, R.drawable.guide_ai_avatar3, R.drawable.guide_ai_avatar4,
            R.drawable.guide_ai_avatar5, R.drawable.guide_ai_avatar6, R.drawable.guide_ai_avatar7, R.drawable.guide_ai_avatar8,
            R.drawable.guide_ai_avatar9, R.drawable.guide_ai_avatar10, R.drawable.guide_ai_avatar11, R.drawable.guide_ai_avatar12,
            R.drawable.guide_ai_avatar13, R.drawable.guide_ai_avatar14, R.drawable.guide_ai_avatar15, R.drawable.guide_ai_avatar16,
            R.drawable.guide_ai_avatar17, R.drawable.guide_ai_avatar18, R.drawable.guide_ai_avatar19, R.drawable.guide_ai_avatar20,
            R.drawable.guide_ai_avatar21, R.drawable.guide_ai_avatar22, R.drawable.guide_ai_avatar23, R.drawable.guide_ai_avatar24,
            R.drawable.guide_ai_avatar25, R.drawable.guide_ai_avatar26, R.drawable.guide_ai_avatar27, R.drawable.guide_ai_avatar28, R.drawable.guide_ai_avatar29, R.drawable.guide_ai_avatar30
    };

    /**
     * Linear scan by id; an id with no match returns the first chat added, the 308 entry from the
     * static block.
     */
    public static QuickChat findQuickChat(int id) {
        Iterator iterator = quickChats.iterator();

        QuickChat chats;

        do {
            if (!iterator.hasNext()) {
                return quickChats.get(0);
            }

            chats = (QuickChat) iterator.next();
        } while (chats.id != id);

        return chats;
    }

    /**
     * Works on the absolute value and adds the sign afterwards: "-" for negatives, "+" only for
     * positives when pos is true, and none for zero.
     */
    public static String formatCoin(long input, boolean pos) {
        long value = Math.abs(input);
        String result;
        String integerPart;
        int precision;
        int pointMax;
        // Values below 10000 print as plain digits, e.g. 9999 gives "9999".
        if (value < 10000L) {
            result = String.valueOf(value);
        } else if (value < 100000000L) {
            // Dividing by 10 keeps the last 3 digits as fractional 万 digits. Example: 123456
            // becomes "12345", the integer part is "12", and at most five digits are kept, giving
            // "12.345万" (1234567 gives "123.45万").
            result = String.valueOf((int) ((double) value / 10.0D));
            // pointMax caps the digits kept at five and precision is the number of integer digits;
            // trailing fractional zeros are then trimmed, e.g. 120000 gives "12000", the three
            // zeros are dropped, and the result is "12万".
            pointMax = Math.min(5, result.length());
            precision = result.length() - 3;

            // 48 is the character '0'.
            while (pointMax > precision && result.charAt(pointMax - 1) == 48) {
                --pointMax;
            }

            integerPart = result.substring(0, precision);
            if (pointMax > precision) {
                integerPart = integerPart + "." + result.substring(precision, pointMax);
            }

            result = integerPart + "万";
        } else {
            // Dividing by 100000 leaves three fractional 亿 digits, e.g. 123456789 gives "1234",
            // precision 1, and the result "1.234亿".
            result = String.valueOf((int) ((double) value / 100000.0D));
            pointMax = Math.min(5, result.length());
            precision = result.length() - 3;

            while (pointMax > precision && result.charAt(pointMax - 1) == 48) {
                --pointMax;
            }

            integerPart = result.substring(0, precision);
            if (pointMax > precision) {
                integerPart = integerPart + "." + result.substring(precision, pointMax);
            }

            result = integerPart + "亿";
        }

        if (input > 0L) {
            if (pos) {
                result = "+" + result;
            }
        } else if (input < 0L) {
            result = "-" + result;
        }

        return result;
    }

    /**
     * Must run before rankIcons is read, otherwise the slots are null.
     */
    public static void loadRankIcons() {
        rankIcons[0] = ImageLoader.loadResourceBitmap(R.drawable.ol_smallmap_robcoin_first);
        rankIcons[1] = ImageLoader.loadResourceBitmap(R.drawable.ol_smallmap_robcoin_second);
        rankIcons[2] = ImageLoader.loadResourceBitmap(R.drawable.ol_smallmap_robcoin_third);
    }

    /**
     * Always takes entries[0], then adds entries 1 to 9 in order until aiCount AI entries have
     * been added; non-AI entries in between are added without counting. For example, one player
     * plus nine AIs with aiCount 3 returns entries 0 to 3, and aiCount 0 returns only the first
     * entry. entries must be non-empty, and it needs ten entries unless aiCount is reached first.
     */
    public static ArrayList<RobCoinUser> getTopEntries(int aiCount) {
        ArrayList<RobCoinUser> result = new ArrayList<RobCoinUser>();
        result.add(entries.get(0));
        int totalCount = 0;

        for (int i = 1; i < 10 && totalCount < aiCount; ++i) {
            RobCoinUser entry = entries.get(i);
            if (entry.isAi) {
                ++totalCount;
            }

            result.add(entry);
        }

        return result;
    }

    /**
     * Synchronized on the class and clears both containers first, so repeated calls replace the
     * board instead of growing it.
     */
    public static synchronized void refreshEntries() {
        entries.clear();
        entriesByUid.clear();
        int selfRobLen = 0;
        int selfStreak = 0;
        long selfTotal = 0L;
        // With no match players, a single entry for the logged-in user is built from
        // RobCoinManager, and its values seed the AI entries.
        if (GameState.matchInfo.players.isEmpty()) {
            RobCoinUser selfEntry = new RobCoinUser();
            selfEntry.uid = LoginUserStore.getUid();
            selfEntry.skinId = RobCoinManager.getInstance().snakeId;
            selfEntry.happyCoin = RobCoinManager.getInstance().getTotalHappyCoin();
            selfEntry.coinCount = RobCoinManager.getInstance().fee;
            selfEntry.len = RobCoinManager.getInstance().maxCoin;
            entries.add(selfEntry);
            entriesByUid.put(selfEntry.uid, selfEntry);
            selfRobLen = selfEntry.len;
            selfStreak = selfEntry.coinCount;
            selfTotal = selfEntry.happyCoin;
        } else {
            // One entry per player in match order; the self values are overwritten on each pass,
            // so the AIs copy the last player in the list.
            for (int playerIndex = 0; playerIndex < GameState.matchInfo.players.size(); ++playerIndex) {
                PlayerAttributes playerAttrs = GameState.matchInfo.players.get(playerIndex);
                RobCoinUser robUser = new RobCoinUser();
                robUser.uid = playerAttrs.uid;
                robUser.skinId = playerAttrs.getSkinId();
                robUser.happyCoin = playerAttrs.happyCoin;
                robUser.coinCount = playerAttrs.robCoinCount;
                robUser.len = playerAttrs.robCoinLen;
                entries.add(robUser);
                entriesByUid.put(robUser.uid, robUser);
                selfRobLen = playerAttrs.robCoinLen;
                selfStreak = playerAttrs.robCoinCount;
                selfTotal = playerAttrs.happyCoin;
            }
        }

        Random rand = new Random();

        // Pool of indexes into aiAvatarIds; each pick removes its index, so the nine AIs never
        // share an avatar.
        ArrayList<Integer> uniqueAvatars = new ArrayList();
        for (int i = 0; i < aiAvatarIds.length; ++i) {
            uniqueAvatars.add(i);
        }

        // i runs from 1 to 9, giving nine AI entries with uid suffixes 1 to 9.
        for (int i = 1; i < 10; ++i) {
            RobCoinUser aiUser = new RobCoinUser();
            aiUser.uid = "robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_" + i;
            aiUser.len = selfRobLen;
            aiUser.skinId = GameSkinManager.getInstance().getRandomSkin().skin_id;
            aiUser.coinCount = selfStreak;
            aiUser.happyCoin = selfTotal;
            aiUser.isAi = true;
            // nextInt(2) gives each AI rank 0 or 1.
            aiUser.rank = rand.nextInt(2);
            aiUser.nickname = NameBitmapFactory.randomWord();
            // remove(int) drops the chosen position and returns the stored index, which then
            // selects the drawable; the AI's score field holds that drawable resource id.
            aiUser.score = aiAvatarIds[uniqueAvatars.remove(rand.nextInt(uniqueAvatars.size()))];
            entries.add(aiUser);
            entriesByUid.put(aiUser.uid, aiUser);
        }
    }

    /**
     * Keeps the order of entries and drops every AI entry.
     */
    public static ArrayList<RobCoinUser> getNonAiEntries() {
        ArrayList<RobCoinUser> result = new ArrayList<RobCoinUser>();
        for (int i = 0; i < entries.size(); i++) {
            RobCoinUser entry = entries.get(i);
            if (!entry.isAi) {
                result.add(entry);
            }
        }
        return result;
    }

    static {
        // Runs once at class load, so quickChats and hintTexts are never empty; hint keys are 1 to
        // 5.
        quickChats.add(new QuickChat(308, "[9 ]我爱你", Color.parseColor("#FB5555")));
        quickChats.add(new QuickChat(309, "[23 ]打的不错哦 [11 ]", Color.parseColor("#F8BA17")));
        quickChats.add(new QuickChat(310, "[25 ]谢谢", Color.parseColor("#85CD58")));
        quickChats.add(new QuickChat(311, "[27 ]心疼我蛇 [29 ]", Color.parseColor("#64C0FF")));
        quickChats.add(new QuickChat(312, "[12 ]你好呀", Color.parseColor("#FF52B6")));
        quickChats.add(new QuickChat(313, "[28 ]来玩玩嘛", Color.parseColor("#BC54CC")));
        hintTexts.put(1, new HintText("头上的数字代表当前拥有欢乐币的数目"));
        hintTexts.put(2, new HintText("捡取地上的彩点或玩家残骸可以获得对应数目的欢乐币"));
        hintTexts.put(3, new HintText("成功击杀，自动获得对方20%的欢乐币"));
        hintTexts.put(4, new HintText("盗宝蛇会携带大量欢乐币，赶紧去击杀吧"));
        hintTexts.put(5, new HintText("观战状态下可以切换观战视角。在合适的时机复活去反杀吧！"));
    }

    /**
     * color holds the ARGB int produced by Color.parseColor.
     */
    public static class QuickChat {
        public int id;
        public String text;
        public int color;

        public QuickChat(int id, String text, int color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }
    }

    public static class HintText {
        public String text;

        public HintText(String text) {
            this.text = text;
        }
    }
}
