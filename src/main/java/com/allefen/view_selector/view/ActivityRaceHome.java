/*
 * Shows a race's home screen and hands the user's choice back to the activity that opened it. init
 * injects the services, then loadSMRace fetches the race and, using the id inside that response,
 * loadCopRace fetches the live-tracking race. Each outcome ticks a shared CompletionTask, whose
 * continuation doneLoading sets the bottom bar, colors the window and asks the app service for the
 * option buttons that fill itemsLayout. Several visibility checks block on a CountDownLatch until
 * a race-service callback answers. A choice either opens ActivityEventHome_ for a result or puts
 * the EXTRA_ keys into a result Intent and closes through the animated onBackPressed.
 */
package com.allefen.view_selector.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.config.FeatureFlags;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVButtonDescription;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.CompletionTask;
import com.allefen.view_commons.utils.DataHolderCopRace;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R2;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import butterknife.BindView;
import butterknife.ButterKnife;

import static com.allefen.core_commons.base.utils.StringUtils.isEmpty;

/**
 * An {@link AppCompatActivity} subclass which represents the race's home screen (info screen)
 * It contains the race name, the sponsor banner and the race options (info, live, training and external sign up).
 * 'info' goes to {@link ActivityEventHome_}; the other options return a result to the caller.
 */
@EActivity(resName = "vs_activity_race_home")
public class ActivityRaceHome extends AppCompatActivity implements InjectableCVRaceService, InjectableCopernicoRaceService, InjectableAssetsService, InjectableAppService {

    /**
     * Keys of the result Intent built before closing. EXTRA_SLUG usually carries raceSlug, but
     * optionLiveClicked stores the Copernico race id under it. EXTRA_RANKINGS is true only on the
     * two rankings paths, and EXTRA_VIRTUAL and EXTRA_RACE_ID are set only by openVirtual.
     */
    public static final String EXTRA_SLUG = "ActivityRaceHome:slug";
    public static final String EXTRA_EVENTID = "ActivityRaceHome:eventId";
    public static final String EXTRA_VIRTUAL = "ActivityRaceHome:virtual";
    public static final String EXTRA_VIRTUAL_TRAINING = "ActivityRaceHome:virtual_training";
    public static final String EXTRA_RACE_ID = "ActivityRaceHome:raceId";
    public static final String EXTRA_RANKINGS = "ActivityRaceHome:rankings";
    public static final String EXTRA_APP_ASSETS = "ActivityRaceHome:appAssets";

    /**
     * Set through the Injectable setters near the end of the class. init runs its inject calls
     * before loadSMRace, which is the first code to use them.
     */
    private AssetsService assetsService;
    private AppService appService;
    private CVRaceService cvRaceService;
    private RaceService ccRaceService;


    @BindView(R2.id.app_bar)
    protected AppBarLayout app_bar;

    /**
     * Faded to full alpha when loading ends and back to transparent on back, which delays the
     * close until that fade finishes.
     */
    @BindView(R2.id.veil)    protected View veil;

    @BindView(R2.id.content)
    protected View content;

    @BindView(R2.id.progressBar)
    protected View progressBar;

    @BindView(R2.id.close)    protected ImageView close;

    @BindView(R2.id.nestedscrollview)    protected NestedScrollView nestedScrollView;

    @BindView(R2.id.textViewRaceNameTool)    protected TextView textViewRaceNameTool;
    @BindView(R2.id.textViewRaceName)    protected TextView raceName;

    @BindView(R2.id.itemsLayout)    protected LinearLayout itemsLayout;

    @BindView(R2.id.bannerView)    protected BannerView bannerView;



    // BOTTOM BAR
    @BindView(R2.id.bottom_bar)  protected View bottomBar;
    @BindView(R2.id.button_virtual)  protected TextView buttonVirtual;
    @BindView(R2.id.button_rankings)  protected TextView buttonRankings;
    @BindView(R2.id.button_rankings_waiting)  protected TextView buttonRankingsWaiting;
    @BindView(R2.id.option_live)protected RaceHomeOption optionLive;
    @BindView(R2.id.option_info)protected RaceHomeOption optionInfo;
    @BindView(R2.id.option_training)protected RaceHomeOption optionTraining;
    @BindView(R2.id.option_external_link)protected RaceHomeOption optionExternalLink;

    @BindView(R2.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R2.id.textViewVersion)
    protected TextView textViewVersion;


    /**
     * Preferences file "notificationPermission". Its "requiredPermissionFirst" flag decides in
     * doneLoading whether the notification permission dialog may still be shown.
     */
    private SharedPreferences notiPrefs;

    /**
     * Race selected by the user
     */
    private CVRace currentSMRace;
    /**
     * Stays null when the Copernico load fails or returns invalid data. The live option and any
     * live button are then hidden.
     */
    private DataRace currentCopRace;
    /**
     * Created in init with a count of 3, with doneLoading as its continuation. On a full success
     * the three completedStep calls come from populateSMRace, the line after loadCopRace is
     * started, and the Copernico callback.
     */
    private CompletionTask loadDone;

