/*
 * Calls the network ranking store for a full ranking, for the time of the last modification and
 * for a summary, built on the shared HTTP client, Gson and preferences from Answer.app() and
 * Answer.prefs(). Each test passes an Answer as the callback and reads the result through await(),
 * which carries either data or a failureCode.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import static com.allefen.core_sportmaniacs.datastore.Answer.app;
import static com.allefen.core_sportmaniacs.datastore.Answer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.datastore.Answer;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudRankingDataStoreTest {

    private final CloudRankingDataStore store = new CloudRankingDataStore(app().getOkHttpClient(), app().getGson(), prefs());

    @Test
    public void getsTheRankingOfAnEvent() throws Exception {
        Answer<RankingResponse> answer = new Answer<>();
        store.get("demo-race-10k", "es", answer);

        RankingResponse response = answer.await().data;
        assertTrue(response.isOk());
        // Index 2 of the categories and index 0 of the summary pin down the order in which the
        // response keeps them.
        assertEquals("female", response.getData().getCategories().get(2).getKey());
        assertEquals("PieChart", response.getData().getSummary().get(0).getType());
    }

    @Test
    public void lastModificationIsTheLatestPassing() throws Exception {
        Answer<RankingModificationResponse> answer = new Answer<>();
        store.getLastModification("demo-race-5k", "es", answer);

        // 08:30 start + 00:23:14, Alba Ortega's finish, the last passing of the 5K.
        assertEquals(Long.valueOf(1778403194000L), answer.await().data.getData());
    }

    @Test
    public void failsForAnUnknownEvent() throws Exception {
        Answer<RankingResponse> answer = new Answer<>();
        store.getSummary("no-such-event", "es", answer);

        // An unknown event reaches the callback as a failure with code 404, not as a success with
        // empty data.
        assertEquals(404, answer.await().failureCode);
    }
}
