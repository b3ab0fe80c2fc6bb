/*
 * Adapts a PuzzlePieceOpenView to Runnable: create captures the view, and each run calls its
 * performOpen, so the open can be deferred to whatever executes the Runnable.
 */
package com.talvavia.snake.module.home.page.piece.ui;

final class PieceOpenTask implements Runnable {
    private final PuzzlePieceOpenView openView;

    private PieceOpenTask(PuzzlePieceOpenView puzzlePieceOpenView) {
        this.openView = puzzlePieceOpenView;
    }

    public static Runnable create(PuzzlePieceOpenView puzzlePieceOpenView) {
        return new PieceOpenTask(puzzlePieceOpenView);
    }

    @Override
    public void run() {
        this.openView.performOpen();
    }
}
