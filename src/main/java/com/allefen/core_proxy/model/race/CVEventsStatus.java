package com.allefen.core_proxy.model.race;

/**
 * The status of a race's events taken together.
 */
public enum CVEventsStatus {
    /**
     * CVRaceServiceImpl picks in this order: all finished, any rankings, all started, any started,
     * else this.
     */
    ALL_EVENTS_NOT_STARTED,
    AT_LEAST_ON_EVENT_STARTED,
    ALL_EVENTS_STARTED,
    ALL_EVENTS_FINISHED,
    AT_LEAST_ON_EVENT_WITH_RANKINGS
}
