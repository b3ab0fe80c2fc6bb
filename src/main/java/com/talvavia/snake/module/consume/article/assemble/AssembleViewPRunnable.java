/*
 * Wraps a call to doAssemble on the given AssembleView as a Runnable, so it can be passed to code
 * that takes a Runnable.
 */
package com.talvavia.snake.module.consume.article.assemble;

final class AssembleViewPRunnable implements Runnable {
    private final AssembleView view;

    private AssembleViewPRunnable(AssembleView view) {
        this.view = view;
    }

    public static Runnable create(AssembleView view) {
        return new AssembleViewPRunnable(view);
    }

    @Override
    public void run() {
        view.doAssemble();
    }
}
