package com.talvavia.snake.lib.upload.core.callback;

/**
 * Result of an upload step. A failure is reported through {@link #onError}, which hands it on to
 * {@link #onFailure} and then {@link #onFail}: an implementation overrides the one it uses.
 */
public interface UploadCallback<T> {

    void onSuccess(T result);

    default void onError(String errorMsg) {
        onFailure(errorMsg);
    }

    default void onFailure(String errorMsg) {
        onFail(errorMsg);
    }

    default void onFail(String errorMsg) {
    }
}
