/*
 * Implements AthleteLocationService, which declares no methods, so it has none.
 */
package com.allefen.core_copernico.service.athlete;

public class AthleteLocationServiceImpl implements AthleteLocationService {
}
