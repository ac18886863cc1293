/*
 * Declares the analytics hooks the view_live screens call: user events, screen views and user
 * properties, each as a void method. getToken is the only member that returns a value.
 * Implementations decide what each call records. Screens receive the instance the app passed to
 * ViewLiveModule.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

/**
 * The analytics events of view_live; AnalyticsServiceEmpty records none of them.
 */
public interface AnalyticsService {

    /**
     * Takes the logged-in state as a plain boolean; sportmaniacsId below takes an id string.
     */
    void sportmaniacsLogged(boolean logged);

    void sportmaniacsId(String id);

    void userDataNetworkError();

    void eventStartGPS();

    /**
     * Two plain ints passed through as given; the interface fixes no unit or range for them.
     */
    void eventStopGPS(int overTenMinGpsOff, int totalOverTenMinGps);

    void eventTwitterOpen();

    void eventTwitterCancel();

    void eventTwitterTweet();

    void eventTwitterFail();

    void eventFotoOpen();

    void eventFotoCancel();

    void eventFotoTake();

    void eventFotoUse();

    void eventFotoUploadOK();

    void eventFotoUploadKO();

    void eventFotoGpsOK();

    void eventFotoGpsKO();

    void eventProfilePhotoTake();

    void eventProfilePhotoCancel();

    void eventProfilePhotoUse();

    void eventProfilePhotoUploadOK();

    void eventProfilePhotoUploadKO();

    void eventVideoRepetitionsOpen();

    /**
     * Takes a free-form event string; eventBrand below takes a brand and an event string the same
     * way.
     */
    void eventGeneralChangeEvent(String event);

    void eventBrand(String brand, String event);

    /**
     * Both arguments are slugs passed as strings, not looked up here.
     */
    void currentRaceAndEvent(String slugRace, String slugEvent);

    /**
     * The screen methods take the Activity being shown; screenLiveAthlete and screenLiveSplit also
     * take an athlete or split string.
     */
    void screenIdentify(Activity activity);

    void screenGPS(Activity activity);

    void screenLiveEvent(Activity activity);

    void screenLiveHome(Activity activity);

    void screenLiveFollows(Activity activity);

    void screenLiveProfile(Activity activity);

    /**
     * eventFollowAthlete and eventBuscarAthlete take a screen string, so one action can be
     * recorded against the screen it came from.
     */
    void eventFollowAthlete(String screen);

    void eventList();

    void eventScreenHomeRaceZoomIn();

    void eventScreenHomeRaceZoomOut();

    void eventScreenHomeRaceAthlete();

    void eventScreenHomeRaceSplit();

    void eventScreenSplitRanking();

    void eventScreenSplitPhotos();

    void eventScreenSplitAthlete();

    void eventScreenSplitClose();

    void eventAthleteRanking();

    void eventAthleteTiming();

    void eventAthleteMoveInfo();

    void eventAthleteFollow();

    void eventAthleteUnfollow();

    void eventAthleteTapSplitRanking();

    void eventAthleteTapPhotos();

    void eventAthleteTapFollow();

    void eventAthleteTapUnfollow();

    void eventAthleteTapVideoRep();

    void eventAthleteTapVideoMeta();

    /**
     * liveShareGps and liveIsParticipant carry a boolean state rather than marking a single
     * action.
     */
    void liveShareGps(boolean liveGps);

    void liveIsParticipant(boolean is_participant);

    void eventSeguidosInfoAthlete();

    void eventBuscarSearch();

    void eventBuscarAthlete(String screen);

    void eventBuscarFollowSubmit();

    void eventBuscarFollow();

    void eventBuscarSearchUnfollow();

    void eventBuscarSuggestedFollow();

    void eventBuscarSuggestedUnfollow();

    void eventBuscarInfoAthlete();

    void eventInfoCarreraAbrir();

    void eventInfoCarreraCerrar();

    void eventResultsFilterFullList();

    void eventResultsFilterFav();

    void eventResultsFilterTop10Fav();

    void eventResultsFilterLeaders();

    void eventResultsFilterSplitLeaders();

    void eventResultRankingsSplitLeaders();

    void eventResultRankingFollow();

    void eventResultRankingLeadersAthlete();

    void eventResultRankingSplitAthlete();

    void eventResultRankingUnfollow();

    /**
     * The pushNotificationOpen methods take no arguments, so only the choice of method tells the
     * cases apart.
     */
    void pushNotificationOpenCameraOpen();

    void pushNotificationOpenTwitter();

    void pushNotificationOpenPlayVideo();

    void pushNotificationOpenSplit();

    void pushNotificationOpenFeaturedPhoto();

    void pushNotificationOpenLive();

    void pushNotificationOpenPhotos();

    void pushNotificationOpenAthlete();

    void pushNotificationOpenUrl();

    void screenLiveAthlete(Activity activity, String athlete);

    void screenLiveTrophies(Activity activity);

    void screenLiveSplit(Activity activity, String slugSplit);

    void screenLiveResults(Activity activity);

    void screenLiveFilters(Activity activity);

    void screenLiveSearch(Activity activity);

    void eventResultRankingsLeaders();

    void eventResultRankingUpdate();

    void eventResultRankingsInterval();

    void eventLiveScreenAbrir();

    void eventLiveScreenCerrar();

    void screenLiveFullScreen(Activity activity);

    void screenLiveSummary(Activity activity);

    /**
     * The only member returning a value; what the token contains is up to the implementation.
     */
    String getToken();
}
