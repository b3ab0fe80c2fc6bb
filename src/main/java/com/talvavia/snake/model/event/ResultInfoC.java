/*
 * Holds a result code and message, both unset by default.
 */
package com.talvavia.snake.model.event;

public class ResultInfoC {
    public int code;
    public String message;
}
