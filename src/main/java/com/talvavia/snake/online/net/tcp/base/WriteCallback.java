/*
 * Outcome of one UDP write, delivered on the main thread.
 */
package com.talvavia.snake.online.net.tcp.base;

public interface WriteCallback {

	public void onWriteSuccess();
	
	public void onWriteFailed();

}
