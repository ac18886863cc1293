package com.allefen.core_commons.base.dao.api;

/**
 * The answer of an asynchronous call: its result, or an error message and code.
 */
public interface DefaultCallback<T> {

    void onSuccess(T data);

    /**
     * code is 0 when there is no HTTP code, as in disk and I/O failures.
     */
    void onFailure(String message, int code);
}
