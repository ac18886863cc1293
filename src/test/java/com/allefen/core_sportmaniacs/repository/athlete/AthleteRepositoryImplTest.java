/*
 * Checks how the athlete repository chains a RAM cache, a disk store and a cloud tier: an answer
 * comes from the first tier that has it, and a cloud or disk answer is copied into the tiers
 * above. The Cloud subclass counts its calls and answers from fields the test sets, or holds
 * followed-list callbacks to answer later, so a test can tell which tier answered. Answer records
 * the last result and how many results arrived. Each repository() call makes a new cache but
 * reuses the disk store and the cloud set up before the test.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.MockAthleteDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AthleteRepositoryImplTest {

    private static final Gson GSON = new Gson();

    /** The cloud tier: answers what the test gives it, or keeps the callbacks to answer later. */
    static class Cloud extends MockAthleteDataStore {
        /**
         * Left null, getAthletes fails with the message unreachable and code 503.
         */
        AthleteShortResponse athletes;
        AthleteCop.Athlete copAthlete;
        /**
         * Counts every call into the cloud tier, so an unchanged count shows that a lower tier
         * answered.
         */
        int calls;
        /**
         * Callbacks of getAthletesFollowed stay here until the test answers them, which keeps a
         * request in flight.
         */
        final List<DefaultCallback<AthleteFollowedResponse>> pendingFollowed = new ArrayList<>();

        @Override
        public void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback) {
            calls++;
            if (athletes == null) callback.onFailure("unreachable", 503);
            else callback.onSuccess(athletes);
        }

        @Override
        public void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback) {
            calls++;
            callback.onSuccess(copAthlete);
        }

        @Override
        public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
            calls++;
            pendingFollowed.add(callback);
        }
    }

    /** Keeps the last answer of a call. */
    static class Answer<T> implements DefaultCallback<T> {
        T data;
        String message;
        int code;
        /**
         * Counts results of either kind, so a test can show that a callback ran exactly once or
         * not at all.
         */
        int count;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            count++;
        }

        @Override
        public void onFailure(String message, int code) {
            this.message = message;
            this.code = code;
            count++;
        }
    }

    private Cloud cloud;
    private DiskAthleteDataStore disk;

    @Before
    public void setUp() {
        cloud = new Cloud();
        disk = new DiskAthleteDataStore(RuntimeEnvironment.getApplication(), 60_000);
    }

    private AthleteRepositoryImpl repository() {
        // Arguments go disk, cache, cloud in that order; the new cache gives an empty RAM tier
        // while the disk file from earlier calls survives.
        return new AthleteRepositoryImpl(disk, new CacheAthleteDataStore(10), cloud);
    }

    private File athletesFile(String slug) {
        // The file name the disk tier is expected to use for a race's athletes; tests delete it to
        // prove the next answer came from RAM.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "athlete__r" + slug);
    }

    @Test
    public void cloudAnswerIsStoredOnDiskAndInRam() {
        cloud.athletes = GSON.fromJson("{\"status\":\"ok\",\"data\":[{\"name\":\"Ana Ruiz\",\"dorsal\":\"7\"}]}", AthleteShortResponse.class);
        AthleteRepositoryImpl repository = repository();

        Answer<AthleteShortResponse> first = new Answer<>();
        repository.getAthletes("demo-race", first);
        assertTrue(first.data.isOk());
        assertEquals("Ana Ruiz", first.data.getData().get(0).getName());
        // The cloud answer was written to disk on its way back to the caller.
        assertTrue(athletesFile("demo-race").exists());

        // RAM answers now: neither disk nor cloud is asked.
        athletesFile("demo-race").delete();
        Answer<AthleteShortResponse> second = new Answer<>();
        repository.getAthletes("demo-race", second);
        // The very same object comes back, so it was served from RAM rather than parsed again.
        assertSame(first.data, second.data);
        assertEquals(1, cloud.calls);
    }

    @Test
    public void diskAnswerIsStoredInRamAndCloudFailureIsPassedOn() {
        cloud.athletes = GSON.fromJson("{\"status\":\"ok\",\"data\":[{\"name\":\"Ana Ruiz\",\"dorsal\":\"7\"}]}", AthleteShortResponse.class);
        // Fills the disk through a first repository whose cache is then thrown away.
        repository().getAthletes("demo-race", new Answer<>());
        // From here on the cloud fails, so any success must come from disk or RAM.
        cloud.athletes = null;

        // A new cache: disk answers, and its answer goes to RAM.
        AthleteRepositoryImpl repository = repository();
        Answer<AthleteShortResponse> fromDisk = new Answer<>();
        repository.getAthletes("demo-race", fromDisk);
        assertEquals("7", fromDisk.data.getData().get(0).getDorsal());
        // With the file gone, the next answer can only come from RAM.
        athletesFile("demo-race").delete();
        Answer<AthleteShortResponse> fromRam = new Answer<>();
        repository.getAthletes("demo-race", fromRam);
        assertSame(fromDisk.data, fromRam.data);
        // Only the first repository's call ever reached the cloud.
        assertEquals(1, cloud.calls);

        Answer<AthleteShortResponse> failed = new Answer<>();
        // other-race is in no tier, so the cloud failure reaches the caller with its message and
        // code unchanged.
        repository.getAthletes("other-race", failed);
        assertNull(failed.data);
        assertEquals("unreachable", failed.message);
        assertEquals(503, failed.code);
    }

    @Test
    public void copAthleteIsFlattenedToItsFirstEventAndKeptInRam() {
        // The cloud answer lists two events, and the repository keeps only the first as the
        // athlete's data.
        cloud.copAthlete = GSON.fromJson("{\"data\":{\"name\":\"Ana\",\"events\":["
                + "{\"event\":\"10k\",\"dorsal\":\"7\",\"status\":\"finished\",\"rankings\":{\"finish\":{\"location\":\"Meta\",\"rawTime\":2400000}}},"
                + "{\"event\":\"21k\",\"dorsal\":\"1007\"}]}}", AthleteCop.Athlete.class);
        AthleteRepositoryImpl repository = repository();

        Answer<AthleteCop.Athlete> first = new Answer<>();
        repository.getCopAthlete("race-1", "athlete-7", first);
        assertEquals("10k", first.data.getData().getEvent());
        assertEquals("7", first.data.getData().getDorsal());
        // The nested rankings survive the flattening, keyed by split name.
        assertEquals(Long.valueOf(2400000), first.data.getData().getRankings().get("finish").getRawTime());

        Answer<AthleteCop.Athlete> second = new Answer<>();
        repository.getCopAthlete("race-1", "athlete-7", second);
        assertSame(first.data, second.data);
        // The second call is served from RAM, so the cloud count stays at 1.
        assertEquals(1, cloud.calls);
    }

    @Test
    public void followedCallInFlightSharesItsAnswer() {
        AthleteRepositoryImpl repository = repository();
        Answer<AthleteFollowedResponse> first = new Answer<>();
        Answer<AthleteFollowedResponse> second = new Answer<>();
        repository.getAthletesFollowed("demo-race", first);
        repository.getAthletesFollowed("demo-race", second);
        // The second request joins the first: one cloud call and no answers delivered yet.
        assertEquals(1, cloud.calls);
        assertEquals(0, first.count + second.count);

        AthleteFollowedResponse followed = GSON.fromJson("{\"status\":\"ok\",\"data\":[{\"dorsal\":\"7\"}]}", AthleteFollowedResponse.class);
        // Answering the one held callback delivers the same object to both waiting callers, each
        // exactly once.
        cloud.pendingFollowed.get(0).onSuccess(followed);
        assertSame(followed, first.data);
        assertSame(followed, second.data);
        assertEquals(1, first.count);
        assertEquals(1, second.count);

        // Once answered, the same call runs again (from RAM now, without the cloud).
        Answer<AthleteFollowedResponse> third = new Answer<>();
        repository.getAthletesFollowed("demo-race", third);
        assertSame(followed, third.data);
        assertEquals(1, cloud.calls);
    }
}
