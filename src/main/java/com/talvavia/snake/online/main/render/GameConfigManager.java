/*
 * Keeps one server game-config packet for each match mode (team, rob-coin, other), persisted with
 * CachedJsonModel's saveBytes and loadBytes in one file per mode and reloaded synchronously when
 * the singleton is first built. saveConfig stores and persists the packet for the current mode,
 * pushes it into GameConfig, and resumes a paused game if a failed version check left
 * pendingReload set. isVersionValid compares the cached packet for the current mode with the
 * version the match expects. The mode is read from GameState.matchInfo on each call, so the one
 * instance serves whichever mode is active.
 */
package com.talvavia.snake.online.main.render;

import android.util.Log;

import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

/**
 * 游戏中的相关配置信息，管理独立的类
 */
public class GameConfigManager extends CachedJsonModel {
    private static final String FILE_NAME_SINGLE = "o_game_config_single.a";
    private static final String FILE_NAME_TEAM = "o_game_config_team.a";
    private static final String FILE_NAME_ROB_COIN = "o_game_config_robcoin.a";

    private static GameConfigManager instance;
    public GamePackets.rs_gameConfigAndroid teamConfig;
    public GamePackets.rs_gameConfigAndroid singleConfig;
    public GamePackets.rs_gameConfigAndroid robCoinConfig;

    public boolean pendingReload = false;   // 版本校验未通过时置为true，配置更新后据此继续游戏

    /**
     * Created on first call; the constructor then reads all three files from storage on the
     * calling thread.
     */
    public static GameConfigManager getInstance() {
        if (instance == null) {
            instance = new GameConfigManager();
        }
        return instance;
    }

    private GameConfigManager() {
        // 载入本地数据（同步）
        loadLocalData();
    }

    public void saveConfig(GamePackets.rs_gameConfigAndroid gameConfigAndroid) {
        // Team mode is tested before rob-coin mode, so a match reporting both is stored as team.
        if (GameState.matchInfo.isTeamMode()) {
            teamConfig = gameConfigAndroid;
            saveBytes(gameConfigAndroid.toByteArray(), FILE_NAME_TEAM);
        } else if (GameState.matchInfo.isRobCoinMode()) {
            robCoinConfig = gameConfigAndroid;
            saveBytes(gameConfigAndroid.toByteArray(), FILE_NAME_ROB_COIN);
        } else {
            singleConfig = gameConfigAndroid;
            saveBytes(gameConfigAndroid.toByteArray(), FILE_NAME_SINGLE);
        }

        // The fresh packet is applied at once, so GameConfig reflects the current match before any
        // resume.
        GameConfig.applyBaseConfig(gameConfigAndroid.getGameConfig());

        // 之前版本校验未通过，配置更新后继续游戏
        if (pendingReload) {
            pendingReload = false;
            GameLogic.tryContinuePausedGame();
        }
    }

    /**
     * The three files are read in turn inside one try, so an exception on one skips the rest; a
     * missing file or bytes that parse to null leave that mode's field null.
     */
    public void loadLocalData() {
        try {
            byte[] bytes = loadBytes(FILE_NAME_SINGLE);
            if (bytes != null) {
                Object object = SnapshotUtil.parseMessage(bytes, GamePackets.rs_gameConfigAndroid.class.getName());
                if (object != null) {
                    singleConfig = (GamePackets.rs_gameConfigAndroid) object;
                    Log.e("999", "------->OGameConfigManager initLocalData single_version=" + singleConfig.getGameConfig().getOlGameConfigVersion());
                }
            }
            bytes = loadBytes(FILE_NAME_ROB_COIN);
            if (bytes != null) {
                Object object = SnapshotUtil.parseMessage(bytes, GamePackets.rs_gameConfigAndroid.class.getName());
                if (object != null) {
                    robCoinConfig = (GamePackets.rs_gameConfigAndroid) object;
                    Log.e("999", "------->OGameConfigManager initLocalData single_version=" + robCoinConfig.getGameConfig().getOlGameConfigVersion());
                }
            }

            bytes = loadBytes(FILE_NAME_TEAM);
            if (bytes != null) {
                Object object = SnapshotUtil.parseMessage(bytes, GamePackets.rs_gameConfigAndroid.class.getName());
                if (object != null) {
                    teamConfig = (GamePackets.rs_gameConfigAndroid) object;
                    Log.e("999", "------->OGameConfigManager initLocalData team_version=" + teamConfig.getGameConfig().getOlGameConfigVersion());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCacheKey() {
        return "";
    }

    /**
     * Returns null when no packet has been saved or loaded for the current match mode.
     */
    public GamePackets.gameConfigAndroid getGameConfig() {
        GamePackets.gameConfigAndroid gameConfigAndroid = null;
        if (GameState.matchInfo.isTeamMode()) {
            if (teamConfig != null) {
                gameConfigAndroid = teamConfig.getGameConfig();
            }
        } else if (GameState.matchInfo.isRobCoinMode()) {
            if (robCoinConfig != null) {
                gameConfigAndroid = robCoinConfig.getGameConfig();
            }
        } else {
            if (singleConfig != null) {
                gameConfigAndroid = singleConfig.getGameConfig();
            }
        }
        return gameConfigAndroid;
    }

    /**
     * Sets pendingReload before checking and clears it only on success. A missing packet, or a
     * version different from matchInfo.gameConfigVersion, leaves it set, and the next saveConfig
     * then resumes the paused game.
     */
    public boolean isVersionValid() {
        boolean result = true;
        pendingReload = true;

        GamePackets.gameConfigAndroid gameConfigAndroid = getGameConfig();

        if(gameConfigAndroid == null)
            result = false;
        else if(gameConfigAndroid.getOlGameConfigVersion() != GameState.matchInfo.gameConfigVersion)
            result = false;

        if(result)
            pendingReload = false;

        Log.i("999", "-------->OGameConfigManager isGameVersionValid result=" + result);

        return result;
    }
}
