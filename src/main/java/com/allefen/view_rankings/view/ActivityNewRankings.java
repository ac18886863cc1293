/*
 * Shows one race ranking as a podium for the top three plus a scrolling list, and lets the user
 * switch rankings through a filter dialog. At start it reads the intent extras, takes the ranking
 * descriptors from DataHolder and groups them into a family, type and subtype tree. It then loads
 * the athlete roster in the background and fetches the first ranking's rows by URI. The dialog's
 * chips write shared selection fields (familyPos, splitSelected, typeSelectedValue,
 * subTypeSelectedValue); applying the dialog resolves these through the tree to a descriptor URI
 * and reloads the list. Tapping a podium step or a row opens athlete detail, and a failed load
 * shows a toast and closes the activity.
 */
package com.allefen.view_rankings.view;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.RankingsNewItemRankingAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DataHolder;
import com.allefen.view_rankings.util.FormatFiltersUtil;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_new_rankings")
public class ActivityNewRankings extends AppCompatActivity implements InjectableAppService, InjectableAppUserService, InjectableAssetsService {


     /**
      * Injected in init through the ViewRankingsApp component; records the see-athlete and
      * brand-shown analytics events.
      */
     @Inject
     protected AnalyticsService analyticsService;

    @Inject
    protected RankingService rankingService;

    /**
     * Fetches ranking rows by URI, both for the first load and for each reload from applyFilters.
     */
    @Inject
    protected RankingServiceNew rankingServiceNew;

    @Inject
    protected RaceService raceService;

    /**
     * Used only by loadAthletesInBackground, to get the roster that rows without a formatted
     * dorsal are matched against.
     */
    @Inject
    protected AthleteService athleteService;

    /**
     * URI of the first ranking to show; when the extra is missing it stays null and
     * getRankingDataFromUri substitutes its base address.
     */
    private String rankingsUri;
    protected String eventId;
    protected String raceSlug;
    protected String eventName;
    /**
     * Stays null until the background roster load succeeds, and stays null if it fails; until
     * then, taps on rows that have no formatted dorsal do nothing.
     */
    private ArrayList<AthleteShort> allAthletes = null;

    /**
     * Every ranking descriptor for the race, taken from DataHolder; createTree and getSplits both
     * iterate it, so it must be non-null by the time getSerializables runs.
     */
    private List<RankingDataNew> rankingDataNew;

    /**
     * Passed on unchanged to the athlete detail screen.
     */
    protected int eventPos = 0;
    /**
     * Raw card labels from the intent, formatted in initTexts; applyFilters later overwrites the
     * second and third cards with the chosen type and subtype.
     */
    private String cardText1;
    private String cardText2;
    private String cardText3;

    private AppService appService;
    private AppUserService appUserService;
    private AssetsService assetsService;
    /**
     * Runs submitted tasks one at a time off the UI thread; onDestroy shuts it down.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @ViewById protected ImageView headerLogo;

    @ViewById protected CoordinatorLayout coordinatorLayout;
    @ViewById protected LinearLayout list_empty;
    @ViewById protected ProgressBar progressBar;
    @ViewById protected BannerView bannerView;

    @ViewById protected AppBarLayout app_bar;
    @ViewById protected View toolbar_hider;
    @ViewById protected Toolbar toolbar;
    @ViewById protected ImageView backButton;
    @ViewById protected ImageView filtersButton;
    @ViewById protected ImageView searchButton;
    @ViewById protected TextView textCard1;
    @ViewById protected TextView textCard2;
    @ViewById protected TextView textCard3;

    @ViewById protected View viewPodiumPlaceHolder;
    @ViewById protected FrameLayout frameLayoutPodiumContainer;
    @ViewById protected FrameLayout frameLayoutPodiumParent;
    @ViewById protected PodiumStep podiumStep1;
    @ViewById protected PodiumStep podiumStep2;
    @ViewById protected PodiumStep podiumStep3;

    @ViewById protected RecyclerView athletes_list;

    /**
     * Maps family to type to typeValue to the descriptors sharing all three keys. Position-based
     * lookups such as familyPos depend on the LinkedHashMap order that createTree builds.
     */
    private HashMap<String, HashMap<String, HashMap<String, ArrayList<RankingDataNew>>>> tree;

    private List<String> familyList;
    /**
     * Scratch reference to the current family's type map, re-read from the tree on each family
     * tap, multi-subtype type tap and apply.
     */
    private HashMap<String, HashMap<String, ArrayList<RankingDataNew>>> types;
    /**
     * Starting filter selection passed in by the caller; init copies these into the live selection
     * fields the dialog edits.
     */
    private int originalFamily;
    private int originalSplit;
    private String originalType;
    private String originalSubType;

    @AfterViews
    protected void init() {

        // Both components must inject before the calls below, because the background load, the
        // banner and analytics read the injected services.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Color the status bar
        Window window = getWindow();
        // Gives a white status bar with dark icons; setStatusBarColor only takes effect when the
        // window draws the system bar backgrounds and the status bar is not translucent, which the
        // two flag calls ensure.
        window.setStatusBarColor(getResources().getColor(R.color.white));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // initPodiums hides the podium before any data arrives, and getSerializables must run
        // before the roster load, the banner and the card texts, because they read the raceSlug
        // and card texts it stores.
        initPodiums();
        getSerializables();
        loadAthletesInBackground();
        initHeaderButtons();
        initBannerAux();
        initTexts();

        // Seeds the dialog's selection with the caller's choice; splitSelected was already seeded
        // in getSerializables. The first load below uses rankingsUri directly, not these fields.
        familyPos = originalFamily;
        typeSelectedValue = originalType;
        subTypeSelectedValue = originalSubType;

        Log.e("DEBUGLOG", "rankingsUri (init): " + rankingsUri);
        getRankingDataFromUri(rankingsUri);
    }

