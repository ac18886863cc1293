/*
 * Drives the follow list of the in-memory and the file-backed athlete stores through one script of
 * follow and unfollow calls, checking each boolean answer and the order of the stored dorsals. The
 * helpers result and followed turn the callback-style store calls into return values, which only
 * works because these stores call onSuccess before returning. followAndUnfollow expects no stored
 * list for demo-race when it starts, so each store it gets must be new.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow and unfollow in the cache and disk tiers.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowStoresTest {

    private static Boolean result(IAthleteDataStore store, boolean follow, String dorsal) {
        // A one-slot array lets the anonymous callback hand its answer out; it stays null if
        // onSuccess never runs, and then the callers' assertTrue throws on unboxing.
        final Boolean[] answer = new Boolean[1];
        DefaultCallback<Boolean> callback = new EmptyDefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                answer[0] = data;
            }
        };
        if (follow) store.setAthleteFollowed("demo-race", new AthleteFollowed(dorsal), callback);
        else store.setAthleteUnfollowed("demo-race", new AthleteFollowed(dorsal), callback);
        // Read right after the call, so the answer must already have arrived by the time the store
        // method returns.
        return answer[0];
    }

    private static List<String> followed(IAthleteDataStore store) {
        final List<String> dorsals = new ArrayList<>();
        store.getAthletesFollowed("demo-race", new EmptyDefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse data) {
                // Dorsals are collected in the order the store returns them, which is what the
                // order checks below rely on.
                for (AthleteFollowed athlete : data.getData()) dorsals.add(athlete.getDorsal());
            }
        });
        return dorsals;
    }

    private static void followAndUnfollow(IAthleteDataStore store) {
        // Unfollow with no stored list: an empty list is stored and the answer is true.
        assertTrue(result(store, false, "7"));
        assertEquals(new ArrayList<String>(), followed(store));

        assertTrue(result(store, true, "7"));
        assertTrue(result(store, true, "12"));
        // Following again moves the athlete to the end, once.
        assertTrue(result(store, true, "7"));
        // Trace: 7, then 12, then 7 again gives [12, 7], not [7, 12] and not [12, 7, 7].
        assertEquals(List.of("12", "7"), followed(store));

        assertTrue(result(store, false, "12"));
        // Unfollowing a dorsal that is not in the list answers false and leaves the list
        // unchanged.
        assertFalse(result(store, false, "99"));
        assertEquals(List.of("7"), followed(store));
    }

    @Test
    public void cacheFollowsAndUnfollows() {
        CacheAthleteDataStore cache = new CacheAthleteDataStore(10);
        // Follow with nothing cached starts a list holding only that athlete.
        assertTrue(result(cache, true, "3"));
        assertEquals(List.of("3"), followed(cache));

        // A new cache, so the shared script starts with nothing stored, unlike the cache above
        // that already holds 3.
        followAndUnfollow(new CacheAthleteDataStore(10));
    }

    @Test
    public void diskFollowsAndUnfollowsAndKeepsTheList() {
        // The second argument is the lifeSpan that the later comment refers to; at 1 any
        // time-limited entry would be stale almost at once, so the read below shows the follow
        // list ignores it.
        DiskAthleteDataStore disk = new DiskAthleteDataStore(RuntimeEnvironment.getApplication(), 1);
        followAndUnfollow(disk);
        // The follow list is not subject to lifeSpan, and another instance reads the same file.
        assertEquals(List.of("7"), followed(new DiskAthleteDataStore(RuntimeEnvironment.getApplication(), 1)));
    }
}
