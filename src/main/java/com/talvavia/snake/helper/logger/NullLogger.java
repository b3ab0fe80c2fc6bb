/*
 * Provides a log call that takes a page name and does nothing with it.
 */
package com.talvavia.snake.helper.logger;

/**
 * 一个空的 logger
 */
public class NullLogger {

    public static void log(String pageName) {
    }
}