    @Extra protected AppProfile appProfile;
    @Extra protected String raceId;
    @Extra protected String raceSlug;
    /**
     * Read in onRequestEvent: when true, cancelling the event screen closes this one as well. init
     * sets it to false.
     */
    private boolean oneEventMode = false;
    @Extra protected AppAssets appAssets;

    /**
     * Request code for ActivityEventHome_; onRequestEvent is bound to it.
     */
    private static final int REQUEST_EVENT = 10;

    @AfterViews
    protected void init() {
        // Binding must come before animateWaitingRankings, which reads buttonRankingsWaiting and
        // does nothing while it is null.
        ButterKnife.bind(this);
        animateWaitingRankings();
        // Both components inject this activity before any service field is used, because
        // loadSMRace below dereferences cvRaceService straight away.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        oneEventMode = false;

        // The progress bar stays up and the content hidden until doneLoading calls
        // showLoading(false).
        showLoading(true);
        loadDone = new CompletionTask(3);

        // The continuation is attached before loadSMRace starts, so every step its callbacks
        // complete counts towards running doneLoading.
        loadDone.then(this::doneLoading);

        loadSMRace();

        // Cambio el alpha de textViewRaceNameTool cuando se desplaza la barra superior.
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Before layout the height is 0, which would make the divisor below zero.
            if (textViewRaceNameTool.getHeight() > 0) {
                // Alpha is |offset| divided by ten times the title height, clamped to 0..1, so the
                // toolbar title fades in as the bar collapses. Example: a height of 40 px and an
                // offset of -200 give 200 / 400 = 0.5, and any offset of -400 or beyond gives 1.
                // The float factor keeps the division from truncating.
                textViewRaceNameTool.setAlpha(Math.max(Math.min(Math.abs(verticalOffset / (textViewRaceNameTool.getHeight() * 10.0f)), 1.0f), 0.0f));
            }
        });

        initVersion();


    }

    private void initVersion() {
        // Shows the installed versionName through the version_x string. If the package can't be
        // looked up, the label is removed rather than left blank.
        try {
            // Asignar versión
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(R.string.version_x, pInfo.versionName));
            textViewVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the banner for the race.
     */
    protected void initBanner(boolean dark) {
        if (bannerView != null) {
            // The listener ignores init results, and onBannerClick returns false for every click.
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {

                @Override
                public void onInitFinished(boolean success, CVBrand brand) {

                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            // dark comes from fixUI and is true when the toolbar background is dark and white text
            // is used.
            bannerView.setDark(dark);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, raceSlug, "race_home");
        }
    }

    // region COPERNICO

    /**
     * Loads the {@link DataRace} data for the selected race
     */
    private void loadCopRace(String ccRaceId) {

        // Exactly one completedStep runs per call, valid race or not, so the CompletionTask gets
        // this step even when the live race is missing. Only the success path assigns
        // currentCopRace.
        ccRaceService.get(ccRaceId, new DefaultCallback<com.allefen.core_copernico.model.Race>() {
            @Override
            public void onSuccess(com.allefen.core_copernico.model.Race race) {
                if (race != null && race.hasValidData()) {
                    currentCopRace = race.getDataRace();
                    loadDone.completedStep();
                } else {
                    // Null or invalid data is routed to onFailure, so the step is counted once and
                    // currentCopRace keeps its previous value, which is null on the first load.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                loadDone.completedStep();
            }
        });
    }


    // endregion

    // region SM

    /**
     * Loads the {@link CVRace} data for the selected race
     */
    private void loadSMRace() {

        // The language code comes from the display_language string resource.
        cvRaceService.getRace(raceId, getString(com.allefen.view_selector.R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse raceResponse) {
                try {
                    // A null race, like any exception thrown further down (for example a response
                    // without live or Copernico data), lands in onFailure, which shows a toast and
                    // closes the screen.
                    if (raceResponse.getData().getRace() == null)
                        throw new Exception();

                    // populateSMRace counts one step itself, and the race name is shown before the
                    // Copernico lookup begins.
                    populateSMRace(raceResponse.getData().getRace());

                    // The Copernico id is read from the live section of the same response.
                    // loadCopRace then counts its own step when its callback fires.
                    String ccid = raceResponse.getData().getLive().getCopernico().getId();
                    loadCopRace(ccid);

                    loadDone.completedStep();
                } catch (Exception ex) {
                    onFailure(null, 0);
                }
            }
            @Override
            public void onFailure(String message, int errorCode) {
                // showError(true) also triggers onBackPressed, so a failed race load leaves the
                // screen while still counting one step.
                showError(true);
                loadDone.completedStep();
            }
        });
    }

    /**
     * Adds an animation if the waiting rankings button is clicked
     */
    private void animateWaitingRankings() {
        if (buttonRankingsWaiting != null) {
            buttonRankingsWaiting.setOnClickListener(view -> {
                // Shakes the button horizontally over 400 ms with shrinking amplitude (10, 8, 6
                // px). It ends at 0, so the view returns to its place.
                ObjectAnimator.ofFloat(view, "translationX", 0, 10, -10, 10, -10, 10, -8, 6, -6, 0).setDuration(400).start();
            });
        }
    }

    /**
     * Blocks the calling thread on a one-count latch until getRaceStatus answers. It returns true
     * only for a successful FINISHED status; a failure or an interrupted wait returns false.
     */
    private boolean isRaceEnded() {
        CountDownLatch cdl = new CountDownLatch(1);

        final AtomicBoolean res = new AtomicBoolean(false);

        cvRaceService.getRaceStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, CVRaceStatus data, String message, int errorCode) {
                if (success && data == CVRaceStatus.FINISHED)
                    res.set(true);
                cdl.countDown();
            }
        });

        try {
            cdl.await();
        } catch (InterruptedException ignore) {
        }

        return res.get();
    }

    /**
     * Check if we have to show the ranking button instead of the live option
     *
     * @return TRUE if we have to show the ranking button, FALSE otherwise
     */
    private boolean isInRankingMode() {
        // Requires a non-empty event list, then either an event with status 5 or showRankings
        // equal to TRUE. A null showRankings counts as false.
        return currentSMRace != null && currentSMRace.getEvents() != null && !currentSMRace.getEvents().isEmpty() &&
                (eventHasRankings(currentSMRace.getEvents()) || Boolean.TRUE.equals(currentSMRace.getShowRankings()));
    }


    private boolean eventHasRankings(ArrayList<CVEvent> events) {
        for (CVEvent e : events) {
            // True as soon as any event has status 5. Events with a null status are skipped.
            if (e.getStatus() != null && 5 == e.getStatus() && 6 != e.getStatus())
                return true;
        }
        return false;
    }

    /**
     * A race counts as virtual when at least one event has virtual equal to TRUE; null flags don't
     * count.
     */
    private boolean isVirtual() {
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            for (CVEvent e : currentSMRace.getEvents()) {
                if (Boolean.TRUE.equals(e.getVirtual())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when the race data is loaded.
     * 1. If the race has rankings, the rankings button is shown and the live option is hidden.
     * 2. Otherwise, virtual races show their virtual options and ended races the waiting rankings button.
     * 3. The live option is shown only while the live race isn't finished.
     */
    protected void doneLoading() {
        // Everything in the bottom bar starts hidden, so each branch below switches on only what
        // it needs.
        if (bottomBar != null) bottomBar.setVisibility(View.GONE);
        if (buttonVirtual != null) buttonVirtual.setVisibility(View.GONE);
        if (buttonRankings != null) buttonRankings.setVisibility(View.GONE);
        if (buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.GONE);

        // Ranking mode takes precedence over the virtual and ended checks, and it hides the live
        // option whatever the Copernico state is.
        if (isInRankingMode()) {
            if (buttonRankings != null) buttonRankings.setVisibility(View.VISIBLE);
            if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
            if (optionLive != null) optionLive.setVisibility(View.GONE);

        } else {

            // Virtual handling needs the LOCATION_PERMISSION flag. Without it, a virtual race
            // follows the ended-race path.
            if (isVirtual() && FeatureFlags.LOCATION_PERMISSION) {
                doneLoadingVirtual();
            } else {

                // This blocking status query runs only outside ranking mode, for non-virtual races
                // or when the flag is off.
                if (isRaceEnded()) {
                    if (optionTraining != null) optionTraining.setVisibility(View.GONE);

                    if (buttonRankingsWaiting != null) {
                        buttonRankingsWaiting.setVisibility(View.VISIBLE);
                    }
                    if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
                }

            }
            if (optionLive != null) {
                Log.e("RACE_HOME", "currentCopRace: " + (currentCopRace != null));
                // The live option appears only when the Copernico race loaded and isn't flagged
                // finished. A null finished flag counts as not finished.
                if (currentCopRace != null && !Boolean.TRUE.equals(currentCopRace.getFinished())) {
                    optionLive.setVisibility(View.VISIBLE);
                } else {
                    optionLive.setVisibility(View.GONE);
                }
            }
        }

        // This recomputation decides optionTraining's final visibility, whatever the branches
        // above set. canDoTraining is false for non-virtual races.
        if (optionTraining != null)
            optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);

        // Shown only when the race has a non-empty external inscriptions value.
        if (optionExternalLink != null)
            optionExternalLink.setVisibility(!isEmpty(currentSMRace.getExternalInscriptions()) ? View.VISIBLE : View.GONE);

        /*
         Fix UI for the opened race
         */
        fixUI();

        // Starts the button fetch. Its callback counts another completedStep on loadDone.
        populateButtons(ContextCompat.getColor(this, com.allefen.view_selector.R.color.homeRaceButtonsColor));
        showLoading(false);

        // The flag defaults to false when it has never been written.
        notiPrefs = getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
        boolean permissionRequestedFirst = notiPrefs.getBoolean("requiredPermissionFirst", false);

        // On Android 13 (API 33) and later, the permission dialog may be shown while the stored
        // flag is false and POST_NOTIFICATIONS isn't granted. Every other case runs the scroll
        // hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !permissionRequestedFirst) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The dialog receives the preferences and the flag key. The scroll hint isn't run
                // on this path.
                new RequestNotificationPermisionDialog(ActivityRaceHome.this, ActivityRaceHome.this, notiPrefs,"requiredPermissionFirst");
            } else {
                // Hago un scroll hacia abajo para que se vean las opciones.
                scrollRaceButttons();
            }
        } else {
            // Hago un scroll hacia abajo para que se vean las opciones.
            scrollRaceButttons();
        }

    }

    /*
     * Hago un scroll hacia abajo para que se vean las opciones.
     */
    private void scrollRaceButttons() {
        // Scroll hint: after 200 ms the content scrolls to the bottom and the app bar collapses to
        // reveal the options. 1000 ms later both return to the top, 1.2 s after the call in total.
        new Handler().postDelayed(() -> {
            nestedScrollView.fullScroll(View.FOCUS_DOWN);
            app_bar.setExpanded(false);

            new Handler().postDelayed(() -> {
                nestedScrollView.fullScroll(View.FOCUS_UP);
                app_bar.setExpanded(true);
            }, 1000);
        }, 200);
    }

    /**
     * Get the global status of all the events in a virtual race.
     */
    private CVEventsStatus getOverallEventsStatus() {
        // Blocks like isRaceEnded, but stores data whatever success reports. If the wait is
        // interrupted before the callback runs, null is returned.
        CountDownLatch cdl = new CountDownLatch(1);

        final AtomicReference<CVEventsStatus> res = new AtomicReference<>(null);

        cvRaceService.getOverallEventsStatus(currentSMRace, new UnifiedDefaultCallback<CVEventsStatus>() {
            @Override
            public void onResult(boolean success, CVEventsStatus data, String message, int errorCode) {
                res.set(data);
                cdl.countDown();
            }
        });

        try {
            cdl.await();
        } catch (InterruptedException ignore) {
        }

        return res.get();

    }

    /**
     * Check if the race has some event with rankings.
     */
    private boolean hasSomeEventWithRankings() {
        // Same status 5 test as eventHasRankings, but null-safe on the race itself. Used when all
        // virtual events are finished.
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            for (CVEvent e : currentSMRace.getEvents()) {
                if (e.getStatus() != null && 5 == e.getStatus())
                    return true;
            }
        }
        return false;
    }

    private boolean canDoTraining() {
        boolean canDoAux = false;

        // Only virtual races with the LOCATION_PERMISSION flag can offer training. Everything else
        // returns false without a service call.
        if (isVirtual() && FeatureFlags.LOCATION_PERMISSION) {
            CountDownLatch cdl = new CountDownLatch(1);

            final AtomicReference<CVRaceStatus> res = new AtomicReference<>(null);

            cvRaceService.getOverallEventsTrainingStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus data, String message, int errorCode) {
                    res.set(data);
                    cdl.countDown();
                }
            });

            try {
                cdl.await();
            } catch (InterruptedException ignore) {
            }


            // Any status other than FINISHED enables training, including null from a failed call.
            // Example: a failed lookup leaves res null, null != FINISHED, so the option is shown.
            if (res.get() != CVRaceStatus.FINISHED)
                canDoAux = true;
        }

        return canDoAux;

    }

    /**
     * Method called when the global status of the events in a virtual race is loaded.
     */
    private void doneLoadingVirtual() {
        // A null status from a failed call turns on none of the buttons below.
        CVEventsStatus status = getOverallEventsStatus();

        if (status != null) switch (status) {
            // Any not-finished status shows the join button with the vs_join_in label.
            case ALL_EVENTS_NOT_STARTED:
            case AT_LEAST_ON_EVENT_STARTED:
            case ALL_EVENTS_STARTED:
                if (buttonVirtual != null) {
                    buttonVirtual.setVisibility(View.VISIBLE);
                    buttonVirtual.setText(com.allefen.view_selector.R.string.vs_join_in);
                }
                break;
            // With every event finished, some event with status 5 shows the rankings button;
            // otherwise the waiting button is shown.
            case ALL_EVENTS_FINISHED:
                if (hasSomeEventWithRankings()) {
                    if (buttonRankings != null)
                        buttonRankings.setVisibility(View.VISIBLE);
                } else {
                    if (buttonRankingsWaiting != null)
                        buttonRankingsWaiting.setVisibility(View.VISIBLE);
                }
                break;
            // This status shows only the waiting button.
            case AT_LEAST_ON_EVENT_WITH_RANKINGS:
                if (buttonRankingsWaiting != null)
                    buttonRankingsWaiting.setVisibility(View.VISIBLE);
                break;
        }

        // Training visibility is set here and set again by doneLoading right after this method
        // returns.
        if (optionTraining != null)
            optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);

        // The bar is shown for every virtual race, even when the status is null and no button in
        // it was turned on.
        if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Load the race's buttons
     *
     * @param color The color of the buttons
     */

    private void populateButtons(int color) {
        // The four XML option views take the color first. The API callback then builds new option
        // views in itemsLayout with the same color.
        optionLive.setBackgroundColor(color);
        optionInfo.setBackgroundColor(color);
        optionTraining.setBackgroundColor(color);
        optionExternalLink.setBackgroundColor(color);

        appService.getRaceRaceHome(raceSlug, getString(com.allefen.view_selector.R.string.display_language), new UnifiedDefaultCallback<CVRaceHome>() {
            @Override
            public void onResult(boolean success, CVRaceHome data, String message, int errorCode) {

                // A failed call or null data only counts the step, and itemsLayout keeps its
                // current children.
                if (success && data != null && data != null) {
                    populateButtonsAux(data, color);
                } else {
                    loadDone.completedStep();
                }
            }
        });

    }

    protected void populateButtonsAux(CVRaceHome buttons, int color)  {
        // A reply that arrives after the activity closes is dropped, and no step is counted in
        // that case.
        if (isFinishing() || isDestroyed()) return;

        // The layout is rebuilt from scratch on each reply, so repeated replies don't stack
        // options.
        itemsLayout.removeAllViews();

        // Default button types, in display order when the API sends none.
        List<String> typesToCheck = Arrays.asList("info", "training", "live", "custom");
        List<String> typesHandledByAPI = new ArrayList<>();

        // Primero manejamos la lógica de visibilidad para los botones NO definidos en la API
        if (buttons != null && !buttons.isEmpty()) {
            // Defaults for types missing from the API list are added first, so they appear above
            // the API buttons. Example: API [live, custom] gives info, then training if
            // canDoTraining allows it, then live (if the Copernico race is running), then custom.
            for (String type : typesToCheck) {
                boolean isTypeInAPI = false;
                for (CVButtonDescription apiButton : buttons) {
                    if (apiButton.getType() != null && apiButton.getType().equals(type)) {
                        isTypeInAPI = true;
                        break;
                    }
                }
                if (!isTypeInAPI) {
                    // El botón de este tipo no viene de la API, aplicamos la regla de visibilidad por defecto.
                    if (shouldShowDefaultButton(type)) {
                        addDefaultButtonToLayout(type, color);
                    }
                }
            }

            // Ahora recorremos los botones que SÍ vienen de la API y les aplicamos su visibilidad específica
            for (CVButtonDescription button : buttons) {
                if (shouldShowButtonFromAPI(button)) {
                    addButtonToLayout(button, color);
                    // A null type is recorded as an empty string.
                    typesHandledByAPI.add(button.getType() != null ? button.getType() : "");
                }
            }
        } else {
            // Caso donde la API no devuelve ningún botón, usamos la lógica por defecto.
            for (String type : typesToCheck) {
                if (shouldShowDefaultButton(type)) {
                    addDefaultButtonToLayout(type, color);
                }
            }
        }

        // One step per reply that gets this far, matching the single step in the failure branch of
        // populateButtons.
        loadDone.completedStep();
    }

    // Determina la visibilidad de los botones por defecto
    private boolean shouldShowDefaultButton(String type) {
        // Rules for buttons built locally: info always, training via canDoTraining, live while the
        // Copernico race is loaded and unfinished, and custom only with an external inscriptions
        // value. Any other type is never shown.
        switch (type) {
            case "training":
                return canDoTraining();
            case "live":
                return currentCopRace != null && !Boolean.TRUE.equals(currentCopRace.getFinished());
            case "info":
                return true; // Siempre mostrar el botón de info
            case "custom":
                // Solo mostrar el botón de "Sign up" si hay un externalInscriptions
                return currentSMRace != null && !isEmpty(currentSMRace.getExternalInscriptions());
            default:
                return false;
        }
    }

    // Determina la visibilidad de los botones que SÍ vienen de la API
    private boolean shouldShowButtonFromAPI(CVButtonDescription button) {
        // A null type is treated as empty and shown like info. Unlike the default rule, an API
        // custom button is shown even without external inscriptions, and unknown types are
        // dropped.
        String type = button.getType() != null ? button.getType() : "";
        switch (type) {
            case "training":
                return canDoTraining();
            case "live":
                return currentCopRace != null && !Boolean.TRUE.equals(currentCopRace.getFinished());
            case "info":
            case "":
                return true;
            case "custom":
                return true;
            default:
                return false;
        }
    }

    private void addButtonToLayout(CVButtonDescription button, int color) {
        // Every added option, default or API, goes through populateButton with fromAPI true.
        RaceHomeOption optionView = new RaceHomeOption(this);
        populateButton(optionView, button, true, color);
        itemsLayout.addView(optionView);
    }

    private void addDefaultButtonToLayout(String type, int color) {
        // Title, subtitle and, for custom, the URL are preset, so populateButton uses them instead
        // of its per-type fallbacks.
        CVButtonDescription defaultButton = new CVButtonDescription();
        defaultButton.setType(type);

        // Se añaden los datos del botón por defecto para que la función populateButton los use
        switch (type) {
            case "training":
                defaultButton.setTitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race));
                defaultButton.setSubtitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race_subtitle));
                break;
            case "live":
                defaultButton.setTitle(getString(com.allefen.view_selector.R.string.vs_home_live_title));
                defaultButton.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_live_subtitle));
                break;
            case "info":
                defaultButton.setTitle(getString(com.allefen.view_selector.R.string.vs_home_info_title));
                defaultButton.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_info_subtitle));
                break;
            case "custom":
                defaultButton.setTitle(getString(com.allefen.view_selector.R.string.vs_sign_up_here));
                // The URL makes a click open the inscription link rather than go through
                // handleButtonClick.
                defaultButton.setUrl(currentSMRace.getExternalInscriptions());
                break;
        }

        addButtonToLayout(defaultButton, color);
    }

    /**
     * Same as addButtonToLayout, except that fromAPI is false.
     */
    private void addButton(CVButtonDescription button, int color) {
        RaceHomeOption optionView = new RaceHomeOption(this);
        populateButton(optionView, button, false, color);
        itemsLayout.addView(optionView);
    }

    private void populateButton(RaceHomeOption optionView, CVButtonDescription button, boolean fromAPI, int color) {
        if (button != null) {
            // Empty titles and subtitles fall back to per-type strings. The sponsor image is set
            // only when non-empty, while the sponsor title is set as given.
            if (!isEmpty(button.getTitle())) {
                optionView.setTitle(button.getTitle());
            } else {
                setDefaultTitle(optionView, button);
            }
            if (!isEmpty(button.getSubtitle())) {
                optionView.setSubtitle(button.getSubtitle());
            } else {
                setDefaultSubtitle(optionView, button);
            }
            if (!isEmpty(button.getImage())) {
                optionView.setSponsor(button.getImage());
            }
            optionView.setSponsorTitle(button.getImagetitle());
            optionView.setBackgroundColor(color);

            optionView.setOnClickListener(v -> {
                // A URL takes precedence over the type. Errors from opening it are printed, and
                // the click otherwise does nothing.
                if (!isEmpty(button.getUrl())) {
                    // Lógica para abrir una URL
                    try {
                        LinkUtils.openUrl(ActivityRaceHome.this, button.getUrl());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (button.getType() != null) {
                    // Lógica para los botones de la API con un tipo definido
                    handleButtonClick(button.getType());
                } else {
                    // Si un botón de la API no tiene ni URL ni tipo, simplemente se muestra un log.
                    Log.e("RACE_HOME", "Button without type clicked. Title: " + button.getTitle());
                }
            });
        }
    }

    // Maneja el click según el 'type' del botón.
    private void handleButtonClick(String type) {
        // Only live, info and training map to actions. Custom and unknown types do nothing here,
        // so such buttons react only when they carry a URL.
        switch (type) {
            case "live":
                optionLiveClicked();
                break;
            case "info":
                optionInfoClicked();
                break;
            case "training":
                optionTrainingClicked();
                break;
        }
    }

    private void setDefaultTitle(RaceHomeOption optionView, CVButtonDescription button) {
        switch (button.getType() != null ? button.getType() : "") {
            case "training":
                optionView.setTitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race));
                break;
            case "live":
                optionView.setTitle(getString(com.allefen.view_selector.R.string.vs_home_live_title));
                break;
            case "info":
                optionView.setTitle(getString(com.allefen.view_selector.R.string.vs_home_info_title));
                break;
            // Without external inscriptions this case falls through to default, and the title
            // becomes empty.
            case "custom":
                if (currentSMRace != null && !isEmpty(currentSMRace.getExternalInscriptions())) {
                    optionView.setTitle(getString(com.allefen.view_selector.R.string.vs_sign_up_here));
                    break;
                }
            default:
                optionView.setTitle("");
                break;
        }
    }

    private void setDefaultSubtitle(RaceHomeOption optionView, CVButtonDescription button) {
        switch (button.getType() != null ? button.getType() : "") {
            case "training":
                optionView.setSubtitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race_subtitle));
                break;
            case "live":
                optionView.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_live_subtitle));
                break;
            case "info":
                optionView.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_info_subtitle));
                break;
            case "custom":
               optionView.setSubtitle("");
               break;
            default:
                optionView.setSubtitle("");
                break;
        }
    }

    protected void showError(boolean close) {
        // Neither the toast nor the close happens once the activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, com.allefen.view_selector.R.string.vs_error_occurred, Toast.LENGTH_SHORT).show();
            if (close) {
                onBackPressed();
            }
        }
    }

    /**
     * Load the race tracked data into the screen
     *
     * @param race The updated race tracked data
     */
    protected void populateSMRace(CVRace race) {
        // Stored before the views are filled, so the later visibility checks see it. A null race
        // leaves both name views empty.
        currentSMRace = race;

        if (raceName != null) {
            raceName.setText(race != null && !isEmpty(race.getName()) ? race.getName() : "");

            // INVISIBLE hides the title but keeps its space in the layout.
            if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) {
                raceName.setVisibility(View.INVISIBLE);
            }
        }

        if (textViewRaceNameTool != null) {
            textViewRaceNameTool.setText(race != null && !isEmpty(race.getName()) ? race.getName() : "");
        }

        // Counts one of loadDone's steps.
        loadDone.completedStep();
    }

    /**
     * Fixes the UI related with the race
     */
    @SuppressLint("RestrictedApi")
    private int fixUI() {
        // White is the fallback if the color resource can't be read.
        int background = Color.WHITE;
        try {
            int color = ContextCompat.getColor(this, com.allefen.view_selector.R.color.form_background_color);
            // Forces the alpha byte to 0xFF, so the toolbar and status bar are opaque.
            background = 0xFF000000 | color;
        } catch (Exception ignored) {
        }

        toolbar.setBackgroundColor(background);

        // Backgrounds with luminance under 0.5 get white icons and text, brighter ones black.
        // Example: black has luminance 0, so white is used; white has luminance 1, so black is
        // used.
        boolean lightTextColor = (ColorUtils.calculateLuminance(background) < 0.5);
        if (lightTextColor) {
            setGeneralColor(Color.WHITE);
        } else {
            setGeneralColor(Color.BLACK);
        }

        /*
         * Repinta la status bar
         */
        Window window = getWindow();
        window.setStatusBarColor(background);
        // Translucent status must be cleared and system bar backgrounds drawn for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View decorView = window.getDecorView();
        int ui = decorView.getSystemUiVisibility();
        // The light-status-bar flag requests dark status icons, so it is removed for dark
        // backgrounds and added for light ones.
        ui = lightTextColor ? ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(ui);

        // Banner setup waits for the luminance result so its dark mode matches the toolbar.
        initBanner(lightTextColor);

        return background;
    }

    private void setGeneralColor(int color) {
        ColorStateList textViewColor = ColorStateList.valueOf(color);
        // Tints the close icon and the collapsed-toolbar title. The large race name keeps its own
        // color.
        close.setImageTintList(textViewColor);
        textViewRaceNameTool.setTextColor(color);
    }


    // endregion

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setCVRaceService(CVRaceService smRaceService) {
        this.cvRaceService = smRaceService;
    }

    @Override
    public void setCopernicoRaceService(RaceService ccRaceService) {
        this.ccRaceService = ccRaceService;
    }

    protected void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (content != null) {
            // Children of itemsLayout are excluded, so the auto transition doesn't animate each
            // option as the content appears.
            TransitionSet transitionSet = new AutoTransition();
            transitionSet.excludeChildren(com.allefen.view_selector.R.id.itemsLayout, true);
            TransitionManager.beginDelayedTransition((ViewGroup) content.getParent(), transitionSet);
            content.setVisibility(!show ? View.VISIBLE : View.GONE);
        }

        if (veil != null) {
            // The veil fades to full alpha over 750 ms when loading ends and is reset to
            // transparent while loading.
            if (!show) {
                veil.animate().setDuration(750).alpha(1.0f).start();
            } else {
                veil.setAlpha(0.f);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Content fades out over 250 ms while the veil fades over 500 ms. The real back navigation
        // runs only when the veil animation ends.
        if (content != null)
            content.animate().setDuration(250).alpha(0.f).start();

        if (veil != null) {
            veil.animate().setDuration(500).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        ActivityRaceHome.super.onBackPressed();
                        // Zero animations replace the default window transition after the fades.
                        // Exceptions from this delayed call are swallowed.
                        overridePendingTransition(0, 0);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        } else {
            // Without a veil there is nothing to wait for, so the activity closes immediately.
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Click(R2.id.close)
    protected void closeClicked() {
        onBackPressed();
    }

    @Click(R2.id.option_live)
    protected void optionLiveClicked() {
        Intent intent = new Intent();
        // The Copernico race id, not raceSlug, goes under EXTRA_SLUG here. currentCopRace must be
        // loaded; the visibility rules show live options only when it is non-null and unfinished.
        intent.putExtra(EXTRA_SLUG, currentCopRace.getId());
        intent.putExtra(EXTRA_RANKINGS, false);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(Activity.RESULT_OK, intent);
        // onBackPressed is posted to the UI thread, where its view animations have to start.
        runOnUiThread(this::onBackPressed);
    }

    @Click(R2.id.option_training)
    protected void optionTrainingClicked() {
        openVirtual(true);
    }

    @Click(R2.id.option_info)
    protected void optionInfoClicked() {
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            // Events with status 10 are removed first, and the picked position indexes this same
            // filtered list.
            List<CVEvent> events = filterEvents(currentSMRace.getEvents());
            if (events.size() > 0) {
                // A single remaining event opens directly, while several open a bottom sheet of
                // their names. No events means nothing happens.
                if (events.size() == 1) {
                    goToEvent(events.get(0));
                } else {
                    BottomList bl = new BottomList();
                    BottomSheetDialog dialog = new BottomSheetDialog(this, com.allefen.view_selector.R.style.BottomSheetDialog);
                    ArrayList<String> eventsNames = new ArrayList<>();
                    for (CVEvent ev : events) {
                        eventsNames.add(ev.getName());
                    }
                    bl.showBottomListview(dialog, this,
                            eventsNames, (s, position) -> {
                                dialog.cancel();
                                goToEvent(events.get(position));
                            }, -1);
                }
            }
        }

    }

    @Click(R2.id.option_external_link)
    protected void optionExternalLinkClicked() {
        if (currentSMRace != null) {
            externalInscriptionClicked(currentSMRace.getExternalInscriptions());
        }
    }

    protected void externalInscriptionClicked(String url) {
        LinkUtils.openUrl(this, url);
    }

    private void setContentVisibility(int visibility) {
        if (raceName != null) {
            // The hide-title asset flag overrides the requested visibility for the race name.
            if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) {
                raceName.setVisibility(View.INVISIBLE);
            } else {
                raceName.setVisibility(visibility);
            }
        }
        if (close != null)
            close.setVisibility(visibility);
        if (content != null)
            content.setVisibility(visibility);
    }

    private void hideContent() {
        setContentVisibility(View.GONE);
    }

    private void showContent() {
        setContentVisibility(View.VISIBLE);
    }

    /**
     * Starts {@link ActivityEventHome_} for the given event.
     *
     * @param event Event to be opened.
     */
    private void goToEvent(final CVEvent event) {
        // The content is hidden while the event screen is open and restored in onRequestEvent.
        hideContent();

        // ActivityEventHome_ receives the slug, race id, event id and assets. Its result comes
        // back under REQUEST_EVENT.
        ActivityEventHome_.intent(this)
                .raceSlug(raceSlug)
                .raceId(raceId)
                .eventId(event.getId())
                .appAssets(appAssets)
                .startForResult(REQUEST_EVENT);
    }

    @OnActivityResult(REQUEST_EVENT)
    protected void onRequestEvent(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // When the event screen asks for rankings, this screen forwards the request. The
            // Copernico race goes into the shared holder, and the event id returned by the event
            // screen becomes EXTRA_EVENTID.
            if (data.getBooleanExtra("activityeventhome:showrankings", false)) {
                DataHolderCopRace.getInstance().setCopRace(currentCopRace);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SLUG, raceSlug);
                intent.putExtra(EXTRA_EVENTID, data.getStringExtra("activityeventhome:eventid"));
                intent.putExtra(EXTRA_RANKINGS, true);
                intent.putExtra(EXTRA_APP_ASSETS, appAssets);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                return;
            }
        } else {
            // A cancelled event screen closes this one too only in one-event mode. Otherwise, as
            // after an OK result without rankings, the content is shown again.
            if (oneEventMode) {
                onBackPressed();
                return;
            }
        }
        showContent();
    }

    @Click(R2.id.button_virtual)
    protected void buttonVirtualClicked() {
        openVirtual(false);
    }

    private void openVirtual(boolean training) {
        Intent intent = new Intent();
        // Shared by the join and training actions; only EXTRA_VIRTUAL_TRAINING differs.
        intent.putExtra(EXTRA_SLUG, raceSlug);
        intent.putExtra(EXTRA_RACE_ID, raceId);
        intent.putExtra(EXTRA_RANKINGS, false);
        intent.putExtra(EXTRA_VIRTUAL, true);
        intent.putExtra(EXTRA_VIRTUAL_TRAINING, training);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }


    @Click(R2.id.button_rankings)
    protected void buttonRankingsClicked() {
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            List<CVEvent> events = filterEvents(currentSMRace.getEvents());
            // The first event left after filtering is the one sent.
            if (events.size() > 0)
                goToEventRankings(events.get(0));
        }
    }

    private void goToEventRankings(final CVEvent event) {
        // currentCopRace travels through the DataHolderCopRace singleton rather than the Intent,
        // and it is null if the live load failed.
        DataHolderCopRace.getInstance().setCopRace(currentCopRace);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SLUG, raceSlug);
        intent.putExtra(EXTRA_EVENTID, event.getId());
        intent.putExtra(EXTRA_RANKINGS, true);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    // Removes the events whose status is 10
    private List<CVEvent> filterEvents(List<CVEvent> events) {
        // Status values listed here are dropped. Events with a null status are kept, and the input
        // order is preserved.
        int[] inFiltering = new int[]{10};
        List<CVEvent> result = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            boolean add = true;
            for (int k : inFiltering) {
                if (events.get(i).getStatus() != null && (k == events.get(i).getStatus())) {
                    add = false;
                    break;
                }
            }

            if (add) {
                result.add(events.get(i));
            }

        }
        return result;

    }
}
