package com.allefen.core_copernico.service.athlete;

/**
 * Where athletes are on the course; handed to AthleteLocationHandler, which asks it nothing yet.
 */
public interface AthleteLocationService {
}
