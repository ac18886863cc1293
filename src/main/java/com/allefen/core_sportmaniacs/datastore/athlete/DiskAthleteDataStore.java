/*
 * Persists athlete results as one file per key through the inherited getFile, read and write.
 * Athlete and athlete-list files are treated as missing once isObsolete judges them too old for
 * lifeSpan, while follow lists are read with no such age check and last until they are
 * overwritten. Follow and unfollow load the race's list through getAthletesFollowed, edit it, and
 * save it with getAthletesFollowedBounced. getLastModification answers from the timestamp of the
 * athlete file, and the race-athlete, competition and clip calls report a miss.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File-backed layer. Each entry goes in its own file: athlete responses under dorsal.event,
 * athlete lists under "_r" + slug, and follow lists under "_f" + raceSlug.
 */
public class DiskAthleteDataStore extends DiskGenericDataStore implements IAthleteDataStore {

    /**
     * Age limit passed to isObsolete; follow-list reads do not use it.
     */
    private long lifeSpan;
    /**
     * Pool of two threads, shut down in finalize.
     */
    private ExecutorService executorService;


    public DiskAthleteDataStore(Context context, long lifeSpan) {
        super(context, "athlete_");
        this.lifeSpan = lifeSpan;
        executorService = Executors.newFixedThreadPool(2);
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdownNow interrupts any running tasks before the superclass finalizer runs.
        executorService.shutdownNow();
        super.finalize();

    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // The dorsal and event are joined with a dot, so "1"+"23" and "12"+"3" map to different
        // files.
        File file = getFile(dorsal + "." + event);

        // An obsolete file is reported as a miss without being read; lang plays no part in
        // choosing the file.
        if (isObsolete(file, lifeSpan)) {
            callback.onFailure(null, 0);
        } else {
            read(file, callback, AthleteResponse.class);
        }
    }

    /**
     * Race athletes are not kept on disk, so this read always reports a miss.
     */
    @Override
    public void getCopAthlete(String raceId, String athleteId, DefaultCallback<AthleteCop.Athlete> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getCopAthleteBounced(String raceId, String athleteId, AthleteCop.Athlete athlete) {

    }

    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse athleteResponse) {
        File file = getFile(dorsal + "." + event);
        // Writes the same file that getAthlete and getLastModification read for this dorsal and
        // event pair.
        write(file, athleteResponse, AthleteResponse.class);
    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // Uses the athlete file for the same dorsal and event; lang is ignored.
        File file = getFile(dorsal + "." + event);
        if (file.exists()) {
            RankingModificationResponse rankingModificationResponse = new RankingModificationResponse();
            // File.lastModified gives milliseconds since the epoch, so the answer is when this
            // athlete file last changed on the device. It is reported even when isObsolete would
            // reject the file.
            rankingModificationResponse.setData(file.lastModified());
            callback.onSuccess(rankingModificationResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAthletes(String slug, DefaultCallback<AthleteShortResponse> callback) {
        // The "_r" prefix keeps athlete-list files apart from dorsal.event files and from the "_f"
        // follow files.
        File file = getFile("_r"+slug);

        if (isObsolete(file, lifeSpan)) {
            callback.onFailure(null, 0);
        } else {
            read(file, callback, AthleteShortResponse.class);
        }
    }

    @Override
    public void getAthletesBounced(String slug, AthleteShortResponse athleteShortResponse) {
        File file = getFile("_r" + slug);

        write(file, athleteShortResponse, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // No isObsolete check here, so a follow list stays valid however old its file is.
        File athletesFollowed = getFile("_f" + raceSlug);
        read(athletesFollowed, callback, AthleteFollowedResponse.class);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse athleteFollowedResponse) {
        File athletesFollowed = getFile("_f" + raceSlug);
        write(athletesFollowed, athleteFollowedResponse, AthleteFollowedResponse.class);
    }

    @Override
    public void setAthleteFollowed(final String raceSlug, final AthleteFollowed athleteFollowed, final DefaultCallback<Boolean> callback) {
        this.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse object) {
                // The first follow for which same() matches is removed and the new one is
                // appended: [A, B, C] plus B2 matching B becomes [A, C, B2], and the whole list is
                // then written back.
                for (int i = 0; i < object.getData().size(); i++) {
                    if (object.getData().get(i).same(athleteFollowed)) {
                        object.getData().remove(i);
                        break;
                    }
                }
                object.getData().add(athleteFollowed);
                getAthletesFollowedBounced(raceSlug, object);
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                // When the read fails, a new "ok" list holding only this follow is written and the
                // follow is reported as a success.
                AthleteFollowedResponse object = new AthleteFollowedResponse();
                object.setStatus("ok");
                ArrayList<AthleteFollowed> list = new ArrayList<>();
                list.add(athleteFollowed);
                object.setData(list);
                getAthletesFollowedBounced(raceSlug, object);
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {
        //Nothing to do here
    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean success) {
        //Nothing to do here
    }

    @Override
    public void setAthleteUnfollowed(final String raceSlug, final AthleteFollowed athleteFollowed, final DefaultCallback<Boolean> callback) {
        this.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse response) {
                boolean followRemoved = false;
                for (int i = 0; i < response.getData().size(); i++) {
                    if (response.getData().get(i).same(athleteFollowed)) {
                        response.getData().remove(i);
                        followRemoved = true;
                        break;
                    }
                }
                // The list is rewritten even when nothing matched, and in that case the callback
                // still receives false.
                getAthletesFollowedBounced(raceSlug, response);
                callback.onSuccess(followRemoved);
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                // When the read fails, an empty "ok" list is written and the unfollow is reported
                // as a success.
                AthleteFollowedResponse response = new AthleteFollowedResponse();
                response.setStatus("ok");
                ArrayList<AthleteFollowed> list = new ArrayList<>();
                response.setData(list);
                getAthletesFollowedBounced(raceSlug, response);
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Competitions and clip URLs are not kept on disk, so both calls always report a miss.
     */
    @Override
    public void getCompetition(String competitionId, DefaultCallback<CompetitionResponse> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void getClipUrl(String streamId, String startTime, String endTime, DefaultCallback<ClipResponse> callback) {
        callback.onFailure(null, 0);
    }
}
