package com.allefen.core_copernico.model;

/**
 * Answer to an inscription's athlete id request; not read.
 */
public class AthleteIdResponse {
}
