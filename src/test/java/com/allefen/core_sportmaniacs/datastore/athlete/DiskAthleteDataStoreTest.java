/*
 * Checks DiskAthleteDataStore's time limit: an athlete stored with getAthleteBounced is read back
 * from a file under the app's files directory until the file's modification time is older than the
 * store's life span. After that the read gives null, while getLastModification still reports that
 * time.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskAthleteDataStoreTest {

    /**
     * The callback's data is read right after the call, so it must come back before getAthlete
     * returns.
     */
    private AthleteResponse read(DiskAthleteDataStore disk) {
        final AthleteResponse[] answer = new AthleteResponse[1];
        disk.getAthlete("7", "10k", "es", new UnifiedDefaultCallback<AthleteResponse>() {
            @Override
            public void onResult(boolean success, AthleteResponse data, String message, int code) {
                answer[0] = data;
            }
        });
        return answer[0];
    }

    @Test
    public void storedAthleteIsAMissOnceOlderThanLifeSpan() {
        // A 60_000 ms life span; nothing is stored yet, so the first read is a miss.
        DiskAthleteDataStore disk = new DiskAthleteDataStore(RuntimeEnvironment.getApplication(), 60_000);
        assertNull(read(disk));

        disk.getAthleteBounced("7", "10k", new Gson().fromJson(
                "{\"status\":\"ok\",\"data\":{\"dorsal\":\"7\",\"complete_name\":\"Ana Ruiz\"}}", AthleteResponse.class));
        AthleteResponse stored = read(disk);
        assertTrue(stored.isOk());
        assertEquals("Ana Ruiz", stored.getData().getComplete_name());

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "athlete_7.10k");
        // 61 s old is past the 60 s span, so the read below misses.
        long written = System.currentTimeMillis() - 61_000;
        assertTrue(file.setLastModified(written));
        assertNull(read(disk));

        // The file stays, and its time is the last modification reported.
        final Long[] modified = new Long[1];
        disk.getLastModification("7", "10k", "es", new UnifiedDefaultCallback<RankingModificationResponse>() {
            @Override
            public void onResult(boolean success, RankingModificationResponse data, String message, int code) {
                modified[0] = data.getData();
            }
        });
        // Compared in whole seconds, since a file system may keep the time at a coarser step than
        // milliseconds.
        assertEquals(written / 1000, modified[0] / 1000);
    }
}
