/*
 * Implements AnalyticsService with every method doing nothing, so code can call the tracking hooks
 * for screens, taps, photo events, lead login and feedback without anything being recorded.
 * getToken is the only method with a result, and it returns an empty string. No state is kept, so
 * one instance can be shared and its methods called in any order.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Each override ignores its arguments, null ones included. Swapping this class for another
 * AnalyticsService therefore changes only side effects, and the only return value involved is
 * getToken's, since every other method is void.
 */
public class AnalyticsServiceEmpty implements AnalyticsService {
    @Override
    public void statisticsParticipation(String event) {

    }

    @Override
    public void statisticsAverages(String event) {

    }

    @Override
    public void statisticsIntervals() {

    }

    @Override
    public void eventSwitchEventChange() {

    }

    @Override
    public void tapSearchAthlete(String atheleteName) {

    }

    @Override
    public void detailAthleteVideoRep(String athelete) {

    }

    @Override
    public void detailAthleteRanking() {

    }

    @Override
    public void detailAthleteTiming() {

    }

    @Override
    public void screenAthelete() {

    }

    @Override
    public void screenAtheleteDataNonCompetitive() {

    }

    /**
     * The Activity is neither used nor stored, so no reference to it outlives the call; the same
     * holds for every screen method below that takes one.
     */
    @Override
    public void screenRankingPhoto(Activity activity) {

    }

    @Override
    public void screenRankingAthlete(Activity activity, String atheleteName) {

    }

    @Override
    public void screenRankingHome(Activity activity) {

    }

    @Override
    public void screenRankingComparator(Activity activity) {

    }

    @Override
    public void screenRankingEventChanger(Activity activity) {

    }

    @Override
    public void screenRankingGallery(Activity activity) {

    }

    @Override
    public void screenRankingSearch(Activity activity) {

    }

    @Override
    public void screenRankingStatistics(Activity activity) {

    }

    @Override
    public void screenRankingClub(Activity activity) {

    }

    @Override
    public void screenRankingProfile(Activity activity) {

    }

    /**
     * Mode and id are dropped here. The argument order differs across the lead methods:
     * leadModeChosen and leadLoginEnded take the mode first, while leadLoginStarted takes the id
     * first. That matters to callers and to any implementation that reads the values.
     */
    @Override
    public void leadModeChosen(String mode, String leadId) {

    }

    @Override
    public void leadLoginStarted(String leadId, String leadMode) {

    }

    @Override
    public void leadLoginEnded(String leadMode, String leadId) {

    }

    @Override
    public void galleryPhotoOpen() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventMainActivityShowEventList() {

    }

    @Override
    public void eventMainActivityTabPos() {

    }

    @Override
    public void eventMainActivityTabResults() {

    }

    @Override
    public void eventMainActivityTabGallery() {

    }

    @Override
    public void eventMainActivityTabStatistics() {

    }

    @Override
    public void eventMainActivityTabComparator() {

    }

    @Override
    public void eventSearchAndFollowAtheleteAdapter() {

    }

    @Override
    public void eventSearchAndFollowClear() {

    }

    @Override
    public void eventImageViewerDownload() {

    }

    @Override
    public void eventImageViewerSaveAndShareDiploma() {

    }

    @Override
    public void eventImageViewerDownloadAux() {

    }

    @Override
    public void eventStatsAveragesSelection() {

    }

    @Override
    public void eventStatsAveragesAdapter() {

    }

    @Override
    public void eventStatsParticipantsSelection() {

    }

    @Override
    public void eventImageViewerShare() {

    }

    @Override
    public void currentRaceAndEvent(String raceId, String eventId) {

    }

    @Override
    public void eventClubsRanking(String eventId) {

    }

    @Override
    public void eventSeeAthlete(String bibNumber) {

    }

    @Override
    public void eventChange(String eventId) {

    }

    @Override
    public void eventClose(String eventId) {

    }

    @Override
    public void eventBrand(String clickedFrom, String brandName) {

    }

    @Override
    public void categoryChange(String category) {

    }

    /**
     * The result is an empty string rather than null, so calls such as length or equals on it work
     * and report a length of 0.
     */
    @Override
    public String getToken() {
        return "";
    }

    /**
     * The report is dropped without being read, so nothing from it is sent or stored.
     */
    @Override
    public void feedbackReport(FeedbackReport report) {

    }
}
