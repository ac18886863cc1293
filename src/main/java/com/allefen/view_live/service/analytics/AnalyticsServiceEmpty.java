/*
 * No-op implementation of AnalyticsService: every method returns immediately without reading its
 * arguments, and getToken returns an empty string. It can be passed wherever an AnalyticsService
 * is required, so callers can fire login, GPS, photo, Twitter, screen, ranking, search and
 * push-notification events without checking whether tracking is active. It keeps no state, so
 * calls may come in any order and any number of times.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

/**
 * Implementación Empty de AnalyticsService
 */
public class AnalyticsServiceEmpty implements AnalyticsService {
	/**
	 * The login status and id are discarded and nothing is stored, so what is passed here has no
	 * effect on a later getToken call.
	 */
	@Override
	public void sportmaniacsLogged(boolean logged) {}

	@Override
	public void sportmaniacsId(String id) {}

	@Override
	public void userDataNetworkError() {}

	@Override
	public void eventStartGPS() {}

	/**
	 * The two GPS counters are neither checked nor kept, so zero or negative values behave the
	 * same as any others.
	 */
	@Override
	public void eventStopGPS(int overTenMinGpsOff, int totalOverTenMinGps) {}

	@Override
	public void eventTwitterOpen() {}

	@Override
	public void eventTwitterCancel() {}

	@Override
	public void eventTwitterTweet() {}

	@Override
	public void eventTwitterFail() {}

	@Override
	public void eventFotoOpen() {}

	@Override
	public void eventFotoCancel() {}

	@Override
	public void eventFotoTake() {}

	@Override
	public void eventFotoUse() {}

	@Override
	public void eventFotoUploadOK() {}

	@Override
	public void eventFotoUploadKO() {}

	@Override
	public void eventFotoGpsOK() {}

	@Override
	public void eventFotoGpsKO() {}

	@Override
	public void eventProfilePhotoTake() {}

	@Override
	public void eventProfilePhotoCancel() {}

	@Override
	public void eventProfilePhotoUse() {}

	@Override
	public void eventProfilePhotoUploadOK() {}

	@Override
	public void eventProfilePhotoUploadKO() {}

	@Override
	public void eventVideoRepetitionsOpen() {}

	/**
	 * The generic event hooks take free-form strings, but neither argument is dereferenced, so
	 * null is accepted with no effect.
	 */
	@Override
	public void eventGeneralChangeEvent(String event) {

	}

	@Override
	public void eventBrand(String brand, String event) {

	}

	@Override
	public void currentRaceAndEvent(String slugRace, String slugEvent) {

	}

	/**
	 * The screen hooks receive an Activity but keep no reference to it, so this class cannot keep
	 * an activity from being collected.
	 */
	@Override
	public void screenIdentify(Activity activity) {

	}

	@Override
	public void screenGPS(Activity activity) {

	}

	@Override
	public void screenLiveEvent(Activity activity) {

	}

	@Override
	public void screenLiveHome(Activity activity) {

	}

	@Override
	public void screenLiveFollows(Activity activity) {

	}

	@Override
	public void screenLiveProfile(Activity activity) {

	}

	@Override
	public void eventFollowAthlete(String screen) {

	}

	@Override
	public void eventList() {

	}

	/**
	 * The home-race and split-screen interaction events take no arguments and have no side effect.
	 */
	@Override
	public void eventScreenHomeRaceZoomIn() {

	}

	@Override
	public void eventScreenHomeRaceZoomOut() {

	}

	@Override
	public void eventScreenHomeRaceAthlete() {

	}

	@Override
	public void eventScreenHomeRaceSplit() {

	}

	@Override
	public void eventScreenSplitRanking() {

	}

	@Override
	public void eventScreenSplitPhotos() {

	}

	@Override
	public void eventScreenSplitAthlete() {

	}

	@Override
	public void eventScreenSplitClose() {

	}

	@Override
	public void eventAthleteRanking() {

	}

	@Override
	public void eventAthleteTiming() {

	}

	@Override
	public void eventAthleteMoveInfo() {

	}

	@Override
	public void eventAthleteFollow() {

	}

