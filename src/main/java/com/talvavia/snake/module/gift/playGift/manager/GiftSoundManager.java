/*
 * Loads and plays gift sounds through one shared SoundPool with up to 50 streams on the music
 * stream. loadSound() starts an asynchronous load, records the pending id and path in two parallel
 * lists, and registers a one-shot listener; when SoundPool reports completion, the pending entry
 * is dropped, a path that loaded successfully is cached with its id, and every listener is told. A
 * later request for a cached path answers at once, and a request for a path that is already
 * pending reuses its id instead of loading it again. playSound and stopSound do nothing while the
 * game sound preference is off.
 */
package com.talvavia.snake.module.gift.playGift.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftSoundManager {
    Context context = SkApplication.getInstance();
    /**
     * Up to 50 streams at once, on the music stream, with source quality 0.
     */
    private SoundPool soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
    /**
     * soundIds and soundPaths are parallel lists of loads still pending: the same index holds a
     * SoundPool id and its path.
     */
    private List<Integer> soundIds = new ArrayList<>();
    private List<String> soundPaths = new ArrayList<>();

    /**
     * Paths whose load completed successfully, mapped to their SoundPool sound id.
     */
    private HashMap<String, Integer> loadedSoundIds = new HashMap<>();

    private static volatile GiftSoundManager instance;

    /**
     * Double-checked locking on the volatile field ensures that only one manager, and so only one
     * SoundPool, is created.
     */
    public static GiftSoundManager getInstance() {
        if (instance == null) {
            synchronized (GiftSoundManager.class) {
                if (instance == null) {
                    instance = new GiftSoundManager();
                }
            }
        }
        return instance;
    }

    public interface SoundLoadListener {
        void onSoundLoaded(String path, int soundId, boolean success);
    }

    private ArrayList<SoundLoadListener> listeners = new ArrayList<>();
    private GiftSoundManager() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // The pending entry is looked up and removed first, so a path stops being pending
                // even when its load failed; an id not in the pending list yields a null path and
                // is ignored.
                String path = getPathById(soundId);
                removeSound(soundId);
                if(TextUtils.isEmpty(path)) {
                    return;
                }
                // SoundPool reports status 0 for a successful load.
                boolean success = status == 0;
                if(success) {
                    loadedSoundIds.put(path, soundId);
                }
                // Listeners remove themselves while they are being notified, so the loop walks a
                // shallow copy to keep those removals from shifting indexes under it.
                ArrayList<SoundLoadListener> listeners = (ArrayList<SoundLoadListener>) GiftSoundManager.this.listeners.clone();
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    listeners.get(i).onSoundLoaded(path, soundId, success);
                }
            }
        });
    }


    private void addSound(int soundId, String path) {
            soundIds.add(soundId);
            soundPaths.add(path);
    }

    /**
     * Returns the pending id for the path, or 0 when the path is not pending; 0 means no id
     * throughout this class.
     */
    private int getSoundId(String path) {
        int index = soundPaths.indexOf(path);
        return index >= 0 ? soundIds.get(index) : 0;
    }

    private boolean isLoaded(String path) {
        Integer soundId = loadedSoundIds.get(path);
        // A cached id of 0 also counts as not loaded.
        return soundId != null && soundId != 0;
    }

    private int getLoadedSoundId(String path) {
        Integer soundId = loadedSoundIds.get(path);
        return soundId == null ? 0 : soundId;
    }

    private void removeSound(int soundId) {
        int index = soundIds.indexOf(soundId);
        if (index >= 0) {
            soundIds.remove(index);
            soundPaths.remove(index);
        }
    }

    private boolean isSoundEnabled() {
        // Sound is treated as enabled when the preference has never been set.
        return GameInfoPrefs.getInstance().getBoolean("game_voc", true);
    }

    private String getPathById(int soundId) {
        int index = soundIds.indexOf(soundId);
        return index >= 0 ? soundPaths.get(index) : null;
    }

    /**
     * Returns the stream id from SoundPool.play, or 0 when sound is off, the sound id is 0, or
     * play fails; it plays at full left and right volume, priority 1, with no loop, at normal
     * rate.
     */
    public int playSound(int sound) {
        //判断是否播放背景音乐
        int streamId = 0;
        if (isSoundEnabled()) {
            if (sound == 0) {
                Log.e("nightq", "播放失败");
            } else {
                streamId = soundPool.play(sound, 1, 1, 1, 0, 1f);
                if (streamId == 0) {
                    Log.e("nightq", "播放失败");
                }
            }
        }
        return streamId;
    }

    public void addListener(SoundLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SoundLoadListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 加载音频，通过异步的加载完成回调进行播放
     * @param path 想要播放的音频的绝对路径
     * @param l 音频加载完成的回调，也就是播放回调
     */
    public void loadSound(final String path, final SoundLoadListener l) {
        // Without a listener there is no one to report to, so nothing is loaded.
        if (l == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            l.onSoundLoaded(path, 0, false);
            return;
        }
        // A path that is already loaded answers synchronously with its cached id, so the callback
        // runs before loadSound returns.
        if(loadedSoundIds.containsKey(path)) {
            l.onSoundLoaded(path, getLoadedSoundId(path), true);
            return;
        }
        final int soundId;
        // Reusing a pending id makes callers share one load: two calls for the same path before it
        // completes both wait on the same id and are both told when it finishes.
        int id = getSoundId(path);
        if (id == 0) {
            id = soundPool.load(path, 1);
            if(id != 0) {
                addSound(id, path);
            }
        }
        soundId = id;
        if (soundId == 0) {
            l.onSoundLoaded(path, 0, false);
            return;
        }
        // The wrapper reacts only to its own id, takes success from the cache rather than from the
        // event's flag, and removes itself after the first match.
        addListener(new SoundLoadListener() {
            @Override
            public void onSoundLoaded(String loadedPath, int loadedSoundId, boolean success) {
                if (loadedSoundId == soundId) {
                    l.onSoundLoaded(path, soundId, isLoaded(path));
                    removeListener(this);
                }
            }
        });
    }

    /**
     * 释放播放音乐占用的资源
     */
    public void release() {
        try {
            // The field is cleared after release, so a second call finds null and does nothing.
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSound(int soundID) {
        // Takes a stream id as returned by playSound, and stops only while sound is enabled.
        if (isSoundEnabled() && soundID != 0) {
            try {
                soundPool.stop(soundID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
