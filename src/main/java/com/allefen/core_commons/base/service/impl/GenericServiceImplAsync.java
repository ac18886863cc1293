package com.allefen.core_commons.base.service.impl;

import com.allefen.core_commons.base.service.GenericServiceAsync;

/**
 * Base of the asynchronous services: holds the repository the service forwards to.
 */
public class GenericServiceImplAsync<T> implements GenericServiceAsync<T> {

    /**
     * Held as Object, so a subclass casts it back to the repository type it passed in.
     */
    protected Object repository;

    public GenericServiceImplAsync(Object repository) {
        this.repository = repository;
    }
}
