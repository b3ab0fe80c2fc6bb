/*
 * Wraps a call to enableAssemble on the given AssembleView as a Runnable, so it can be passed to
 * code that takes a Runnable.
 */
package com.talvavia.snake.module.consume.article.assemble;

final class AssembleViewORunnable implements Runnable {
    private final AssembleView view;

    private AssembleViewORunnable(AssembleView view) {
        this.view = view;
    }

    public static Runnable create(AssembleView view) {
        return new AssembleViewORunnable(view);
    }

    @Override
    public void run() {
        view.enableAssemble();
    }
}
