/*
 * Works out race statuses on the device from each event's numeric status, and passes getRace
 * through to the injected data store. Each status method follows the same order. It rejects a null
 * race or a null event list with failure code 0. Then visibleEvents drops hidden events. Then
 * isStarted and isFinished count the rest. Because isStarted also accepts finished statuses, a
 * finished event counts in both tallies. Each status method calls the callback before returning,
 * and no mutable state is shared beyond the store reference.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.datastore.race.ICVRaceDataStore;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * getRace goes to the proxy API; the statuses come from the event statuses: 2 started, 3 finished,
 * 5 finished with rankings, 10 hidden (left out), anything else not started.
 */
public class CVRaceServiceImpl implements CVRaceService {

    private static final int STATUS_STARTED = 2;
    private static final int STATUS_FINISHED = 3;
    private static final int STATUS_RANKINGS = 5;
    /**
     * Hidden events are removed before counting. A race whose events are all hidden therefore
     * counts as having no events, and reports NOT_STARTED or, for training, FINISHED.
     */
    private static final int STATUS_HIDDEN = 10;

    private ICVRaceDataStore dsCloud;

    public CVRaceServiceImpl(ICVRaceDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<CVAppRaceResponse> callback) {
        dsCloud.getRace(raceId, lang, callback);
    }

    @Override
    public void getRaceStatus(CVRace race, DefaultCallback<CVRaceStatus> callback) {
        if (race == null || race.getEvents() == null) {
            callback.onFailure("No race", 0);
            return;
        }
        callback.onSuccess(status(visibleEvents(race, false)));
    }

    @Override
    public void getOverallEventsStatus(CVRace race, DefaultCallback<CVEventsStatus> callback) {
        if (race == null || race.getEvents() == null) {
            callback.onFailure("No race", 0);
            return;
        }
        List<CVEvent> events = visibleEvents(race, false);
        int started = 0, finished = 0;
        boolean rankings = false;
        for (CVEvent e : events) {
            if (isStarted(e)) started++;
            if (isFinished(e)) finished++;
            if (e.getStatus() != null && e.getStatus() == STATUS_RANKINGS) rankings = true;
        }
        // The order of checks matters. With statuses 5 and 2, started is 2 and finished is 1, so
        // the rankings branch wins over ALL_EVENTS_STARTED. The isEmpty guards keep an empty list,
        // where 0 equals the size 0, from reading as all finished or all started.
        if (!events.isEmpty() && finished == events.size()) {
            callback.onSuccess(CVEventsStatus.ALL_EVENTS_FINISHED);
        } else if (rankings) {
            callback.onSuccess(CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS);
        } else if (!events.isEmpty() && started == events.size()) {
            callback.onSuccess(CVEventsStatus.ALL_EVENTS_STARTED);
        } else if (started > 0) {
            callback.onSuccess(CVEventsStatus.AT_LEAST_ON_EVENT_STARTED);
        } else {
            // An empty visible list always ends here.
            callback.onSuccess(CVEventsStatus.ALL_EVENTS_NOT_STARTED);
        }
    }

    @Override
    public void getOverallEventsTrainingStatus(CVRace race, DefaultCallback<CVRaceStatus> callback) {
        if (race == null || race.getEvents() == null) {
            callback.onFailure("No race", 0);
            return;
        }
        // An event counts as virtual only when getVirtual is Boolean.TRUE. A null value counts as
        // not virtual.
        List<CVEvent> virtualEvents = visibleEvents(race, true);
        // No virtual event: there is nothing to train for.
        callback.onSuccess(virtualEvents.isEmpty() ? CVRaceStatus.FINISHED : status(virtualEvents));
    }

    /**
     * Example: statuses 2 and 0 give started 1 and finished 0, so the result is STARTED. Statuses
     * 3 and 5 give finished 2 of 2, so the result is FINISHED. Statuses 0 and null give
     * NOT_STARTED.
     */
    private static CVRaceStatus status(List<CVEvent> events) {
        int started = 0, finished = 0;
        for (CVEvent e : events) {
            if (isStarted(e)) started++;
            if (isFinished(e)) finished++;
        }
        if (!events.isEmpty() && finished == events.size()) return CVRaceStatus.FINISHED;
        return started > 0 ? CVRaceStatus.STARTED : CVRaceStatus.NOT_STARTED;
    }

    private static List<CVEvent> visibleEvents(CVRace race, boolean onlyVirtual) {
        List<CVEvent> result = new ArrayList<>();
        for (CVEvent e : race.getEvents()) {
            if (e.getStatus() != null && e.getStatus() == STATUS_HIDDEN) continue;
            // onlyVirtual is the only difference between the training list and the general list.
            if (onlyVirtual && !Boolean.TRUE.equals(e.getVirtual())) continue;
            result.add(e);
        }
        return result;
    }

    private static boolean isStarted(CVEvent e) {
        // Since a finished event also counts as started, started is never below finished. A null
        // status is neither started nor finished.
        return e.getStatus() != null && (e.getStatus() == STATUS_STARTED || isFinished(e));
    }

    private static boolean isFinished(CVEvent e) {
        return e.getStatus() != null && (e.getStatus() == STATUS_FINISHED || e.getStatus() == STATUS_RANKINGS);
    }
}
