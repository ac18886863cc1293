/*
 * Builds the ranking service over its repository and the network ranking store, then checks the
 * athletes it returns for a category filter, each paired with its position in that category. The
 * helper formats each athlete as name:position, so one list comparison checks both membership and
 * order.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import static com.allefen.core_sportmaniacs.datastore.Answer.app;
import static com.allefen.core_sportmaniacs.datastore.Answer.prefs;
import static org.junit.Assert.assertEquals;

import com.allefen.core_sportmaniacs.datastore.Answer;
import com.allefen.core_sportmaniacs.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The classic rankings' podium and list: the athletes of a category, in their order in it. */
@RunWith(RobolectricTestRunner.class)
public class RankingServiceImplTest {

    private final RankingService service = new RankingServiceImpl(new RankingRepositoryImpl(
            new CloudRankingDataStore(app().getOkHttpClient(), app().getGson(), prefs())));

    @Test
    public void athletesOfACategoryComeInTheirCategoryOrder() throws Exception {
        assertEquals(List.of("Marta Vidal:1", "Elena Campos:2", "Sara Nieto:3"), athletes("female"));
        // The general ranking leaves out those who didn't finish.
        assertEquals(List.of("Lucas Moreno:1", "Diego Serrano:2", "Marta Vidal:3", "Elena Campos:4", "Sara Nieto:5"), athletes("general"));
    }

    private List<String> athletes(String category) throws Exception {
        Answer<List<Ranking>> answer = new Answer<>();
        // Asks for event demo-race-10k in English with the boolean flag false, which these tests
        // never vary.
        service.getAthletesByFilter("demo-race-10k", "en", category, false, answer);
        List<String> list = new ArrayList<>();
        // The position is asked for the same category that filtered the list, so it counts within
        // that category: the first female athlete is 1 in female but 3 in general.
        for (Ranking r : answer.await().data) list.add(r.getName() + ":" + r.getPositionBasedOnCategory(category));
        return list;
    }
}
