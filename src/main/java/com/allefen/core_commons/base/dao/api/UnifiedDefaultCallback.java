package com.allefen.core_commons.base.dao.api;

/**
 * Routes both answers of a call to one method.
 */
public abstract class UnifiedDefaultCallback<T> implements DefaultCallback<T> {

    /**
     * On success, message is null and code is 0. On failure, data is null.
     */
    public abstract void onResult(boolean success, T data, String message, int code);

    @Override
    public void onSuccess(T data) {
        onResult(true, data, null, 0);
    }

    @Override
    public void onFailure(String message, int code) {
        onResult(false, null, message, code);
    }
}
