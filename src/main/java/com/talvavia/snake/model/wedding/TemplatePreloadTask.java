/*
 * A stateless Runnable shared by every submission, which runs the blocking template preload on a
 * worker thread.
 */
package com.talvavia.snake.model.wedding;

final class TemplatePreloadTask implements Runnable {
    private static final TemplatePreloadTask INSTANCE = new TemplatePreloadTask();

    private TemplatePreloadTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        WeddingResourceLoader.preloadTemplates();
    }
}
