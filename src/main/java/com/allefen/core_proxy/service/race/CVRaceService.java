package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;

/**
 * Races of the proxy API. The three status methods are worked out from the given race's events and
 * answer before they return (callers wait for them on the main thread).
 */
public interface CVRaceService {

    /**
     * The race is asked for by id and language; the answer comes only through the callback.
     */
    void getRace(String raceId, String lang, DefaultCallback<CVAppRaceResponse> callback);

    /**
     * Fails with "No race" when the race or its event list is null.
     */
    void getRaceStatus(CVRace race, DefaultCallback<CVRaceStatus> callback);

    /**
     * Same failure rule; no visible events gives ALL_EVENTS_NOT_STARTED.
     */
    void getOverallEventsStatus(CVRace race, DefaultCallback<CVEventsStatus> callback);

    /** The status of the training for the race's virtual events: open until they finish. */
    void getOverallEventsTrainingStatus(CVRace race, DefaultCallback<CVRaceStatus> callback);
}
