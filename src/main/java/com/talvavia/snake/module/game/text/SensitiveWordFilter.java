package com.talvavia.snake.module.game.text;

import com.google.gson.JsonParser;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.network.api.MiscApi;
import com.talvavia.snake.module.network.api.BanWordHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The banned-word list of the server (config/get_ban_word_info). The last response is kept in
 * the "snake" prefs and parsed again on the next start; loadWords() sends the local version and
 * takes a list of another version. Text is checked or masked against the list.
 */
public class SensitiveWordFilter {
    private static final String KEY_BAN_WORDS = "BAN_WORD_INFO";

    private static SensitiveWordFilter instance;

    private List<String> words = new ArrayList<>();
    private int version = 0;

    private SensitiveWordFilter() {
        String stored = SnakePrefs.getInstance().getString(KEY_BAN_WORDS, null);
        if (stored != null) {
            BanWordHandler.parseBanWords(new JsonParser().parse(stored).getAsJsonObject(), new BanWordHandler.BanWordCallback() {
                @Override
                public void onSuccess(String stringResult, int version, ArrayList<String> banWords) {
                    setWords(version, banWords);
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    public static synchronized SensitiveWordFilter getInstance() {
        if (instance == null) {
            instance = new SensitiveWordFilter();
        }
        return instance;
    }

    public void loadWords() {
        MiscApi.fetchBanWords(version, new BanWordHandler.BanWordCallback() {
            @Override
            public void onSuccess(String stringResult, int newVersion, ArrayList<String> banWords) {
                if (newVersion != version) {
                    setWords(newVersion, banWords);
                    SnakePrefs.getInstance().setString(KEY_BAN_WORDS, stringResult);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    private void setWords(int version, List<String> banWords) {
        this.version = version;
        this.words = banWords;
    }

    /** True when the text holds no banned word. */
    public boolean isValid(String text) {
        for (String word : words) {
            if (text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The text with each banned word masked by as many '*'. */
    public String filter(String text) {
        StringBuilder out = new StringBuilder(text);
        for (String word : words) {
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
                for (int j = i; j < i + word.length(); j++) {
                    out.setCharAt(j, '*');
                }
            }
        }
        return out.toString();
    }
}
