package com.allefen.core_commons.base.dao.api;

/**
 * A callback that ignores the answer; subclasses override what they need.
 */
public class EmptyDefaultCallback<T> implements DefaultCallback<T> {

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(String message, int code) {
    }
}
