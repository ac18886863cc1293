package com.allefen.core_chipvirtual.service;

/**
 * The athlete service of the rover; no caller uses a member yet.
 */
public interface CCVAthleteService {
}
