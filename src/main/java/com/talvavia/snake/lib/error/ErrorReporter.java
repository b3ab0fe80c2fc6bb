/*
 * Holds one process-wide ErrorHandler and forwards each reported Throwable to it. Reports are
 * silently dropped while no handler is set, and setHandler(null) silences them again.
 */
package com.talvavia.snake.lib.error;

public class ErrorReporter {
	private static ErrorHandler handler;

	public static void setHandler(ErrorHandler errorHandler) {
		handler = errorHandler;
	}

	public static void report(Throwable error) {
		if (handler != null) {
			handler.handle(error);
		}
	}
}
