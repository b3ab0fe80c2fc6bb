/*
 * Keeps clipboard text for the clip library in GameInfoPrefs under the temp_clip_image key, and
 * reads an empty string when nothing is stored.
 */
package com.talvavia.snake.lib.photo;

import com.talvavia.lib.clip.clipboard.ClipboardDelegate;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;

public class ClipImageStorage implements ClipboardDelegate {
    @Override
    public String getText() {
        return GameInfoPrefs.getInstance().getString("temp_clip_image", "");
    }

    @Override
    public void setText(String text) {
        GameInfoPrefs.getInstance().setString("temp_clip_image", text);
    }
}
