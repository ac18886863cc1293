package com.allefen.core_sportmaniacs.model.athleteCop;

import java.io.Serializable;

/**
 * The athlete's time at one split; no member is read yet.
 */
public class Time implements Serializable {
}