	@Override
	public void eventAthleteUnfollow() {

	}

	@Override
	public void eventAthleteTapSplitRanking() {

	}

	@Override
	public void eventAthleteTapPhotos() {

	}

	@Override
	public void eventAthleteTapFollow() {

	}

	@Override
	public void eventAthleteTapUnfollow() {

	}

	@Override
	public void eventAthleteTapVideoRep() {

	}

	@Override
	public void eventAthleteTapVideoMeta() {

	}

	/**
	 * The GPS-sharing and participant flags are ignored, so true and false leave the same, empty
	 * result.
	 */
	@Override
	public void liveShareGps(boolean liveGps) {

	}

	@Override
	public void liveIsParticipant(boolean is_participant) {

	}

	@Override
	public void eventSeguidosInfoAthlete() {

	}

	@Override
	public void eventBuscarSearch() {

	}

	@Override
	public void eventBuscarAthlete(String screen) {

	}

	@Override
	public void eventBuscarFollowSubmit() {

	}

	@Override
	public void eventBuscarFollow() {

	}

	@Override
	public void eventBuscarSearchUnfollow() {

	}

	@Override
	public void eventBuscarSuggestedFollow() {

	}

	@Override
	public void eventBuscarSuggestedUnfollow() {

	}

	@Override
	public void eventBuscarInfoAthlete() {

	}

	@Override
	public void eventInfoCarreraAbrir() {

	}

	@Override
	public void eventInfoCarreraCerrar() {

	}

	@Override
	public void eventResultsFilterFullList() {

	}

	@Override
	public void eventResultsFilterFav() {

	}

	@Override
	public void eventResultsFilterTop10Fav() {

	}

	@Override
	public void eventResultsFilterLeaders() {

	}

	@Override
	public void eventResultsFilterSplitLeaders() {

	}

	@Override
	public void eventResultRankingsSplitLeaders() {

	}

	@Override
	public void eventResultRankingFollow() {

	}

	@Override
	public void eventResultRankingLeadersAthlete() {

	}

	@Override
	public void eventResultRankingSplitAthlete() {

	}

	@Override
	public void eventResultRankingUnfollow() {

	}

	/**
	 * The push-notification open hooks take no data, so nothing about the opened notification
	 * reaches this class.
	 */
	@Override
	public void pushNotificationOpenCameraOpen() {

	}

	@Override
	public void pushNotificationOpenTwitter() {

	}

	@Override
	public void pushNotificationOpenPlayVideo() {

	}

	@Override
	public void pushNotificationOpenSplit() {

	}

	@Override
	public void pushNotificationOpenFeaturedPhoto() {

	}

	@Override
	public void pushNotificationOpenLive() {

	}

	@Override
	public void pushNotificationOpenPhotos() {

	}

	@Override
	public void pushNotificationOpenAthlete() {

	}

	@Override
	public void pushNotificationOpenUrl() {

	}

	/**
	 * The athlete and split slugs passed with the screen are dropped together with the Activity.
	 */
	@Override
	public void screenLiveAthlete(Activity activity, String athlete) {

	}

	@Override
	public void screenLiveTrophies(Activity activity) {

	}

	@Override
	public void screenLiveSplit(Activity activity, String slugSplit) {

	}

	@Override
	public void screenLiveResults(Activity activity) {

	}

	@Override
	public void screenLiveFilters(Activity activity) {

	}

	@Override
	public void screenLiveSearch(Activity activity) {

	}

	/**
	 * Like every other hook here, the ranking and live-screen events have empty bodies and cannot
	 * throw.
	 */
	@Override
	public void eventResultRankingsLeaders() {

	}

	@Override
	public void eventResultRankingUpdate() {

	}

	@Override
	public void eventResultRankingsInterval() {

	}

	@Override
	public void eventLiveScreenAbrir() {

	}

	@Override
	public void eventLiveScreenCerrar() {

	}

	@Override
	public void screenLiveFullScreen(Activity activity) {

	}

	@Override
	public void screenLiveSummary(Activity activity) {

	}

	@Override
	public String getToken() {
		// Always returns the same non-null empty string, never null.
		return "";
	}
}
