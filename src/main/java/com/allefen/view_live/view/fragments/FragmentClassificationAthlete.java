/*
 * Shows one athlete's results in a table with tabs for times, gross rankings, net rankings and,
 * once loaded, info cards. Loading runs as a callback chain: getRace, then getAthlete, then
 * getIntervals, which computes estimated times and calls getRanking, while getCards runs
 * alongside. The fields race, mAthlete, intervals, mRanking, eventSelected, eventSelectedPos and
 * calculatedTimes are filled by those callbacks and read when the table is redrawn, so intervals
 * must be loaded before any times or ranking table is drawn. A socket message for the athlete
 * triggers getRanking again, and picking another event from the bottom sheet restarts the chain at
 * getIntervals. Video buttons either cut a clip from a competition stream around the athlete's
 * passing time or open a fallback video URL, sometimes after an action-binding screen.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.handler.athleteLocation.AthleteLocationHandler;
import com.allefen.core_copernico.handler.athleteLocation.IAthleteLocationHandler;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.ClipResponse;
import com.allefen.core_copernico.model.CompetitionResponse;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Stream;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.Wave;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.DistanceUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.ActivityAthleteDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_classification_athlete")
public class FragmentClassificationAthlete extends Fragment implements InjectableAppUserService, InjectableAppService {
    /**
     * The injected services stay null until init() runs the two component injections, so no
     * network method here may be called before init.
     */
    @Inject
    protected SocketService socketService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteLocationService athleteLocationService;
    /**
     * Built in init from the injected location and athlete services; getAverageSpeed asks it for
     * the speed that drives the per-split time estimates.
     */
    protected IAthleteLocationHandler locationHandler;

    /**
     * Receives eventSelectedPos, the index of the chosen event in the race's event list, not in
     * the athlete's own event list.
     */
    public interface OnEventChangedListener {
        public void onEventChanged(int eventPos);
    }

    @ViewById
    protected TableLayout table;
    @ViewById
    protected SwitchMultiButton switchTable;
    @ViewById
    protected TextView eventComboBox;
    /**
     * Used in every athlete request and in socket subscribe and unsubscribe; onDestroy skips
     * unsubscribing when it is null.
     */
    @FragmentArg
    protected String athleteId;
    /**
     * Name of the event whose data is shown; it stays null until getRace or the athlete response
     * resolves it, and fixEventSelected may overwrite it on each intervals or ranking load.
     */
    protected String eventSelected = null;
    @ViewById
    protected TableRow tableRowTitles;
    /**
     * True when the selected race event has type "stages", which fixEventSelectedPos sets; it
     * relabels the second times column and fills it from the athlete's own split time instead of
     * the net time.
     */
    private boolean showPartialTime = false;
    private OnEventChangedListener onEventChangedListener;
    /**
     * Interval name to estimated time in milliseconds; it is rebuilt from scratch on each
     * intervals load and holds entries only while the athlete's status is "running".
     */
    private LinkedHashMap<String, Long> calculatedTimes;
    /**
     * Null until getCards succeeds, so the cards tab draws an empty table before then.
     */
    private ArrayList<AthleteCard> athleteCards = null;
    /**
     * Full-screen progress overlay, created on first use by showCircularProgressBar and then shown
     * or hidden by visibility.
     */
    private FrameLayout overlay = null;

    /**
     * Injection must come first because the location handler is built from injected services, and
     * getRace at the end starts the loading chain.
     */
    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        locationHandler = new AthleteLocationHandler(athleteLocationService, athleteService);

        // Tab taps are ignored until the first ranking has arrived; mPosition is stored so that a
        // later getRanking refresh redraws the same tab.
        switchTable.setOnSwitchListener((position, lbl) -> {
            if (mRanking != null) {
                mPosition = position;
                if (position == 0) {
                    setTimesOfAthlete(mRanking);
                    analyticsService.eventAthleteTiming();

                } else if (position == 1) {
                    setRankingsOfAthlete(mRanking);
                    analyticsService.eventAthleteRanking();

                } else if (position == 2) {
                    setNetRankingsOfAthlete(mRanking);
                } else if (position == 3) {
                    setCardsOfAthlete(athleteCards);
                    analyticsService.eventAthleteMoveInfo();
                }
            }
        });

        // Starts with the base tab labels; populateSwitchWithCards swaps in the extended set once
        // at least one card exists.
        if (switchTable != null && !isDetached()) {
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs));
        }
        getRace();
    }

    /**
     * Clears the table and adds one key/value row per card, with no header; a null list leaves the
     * table empty.
     */
    protected void setCardsOfAthlete(ArrayList<AthleteCard> athleteCards) {
        resetTable();
        if (athleteCards != null) {
            for (AthleteCard athleteCard : athleteCards) {
                addAthleteCard(athleteCard);
            }
        }
    }

    /**
     * Stripes rows by checking the child count before adding: the first card goes in at count 0
     * and stays plain, the second goes in at count 1 and is tinted.
     */
    private void addAthleteCard(AthleteCard athleteCard) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vl_item_athlete_card, table, false);
        TextView textViewKey = view.findViewById(R.id.textViewKey);
        TextView textViewValue = view.findViewById(R.id.textViewValue);
        textViewKey.setText(athleteCard.getKey().getLiteral());
        textViewValue.setText(athleteCard.getValue().getLiteral());
        if (table.getChildCount() % 2 != 0) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
        table.addView(view);
    }

    // ---------------------- SOCKET ------------------------
    private void subscribeAthleteSocket() {
        // Called after every successful ranking fetch, using the same listener instance that
        // onDestroy later unsubscribes.
        socketService.subscribeAthlete(GlobalVariables.race, athleteId, onAthleteSubscription);
    }
    /**
     * The message content is ignored; it only triggers a ranking refresh on the UI thread, and a
     * message that arrives while no activity is attached is dropped.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = message -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                getRanking();
            });
        }
    };
    // ---------------------- END SOCKET ------------------------

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        this.onEventChangedListener = onEventChangedListener;
    }

    /**
     * Index of the selected tab: 0 times, 1 gross ranking, 2 net ranking, and anything higher
     * shows cards; the default 0 means the first refresh draws times.
     */
    private int mPosition;
    private Athlete mAthlete;
    /**
     * Ranking per interval name; an interval with no entry is drawn with dashes.
     */
    private HashMap<String, Ranking> mRanking;
    private Race race;
    /**
     * Set through setAppService and used by openVideoPlayer to ask whether an action binding is
     * needed first.
     */
    private AppService appService;

    /**
     * Posts to the UI thread, then draws the gross-position header and one row per entry of
     * intervals, in that list's order; intervals must already be loaded.
     */
    private void setRankingsOfAthlete(HashMap<String, Ranking> mRanking) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (!isDetached()) {
                    resetTable();
                    setHeaderTableRanking();
                    for (Interval interval : intervals) {
                        setRanking(mRanking.get(interval.getName()), interval.getName(), false);
                    }
                }
            });
        }
    }

    /**
     * Same flow as setRankingsOfAthlete, but with the net header and net positions for each
     * interval.
     */
    private void setNetRankingsOfAthlete(HashMap<String, Ranking> mRanking) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (!isDetached()) {
                    resetTable();
                    setHeaderTableRankingNet();
                    for (Interval interval : intervals) {
                        setRanking(mRanking.get(interval.getName()), interval.getName(), true);
                    }
                }
            });

        }
    }

    /**
     * First step of the loading chain: a race with valid data is stored, an event and its position
     * are resolved, and getAthlete runs next; a null or invalid race goes to onFailure, which only
     * hides the loader, so the chain stops there.
     */
    protected void getRace() {
        showLoading();
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race raceResponse) {
                if (raceResponse != null && raceResponse.hasValidData()) {
                    race = raceResponse;
                    // With no preset event the first race event is chosen at position 0; if the
                    // race has no events, eventSelected stays null and the athlete response
                    // decides it later.
                    if (StringUtils.isEmpty(eventSelected)) {
                        eventSelectedPos = 0;
                        if (race.getDataRace() != null
                                && race.getDataRace().getEvents() != null
                                && race.getDataRace().getEvents().size() > 0) {
                            eventSelected = race.getDataRace().getEvents().get(0).getName();
                        }
                    } else {
                        fixEventSelectedPos();
                    }
                    hideLoading();
                    getAthlete();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String msgError, int error) {
                hideLoading();
            }
        });
    }

    /**
     * Has an effect only when the host is ActivityAthleteDetail; the activity is looked up again
     * inside the runnable, and any exception, including the activity having gone in between, is
     * swallowed.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(() -> {
                try {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * Mirror of showLoading with the same host check and the same swallowed exceptions.
     */
    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(() -> {
                try {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * Brings eventSelected in line with the athlete's events: one event forces that event, several
     * keep the current choice if present and otherwise take the first; it expects mAthlete with
     * non-null data and a non-null events list.
     */
    private void fixEventSelected() {
        boolean isEventFinded = false;
        // A single event with a null name leaves eventSelected as it was.
        if (mAthlete.getData().getEvents().size() == 1) {
            if (mAthlete.getData().getEvents().get(0).getEvent() != null) {
                eventSelected = mAthlete.getData().getEvents().get(0).getEvent();
                fixEventSelectedPos();
            }
        } else if (mAthlete.getData().getEvents().size() > 1) {
            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                if (StringUtils.isEqual(eventSelected, mAthlete.getData().getEvents().get(i).getEvent())) {
                    isEventFinded = true;
                }
            }
            // Falling back to the athlete's first event recomputes its position too.
            if (!isEventFinded) {
                eventSelected = mAthlete.getData().getEvents().get(0).getEvent();
                fixEventSelectedPos();
            }
        }

        // Writes the resolved event name into the host activity's athlete_type label when that
        // view exists.
        if (getActivity() != null) {
            TextView athleteType = getActivity().findViewById(R.id.athlete_type);
            if (athleteType != null) {
                athleteType.setText(eventSelected);
            }
        }
    }

    /**
     * Set by getIntervals; the times and ranking renderers loop over it without a null check.
     */
    private ArrayList<Interval> intervals;

    /**
     * fixEventSelected runs first so the request uses the reconciled event; on success the
     * estimates are computed before getRanking so the times table reads current values.
     */
    void getIntervals() {
        showLoading();
        fixEventSelected();
        raceService.getIntervals(GlobalVariables.race, eventSelected, new DefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onSuccess(ArrayList<Interval> intervalsResult) {
                intervals = intervalsResult;
                calculateEstimatedTimes();
                hideLoading();
                getRanking();
            }

            @Override
            public void onFailure(String s, int i) {
                hideLoading();
            }
        });
    }

    /**
     * Lookup order: the athlete's own predictive value for the interval name, then the event's
     * predictive mid value, then the leader's average, then 0.0 when there is no leader; an
     * exception in the first two lookups falls through to the leader.
     */
    private double getPredictiveByInterval(Event event, Interval interval) {
        try {
            if (mAthlete.getData().getPredictive() != null && mAthlete.getData().getPredictive().containsKey(interval.getName())) {
                return mAthlete.getData().getPredictive().get(interval.getName());
            }

            if (event != null
                    && event.getPredictive() != null
                    && event.getPredictive().containsKey(interval.getName())) {
                return event.getPredictive().get(interval.getName()).getMid();
            }
        } catch (Exception e) {
        }
        if (mAthlete.getData().getLeader() == null) {
            return 0.0;
        }
        return mAthlete.getData().getLeader().getAverage();
    }

    /**
     * Estimates the leg from lastSplit to split as distance divided by speed, times 1000: splits
     * at 5000 and 10000 with speed 2.5 give 5000 / 2.5 * 1000 = 2,000,000. With no previous split
     * the leg starts at distance 0 and the speed lookup gets a null last-seen name; any exception
     * yields 0.
     */
    private long calculateEstimatedTimeOfSplit(Split split, Split lastSplit) {
        try {
            double distance = split.getDistance() - (lastSplit != null ? lastSplit.getDistance() : 0);
            String lastSeen = lastSplit == null ? null : lastSplit.getName();
            double predictivaPacer = getAverageSpeed(lastSeen);
            return (long) ((distance / predictivaPacer) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns a null into 0 so estimates can be summed without unboxing errors.
     */
    private long longNotNull(Long value) {
        if (value != null) {
            return value.longValue();
        }
        return 0;
    }

    /**
     * Adds initTime to the stored estimates of this interval's splits that have map entries: with
     * S2 mapped to 700000 and initTime 1000, an interval holding only S2 gives 701000. The result
     * is -1 when the athlete's distance is past the interval's furthest split.
     */
    private long calculateEstimatedTimeOfInterval(Event event, Interval interval, Map<String, Long> estimatedSplitTimes, long initTime) {
        long intervalEstimatedTime = 0;
        double lastDistance = 0;
        if (interval != null && interval.getSplits() != null) {
            for (Split split : interval.getSplits()) {
                if (estimatedSplitTimes.containsKey(split.getName())) {
                    intervalEstimatedTime += longNotNull(estimatedSplitTimes.get(split.getName()));
                }
                if (split.getDistance() > lastDistance) {
                    lastDistance = split.getDistance();
                }
            }
        }
        intervalEstimatedTime += initTime;
        // The test is strict, so an athlete standing exactly at the furthest split still gets an
        // estimate.
        if (mAthlete.getData().getDistance() > lastDistance) {
            intervalEstimatedTime = -1;
        }
        return intervalEstimatedTime;
    }

    /**
     * Takes the start time from the first wave named like the athlete's event that has a non-empty
     * time, parsed as a long; with no match the result is 0, and a non-numeric time throws
     * NumberFormatException out of this method.
     */
    private long getAthleteStartedTime(Event event) {
        long athleteStarted = 0;
        if (event != null && event.getWaves() != null) {
            for (Wave wave : event.getWaves()) {
                if (StringUtils.isEqual(wave.getName(), mAthlete.getData().getEvent())) {
                    if (!StringUtils.isEmpty(wave.getTime())) {
                        athleteStarted = Long.parseLong(wave.getTime());
                        break;
                    }
                }

            }
        }
        return athleteStarted;
    }

    /**
     * Walks the event's splits in order and skips those below the athlete's current distance. The
     * split the athlete was last seen at takes the leader raw time minus initTime, and every other
     * kept split gets a leg estimate. Skipped splits never become lastSplit, so an athlete at 7000
     * with splits at 5000 and 10000 gets the 10000 leg measured from 0.
     */
    private Map<String, Long> calculateEstimatedTimePerSplit(long initTime, Event event) {
        Map<String, Long> estimatedSplitTimes = new LinkedHashMap<>();
        if (event != null && event.getSplits() != null) {

            Split lastSplit = null;
            for (Split split : event.getSplits()) {
                if (split.getDistance() < mAthlete.getData().getDistance()) {
                    continue;
                }
                long timeBySplit = 0;
                if (!StringUtils.isEmpty(mAthlete.getData().getLast_split_seen()) && StringUtils.isEqual(mAthlete.getData().getLast_split_seen(), split.getName())) { // ultimo split visto tomamos el tiempo de la API.
                    timeBySplit = mAthlete.getData().getLeader().getRawTime() - initTime;
                } else {
                    timeBySplit = calculateEstimatedTimeOfSplit(split, lastSplit);
                }
                estimatedSplitTimes.put(split.getName(), timeBySplit);
                // Logs each split's name and time at error level under the DEVLOG tag.
                Log.e("DEVLOG", split.getName() + "," + timeBySplit);

                lastSplit = split;
            }
        }
        return estimatedSplitTimes;

    }

    /**
     * The map is replaced on every call, so earlier estimates vanish even when nothing new
     * qualifies. Only a "running" status fills it, and intervals that return -1 are left out,
     * which makes getEstimatedTime report 0 for them.
     */
    private void calculateEstimatedTimes() {
        calculatedTimes = new LinkedHashMap();
        // The size check keeps eventSelectedPos inside the race's event list before it is used as
        // an index.
        if (race != null && race.hasValidData() && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > eventSelectedPos) {
            Event event = race.getDataRace().getEvents().get(eventSelectedPos);
            long initTime = getAthleteStartedTime(event); // hora de salida de la oleada del atleta
            Map<String, Long> estimatedSplitTimes = calculateEstimatedTimePerSplit(initTime, event);
            if ("running".equals(mAthlete.getData().getStatus())) { // solo mostramos las estimaciones si el atleta esta en carrera
                for (Interval interval : event.getIntervals()) {
                    long intervalEstimatedTime = calculateEstimatedTimeOfInterval(event, interval, estimatedSplitTimes, initTime);
                    if (intervalEstimatedTime != -1) {
                        calculatedTimes.put(interval.getName(), intervalEstimatedTime);
                    }
                }
            }
        }


    }

    /**
     * Index of eventSelected in the race's event list; 0 when no name matches.
     */
    private int eventSelectedPos;

    /**
     * The first event whose name matches sets the position and showPartialTime: with events [A, B]
     * and "B" selected the position is 1. With no match the position resets to 0 and
     * showPartialTime keeps its old value.
     */
    private void fixEventSelectedPos() {
        eventSelectedPos = 0;
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            for (int i = 0; i < race.getDataRace().getEvents().size(); i++) {
                if (StringUtils.isEqual(race.getDataRace().getEvents().get(i).getName(), eventSelected)) {
                    eventSelectedPos = i;
                    showPartialTime = "stages".equals(race.getDataRace().getEvents().get(i).getType());
                    return;
                }
            }
        }
    }

    /**
     * A cached athlete skips the request and the chain resumes at getIntervals; otherwise the
     * athlete is fetched and the same three steps run in its callback.
     */
    protected void getAthlete() {
        if (mAthlete != null) {
            fixEventSelectedPos();
            getIntervals();
            populateEventSelector();
            getCards();

        } else {

            athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete athleteResponse) {
                    // No athlete or no data takes the failure path, like a race without valid data.
                    if (athleteResponse == null || athleteResponse.getData() == null) {
                        onFailure(null, 0);
                        return;
                    }
                    // From here on mAthlete is known to hold data, which every later step in the
                    // chain reads.
                    mAthlete = athleteResponse;
                    if (mAthlete != null && mAthlete.getData() != null) {
                        if (mAthlete.getData().getEvents() != null) {
                            for (AthleteEvent athleteEvent : mAthlete.getData().getEvents()) {
                                // Prefers the globally selected event when the athlete is
                                // registered in it; otherwise eventSelected keeps the value
                                // getRace gave it, and fixEventSelected corrects it later.
                                if (StringUtils.isEqual(athleteEvent.getEvent(), GlobalVariables.event)) {
                                    eventSelected = GlobalVariables.event;
                                    fixEventSelectedPos();
                                    break;
                                }
                            }
                        } else {
                            // An athlete without an events list uses its own event field as the
                            // selection.
                            eventSelected = mAthlete.getData().getEvent();
                        }
                    }
                    // flattenEvent needs eventSelected to be resolved by the block above.
                    mAthlete.getData().flattenEvent(eventSelected);
                    // Order matters: intervals and ranking follow from getIntervals, the selector
                    // needs the resolved eventSelected, and getCards reads the athlete's chips.
                    getIntervals();
                    populateEventSelector();
                    getCards();

                }

                @Override
                public void onFailure(String msgError, int error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * After the event is reconciled, a successful fetch hides the loader, subscribes the socket,
     * stores the ranking and redraws the tab given by mPosition; any position above 2 falls to the
     * cards view.
     */
    private void getRanking() {
        showLoading();
        fixEventSelected();
        athleteService.getRanking(GlobalVariables.race, athleteId, eventSelected, new DefaultCallback<HashMap<String, Ranking>>() {
            @Override
            public void onSuccess(HashMap<String, Ranking> rankingResponse) {
                hideLoading();
                subscribeAthleteSocket();
                mRanking = rankingResponse;
                if (mPosition == 0) {
                    setTimesOfAthlete(mRanking);
                } else if (mPosition == 1) {
                    setRankingsOfAthlete(mRanking);
                } else if (mPosition == 2) {
                    setNetRankingsOfAthlete(mRanking);
                } else {
                    setCardsOfAthlete(athleteCards);
                }
            }

            @Override
            public void onFailure(String msgError, int error) {
                hideLoading();
            }
        });
    }

    /**
     * A successful response with data has its literals translated in place, then walks the
     * athlete's chips before the tab labels are extended.
     */
    private void getCards() {
        athleteService.getAthleteCard(athleteId, GlobalVariables.race, new UnifiedDefaultCallback<AthleteCardResponse>() {
            @Override
            public void onResult(boolean esSuccess, AthleteCardResponse response, String msgError, int error) {
                if (esSuccess && response.getData() != null) {
                    athleteCards = response.getData();
                    fixLiteral(athleteCards);
                    getSumKM(mAthlete.getData().getChip(), 0, athleteCards);
                }
            }
        });
    }

    /**
     * Handles the chips one request at a time by recursing from each callback, and a failed
     * request still moves on: chips [a, b] request a, then b, then populate the tabs. A null or
     * empty chip list populates at once. The distance in each response is not read.
     */
    private void getSumKM(List<String> chips, int posChip, ArrayList<AthleteCard> athleteCards) {
        if (chips == null || posChip >= chips.size()) {
            populateSwitchWithCards(athleteCards);
            return;
        }

        athleteService.getAthleteDistanceByChip(GlobalVariables.race, chips.get(posChip), new UnifiedDefaultCallback<AthleteDistance>() {
            @Override
            public void onResult(boolean esSucess, AthleteDistance response, String msgError, int error) {
                getSumKM(chips, posChip + 1, athleteCards);
            }
        });
    }

    /**
     * Overwrites each card's key and value with the translated ones; the list and card objects
     * stay the same.
     */
    private void fixLiteral(ArrayList<AthleteCard> athleteCards) {
        if (athleteCards != null) {
            Translator translator = new Translator();
            for (AthleteCard athleteCard : athleteCards) {
                AthleteCard translatedCard = translator.translate(getContext(), athleteCard);
                athleteCard.setKey(translatedCard.getKey());
                athleteCard.setValue(translatedCard.getValue());
            }
        }
    }

    /**
     * Needs at least one card and an attached fragment; without them the base tab labels stay.
     */
    protected void populateSwitchWithCards(ArrayList<AthleteCard> athleteCards) {
        if (athleteCards != null && athleteCards.size() > 0 && switchTable != null && !isDetached()) {
            switchTable.setTabTexts(getResources().getStringArray(R.array.classification_tabs_extended));
        }
    }

    /**
     * The selector shows only when the athlete has more than one event. Its text starts as the
     * first event and is replaced by eventSelected when that name is among the athlete's events.
     */
    protected void populateEventSelector() {
        if (eventComboBox != null) {
            if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null && mAthlete.getData().getEvents().size() > 1) {
                eventComboBox.setVisibility(View.VISIBLE);
                eventComboBox.setText(mAthlete.getData().getEvents().get(0).getEvent());
                for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                    if (StringUtils.isEqual(eventSelected, mAthlete.getData().getEvents().get(i).getEvent())) {
                        eventComboBox.setText(eventSelected);
                    }
                }
            } else {
                eventComboBox.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Lists the athlete's event names in their own order and marks the current one, or -1 if none
     * matches. Because the list keeps that order, the picked position indexes mAthlete's events
     * directly, and picking one flattens, repositions, notifies the listener and restarts from
     * getIntervals.
     */
    @Click
    protected void eventComboBoxClicked() {
        ArrayList<String> listEvent = new ArrayList<>();
        int indexEvent = -1;
        if (mAthlete != null && mAthlete.getData() != null && mAthlete.getData().getEvents() != null) {
            for (int i = 0; i < mAthlete.getData().getEvents().size(); i++) {
                AthleteEvent tmp = mAthlete.getData().getEvents().get(i);
                listEvent.add(tmp.getEvent());
                if (StringUtils.isEqual(eventSelected, tmp.getEvent())) {
                    indexEvent = i;
                }
            }
        }

        BottomList bottomList = new BottomList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        bottomList.showBottomListview(bottomSheetDialog, getContext(), listEvent, (order, position) -> {
            bottomSheetDialog.cancel();
            eventSelected = mAthlete.getData().getEvents().get(position).getEvent();
            mAthlete.getData().flattenEvent(eventSelected);
            fixEventSelectedPos();
            eventComboBox.setText(eventSelected);
            if (onEventChangedListener != null) {
                onEventChangedListener.onEventChanged(eventSelectedPos);
            }
            getIntervals();
        }, indexEvent);
    }

    /**
     * Removes the same listener instance that subscribeAthleteSocket registered; an exception is
     * printed and does not stop the fragment from being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Quitamos el listener cuando destruimos el fragmento.
            if (athleteId != null) {
                socketService.unsubscribeAthlete(GlobalVariables.race, athleteId, onAthleteSubscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the UI thread it clears the table and then decides the video column. If any split in any
     * interval has video repeat, rows without a button use INVISIBLE so the column keeps its
     * width; otherwise they use GONE. A header and one row per interval follow.
     */
    private void setTimesOfAthlete(HashMap<String, Ranking> mRanking) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                resetTable();
                // Context becomes null once the activity is gone, and then only the cleared table
                // remains.
                Context context = getActivity() == null ? null : getContext();
                if (context != null && mRanking != null) {
                    int hide = View.GONE;

                    for (Interval interval : intervals) {
                        for (Split split : interval.getSplits()) {
                            if (Boolean.TRUE.equals(split.getVideoRepeat())) {
                                hide = View.INVISIBLE;
                                // The break leaves only the inner loop; the outer loop goes on,
                                // but hide cannot change back.
                                break;
                            }
                        }
                    }

                    LayoutInflater inflater = LayoutInflater.from(context);
                    setHeaderTableTimes(inflater, hide);
                    for (Interval interval : intervals) {
                        setTime(context, mRanking.get(interval.getName()), interval, inflater, hide);
                    }
                }
            });

        }
    }

    private void resetTable() {
        if (table != null) {

            table.removeAllViews();
        }

    }

    /**
     * In stage events the net column header becomes the partial-time label; the second parameter
     * is not read.
     */
    private void setHeaderTableTimes(LayoutInflater inflater, int videoRepeat) {
        View view = inflater.inflate(R.layout.vl_header_table_times, table, false);
        if (showPartialTime) {
            TextView tNeto = view.findViewById(R.id.textViewTNeto);
            tNeto.setText(R.string.times_t_partial);
        }
        table.addView(view);
    }

    private void setHeaderTableRanking() {
        Context context = getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            table.addView(inflater.inflate(R.layout.vl_header_table_ranking, table, false));
        }
    }

    private void setHeaderTableRankingNet() {
        Context context = getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            table.addView(inflater.inflate(R.layout.vl_header_table_ranking_net, table, false));
        }
    }

    /**
     * Matches the race event by the athlete's event name; without an athlete or a match it falls
     * back to the index GlobalVariables.posEvent.
     */
    private Event getAthleteEvent() {
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            if (mAthlete != null) {
                for (Event event : race.getDataRace().getEvents()) {
                    if (event.getName().equals(mAthlete.getData().getEvent())) {
                        return event;
                    }
                }
            }
            return race.getDataRace().getEvents().get(GlobalVariables.posEvent);
        }
        return null;
    }

    /**
     * Last split in list order, or null when the interval or its split list is missing or empty.
     */
    private Split getLastSplit(Interval interval) {
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        }
        return null;
    }

    /**
     * Returns the split with the greatest distance in the athlete's event, keeping the first on
     * ties; it is null without a race and serves to tell finish-line video taps apart for
     * analytics.
     */
    private Split getSplitMeta() {
        if (race != null) {
            Split splitMeta = null;
            Event event = getAthleteEvent();
            List<Split> splits = event.getSplits();
            for (Split split :
                    splits) {
                if (splitMeta == null || splitMeta.getDistance() < split.getDistance()) {
                    splitMeta = split;
                }
            }
            return splitMeta;
        }
        return null;
    }

    private double getAverageSpeed(String lastSeen) {
        return locationHandler.getSpeedBasedOnSplits(mAthlete == null ? null : mAthlete.getData(), lastSeen);
    }

    /**
     * Returns 0 when there is no interval, no map or no estimate for it, and callers read 0 as "no
     * estimate".
     */
    private long getEstimatedTime(Interval interval) {
        try {
            if (interval != null && calculatedTimes != null && calculatedTimes.containsKey(interval.getName())) {
                return longNotNull(calculatedTimes.get(interval.getName()));
            }
        } catch (Exception e) {
            Log.e(FragmentClassificationAthlete.class.toString(), "getEstimatedTime", e);
        }
        return 0;
    }

    /**
     * Draws a times row from an inflated layout: official time, net time and pace when there is a
     * ranking or markers are not predictive, otherwise a single estimate text in place of the
     * times layout.
     */
    private void setTime2(Ranking ranking, Interval interval, LayoutInflater inflater) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.vl_item_table_times, table, false);
        TextView titleTextview = tableRow.findViewById(R.id.textViewTitle);
        titleTextview.setText(interval.getName());

        // 3 textView, una layout para el texto de umarkers, otro layout para el boton de video
        TextView textView = null;

        LinearLayout linearLayout = tableRow.findViewById(R.id.linearLayoutTimes);
        if (ranking != null || !race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive()) {

            // search t oficial
            textView = tableRow.findViewById(R.id.textViewTOficial);
            if (ranking != null) {
                textView.setText(TimesUtil.convertMillisInHours(ranking.getTime()));
            } else {
                textView.setText("-");
            }
            // search t neto
            textView = tableRow.findViewById(R.id.textViewTNeto);
            if (ranking != null) {
                textView.setText(TimesUtil.convertMillisInHours(ranking.getNet()));
            } else {
                textView.setText("-");
            }
            // search ritmo
            textView = tableRow.findViewById(R.id.textViewRithm);
            if (ranking != null) {
                textView.setText(convertAverage(ranking.getAverage(), interval.getAverage()));
            } else {
                textView.setText("-");
            }
        } else {
            // visibilidad texto marker
            textView = tableRow.findViewById(R.id.textViewEstimated);
            textView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            long estimatedTime = getEstimatedTime(interval);
            if (estimatedTime == 0) {
                textView.setText("");
            } else {
                textView.setText(getString(R.string.athlete_estimated, DateUtil.getTimeFromMillis(estimatedTime)));
            }
        }
        // boton de video
        ImageView video = tableRow.findViewById(R.id.imageViewVideoRepeat);
        // The video button needs a ranking and a last split flagged for video repeat; otherwise it
        // stays in place but invisible.
        Split split = getLastSplit(interval);
        if (ranking != null && split != null && split.getVideoRepeat() != null && split.getVideoRepeat()) {
            video.setOnClickListener(v -> {
                Split splitMeta = getSplitMeta();
                // A case-insensitive name match with the furthest split logs a finish-video tap;
                // anything else logs a repeat-video tap.
                if (interval.getName().toUpperCase().equals(splitMeta.getName().toUpperCase())) {
                    analyticsService.eventAthleteTapVideoMeta();
                } else {
                    analyticsService.eventAthleteTapVideoRep();
                }
                openVideoPlayer(split, ranking);
            });
        } else {
            video.setVisibility(View.INVISIBLE);
        }

        setTableColors(tableRow);

        table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * A null binding from the permission check opens the player at once. Otherwise split and
     * ranking are kept in fields and the binding screen starts for a result, so the video opens
     * only after it returns RESULT_OK.
     */
    private void openVideoPlayer(Split split, Ranking ranking) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_videorepetition", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean esSucess, CVActionBinding response, String msgError, int error) {
                if (response == null) {
                    openVideoPlayerAux(split, ranking);
                } else {
                    openVideoSplit = split;
                    openVideoTime = ranking;
                    ActivityActionBinding_.intent(FragmentClassificationAthlete.this).actionBinding(response).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_videorepetition").startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 158;

    /**
     * Carry the pending video target across the binding activity; a newer request overwrites them.
     */
    private Split openVideoSplit;
    private Ranking openVideoTime;

    /**
     * Any result other than RESULT_OK drops the pending video.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            openVideoPlayerAux(openVideoSplit, openVideoTime);
        }
    }

    /**
     * Builds the video URL from the race, the split's physical location, the ranking id and the
     * raw time, using the official time when the raw time is null; the share URL uses the athlete
     * id instead of the ranking.
     */
    private void openVideoPlayerAux(Split split, Ranking ranking) {
        ActivityVideoPlayer_.intent(this).url(Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + split.getPhysicalLocation() + "/" + ranking.getId() + "/" + (ranking.getRawTime() == null ? ranking.getTime() : ranking.getRawTime())).shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getData().getId() + "/" + split.getPhysicalLocation()).start();
    }

    /**
     * Finds the interval by name and returns the one after it, or null when it is last or absent.
     */
    private Interval getNextInterval(Interval interval) {
        for (int i = 0; i < intervals.size(); i++) {
            if (StringUtils.isEqual(intervals.get(i).getName(), interval.getName())) {
                if ((i + 1) < intervals.size()) {
                    return intervals.get(i + 1);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Walks forward until an interval has a ranking: with A, B, C and a ranking only for C, asking
     * about A checks B and then C and returns true, meaning a later time already exists and A's
     * estimate is hidden.
     */
    private boolean hasMoreTimeLater(Interval interval) {
        while (true) {
            interval = getNextInterval(interval);
            if (interval == null) {
                return false;
            }
            Ranking ranking = mRanking.get(interval.getName());
            if (ranking != null) {
                return true;
            }
        }
    }

    /**
     * Looks first in the selected event's times by exact key. If the event is found but the key is
     * not, the loop breaks and the athlete's top-level times are searched by key or by each Time's
     * split name; the result is null when nothing matches.
     */
    private Time getTimeBySplitName(String splitName) {
        if (mAthlete.getData().getEvents() != null) {
            for (AthleteEvent athleteEvent : mAthlete.getData().getEvents()) {
                if (StringUtils.isEqual(eventSelected, athleteEvent.getEvent())) {
                    for (String key : athleteEvent.getTimes().keySet()) {
                        if (StringUtils.isEqual(key, splitName)) {
                            return athleteEvent.getTimes().get(key);
                        }
                    }
                    break;
                }
            }
        }
        if (mAthlete.getData().getTimes() != null) {
            for (String key : mAthlete.getData().getTimes().keySet()) {
                if (splitName.equals(key) || splitName.equals(mAthlete.getData().getTimes().get(key).getSplit())) {
                    return mAthlete.getData().getTimes().get(key);
                }
            }
        }
        return null;
    }

    /**
     * Each row is fixed at name, three value columns and a video cell. The estimate branch spans
     * the 3 value columns so the header stays aligned with rows that show times.
     */
    private void setTime(Context context, Ranking ranking, Interval interval, LayoutInflater inflater, int video) {

        // The row is built in code; 15 and 11 are converted to dp for horizontal and vertical
        // padding.
        TableRow tableRowTime = new TableRow(context);
        tableRowTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        int padding = ScaleSizeUtil.convertIntToDp(15, context);
        int padding2 = ScaleSizeUtil.convertIntToDp(11, context);
        tableRowTime.setPadding(padding, padding2, padding, padding2);

        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        textView.setTypeface(null, Typeface.BOLD);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        textView.setLayoutParams(params);
        textView.setPadding(7, 5, 7, 5);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        tableRowTime.addView(textView);

        // The interval name is capped at 12 characters through StringUtils.maxSize, and the view
        // also ends with an ellipsis on one line.
        textView.setText(StringUtils.maxSize(interval.getName(), 12, true));

        // The times columns show when there is a ranking or the event does not show predictive
        // markers, with a null flag counting as false; otherwise a spanning estimate cell is
        // drawn.
        if (ranking != null || !Boolean.TRUE.equals(race.getDataRace().getEvents().get(eventSelectedPos).getShowMarkerPredictive())) {
            // Column order: i 0 is the official time, i 1 the net or partial time, i 2 the pace,
            // each falling back to "-".
            for (int i = 0; i < 3; i++) {
                TextView innerTextView = new TextView(getContext());
                if (i == 2) {
                    if (ranking != null && interval.getAverage() != null) {
                        innerTextView.setText(convertAverage(ranking.getAverage(), interval.getAverage()));
                    } else {
                        innerTextView.setText("-");
                    }
                } else if (i == 1) {
                    // Partial time comes from the athlete's time at the interval's last split; a
                    // missing Time, unparsable text or an interval without splits leaves 0 and
                    // shows the conversion of 0 rather than a dash.
                    if (showPartialTime) {
                        if (ranking != null && ranking.getTime() != null) {
                            long parsed = 0;
                            if (interval.getSplits().size() > 0) {
                                Time time = getTimeBySplitName(interval.getSplits().get(interval.getSplits().size() - 1).getName());
                                try {
                                    if (time != null) {
                                        parsed = Long.parseLong(time.getTime());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            innerTextView.setText(TimesUtil.convertMillisInHours(parsed));
                        } else {
                            innerTextView.setText("-");
                        }
                    } else {
                        if (ranking != null && ranking.getNet() != null) {
                            innerTextView.setText(TimesUtil.convertMillisInHours(ranking.getNet()));
                        } else {
                            innerTextView.setText("-");
                        }
                    }


                } else {
                    if (ranking != null && ranking.getTime() != null) {
                        innerTextView.setText(TimesUtil.convertMillisInHours(ranking.getTime()));
                    } else {
                        innerTextView.setText("-");
                    }
                }
                innerTextView.setPadding(7, 5, 7, 5);
                innerTextView.setGravity(Gravity.CENTER);
                innerTextView.setTextSize(14);
                innerTextView.setSingleLine(true);

                params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                innerTextView.setLayoutParams(params);
                tableRowTime.addView(innerTextView);
            }
        } else {
            // The estimate shows as "-" when a later interval already has a time, when there is no
            // estimate, or when the event has ended.
            TextView textViewEstimated = new TextView(context);
            long estimatedTime = getEstimatedTime(interval);
            // hide estimated if has more later or the race has ended
            boolean moreTimesLater = hasMoreTimeLater(interval);
            if (moreTimesLater || estimatedTime == 0 || race.getDataRace().hasEnded(eventSelectedPos)) {
                textViewEstimated.setText("-");
            } else {
                textViewEstimated.setText(getString(R.string.athlete_estimated, DateUtil.getTimeFromMillis(estimatedTime)));
            }
            textViewEstimated.setTextColor(getResources().getColor(R.color.grannySmith));
            textViewEstimated.setGravity(Gravity.CENTER);
            textViewEstimated.setTextSize(14);
            params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            params.span = 3;
            textViewEstimated.setLayoutParams(params);

            tableRowTime.addView(textViewEstimated);
        }

        // The video cell is a 24dp circle holding a 16 by 26dp black-tinted camera icon centred
        // inside it.
        RelativeLayout relativeLayoutVideoRepeat = new RelativeLayout(context);
        relativeLayoutVideoRepeat.setLayoutParams(new TableRow.LayoutParams((int) (24 * getResources().getDisplayMetrics().density),
                (int) (24 * getResources().getDisplayMetrics().density), 0));
        relativeLayoutVideoRepeat.setBackgroundResource(R.drawable.vl_black_circle_border);

        ImageView videoRepeat = new ImageView(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                ((int) (16 * getResources().getDisplayMetrics().density),
                        (int) (26 * getResources().getDisplayMetrics().density));

        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoRepeat.setLayoutParams(relativeParams);
        videoRepeat.setImageResource(R.drawable.vl_ic_videocam_white_24dp);
        videoRepeat.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        relativeLayoutVideoRepeat.addView(videoRepeat);

        Split split = getLastSplit(interval);
        // Only a ranked interval whose last split has video repeat gets a clickable button, which
        // goes to the stream clip flow; the rest use the visibility chosen in setTimesOfAthlete.
        if (ranking != null && split != null && split.getVideoRepeat() != null && split.getVideoRepeat()) {
            relativeLayoutVideoRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Split splitMeta = getSplitMeta();
                    if (interval.getName().toUpperCase().equals(splitMeta.getName().toUpperCase())) {
                        analyticsService.eventAthleteTapVideoMeta();
                    } else {
                        analyticsService.eventAthleteTapVideoRep();
                    }
                    getClip(split, ranking);
                }
            });
        } else {
            relativeLayoutVideoRepeat.setVisibility(video);
        }
        tableRowTime.addView(relativeLayoutVideoRepeat);

        table.addView(tableRowTime, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Striping is checked after adding, so the count includes this row: with the header at 0
        // the first row makes 2 and stays plain, the second makes 3 and is tinted.
        setTableColors(tableRowTime);
    }

    /**
     * Opens the fallback player with the same URL scheme as openVideoPlayerAux; a failure is
     * printed and nothing opens.
     */
    private void showOldClip(Split split, Ranking ranking) {
        try {
            ActivityVideoPlayer_.intent(this).url(Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + split.getPhysicalLocation() + "/" + ranking.getId() + "/" + (ranking.getRawTime() == null ? ranking.getTime() : ranking.getRawTime())).shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + mAthlete.getData().getId() + "/" + split.getPhysicalLocation()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the fragment is detached; otherwise it starts the newer player with the
     * clip URL under the extra "url".
     */
    private void showNewClip(String url) {

        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(requireActivity(), ActivityVideoPlayerNew.class);
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * Shows the overlay and fetches the competition, then looks for a stream named like the
     * split's physical location, ignoring case. If one matches, it requests a clip around the
     * athlete's raw time there. A failed competition, no matching stream, a failed raw-time lookup
     * or a failed clip request all hide the overlay and open the fallback clip.
     */
    private void getClip(Split split, Ranking ranking) {
        showCircularProgressBar();
        try {
            String competitionId = race.getDataRace().getCompetitionId();
            String urlStream = "https://streams.timingsense.cloud/competitions/" + competitionId;
            Log.e("DEVLOG", "urlStream: " + urlStream);
            athleteService.getCompetition(competitionId, new UnifiedDefaultCallback<CompetitionResponse>() {
                @Override
                public void onResult(boolean esSuccess, CompetitionResponse response, String msgError, int error) {

                    if (esSuccess && response.getData() != null) {
                        List<Stream> streams = response.getData().getStreams();

                        for (int i = 0; i < streams.size(); i++) {

                            if (streams.get(i).getName().equalsIgnoreCase(split.getPhysicalLocation())) {
                                String streamId = streams.get(i).getStreamId();
                                Log.e("DEVLOG", "streamId(" + split.getPhysicalLocation() + "): " + streamId);
                                HashMap<String, Ranking> rankings = mAthlete.getData().getRankings();
                                // The raw time comes from the athlete's rankings matched by
                                // physical location. If the lookup fails the old clip is shown.
                                long timeValue=0L;
                                try {
                                    timeValue = getRawTimeForSplit(rankings, split.getPhysicalLocation());
                                } catch (Exception e) {

                                    e.printStackTrace();
                                    hideProgressBar();
                                    showOldClip(split, ranking);
                                    return;
                                }

                                // Restar y sumar 20 segundos
                                long startTimeMillis = timeValue - 20000;
                                long endTimeMillis = timeValue + 20000;

                                // With a raw time of 1,000,000,000,000 ms the window runs from
                                // 999,999,980,000 to 1,000,000,020,000, and both ends are
                                // formatted in UTC with a literal Z suffix.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                                String startTime = sdf.format(new Date(startTimeMillis));
                                String endTime = sdf.format(new Date(endTimeMillis));
                                Log.e("DEVLOG", "streamId: " + streamId);
                                Log.e("DEVLOG", "startTime: " + startTime);
                                Log.e("DEVLOG", "endTime: " + endTime);


                                // Obtener el clip de video
                                athleteService.getClipUrl(streamId, startTime, endTime, new UnifiedDefaultCallback<ClipResponse>() {
                                    @Override
                                    public void onResult(boolean esSuccess, ClipResponse response, String msgError, int error) {
                                        if (esSuccess && response != null) {
                                            Log.e("DEVLOG", "CLIP URL: " + response.getClipUrl());
                                            // An empty clip URL only hides the overlay, with no
                                            // player and no fallback.
                                            if (!response.getClipUrl().isEmpty()) {
                                                showNewClip(response.getClipUrl());
                                            }
                                            hideProgressBar();
                                        } else {
                                            hideProgressBar();
                                            showOldClip(split, ranking);
                                        }
                                    }
                                });

                                // The first matching stream ends the scan, and its callback takes
                                // over hiding the overlay.
                                return;
                            }
                        }
                        hideProgressBar();
                        showOldClip(split, ranking);
                    } else {
                        hideProgressBar();
                        showOldClip(split, ranking);
                    }


                }


            });
        } catch (Exception e) {
            // Catches only failures thrown before the asynchronous call returns, such as missing
            // race data; it hides the overlay and shows a generic error toast instead of a
            // fallback clip.
            hideProgressBar();
            Toast.makeText(requireContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the raw time of the first entry whose location equals splitValue exactly, case
     * included, in the map's iteration order; no match gives 0L, and a null map, a null location
     * or a null raw time throws, which the caller turns into the fallback clip.
     */
    private Long getRawTimeForSplit(HashMap<String, Ranking> rankings, String splitValue) {
        for (HashMap.Entry<String, Ranking> entry : rankings.entrySet()) {
            Log.e("DEVLOG", "getLocation(): " + entry.getValue().getLocation() + " ---- splitValue: " + splitValue);

            if (entry.getValue().getLocation().equals(splitValue)) {
                return entry.getValue().getRawTime();
            }
        }
        return 0L;
    }

    /**
     * Runs from a click on the UI thread. The first call builds a translucent full-screen frame
     * with a centred spinner tinted in the primary colour and attaches it to the activity's
     * content root, and later calls only make it visible again.
     */
    private void showCircularProgressBar() {
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            // Crear y mostrar la barra de progreso circular
            ProgressBar circularProgressBar = new ProgressBar(requireContext());
            circularProgressBar.setIndeterminate(true);
            int color = getResources().getColor(R.color.colorPrimary, null);
            circularProgressBar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.CENTER;
            circularProgressBar.setLayoutParams(layoutParams);

            // Crear un FrameLayout para superponer la barra de progreso circular con opacidad
            overlay = new FrameLayout(requireContext());
            overlay.addView(circularProgressBar);
            overlay.setBackgroundColor(Color.parseColor("#80000000")); // Color con opacidad del 50%

            FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(overlayLayoutParams);

            // Agregar el FrameLayout a la ventana de la aplicación
            FrameLayout rootLayout = requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            rootLayout.addView(overlay);
        }

    }

    private void hideProgressBar() {
        // A request can answer after the screen was left, when the fragment has no activity.
        if (overlay != null && getActivity() != null) {
            // Posted to the UI thread because it is reached from network callbacks.
            getActivity().runOnUiThread(() -> overlay.setVisibility(View.GONE));
        }
    }

    /**
     * Tints the row when the table's child count after adding it is odd, so call it after addView.
     */
    private void setTableColors(TableRow tableRowTime) {
        if (table.getChildCount() % 2 != 0) {
            tableRowTime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * Builds a row with the interval name and three columns, which are overall, category and
     * gender positions in gross or net form; with no ranking all three show "-". The net overall
     * position is cast to int, so a value of 12.0 prints as 12.
     */
    private void setRanking(Ranking ranking, String sectorName, boolean isNet) {
        TableRow tableRowTime = new TableRow(getContext());
        tableRowTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        int padding = ScaleSizeUtil.convertIntToDp(15, getContext());
        int padding2 = ScaleSizeUtil.convertIntToDp(11, getContext());
        tableRowTime.setPadding(padding, padding2, padding, padding2);

        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setText(sectorName);
        textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        textView.setTypeface(null, Typeface.BOLD);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        tableRowTime.addView(textView);

        TextView positionTextView = new TextView(getContext());
        TextView categoryTextView = new TextView(getContext());
        TextView genderTextView = new TextView(getContext());

        positionTextView.setGravity(Gravity.CENTER);
        positionTextView.setTextSize(14);
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        positionTextView.setLayoutParams(params);
        tableRowTime.addView(positionTextView);

        categoryTextView.setGravity(Gravity.CENTER);
        categoryTextView.setTextSize(14);
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        categoryTextView.setLayoutParams(params);
        tableRowTime.addView(categoryTextView);

        genderTextView.setGravity(Gravity.CENTER);
        genderTextView.setTextSize(14);
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        genderTextView.setLayoutParams(params);
        tableRowTime.addView(genderTextView);

        if (ranking != null) {
            if (isNet) {
                positionTextView.setText(String.valueOf((int) ranking.getPosNet()));
                categoryTextView.setText(String.valueOf(ranking.getPosCatNet()));
                genderTextView.setText(String.valueOf(ranking.getPosGenNet()));
            } else {
                positionTextView.setText(String.valueOf(ranking.getPos()));
                categoryTextView.setText(String.valueOf(ranking.getPosCat()));
                genderTextView.setText(String.valueOf(ranking.getPosGen()));
            }
        } else {
            positionTextView.setText("-");
            categoryTextView.setText("-");
            genderTextView.setText("-");
        }

        table.addView(tableRowTime, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Same after-add striping rule as setTableColors.
        if (table.getChildCount() % 2 != 0) {
            tableRowTime.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * Chooses a formatter from the sport or unit name: "minutesPerMile" uses the running one,
     * "kilometersPerHour" the bike one, "secondsPer100Meters" the swimming one; a null, empty or
     * unknown name gives "-".
     */
    private String convertAverage(double average, String type) {
        if (type != null && type.length() > 0) {
            switch (type) {
                case "bike":
                case "milesPerHour":
                case "kilometersPerHour":
                    return DistanceUtils.convertAverageBike(average);
                case "run":
                case "minutesPerKilometer":
                case "minutesPerMile":
                    return DistanceUtils.convertAverageRunning(average);
                case "swim":
                case "secondsPer100Meters":
                case "minutesPer100Yards":
                    return DistanceUtils.convertAverageSwimming(average);
                default:
                    break;
            }
        }
        return "-";
    }

    @Override
    public void setAppService(AppService appService) {
        // Must be set before a video button is tapped, since openVideoPlayer calls this service.
        this.appService = appService;
    }

    private AppUserService appUserService;

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
