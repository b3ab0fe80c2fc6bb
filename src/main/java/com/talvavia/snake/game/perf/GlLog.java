/*
 * Forwards single-argument log calls to the tagged overload, using GL_LOG as the tag.
 */
package com.talvavia.snake.game.perf;

public class GlLog {
    public static void log(String message){
        log("GL_LOG", message);
    }

    public static void log(String tag, String message) {
    }
}