    private void getSerializables() {
        // Missing int extras default to 0 and missing string extras come back null.
        rankingsUri = getIntent().getStringExtra("rankingsUri");
        eventPos = getIntent().getIntExtra("eventPos", 0);
        cardText1 = getIntent().getStringExtra("cardText1");
        cardText2 = getIntent().getStringExtra("cardText2");
        cardText3 = getIntent().getStringExtra("cardText3");
        raceSlug = getIntent().getStringExtra("raceSlug");
        eventId = getIntent().getStringExtra("eventId");
        eventName = getIntent().getStringExtra("eventName");
        // The descriptors come from the shared DataHolder singleton, not from the intent.
        rankingDataNew = DataHolder.getInstance().getRankingDataNew();

        originalFamily = getIntent().getIntExtra("originalFamily", 0);
        originalType = getIntent().getStringExtra("originalType");
        originalSubType = getIntent().getStringExtra("originalSubType");
        originalSplit = getIntent().getIntExtra("originalSplit", 0);
        splitSelected = originalSplit;

        Log.e("DEBUGLOG", "originalType: " + originalType + "\noriginalSubType: " + originalSubType);

        // Builds the tree here so it exists before the filter dialog can be opened.
        createTree();
    }

    private void initHeaderButtons() {
        backButton.setOnClickListener(view -> super.onBackPressed());
        filtersButton.setOnClickListener(view -> showFiltersDialog());
        searchButton.setOnClickListener(view -> showSearchAndFollow());

        // Each header button also gets the press-and-release animation, with a 150 ms release.
        animateBtn(backButton, 150);
        animateBtn(filtersButton, 150);
        animateBtn(searchButton, 150);
    }

    /**
     * Groups descriptors into the tree. A blank family becomes "General", or "-" when the data has
     * a family named "General", so all blank-family descriptors share one family. A blank type
     * falls back to the family name. typeValue is used as given, null included, so descriptors
     * with a null or empty typeValue group under that key.
     */
    private void createTree() {
        // LinkedHashMap keeps the order of first occurrence in rankingDataNew, so the chip order
        // and the meaning of each familyPos index follow the descriptor list.
        tree = new LinkedHashMap<>();
        String family, type, typeValue;
        for (RankingDataNew ranking : rankingDataNew) {
            family = ranking.getFamily();
            type = ranking.getType();
            typeValue = ranking.getTypeValue();

            if (family == null || family.trim().isEmpty()) {
                // The scan covers all of rankingDataNew and gives the same answer for every
                // blank-family descriptor, since the list does not change during the loop.
                family = rankingDataNew.stream().anyMatch(r -> "General".equals(r.getFamily())) ? "-" : "General";
            }

            tree.putIfAbsent(family, new LinkedHashMap<>());

            if (type == null || type.trim().isEmpty()) {
                // For example, a descriptor in family "Trail" with a blank type is stored under
                // type "Trail", so that family shows one type named after itself.
                type = family;
            }

            tree.get(family).putIfAbsent(type, new LinkedHashMap<>());
            // putIfAbsent keeps the first list, so descriptors with the same three keys are
            // appended in input order; applyFilters compares an index in this list with
            // splitSelected.
            tree.get(family).get(type).putIfAbsent(typeValue, new ArrayList<>());
            tree.get(family).get(type).get(typeValue).add(ranking);
        }
    }

    private void initTexts() {
        textCard1.setText(FormatFiltersUtil.formatFilter(cardText1, this));
        textCard2.setText(FormatFiltersUtil.formatFilter(cardText2, this));
        textCard3.setText(FormatFiltersUtil.formatFilter(cardText3, this));
    }

