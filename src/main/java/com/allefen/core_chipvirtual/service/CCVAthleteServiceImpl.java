/*
 * Keeps the athlete repository given at construction and adds no behaviour of its own.
 */
package com.allefen.core_chipvirtual.service;

import com.allefen.core_chipvirtual.repository.CCVAthleteRepository;

/**
 * Keeps the athlete repository it answers from.
 */
public class CCVAthleteServiceImpl implements CCVAthleteService {

    private final CCVAthleteRepository repository;

    public CCVAthleteServiceImpl(CCVAthleteRepository repository) {
        this.repository = repository;
    }
}
