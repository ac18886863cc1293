/*
 * Analytics contract for the rankings screens: the screen methods record which screen is shown,
 * the event and tap methods record user actions, and the lead methods record the steps of a lead
 * login. Besides recording, getToken returns a token that SearchAndFollowActivity hands to the
 * action-binding screen, and feedbackReport takes a FeedbackReport.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * The analytics of the rankings screens.
 */
public interface AnalyticsService {
    void statisticsParticipation(String event);

    void statisticsAverages(String event);

    void statisticsIntervals();

    void eventSwitchEventChange();

    void tapSearchAthlete(String atheleteName);

    void detailAthleteVideoRep(String athelete);

    void detailAthleteRanking();

    void detailAthleteTiming();

    void screenAthelete();

    void screenAtheleteDataNonCompetitive();

    /**
     * The screen-view methods from here to screenRankingProfile all take the Activity being shown.
     */
    void screenRankingPhoto(Activity activity);

    void screenRankingAthlete(Activity activity, String atheleteName);

    void screenRankingHome(Activity activity);

    void screenRankingComparator(Activity activity);

    void screenRankingEventChanger(Activity activity);

    void screenRankingGallery(Activity activity);

    void screenRankingSearch(Activity activity);

    void screenRankingStatistics(Activity activity);

    void screenRankingClub(Activity activity);

    void screenRankingProfile(Activity activity);

    /**
     * The three lead methods take mode and id in different orders; callers must follow each
     * signature, since both are Strings and a swap still compiles.
     */
    void leadModeChosen(String mode, String leadId);

    void leadLoginStarted(String leadId, String leadMode);

    void leadLoginEnded(String leadMode, String leadId);

    void galleryPhotoOpen();

    void eventPhotoUploadOK();

    void eventPhotoUploadKO();

    void eventPhotoUse();

    void eventPhotoTake();

    void eventPhotoCancel();

    void eventMainActivityShowEventList();

    void eventMainActivityTabPos();

    void eventMainActivityTabResults();

    void eventMainActivityTabGallery();

    void eventMainActivityTabStatistics();

    void eventMainActivityTabComparator();

    void eventSearchAndFollowAtheleteAdapter();

    void eventSearchAndFollowClear();

    void eventImageViewerDownload();

    void eventImageViewerSaveAndShareDiploma();

    void eventImageViewerDownloadAux();

    void eventStatsAveragesSelection();

    void eventStatsAveragesAdapter();

    void eventStatsParticipantsSelection();

    void eventImageViewerShare();

    void currentRaceAndEvent(String raceId, String eventId);

    void eventClubsRanking(String eventId);

    void eventSeeAthlete(String bibNumber);

    void eventChange(String eventId);

    void eventClose(String eventId);

    void eventBrand(String clickedFrom, String brandName);

    void categoryChange(String category);

    /**
     * SearchAndFollowActivity passes this as the token extra when following an athlete needs an
     * action binding.
     */
    String getToken();

    void feedbackReport(FeedbackReport report);
}
