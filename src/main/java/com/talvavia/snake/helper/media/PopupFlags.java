/*
 * Static flags and ids that screens read and write directly to coordinate the chat panel, side
 * bar, popups and game-over panels. Nothing here synchronizes or resets them, so each value stays
 * until some code assigns it again.
 */
package com.talvavia.snake.helper.media;

/**
 * UI state shared between screens: chat panel, side bar, popups, game-over panels.
 */
public class PopupFlags {
    // chat panel
    public static int chatEntry;
    public static int chatTab;
    public static boolean chatAnimating;
    public static boolean chatPopupShown;
    public static boolean sideBarShown;
    public static boolean sideBarLocked;
    public static boolean giftFromChat;
    public static int mode;

    // popups
    public static boolean shown;
    public static boolean isShowing;
    public static boolean popupShowing;
    public static boolean showVisitorLogin;
    public static boolean shouldDelay;
    public static boolean limitReached;
    public static boolean paused;

    // game-over panels
    public static boolean playMvpAnim;
    public static boolean firstTimeDone;
    public static int zanMode;
    public static int mvpTeamId;
    public static int teamId;
}
