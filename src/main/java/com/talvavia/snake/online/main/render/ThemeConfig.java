/*
 * Holds the match-wide visual settings in static fields, chosen from the game mode and a team
 * theme. initTheme reads the mode from GameState.matchInfo, picks theme 2 for mode 7 or a saved
 * preference for modes 5 and 6 (theme 1 otherwise), then applyTheme fills every field. Each *Res
 * method maps (mode, theme) to one drawable id, color or size. The fields are only valid after
 * initTheme runs, and SnakeManager reads specialEnabled and protectIcon from here.
 */
package com.talvavia.snake.online.main.render;

import android.graphics.Color;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;

public class ThemeConfig {

    public static int mode;
    public static int theme;
    public static boolean specialEnabled;
    public static int protectIcon;
    public static int[] nodeIcons;
    public static double sizeScale;
    public static int propProtectIcon;
    public static int propProtectColor;
    public static int greenColor;
    public static int cellSize;
    public static int nameTextSize;
    public static int cellBackground;
    public static int shieldButtonIcon;
    public static int shieldButtonGrayIcon;
    public static int shieldButtonColor;
    public static int accentColor;
    public static int[] signalIcons;
    public static int gatherIcon;
    public static int msgIcon;
    public static int aiComingIcon;
    public static int killTextColor;
    public static int killTextBg;
    public static int killTextBgSmall;
    public static int killTextBgColor;

    public static void initTheme() {
        // The saved preference is read only in team modes 5 and 6, where it defaults to 2 when
        // unset. It overrides the mode-7 rule, so those modes can use either theme.
        mode = GameState.matchInfo.gameMode;
        theme = mode == 7 ? 2 : 1;
        if (mode == 6 || mode == 5) {
            theme = SnakePrefs.getInstance().getInt("game_setting_team_theme", 2);
        }
        applyTheme(mode, theme);
    }

    public static boolean isSpecialEnabled(int mode, int theme) {
        // Returns true for every mode and theme, so specialEnabled is true after every applyTheme.
        return true;
    }

