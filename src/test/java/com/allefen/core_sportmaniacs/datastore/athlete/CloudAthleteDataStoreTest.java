/*
 * Runs CloudAthleteDataStore, built from the application's OkHttp client and Gson and the "cloud"
 * preferences, against the stub server. Each call gets an Answer whose await() idles the main
 * looper until the reply or failure arrives. The clip test chains three calls, feeding the cop
 * athlete's finish time and the finish stream's id into the clip request. Failures are read from
 * Answer.failureCode, which stays -1 unless onFailure ran.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import static com.allefen.core_sportmaniacs.datastore.Answer.app;
import static com.allefen.core_sportmaniacs.datastore.Answer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.datastore.Answer;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.Stream;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CloudAthleteDataStoreTest {

    private final CloudAthleteDataStore store = new CloudAthleteDataStore(app().getOkHttpClient(), app().getGson(), prefs());

    @Test
    public void getsTheAthleteOfAnEventByDorsal() throws Exception {
        Answer<AthleteResponse> answer = new Answer<>();
        // 102 is the dorsal and demo-race-10k the event; the reply must be the stub's record for
        // that pair.
        store.getAthlete("102", "demo-race-10k", "es", answer);

        AthleteResponse response = answer.await().data;
        assertTrue(response.isOk());
        assertEquals("Marta Vidal", response.getData().getComplete_name());
        assertEquals("Running Sur", response.getData().getClub());
    }

    @Test
    public void listsTheAthletesOfARace() throws Exception {
        Answer<AthleteShortResponse> answer = new Answer<>();
        store.getAthletes("demo-race", answer);

        AthleteShortResponse response = answer.await().data;
        assertTrue(response.isOk());
        // getData() is cast to ArrayList<?> so its size can be checked: the stub race has 17
        // athletes.
        ArrayList<?> athletes = (ArrayList<?>) response.getData();
        assertEquals(17, athletes.size());
        assertEquals("Lucas Moreno", response.getData().get(0).getName());
    }

    /** As the athlete detail does: the cop athlete's finish time, the finish stream, a clip 20 s either side. */
    @Test
    public void getsTheClipOfTheAthleteAtTheFinish() throws Exception {
        Answer<AthleteCop.Athlete> cop = new Answer<>();
        store.getCopAthlete("demo-race", "p101", cop);
        // The raw finish time of the "meta" ranking, in milliseconds.
        long rawTime = cop.await().data.getData().getRankings().get("meta").getRawTime();

        Answer<CompetitionResponse> competition = new Answer<>();
        store.getCompetition("demo-competition", competition);
        String streamId = null;
        for (Stream s : competition.await().data.getData().getStreams()) {
            // Keeps the id of the stream named meta, in any letter case.
            if (s.getName().equalsIgnoreCase("meta")) streamId = s.getStreamId();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // UTC, so the literal Z in the pattern is true.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Answer<ClipResponse> clip = new Answer<>();
        // The window is 20 s either side in whole seconds; for example a rawTime of 50_500 gives
        // 30 to 70, the same numbers rawTime / 1000 ± 20 puts in the expected name.
        store.getClipUrl(streamId, sdf.format(new Date(rawTime - 20000)), sdf.format(new Date(rawTime + 20000)), clip);

        assertEquals("https://media.example/clips/cam-meta/" + (rawTime / 1000 - 20) + "-" + (rawTime / 1000 + 20) + ".mp4",
                clip.await().data.getClipUrl());
    }

    @Test
    public void failsForAnUnknownEventAndABadClipWindow() throws Exception {
        Answer<AthleteResponse> athlete = new Answer<>();
        store.getAthlete("102", "no-such-event", "es", athlete);
        assertEquals(404, athlete.await().failureCode);

        Answer<ClipResponse> clip = new Answer<>();
        // The end time is before the start, which the server answers with 400.
        store.getClipUrl("cam-meta", "2026-05-10T08:40:00Z", "2026-05-10T08:39:00Z", clip);
        assertEquals(400, clip.await().failureCode);
    }
}