    @AfterViews
    protected void initAppBar() {
        // Fades in the toolbar_hider overlay as the app bar collapses.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Avoids dividing by zero when the app bar cannot scroll at all.
                if (totalScrollRange == 0) {
                    totalScrollRange = 1;
                }
                // Squaring makes the fade slow at first: with a scroll range of 200 and an offset
                // of -100, the ratio is 0.5 and the alpha is 0.25.
                float alpha = (float) Math.pow((float) Math.abs(verticalOffset) / totalScrollRange, 2);
                if (toolbar_hider != null) {
                    toolbar_hider.setAlpha(alpha);
                }
            }
        });
    }

    protected void getRankingDataFromUri(String uri) {
        if (uri == null) {
            // Uses the base storage address when no URI was passed.
            uri = "https://rankings-storage.example/";
        }

        Log.e("DEBUGLOG", "getRankingDataFromUri(uri): " + uri);

        // View changes in both branches go through runOnUiThread, so they run on the UI thread
        // whichever thread calls back.
        rankingServiceNew.getByUri(uri, new DefaultCallback<RankingDataNew>() {
            @Override
            public void onSuccess(RankingDataNew data) {
                // A null body hides the spinner and then takes the failure path, which shows a
                // toast and finishes.
                if (data == null) {
                    ActivityNewRankings.this.runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                    });
                    onFailure(null, 0);
                } else {
                    // Copies the rows before posting, so the UI-thread task works on its own list;
                    // a null data array passes through as null and initRankings treats it as an
                    // error.
                    final List<RankingDataNew.DataItem> list = data.getData() == null ? null : new ArrayList<>(data.getData());
                    ActivityNewRankings.this.runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        initRankings(list);
                    });
                }
            }

            @Override
            public void onFailure(String response, int errorCode) {
                // Any failed load, including a reload started from the filter dialog, shows the
                // error and closes the activity.
                ActivityNewRankings.this.runOnUiThread(() -> {
                    showError(R.string.vr_error_loading);
                    finish();
                });
            }
        });
    }

    private void initRankings(List<RankingDataNew.DataItem> listNew) {
        // A null list, from a response with no data array, is treated like a failed load.
        if (listNew == null) {
            showError(R.string.vr_error_loading);
            finish();
            return;
        }

        boolean showPodium = false;

        // An empty list shows the empty view and leaves showPodium false, so the podium stays
        // hidden and the adapter gets the empty list.
        if (listNew.isEmpty()) {
            list_empty.setVisibility(View.VISIBLE);
        } else {
            list_empty.setVisibility(View.GONE);
            // Only the first row's detail keys are checked; if it has a "pos" key
            // (case-insensitive), the whole list is taken as positional and the podium is shown.
            List<RankingDataNew.DataDetail> data = listNew.get(0).getData();

            if (data != null && !data.isEmpty()) {
                for (RankingDataNew.DataDetail dataDetail : data) {
                    if ("pos".equalsIgnoreCase(dataDetail.getKey())) {
                        showPodium = true;
                        break;
                    }
                }
            }
        }

        // Show podium only if it's available
        hideShowPodiums(showPodium, listNew);


        // Separate copy handed to the adapter as its second list.
        List<RankingDataNew.DataItem> listHead = new ArrayList<>(listNew);

        athletes_list.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // With the podium shown, the adapter gets rows from the fourth onward, because the first
        // three are drawn on the podium steps.
        RankingsNewItemRankingAdapter rankingsAdapter = new RankingsNewItemRankingAdapter(getBaseContext(),
                showPodium ? getFilteredData(listNew) : listNew,
                showPodium ? getFilteredData(listHead) : listHead,
                showPodium);
        final boolean finalShowPodium = showPodium;
        rankingsAdapter.setOnClickListener(v -> {
            // Maps the adapter row back into listNew: with the podium shown, adapter row 0 is
            // listNew index 3, the fourth-placed entry.
            int athletePosition = athletes_list.getChildAdapterPosition(v);

            if (finalShowPodium && athletePosition != RecyclerView.NO_POSITION) {
                athletePosition = athletePosition + 3;
            }

            // A NO_POSITION (-1) row is not shifted, so it fails this check.
            if (athletePosition != RecyclerView.NO_POSITION) {
                // A null participantId marks a team row; such rows are only logged and open
                // nothing.
                if (listNew.get(athletePosition).getParticipantId() == null) {
                    Log.e("DEBUGLOG", "teamId: " + listNew.get(athletePosition).getTeamId());
                } else {
                    Log.e("DEBUGLOG", "participantId: " + listNew.get(athletePosition).getParticipantId());

                    // A formatted dorsal is used directly; otherwise the dorsal is looked up by
                    // name in the background roster, which only works once that load has finished.
                    if (listNew.get(athletePosition).getFormatedDorsal() != null) {
                        showAthleteDetailAuxNew(listNew.get(athletePosition).getFormatedDorsal(), listNew.get(athletePosition).getFormatedFullName(), listNew.get(athletePosition).getParticipantId());
                    } else {
                        if (allAthletes != null) {
                            int finalAthletePosition = athletePosition;
                            // Takes the first roster athlete whose name exactly equals the row's
                            // formatted full name; with no match the tap does nothing.
                            allAthletes.stream()
                                    .filter(it -> it.getName().equals(listNew.get(finalAthletePosition).getFormatedFullName()))
                                    .findFirst()
                                    .ifPresent(athlete -> showAthleteDetailAuxNew(athlete.getDorsal(), listNew.get(finalAthletePosition).getFormatedFullName(), listNew.get(finalAthletePosition).getParticipantId()));
                        }
                    }
                }
            }
        });
        athletes_list.setAdapter(rankingsAdapter);
    }

    public List<RankingDataNew.DataItem> getFilteredData(List<RankingDataNew.DataItem> list) {
        // Drops the first three entries: five rows give rows 4 and 5, and three or fewer give an
        // empty list.
        List<RankingDataNew.DataItem> filteredList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (i > 2) {
                filteredList.add(list.get(i));
            }
        }

        return filteredList;
    }

    private void getPodiumAthletes(List<RankingDataNew.DataItem> list) {
        // Fills at most three steps and stops early on shorter lists; the list is never empty
        // here, because showPodium requires a first row.
        for (int i = 0; i < 3 && i < list.size(); i++) {
            RankingDataNew.DataItem item = list.get(i);

            String athleteName = item.getFormatedFullName();
            String athleteTime = "";
            String number = String.valueOf(i + 1);

            // The step's time is the value of the first detail keyed "time", or stays "" if there
            // is none.
            for (RankingDataNew.DataDetail detail : item.getData()) {
                if (detail.getKey().equals("time")) {
                    athleteTime = detail.getValue();
                    break;
                }
            }

            // Position 1 goes to podiumStep1 and so on, and each step also gets a tap handler for
            // the same list index.
            switch (number) {
                case "1":
                    initClickPodium(podiumStep1, 0, list);
                    populatePodium(podiumStep1, true, athleteName, athleteTime, number);
                    break;
                case "2":
                    initClickPodium(podiumStep2, 1, list);
                    populatePodium(podiumStep2, true, athleteName, athleteTime, number);
                    break;
                case "3":
                    initClickPodium(podiumStep3, 2, list);
                    populatePodium(podiumStep3, true, athleteName, athleteTime, number);
                    break;
            }
        }

        // Steps with no athlete are hidden and blanked; with three or more rows all three steps
        // stay visible.
        if (list.size() == 1) {
            // First Athlete Just
            populatePodium(podiumStep2, false, "", "", "");
            populatePodium(podiumStep3, false, "", "", "");
        } else if (list.size() == 2) {
            // First and Second Athletes Just
            populatePodium(podiumStep3, false, "", "", "");
        }

    }

    private void initClickPodium(PodiumStep podiumStep, int position, List<RankingDataNew.DataItem> listNew) {
        // Only dims the step to 0.8 alpha while pressed; the step keeps its size.
        animateBtnOnlyAlpha(podiumStep, 150, 0.8f);
        podiumStep.setOnClickListener(v -> {
            // position is fixed at 0, 1 or 2 and indexes the full list, since the podium shows the
            // unfiltered top three; the lookup is the same as for list rows.
            if (listNew.get(position).getFormatedDorsal() != null) {
                showAthleteDetailAuxNew(listNew.get(position).getFormatedDorsal(), listNew.get(position).getFormatedFullName(), listNew.get(position).getParticipantId());
            } else {
                if (allAthletes != null) {
                    allAthletes.stream()
                            .filter(it -> it.getName().equals(listNew.get(position).getFormatedFullName()))
                            .findFirst()
                            .ifPresent(athlete -> showAthleteDetailAuxNew(athlete.getDorsal(), listNew.get(position).getFormatedFullName(), listNew.get(position).getParticipantId()));
                }
            }
        });
    }

    private void populatePodium(PodiumStep podiumStep, boolean show, String athleteName, String athleteTime, String number) {
        // Tolerates an unbound step by doing nothing.
        if (podiumStep != null) {
            podiumStep.setName(athleteName);
            podiumStep.setTimeAux(athleteTime);
            podiumStep.setNumber(number);
            podiumStep.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void hideShowPodiums(boolean show, List<RankingDataNew.DataItem> listNew) {
        // The container is only shown after getPodiumAthletes has filled the steps.
        if (show) {
            getPodiumAthletes(listNew);
            frameLayoutPodiumContainer.setVisibility(View.VISIBLE);
        } else {
            frameLayoutPodiumContainer.setVisibility(View.GONE);
        }
    }

    protected void initPodiums() {
        // Hidden until the first response decides whether the ranking is positional.
        frameLayoutPodiumContainer.setVisibility(View.GONE);

        podiumStep1.setBackgroundColors(ContextCompat.getColor(this, R.color.podium1_top), ContextCompat.getColor(this, R.color.podium1_bottom));
        podiumStep1.setNumber("1");
        // Only the first step casts a shadow; each step keeps its fixed number label.
        podiumStep1.setShadow(true);

        podiumStep2.setBackgroundColors(ContextCompat.getColor(this, R.color.podium2_top), ContextCompat.getColor(this, R.color.podium2_bottom));
        podiumStep2.setNumber("2");

        podiumStep3.setBackgroundColors(ContextCompat.getColor(this, R.color.podium3_top), ContextCompat.getColor(this, R.color.podium3_bottom));
        podiumStep3.setNumber("3");
    }

    private boolean containsKey(List<RankingDataNew.DataDetail> data, String key) {
        for (RankingDataNew.DataDetail detail : data) {
            if (detail.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    private void showAthleteDetailAuxNew(String athleteDorsal, String athleteName, String participantId) {
        String TAG = "DEBUGLOG";
        Log.e(TAG, "showAthleteDetailAuxNew: " +
                "athleteDorsal: " + athleteDorsal + " " +
                "athleteName: " + athleteName + " " +
                "eventId: " + eventId + " " +
                "raceSlug: " + raceSlug);
        // Logs the see-athlete analytics event, then starts the generated detail activity with the
        // athlete, event and race identifiers.
        if (getBaseContext() != null) {
            analyticsService.eventSeeAthlete(athleteName);
            AthleteDetailActivity_.intent(this)
                    .dorsal(athleteDorsal)
                    .event(eventId)
                    .race(raceSlug)
                    .eventPos(eventPos)
                    .eventName(eventName)
                    .participantId(participantId)
                    .start();
        }
    }

    /**
     * Selection edited by the filter dialog and read by applyFilters: familyPos indexes
     * getFamilies, splitSelected is a list index, and the type and subtype are tree keys compared
     * by value.
     */
    private int familyPos = 0;
    private int splitSelected = 0;
    private int typeSelectedPos = 0;
    private String typeSelectedValue = "";
    private int subTypePos = 0;
    private String subTypeSelectedValue = "";

    private void showFiltersDialog() {

        backUpValues();

        // A new full-screen dialog is built on each open, and its chips are rebuilt from the
        // current selection fields. Chip taps write these fields directly, and closing only
        // dismisses, so the values stay set for the next opening.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.vr_dialog_filters);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(dialog1 -> {
        });

        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.closeBtn);
        animateBtn(closeBtn, 150);
        closeBtn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        TextView applyBtn = (TextView) dialog.findViewById(R.id.btnFiltersApply);
        animateBtn(applyBtn, 150);
        // Dismisses first, then applies; applyFilters may start a network reload.
        applyBtn.setOnClickListener(view -> {
            dialog.dismiss();
            applyFilters();
        });
        // The family card is only shown when there is more than one family, and the split card
        // only when the current family has more than one split.
        if (getFamilies().size() > 1) {
            populateFlexBoxFamilies(dialog.findViewById(R.id.flexboxFamily), dialog);
        } else {
            dialog.findViewById(R.id.cardFamily).setVisibility(View.GONE);
        }

        if (getSplits().size() > 1) {
            populateFlexBoxSplits(dialog.findViewById(R.id.flexboxSplits), dialog);
        } else {
            dialog.findViewById(R.id.cardSplits).setVisibility(View.GONE);
        }

        // The types row is always filled; every family in the tree has at least one type, because
        // createTree adds a type for each descriptor it places.
        populateFlexBoxTypes(dialog.findViewById(R.id.flexboxTypes), dialog);

        dialog.show();
    }

    private void populateFlexBoxFamilies(FlexboxLayout flexboxLayout, Dialog dialog) {
        flexboxLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < getFamilies().size(); i++) {
            final int finalPos = i;
            String family = getFamilies().get(finalPos);

            View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
            configFlexBox(family, itemView, finalPos);
            itemView.setOnClickListener(v -> {
                // A family tap resets the rest of the selection to that family's first type and
                // first subtype group.
                familyPos = finalPos;
                familyList = new ArrayList<>(tree.keySet());
                types = tree.get(familyList.get(familyPos));

                if (types != null && !types.isEmpty()) {
                    // First type
                    Map.Entry<String, HashMap<String, ArrayList<RankingDataNew>>> firstEntryTypes = types.entrySet().iterator().next();
                    typeSelectedValue = firstEntryTypes.getKey();
                    Log.e("DEBUGLOG", "typeSelectedValue (firstEntryTypes.getKey()) -> " + typeSelectedValue);
                    HashMap<String, ArrayList<RankingDataNew>> subtypes = firstEntryTypes.getValue();

                    // First subtype
                    if (subtypes != null && !subtypes.isEmpty()) {
                        Map.Entry<String, ArrayList<RankingDataNew>> firstEntrySubtypes = subtypes.entrySet().iterator().next();
                        ArrayList<RankingDataNew> firstList = firstEntrySubtypes.getValue();

                        // First RankingDataNew object
                        if (firstList != null && !firstList.isEmpty()) {
                            // Grouping is by typeValue, so the first descriptor's typeValue equals
                            // the first group key.
                            subTypeSelectedValue = firstList.get(0).getTypeValue();
                            Log.e("DEBUGLOG", "subTypeSelectedValue (typeData.get(0).getType()) -> " + subTypeSelectedValue);
                        } else {
                            subTypeSelectedValue = null;
                            Log.e("DEBUGLOG", "subTypeSelectedValue (typeData.get(0).getType()) -> null");
                        }
                    }
                }

                updateSelection(flexboxLayout, finalPos, 1);
                // Selects the last split of the new family; with splits "5K", "10K" and "Finish",
                // splitSelected becomes 2.
                splitSelected = getSplits().size() - 1;
                // Rebuilds the split and type rows for the new family, whose options may differ.
                populateFlexBoxSplits(dialog.findViewById(R.id.flexboxSplits), dialog);
                populateFlexBoxTypes(dialog.findViewById(R.id.flexboxTypes), dialog);
            });
            flexboxLayout.addView(itemView);
        }

        // Repaints so the chip at familyPos is highlighted.
        updateSelection(flexboxLayout, familyPos, 1);
    }

    private void populateFlexBoxSplits(FlexboxLayout flexboxLayout, Dialog dialog) {
        flexboxLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Re-shows the split card in case an earlier family with one split hid it.
        if (getSplits().size() > 1) {
            dialog.findViewById(R.id.cardSplits).setVisibility(View.VISIBLE);

            for (int i = 0; i < getSplits().size(); i++) {
                final int finalPos = i;
                String split = getSplits().get(finalPos);
                View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
                configFlexBox(split, itemView, finalPos);
                itemView.setOnClickListener(v -> {
                    splitSelected = finalPos;
                    updateSelection(flexboxLayout, finalPos, 2);
                });
                flexboxLayout.addView(itemView);
            }
            // configFlexBox highlights by familyPos, so the row is repainted to highlight the chip
            // at splitSelected.
            updateSelection(flexboxLayout, splitSelected, 2);
        } else {
            dialog.findViewById(R.id.cardSplits).setVisibility(View.GONE);
        }
    }

    private void populateFlexBoxTypes(FlexboxLayout flexboxLayout, Dialog dialog) {
        flexboxLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        // With several types, each type gets a chip; with a single type, its subtypes are shown
        // directly in the types row.
        if (getTypes().size() > 1) {

            for (int i = 0; i < getTypes().size(); i++) {
                final int finalPos = i;
                String type = getTypes().get(finalPos);

                View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
                // getSubtypes also shows or hides the subtype row, so after this loop its
                // visibility follows the last type until populateFlexBoxSubTypes sets it again.
                List<String> subtypes = getSubtypes(type, dialog.findViewById(R.id.linearSubTypes));

                // A type with exactly one subtype gets one combined chip that selects both values
                // at once.
                if (subtypes.size() == 1) {
                    handleSingleSubtype(dialog, type, subtypes.get(0), finalPos, flexboxLayout, itemView);
                } else {
                    handleMultipleSubtypes(dialog, type, finalPos, flexboxLayout, itemView);
                }
                flexboxLayout.addView(itemView);
            }

            // Builds the subtype row for the current typeSelectedValue, then repaints the type
            // chips by value, because configFlexBox highlights by familyPos.
            populateFlexBoxSubTypes(dialog.findViewById(R.id.flexboxSubTypes), dialog, false);
            updateSelection(flexboxLayout, -1, 3);
        } else {
            // A single type is taken as selected, and its subtype chips take the place of type
            // chips.
            String type = getTypes().get(0);
            List<String> subTypes = getSubtypes(type, dialog.findViewById(R.id.linearSubTypes));

            for (int i = 0; i < subTypes.size(); i++) {
                final int finalPos = i;
                String subType = subTypes.get(finalPos);
                View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
                configFlexBox(subType, itemView, finalPos);
                itemView.setOnClickListener(v -> {
                    selectTypeAndSubType(type, subType, finalPos, flexboxLayout, v);
                });
                flexboxLayout.addView(itemView);
                // Repaints the row by typeSelectedValue after each chip is added; the final
                // repaint below, by subtype, decides the highlight.
                updateSelection(flexboxLayout, -1, 3);
            }

            // When the only type has no real subtypes, it appears as one chip that cannot be
            // tapped.
            if (subTypes.isEmpty()) {
                // Create a placeholder for No Type
                View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
                configFlexBox(type, itemView, 0);
                flexboxLayout.addView(itemView);

                // Type and subtype both become the type name; for type "10K" whose descriptors all
                // have a "" typeValue, applyFilters then finds no "10K" subtype and falls back to
                // the "" group.
                typeSelectedValue = type;
                subTypeSelectedValue = typeSelectedValue;
                Log.e("DEBUGLOG", "typeSelectedValue subtypes.isEmpty() = " + typeSelectedValue);
            }

            // The separate subtype row is hidden because the subtypes already appear in the types
            // row; the last repaint highlights the chip matching subTypeSelectedValue.
            populateFlexBoxSubTypes(dialog.findViewById(R.id.flexboxSubTypes), dialog, true);
            updateSelection(dialog.findViewById(R.id.flexboxTypes), -1, 3);
            updateSelection(flexboxLayout, -1, 4);
        }
    }

    /**
     * Selects both values from a subtype chip in the single-type layout and repaints by subtype
     * value.
     */
    void selectTypeAndSubType(String type, String subType, int finalPos, FlexboxLayout flexboxLayout, View v) {
        typeSelectedValue = type;
        subTypeSelectedValue = subType;
        typeSelectedPos = finalPos;
        updateSelection(flexboxLayout, typeSelectedPos, 4);
    }

    private void handleSingleSubtype(Dialog dialog, String type, String subtype, int finalPos, FlexboxLayout flexboxLayout, View itemView) {
        // There is nothing to choose below a combined chip, so the subtype row stays hidden.
        dialog.findViewById(R.id.linearSubTypes).setVisibility(View.GONE);
        // The "Type: Subtype" label is the second form repaintOptions matches when it highlights
        // type chips.
        configFlexBox(FormatFiltersUtil.formatFilter(type, this) + ": " + FormatFiltersUtil.formatFilter(subtype, this), itemView, finalPos);
        itemView.setOnClickListener(v -> {
            typeSelectedValue = type;
            subTypeSelectedValue = subtype;
            typeSelectedPos = finalPos;
            updateSelection(flexboxLayout, finalPos, 3);
            dialog.findViewById(R.id.linearSubTypes).setVisibility(View.GONE);
        });
    }

    private void handleMultipleSubtypes(Dialog dialog, String type, int finalPos, FlexboxLayout flexboxLayout, View itemView) {
        configFlexBox(type, itemView, finalPos);
        itemView.setOnClickListener(v -> {
            typeSelectedValue = type;
            // Reads the current family's types from the tree, since types may still hold another
            // family's map.
            familyList = new ArrayList<>(tree.keySet());
            types = tree.get(familyList.get(familyPos));
            HashMap<String, ArrayList<RankingDataNew>> subtypes = types.get(typeSelectedValue);

            if (subtypes != null && !subtypes.isEmpty()) {
                Map.Entry<String, ArrayList<RankingDataNew>> firstEntry = subtypes.entrySet().iterator().next();
                ArrayList<RankingDataNew> typeData = firstEntry.getValue();
                // Defaults to the first subtype group of the tapped type; if the type has no
                // groups, the previous subtype value is kept.
                subTypeSelectedValue = (typeData != null && !typeData.isEmpty()) ? typeData.get(0).getTypeValue() : null;
            }

            typeSelectedPos = finalPos;
            // Rebuilds the subtype row for the tapped type before repainting the type chips.
            populateFlexBoxSubTypes(dialog.findViewById(R.id.flexboxSubTypes), dialog, false);
            updateSelection(flexboxLayout, finalPos, 3);
        });
    }

    private void backUpValues() {
    }

    private void populateFlexBoxSubTypes(FlexboxLayout flexboxLayout, Dialog dialog, boolean hide) {
        // Clears old chips first, so a type switch never leaves the previous type's subtypes
        // behind.
        flexboxLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        // With fewer than two subtype keys there is nothing to pick: the row is hidden and left
        // empty.
        if (getSubtypes(typeSelectedValue, dialog.findViewById(R.id.linearSubTypes)).size() < 2) {
            dialog.findViewById(R.id.linearSubTypes).setVisibility(View.GONE);
            return;
        }

        // Each getSubtypes call rebuilds the key list and sets the row's visibility again.
        for (int i = 0; i < getSubtypes(typeSelectedValue, dialog.findViewById(R.id.linearSubTypes)).size(); i++) {
            final int finalPos = i;
            String subType = getSubtypes(typeSelectedValue, dialog.findViewById(R.id.linearSubTypes)).get(finalPos);

            View itemView = inflater.inflate(R.layout.vr_item_filter_rankings_new_flex, flexboxLayout, false); // Custom layout
            configFlexBox(subType, itemView, finalPos);
            itemView.setOnClickListener(v -> {
                subTypeSelectedValue = subType;
                subTypePos = finalPos;
                updateSelection(flexboxLayout, finalPos, 4);
            });
            flexboxLayout.addView(itemView);
        }

        // Repaints the types row and this row by their selected values.
        updateSelection(dialog.findViewById(R.id.flexboxTypes), -1, 3);
        updateSelection(flexboxLayout, -1, 4);
        // The single-type layout hides this row even when it has chips.
        if (hide) {
            dialog.findViewById(R.id.linearSubTypes).setVisibility(View.GONE);
        }
    }

    private void configFlexBox(String text, View itemView, int finalPos) {
        // The item layout's root must be a CardView, because it is cast below.
        TextView textView = itemView.findViewById(R.id.textViewItemMenu); // TextView dentro del layout
        textView.setText(FormatFiltersUtil.formatFilter(text, this));

        // Every chip kind is highlighted by comparing its index with familyPos, which is why each
        // populate method repaints with updateSelection afterwards.
        if (finalPos == familyPos) {
            ((CardView) itemView).setCardBackgroundColor(getResources().getColor(R.color.colorPrimary)); // Escoger color del tema
            textView.setTextColor(Color.WHITE);
        } else {
            ((CardView) itemView).setCardBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.BLACK);
        }

        // Ajustar márgenes
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels, so the gap is 8 px whatever the screen density.
        params.setMargins(8, 8, 8, 8);
        itemView.setLayoutParams(params);
    }

    private void applyFilters() {
        // Resolves the selection in order: family by position, then type by value, then the
        // subtype group by value.
        familyList = new ArrayList<>(tree.keySet());
        types = tree.get(familyList.get(familyPos));

        HashMap<String, ArrayList<RankingDataNew>> typeValues = types.get(typeSelectedValue);

        // The cards show the chosen type and subtype even when no URI is found and nothing
        // reloads; the first card is not changed.
        textCard2.setText(FormatFiltersUtil.formatFilter(typeSelectedValue, this));
        textCard3.setText(FormatFiltersUtil.formatFilter(subTypeSelectedValue, this));

        if (typeValues != null && !typeValues.isEmpty()) {
            // Looks up the descriptors for the chosen subtype, which may be "" or null.
            ArrayList<RankingDataNew> data = typeValues.get(subTypeSelectedValue);
            Log.e("DEBUGLOG", "typeValues.get(typeSelectedValue) = " + subTypeSelectedValue);
            if (data != null && !data.isEmpty()) {
                // splitSelected is used as an index into this group: with three descriptors and
                // splitSelected 1, the second descriptor's URI is loaded. An index past the end,
                // or a descriptor without resources, loads nothing.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getResources() != null) {
                        if (i == splitSelected) {
                            getRankingDataFromUri(data.get(i).getResources().getEncodedUri(eventName));
                        }
                    }
                }
            } else {
                // Without a matching subtype, only the "" group is tried; it uses the same split
                // index and clears the third card, since there is no subtype to show.
                ArrayList<RankingDataNew> dataRankingNoTypeSubtype = typeValues.get("");
                if (dataRankingNoTypeSubtype != null && !dataRankingNoTypeSubtype.isEmpty()) {
                    for (int i = 0; i < dataRankingNoTypeSubtype.size(); i++) {
                        if (dataRankingNoTypeSubtype.get(i).getResources() != null) {
                            if (i == splitSelected) {
                                textCard3.setText("");
                                getRankingDataFromUri(dataRankingNoTypeSubtype.get(i).getResources().getEncodedUri(eventName));
                            }
                        }
                    }
                }
            }
        }
    }

    private List<String> getFamilies() {
        // A new list on each call, in tree order, so indices line up with familyPos.
        return new ArrayList<>(tree.keySet());
    }

    /**
     * Distinct split values, in order, for descriptors the tree holds under the current family
     * key, including those whose blank family was renamed to "General" or "-".
     */
    private List<String> getSplits() {
        // Keeps the first appearance of each split value among the current family's descriptors:
        // splits "5K", "10K", "5K" give ["5K", "10K"].
        List<String> splits = new ArrayList<>();

        // Also refreshes familyList, which is shared with the click handlers and applyFilters.
        familyList = new ArrayList<>(tree.keySet());

        for (RankingDataNew ranking : rankingDataNew) {
            String split = ranking.getSplit();
            // A descriptor counts when any typeValue list in the current family holds it, found
            // with a linear contains scan for each descriptor.
            if (!splits.contains(split) && tree.get(familyList.get(familyPos)).values().stream().anyMatch(typeValues -> typeValues.values().stream().anyMatch(list -> list.contains(ranking)))) {
                splits.add(split);
            }
        }

        return splits;
    }

    private List<String> getTypes() {
        // Type keys of the family at familyPos, in tree order.
        HashMap<String, HashMap<String, ArrayList<RankingDataNew>>> familyData = tree.get(getFamilies().get(familyPos));
        return new ArrayList<>(familyData.keySet());
    }

    /**
     * Also shows or hides the subtype row as a side effect. An empty list means there is no
     * subtype or only the "" or null key.
     */
    private List<String> getSubtypes(String type, View linear) {
        HashMap<String, ArrayList<RankingDataNew>> typeData = tree.get(getFamilies().get(familyPos)).get(type);

        // Real keys are returned together with any "" or null key: keys {"", "M"} give a list of
        // two, which counts as multiple subtypes.
        if (typeData != null && !typeData.isEmpty() && typeData.keySet().stream().anyMatch(key -> key != null && !key.isEmpty())) {
            linear.setVisibility(View.VISIBLE);
            return new ArrayList<>(typeData.keySet());
        } else {
            linear.setVisibility(View.GONE);
            return new ArrayList<>();
        }
    }

    /**
     * Type 1 is family, 2 split, 3 type and 4 subtype; the first two pick a chip by index and the
     * last two by text.
     */
    private void updateSelection(FlexboxLayout flexboxLayout, int pos, int type) {

        switch (type) {
            case 1: // family
                familyPos = pos;
                repaintOptions(flexboxLayout, familyPos, null);
                break;
            case 2: // split
                splitSelected = pos;
                repaintOptions(flexboxLayout, splitSelected, null);
                break;
            case 3: // type
                typeSelectedPos = pos;
                // For types and subtypes the position is only stored; callers pass -1, so
                // typeSelectedPos and subTypePos end up -1 after such repaints.
                repaintOptions(flexboxLayout, -1, typeSelectedValue);
                break;
            case 4: // sub type
                subTypePos = pos;
                repaintOptions(flexboxLayout, -1, subTypeSelectedValue);
                break;
        }
    }

    private void repaintOptions(FlexboxLayout flexboxLayout, int pos, String match) {
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            final View childView = flexboxLayout.getChildAt(i);
            if (childView instanceof CardView) {
                CardView cardView = (CardView) childView;
                TextView textView = cardView.findViewById(R.id.textViewItemMenu);
                String text = textView.getText().toString();

                // A text match compares the chip's shown text with the formatted value, or with
                // the "Type: Subtype" label made from the current subtype, ignoring case;
                // otherwise the index is compared. Children that are not CardViews are skipped.
                boolean isSelected = match != null
                        ? (text.equalsIgnoreCase(FormatFiltersUtil.formatFilter(match, this)) || text.equalsIgnoreCase(FormatFiltersUtil.formatFilter(match, this) + ": " + FormatFiltersUtil.formatFilter(subTypeSelectedValue, this)))
                        : (i == pos);

                if (isSelected) {
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    textView.setTextColor(Color.WHITE);
                } else {
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(Color.BLACK);
                }
            }
        }
    }

    private void initBannerAux() {
        // The banner may be absent from the layout, in which case the header logo keeps its layout
        // default.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean show, CVBrand cvBrand) {
                    Log.e("DEBUGLOG", "show -> " + show);
                    if (show) {
                        // Measures the banner with unspecified constraints so it can take its own
                        // size before the logo is hidden.
                        bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // A shown banner replaces the header logo and logs a brand event.
                        headerLogo.setVisibility(View.GONE);
                        analyticsService.eventBrand("ranking", cvBrand.getType_data());
                    } else {
                        headerLogo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    // Returning false leaves banner clicks to the banner's own handling.
                    return false;
                }
            });
            // The listener is set before init so onInitFinished is received.
            bannerView.init(this, assetsService, raceSlug, "ranking");
        }
    }

    private void loadAthletesInBackground() {
        // The roster request is started from the executor thread.
        executorService.execute(() -> athleteService.getAthletes(raceSlug, new DefaultCallback<AthleteShortResponse>() {
            @Override
            public void onSuccess(AthleteShortResponse item) {
                if (item != null && item.isOk()) {
                    // getData must return an ArrayList, because it is cast here.
                    allAthletes = (ArrayList<AthleteShort>) item.getData();
                } else {
                    // A missing or not-ok response takes the failure path, which leaves
                    // allAthletes null.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String response, int errorCode) {
                runOnUiThread(() -> {

                });
            }
        }));
    }

    private void animateBtn(View btn, int duration) {
        // Returning false does not consume the touch, so the view's click listener still runs.
        btn.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While pressed the view shrinks to 95% and half alpha.
                    view.setScaleX(0.95F);
                    view.setScaleY(0.95F);
                    view.setAlpha(0.5F);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    // Any other action cancels the running animation and restores alpha and scale
                    // over the given duration.
                    view.animate().cancel();
                    view.animate()
                            .alpha(1.0F)
                            .setDuration(duration).start();
                    view.animate().scaleX(1.0F)
                            .setDuration(duration).start();
                    view.animate()
                            .scaleY(1.0F)
                            .setDuration(duration).start();
                    break;
            }
            return false;
        });
    }

    private void animateBtnOnlyAlpha(View btn, int duration, float alphaBtn) {
        // Same touch handling, but only alpha changes.
        btn.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(alphaBtn);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    view.animate().cancel();
                    view.animate()
                            .alpha(1.0F)
                            .setDuration(duration).start();
                    break;
            }
            return false;
        });
    }

    public void showSearchAndFollow() {
        // Opens the generated search screen for this race.
        SearchAndFollowActivity_.intent(this)
                .raceSlug(raceSlug)
                .start();
        // Slides the new screen in from the bottom and this one out to the top.
        overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    protected void showError(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops the executor from taking new tasks; a task already running is not interrupted.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }


}
