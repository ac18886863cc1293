/*
 * The three steps of a race's status, or of its training: not started, started, finished.
 */
package com.allefen.core_proxy.model.race;

public enum CVRaceStatus {
    NOT_STARTED,
    STARTED,
    FINISHED
}
