/*
 * Fixed registry of eight in-game honors keyed by short codes, each with a display name,
 * description and two drawable icons, built once in a static block. getSalutation looks one up by
 * code, getDisplayList returns them in a set display order, and resetCounts zeroes every entry's
 * count.
 */
package com.talvavia.snake.model.misc;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.SalutationInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SalutationConfig {
    /**
     * The map holds shared SalutationInfo objects: getSalutation and getDisplayList hand out the
     * same instances, so a count changed through one is seen everywhere and cleared by
     * resetCounts.
     */
    private static HashMap<String, SalutationInfo> SALUTATIONS = new HashMap<>();

    static {
        SALUTATIONS.put("ws", new SalutationInfo("五杀", "短时间内连续击败5人",
                R.drawable.salutation_ws_icon, R.drawable.salutation_ws_small_icon));
        SALUTATIONS.put("cs", new SalutationInfo("超神", "连续击败7人",
                R.drawable.salutation_cs_icon, R.drawable.salutation_cs_small_icon));
        SALUTATIONS.put("zjz", new SalutationInfo("终结者", "终结最长蛇次数最多",
                R.drawable.salutation_zjz_icon, R.drawable.salutation_zjz_small_icon));
        SALUTATIONS.put("ss", new SalutationInfo("杀神", "击杀次数最多",
                R.drawable.salutation_ss_icon, R.drawable.salutation_ss_small_icon));
        SALUTATIONS.put("tlz", new SalutationInfo("屠龙者", "游戏中击杀boss",
                R.drawable.salutation_tlz_icon, R.drawable.salutation_tlz_small_icon));
        SALUTATIONS.put("dydx", new SalutationInfo("第一滴血", "全场首次完成击杀",
                R.drawable.salutation_dydx_icon, R.drawable.salutation_dydx_small_icon));
        SALUTATIONS.put("tcw", new SalutationInfo("贪吃王", "累积收集长度最多",
                R.drawable.salutation_tcw_icon, R.drawable.salutation_tcw_small_icon));
        SALUTATIONS.put("fcz", new SalutationInfo("复仇者", "完成复仇次数最多",
                R.drawable.salutation_fcz_icon, R.drawable.salutation_fcz_small_icon));
    }

    public static SalutationInfo getSalutation(String key) {
        // An unknown code returns null.
        return SALUTATIONS.get(key);
    }

    public static ArrayList<SalutationInfo> getDisplayList() {
        // HashMap keeps no order, so this array fixes the display order, which differs from
        // insertion order; keys not in the map are skipped.
        String[] keys = {"cs", "ws", "ss", "dydx", "zjz", "fcz", "tlz", "tcw"};
        ArrayList<SalutationInfo> ret = new ArrayList<>();
        for (String k : keys) {
            if (SALUTATIONS.containsKey(k)) ret.add(SALUTATIONS.get(k));
        }
        return ret;
    }

    public static void resetCounts() {
        String[] keys = {"ws", "cs", "zjz", "ss", "tlz", "dydx", "tcw", "fcz"};
        for (String k : keys) {
            SALUTATIONS.get(k).count = 0;
        }
    }
}