    public static int protectIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.olgame_oceans_snake_protect_icon;
        }
        return R.drawable.snake_protection_icon;
    }

    /**
     * Returns a new eight-entry array on each call. Theme 2 uses the oceans node set, and every
     * other theme uses the plain set.
     */
    public static int[] nodeIconRes(int mode, int theme) {
        if (theme == 2) {
            return new int[]{R.drawable.node_oceans_1, R.drawable.node_oceans_2, R.drawable.node_oceans_3, R.drawable.node_oceans_4, R.drawable.node_oceans_5, R.drawable.node_oceans_6, R.drawable.node_oceans_7, R.drawable.node_oceans_8};
        }
        return new int[]{R.drawable.node1, R.drawable.node2, R.drawable.node3, R.drawable.node4, R.drawable.node5, R.drawable.node6, R.drawable.node7, R.drawable.node8};
    }

    public static int propProtectIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.olgame_oceans_prop_protect_icon;
        }
        return R.drawable.ol_prop_protect_icon;
    }

    public static int propProtectColorRes(int mode, int theme) {
        if (theme == 2) {
            // Colors are parsed at call time into packed ARGB ints. A six-digit value gets full
            // alpha.
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor("#666666");
    }

    public static int greenColorRes(int mode, int theme) {
        // The same green is used for every mode and theme.
        return Color.parseColor("#14c41c");
    }

    public static int cellSizeRes(int mode, int theme) {
        // Only mode 6 gets the smaller 13dp cell. dpToPx converts the size for the device density.
        if (mode == 6) {
            return DensityUtil.dpToPx(13.0F);
        }
        return DensityUtil.dpToPx(14.0F);
    }

    public static int nameTextSizeRes(int mode, int theme) {
        return DensityUtil.dpToPx(14.0F);
    }

    public static int cellBackgroundRes(int mode, int theme) {
        if (theme == 2) {
            // Two checks choose the background: theme 2 picks the oceans set, and a screen width
            // under 1024 picks the 16x16 tile over the 32x32 one.
            if (DensityUtil.screenWidth() < 1024) {
                return R.drawable.bgcell_oceans_16x16;
            }
            return R.drawable.bgcell_oceans_32x32;
        }
        if (DensityUtil.screenWidth() < 1024) {
            return R.drawable.bgcell_16x16;
        }
        return R.drawable.bgcell_32x32;
    }

    public static int shieldButtonIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.ol_robcoin_prop_shield_bt_show;
        }
        return R.drawable.ol_prop_shield_bt_show;
    }

    public static int shieldButtonGrayIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.ol_robcoin_prop_shield_bt_gray;
        }
        return R.drawable.ol_prop_shield_bt_gray;
    }

    public static int shieldButtonColorRes(int mode, int theme) {
        if (theme == 2) {
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor("#566069");
    }

    public static int[] signalIconsRes(int mode, int theme) {
        if (theme == 2) {
            return new int[]{R.drawable.ol_signal_oceans_bt_green, R.drawable.ol_signal_oceans_bt_red, R.drawable.ol_signal_oceans_bt_yellow};
        }
        return new int[]{R.drawable.ol_signal_bt_green, R.drawable.ol_signal_bt_red, R.drawable.ol_signal_bt_yellow};
    }

    public static int gatherIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.ol_signal_oceans_bt_gather;
        }
        return R.drawable.ol_signal_bt_gather;
    }

    public static int msgIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.ol_signal_oceans_msg;
        }
        return R.drawable.ol_team_bt_msg;
    }

    public static double sizeScaleRes(int mode, int theme) {
        // Theme 2 scales sizes by 2.5, and every other theme keeps them at 1.0.
        if (theme == 2) {
            return 2.5D;
        }
        return 1.0D;
    }

    public static int aiComingIconRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.ol_big_ai_coming_icon_oceans;
        }
        return R.drawable.ol_big_ai_coming_icon;
    }

    public static int accentColorRes(int mode, int theme) {
        if (theme == 2) {
            return Color.parseColor("#FFA600");
        }
        return Color.parseColor("#566069");
    }

    public static int killTextColorRes(int mode, int theme) {
        if (theme == 2) {
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor("#888888");
    }

    public static int killTextBgRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.game_kill_center_text_bg_oceans;
        }
        return R.drawable.game_kill_center_text_bg;
    }

    public static int killTextBgSmallRes(int mode, int theme) {
        if (theme == 2) {
            return R.drawable.game_kill_center_text_bg_small_oceans;
        }
        return R.drawable.game_kill_center_text_bg_small;
    }

    public static int killTextBgColorRes(int mode, int theme) {
        if (theme == 2) {
            // Eight-digit values include alpha, so both colors here are fully opaque.
            return Color.parseColor("#ffffffff");
        }
        return Color.parseColor("#ff000000");
    }

    private static void applyTheme(int mode, int theme) {
        // Every field is reassigned on each call, so calling initTheme again switches all visuals
        // together. The mode and theme fields themselves are only set by initTheme.
        specialEnabled = isSpecialEnabled(mode, theme);
        protectIcon = protectIconRes(mode, theme);
        nodeIcons = nodeIconRes(mode, theme);
        sizeScale = sizeScaleRes(mode, theme);
        propProtectIcon = propProtectIconRes(mode, theme);
        propProtectColor = propProtectColorRes(mode, theme);
        greenColor = greenColorRes(mode, theme);
        cellSize = cellSizeRes(mode, theme);
        nameTextSize = nameTextSizeRes(mode, theme);
        cellBackground = cellBackgroundRes(mode, theme);
        shieldButtonIcon = shieldButtonIconRes(mode, theme);
        shieldButtonGrayIcon = shieldButtonGrayIconRes(mode, theme);
        shieldButtonColor = shieldButtonColorRes(mode, theme);
        accentColor = accentColorRes(mode, theme);
        signalIcons = signalIconsRes(mode, theme);
        gatherIcon = gatherIconRes(mode, theme);
        msgIcon = msgIconRes(mode, theme);
        aiComingIcon = aiComingIconRes(mode, theme);
        killTextColor = killTextColorRes(mode, theme);
        killTextBg = killTextBgRes(mode, theme);
        killTextBgSmall = killTextBgSmallRes(mode, theme);
        killTextBgColor = killTextBgColorRes(mode, theme);
    }
}
