/*
 * Callback contract for whatever receives a Throwable passed to ErrorReporter.report.
 */
package com.talvavia.snake.lib.error;

public interface ErrorHandler {
	public void handle(Throwable error);
}
