package com.allefen.core_chipvirtual.repository;

/**
 * The athlete repository of the rover; no caller uses a member yet.
 */
public interface CCVAthleteRepository {
}
