/*
 * Supplies the player's effective skill values and converts them to and from JSON.
 * getSelfShowValue picks one source. In a debug build with the switch on, it reads a ShowValue
 * stored as JSON in SnakePrefs. Otherwise it maps the game skills of the player's current level by
 * type code. Other methods decode skill values given as JSON strings or JSON objects, decrypt an
 * AES-encrypted skill list and serialize values to JSON, with the public conversions synchronized
 * on the class.
 */
package com.talvavia.snake.game.source.config.show;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.helper.media.BuildEnv;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.crypto.AesUtil;
import com.talvavia.snake.model.show.ShowConfigHelper;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowValueHelper {

    private static final String TAG = "show_value";

    private static final String SHOW_SWITCH = "show_switch";

    private static final String SHOW_VALUE = "show_value";


    // Placeholders of the lengths AES-128 takes (16 bytes each), shared with the API server's show_config.
    private static final String KEY = "YOUR_AES_KEY_128";
    private static final String IV = "YOUR_AES_IV_0000";

    // 解密后解析技能列表
    public static synchronized ArrayList<ShowSkillBuffModel> getGameSkill(String key) {
        Gson gson = new Gson();
        // Decrypts the given ciphertext with the fixed key and IV, then parses the resulting JSON
        // as a list of skill models.
        return gson.fromJson(AesUtil.decrypt(KEY, IV, key), new TypeToken<ArrayList<ShowSkillBuffModel>>() {
        }.getType());
    }

    public static synchronized ShowValue getSelfShowValue() {
        // Builds a new object on every call, so edits to the returned value matter only once it is
        // passed to saveToPref.
        return getSwitch() ? parsePref() : parseConfig2GameValue(ShowConfigHelper.getInstance().getLevelConfig(LoginUserStore.getTotalShow()).getGameSkill());
    }

    public static synchronized ShowValue toShowValue(String box) {
        Gson gson = new Gson();
        ShowValue showValue = gson.fromJson(box, ShowValue.class);
        // Gson can yield null, for example on empty input; this fallback gives callers a non-null
        // value.
        if (showValue == null) {
            showValue = ShowValue.create();
        }
        return showValue;
    }

    public static synchronized String getSelfShowValueString() {
        ShowValue showValue = getSelfShowValue();
        String showContent = toShowString(showValue);
        log(showContent);
        return showContent;
    }

    public static synchronized String toShowString(ShowValue showValue) {
        Gson gson = new Gson();
        return gson.toJson(showValue);
    }

    /**
     * The body is empty, so the log calls in this class produce no output.
     */
    private static void log(String log) {
    }

    /**
     * @param json json
     * @return show value
     */
    public static synchronized ShowValue parseProto(String json) {
        log("proto match :" + json);
        return toShowValue(json);
    }

    /**
     * @param json json
     */
    public synchronized static ShowValue parseProtoJson(JSONObject json) {
        // A missing "show_skill" key, or a failing read or parse, leaves showValue null, which
        // then falls back to all-zero defaults.
        ShowValue showValue = null;
        try {
            if (json.has("show_skill")) {
                String d = json.getString("show_skill");
                showValue = toShowValue(d);
                log("proto join :" + d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showValue == null) {
            showValue = ShowValue.create();
        }
        return showValue;
    }

    /**
     * @param configs configs
     * @return ShowValue
     */
    private synchronized static ShowValue parseConfig2GameValue(List<ShowSkillBuffModel> configs) {
        if (configs == null) {
            return ShowValue.create();
        }
        ShowValue showValue = ShowValue.create();
        // Unknown type codes are skipped, and a repeated code overwrites the earlier value.
        for (ShowSkillBuffModel config : configs) {
            switch (config.type) {
                case 1:
                    showValue.len_plus = config.getValue();
                    break;
                case 2:
                    showValue.revival_len = config.getValue();
                    break;
                case 3:
                    showValue.food_scope = config.getValue();
                    break;
                case 4:
                    showValue.kill_absorb = config.getValue();
                    break;
                case 5:
                    showValue.magnet_time = config.getValue();
                    break;
                case 6:
                    showValue.shield_time = config.getValue();
                    break;
            }
        }

        return showValue;
    }

    //本地辅助器

    public static boolean getSwitch() {
        // Outside debug builds this is false whatever the stored flag says, so release builds
        // always use the level config.
        return BuildEnv.isDebug() && SnakePrefs.getInstance().getBoolean(SHOW_SWITCH, false);
    }


    public static void switchShow(boolean on) {
        SnakePrefs.getInstance().setBoolean(SHOW_SWITCH, on);
    }

    public static ShowValue parsePref() {
        String box = SnakePrefs.getInstance().getString(SHOW_VALUE, "");
        if (TextUtils.isEmpty(box)) {
            return ShowValue.create();
        }
        Gson gson = new Gson();
        return gson.fromJson(box, ShowValue.class);
    }

    /**
     * Stores the whole object as JSON under SHOW_VALUE, replacing any earlier save; parsePref
     * reads it back.
     */
    public static void saveToPref(ShowValue showValue) {
        Gson gson = new Gson();
        String box = gson.toJson(showValue);
        SnakePrefs.getInstance().setString(SHOW_VALUE, box);
    }
}
