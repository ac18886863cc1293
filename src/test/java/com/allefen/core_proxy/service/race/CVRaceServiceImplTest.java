/*
 * Feeds CVRaceServiceImpl races built from JSON with Gson and checks the status that each of three
 * methods reports through its callback, plus a failure for a null race. Each helper holds the
 * callback's data in an AtomicReference and reads it right after the call, so a callback that ran
 * later would leave null.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The statuses the race home waits for, worked out from the race's events and answered before the
 * call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class CVRaceServiceImplTest {

    /**
     * The constructor gets null; the status methods are expected to answer without it.
     */
    private final CVRaceService service = new CVRaceServiceImpl(null);

    /** A race of events given as "status" or "status:v" (virtual); "-" is a null status. */
    private static CVRace race(String... events) {
        // For example race("3", "2:v") builds
        // {"events":[{"status":3,"virtual":false},{"status":2,"virtual":true}]}.
        StringBuilder json = new StringBuilder("{\"events\":[");
        for (int i = 0; i < events.length; i++) {
            // Any part after a colon marks the event as virtual; the status text goes into the
            // JSON unquoted, so it must be a number or the "-" case.
            String[] p = events[i].split(":");
            json.append(i > 0 ? "," : "").append("{\"status\":").append(p[0].equals("-") ? "null" : p[0])
                    .append(",\"virtual\":").append(p.length > 1).append("}");
        }
        return new Gson().fromJson(json.append("]}").toString(), CVRace.class);
    }

    private CVRaceStatus raceStatus(CVRace race) {
        AtomicReference<CVRaceStatus> res = new AtomicReference<>();
        service.getRaceStatus(race, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, CVRaceStatus data, String message, int code) {
                res.set(data);
            }
        });
        return res.get();
    }

    private CVEventsStatus eventsStatus(CVRace race) {
        AtomicReference<CVEventsStatus> res = new AtomicReference<>();
        service.getOverallEventsStatus(race, new UnifiedDefaultCallback<CVEventsStatus>() {
            @Override
            public void onResult(boolean success, CVEventsStatus data, String message, int code) {
                res.set(data);
            }
        });
        return res.get();
    }

    private CVRaceStatus trainingStatus(CVRace race) {
        AtomicReference<CVRaceStatus> res = new AtomicReference<>();
        service.getOverallEventsTrainingStatus(race, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, CVRaceStatus data, String message, int code) {
                res.set(data);
            }
        });
        return res.get();
    }

    @Test
    public void raceIsFinishedWhenEveryShownEventIsFinished() {
        // Statuses 3, 5 and 10 together count as finished; a null status beside 3 gives STARTED,
        // and 1, null and 10 give NOT_STARTED.
        assertEquals(CVRaceStatus.FINISHED, raceStatus(race("3", "5", "10")));
        assertEquals(CVRaceStatus.STARTED, raceStatus(race("3", "-")));
        assertEquals(CVRaceStatus.STARTED, raceStatus(race("2", "1")));
        assertEquals(CVRaceStatus.NOT_STARTED, raceStatus(race("1", "-", "10")));
    }

    @Test
    public void eventsStatusTakesTheEventsTogether() {
        // 3 and 5 are all finished, yet 5 with 2 gives the rankings case, and 2 with 3 counts as
        // all started.
        assertEquals(CVEventsStatus.ALL_EVENTS_FINISHED, eventsStatus(race("3", "5")));
        assertEquals(CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS, eventsStatus(race("5", "2")));
        assertEquals(CVEventsStatus.ALL_EVENTS_STARTED, eventsStatus(race("2", "3")));
        assertEquals(CVEventsStatus.AT_LEAST_ON_EVENT_STARTED, eventsStatus(race("2", "1")));
        assertEquals(CVEventsStatus.ALL_EVENTS_NOT_STARTED, eventsStatus(race("-", "1", "10")));
    }

    @Test
    public void trainingLastsUntilTheVirtualEventsFinish() {
        // A virtual event at 2 keeps training STARTED while the other event is at 3; with the
        // virtual event at 3, or no virtual event at all, it is FINISHED.
        assertEquals(CVRaceStatus.STARTED, trainingStatus(race("3", "2:v")));
        assertEquals(CVRaceStatus.FINISHED, trainingStatus(race("2", "3:v")));
        assertEquals(CVRaceStatus.FINISHED, trainingStatus(race("2")));
    }

    @Test
    public void noRaceIsAFailure() {
        AtomicReference<Boolean> success = new AtomicReference<>();
        service.getRaceStatus(null, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean ok, CVRaceStatus data, String message, int code) {
                success.set(ok);
            }
        });
        // The callback must run: a null left in the holder would throw when unboxed for
        // assertFalse.
        assertFalse(success.get());
    }
}
