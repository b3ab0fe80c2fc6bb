/*
 * Lazily created singleton that maps names to GL program handles; releaseAll deletes every stored
 * program and empties the map. GLES20 calls need a current GL context on the calling thread.
 */
package com.talvavia.snake.online.main.render;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

public class ProgramCache {

    private static ProgramCache instance;

    private HashMap<String, Integer> programs = new HashMap<>();

    private ProgramCache() {

    }

    public static ProgramCache getInstance() {
        if (instance == null) {
            instance = new ProgramCache();
        }
        return instance;
    }


    public void releaseAll() {
        for (Map.Entry<String, Integer> entry : programs.entrySet()) {
            GLES20.glDeleteProgram(entry.getValue());
        }
        programs.clear();
    }
}
