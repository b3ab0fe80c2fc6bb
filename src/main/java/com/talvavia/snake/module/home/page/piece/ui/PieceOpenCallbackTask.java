/*
 * Adapts a PieceOpenCallback to Runnable: create stores the callback, and each run calls its
 * runCallback, so the call can be handed to anything that executes a Runnable.
 */
package com.talvavia.snake.module.home.page.piece.ui;

final class PieceOpenCallbackTask implements Runnable {
    private final PieceOpenCallback callback;

    private PieceOpenCallbackTask(PieceOpenCallback pieceOpenCallback) {
        this.callback = pieceOpenCallback;
    }

    public static Runnable create(PieceOpenCallback pieceOpenCallback) {
        return new PieceOpenCallbackTask(pieceOpenCallback);
    }

    @Override
    public void run() {
        this.callback.runCallback();
    }
}
