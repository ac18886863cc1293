/*
 * Walks the two-step flow of the newer ranking store. getByEvent returns descriptors of the
 * rankings of one event distance, and getByUri fetches the rows of one of them from the encoded
 * URI that the descriptor carries. Both calls report through an Answer whose await() result gives
 * data or a failure code. Both fail with 404 for a distance or a URI that has no ranking.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import static com.allefen.core_sportmaniacs.datastore.Answer.app;
import static com.allefen.core_sportmaniacs.datastore.Answer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.datastore.Answer;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudRankingNewDataStoreTest {

    private final CloudRankingNewDataStore store = new CloudRankingNewDataStore(app().getOkHttpClient(), app().getGson(), prefs());

    /** As the rankings screens do: the descriptors of an event, then the rows of one by its URI. */
    @Test
    public void getsTheRankingsOfAnEventThenOneByItsUri() throws Exception {
        Answer<RankingResponseNew> descriptors = new Answer<>();
        store.getByEvent("demo-race", "10K", "es", descriptors);
        RankingResponseNew response = descriptors.await().data;
        assertTrue(response.isOk());
        RankingDataNew femaleAtFinish = null;
        for (RankingDataNew d : response.getData()) {
            // Keeps the last descriptor matching both the type and the split; if none matches,
            // femaleAtFinish stays null and the next line throws.
            if ("Female".equals(d.getTypeValue()) && "Finish".equals(d.getSplit())) femaleAtFinish = d;
        }
        assertEquals(3, femaleAtFinish.getAmount());

        Answer<RankingDataNew> payload = new Answer<>();
        // The URI is taken from the descriptor's resources, encoded for the same distance that was
        // passed to getByEvent.
        store.getByUri(femaleAtFinish.getResources().getEncodedUri("10K"), payload);
        RankingDataNew.DataItem first = payload.await().data.getData().get(0);
        assertEquals("Marta Vidal", first.getFormatedFullName());
        assertEquals("p102", first.getParticipantId());
        // Each row carries its columns as key-value pairs, and the first pair is the position.
        assertEquals("pos", first.getData().get(0).getKey());
        assertEquals("1", first.getData().get(0).getValue());
    }

    @Test
    public void failsForAnUnknownEventAndAnUnknownUri() throws Exception {
        Answer<RankingResponseNew> descriptors = new Answer<>();
        store.getByEvent("demo-race", "Marathon", "es", descriptors);
        assertEquals(404, descriptors.await().failureCode);

        Answer<RankingDataNew> payload = new Answer<>();
        // A URI with no ranking behind it fails the same way as an unknown distance.
        store.getByUri("https://rankings-storage.example/", payload);
        assertEquals(404, payload.await().failureCode);
    }
}
