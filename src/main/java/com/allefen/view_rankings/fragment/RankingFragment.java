/*
 * Shows the results of one race event in either a card layout or a podium list, both hosted by
 * MainActivity. loadRaceData fetches the race, then checkNewRankings asks the new rankings service
 * about the event at eventPos: a usable answer leads to changeFragmentLayout, any other answer to
 * resetLayoutOld, which chains loadSummaryData, loadRankingData, populate and filter. In the card
 * layout generateFilters groups rankingDataNew into the family, type and typeValue tree that
 * generateCards turns into four card sections. The events strip, the split selector and
 * updateCategoryPos rerun these chains, reading race, eventPos, categoryPos, rankingData, tree and
 * splitSelected as the previous step left them.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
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
import com.allefen.view_commons.utils.DataHolderCopRace;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.StatusBarPlaceholderView;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PodiumListAdapter;
import com.allefen.view_rankings.adapter.RankingsNewCardItemAdapter;
import com.allefen.view_rankings.adapter.RankingsNewCardItemCategoriesAdapter;
import com.allefen.view_rankings.adapter.RankingsNewCardItemSpecialsAdapter;
import com.allefen.view_rankings.adapter.RankingsNewCardItemTeamsAdapter;
import com.allefen.view_rankings.adapter.RankingsNewEventsAdapter;
import com.allefen.view_rankings.adapter.SplitAdapter;
import com.allefen.view_rankings.model.CardItem;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.CustomItemDecoration;
import com.allefen.view_rankings.util.DataHolder;
import com.allefen.view_rankings.util.FormatFiltersUtil;
import com.allefen.view_rankings.util.IconsUtils;
import com.allefen.view_rankings.view.ActivityNewRankings_;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.widget.PodiumStep;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_ranking")
public class RankingFragment extends Fragment implements InjectableAppService, InjectableAppUserService, InjectableAssetsService {
    /**
     * Set to newContainer by changeFragmentLayout. Every card-layout lookup goes through this
     * view, so generateFilters, generateCards, generateCategoriesRows and updateEvent depend on
     * changeFragmentLayout having run first.
     */
    private View rootViewChanged;
    private LinearLayout linearHeaderAux;
    /**
     * generateFilters recreates these three adapters each time it runs. updateEvent and the split
     * selector only call updateCards on them, so they rely on a previous generateFilters.
     */
    private RankingsNewCardItemAdapter adapterCards;
    private RankingsNewCardItemTeamsAdapter teamsAdapter;
    private RankingsNewCardItemSpecialsAdapter specialsAdapter;
    /**
     * Cards of the statistics row inside the new layout. The gallery card is wired to MainActivity
     * in changeFragmentLayout; the other three get their click handlers only when loadStats
     * succeeds.
     */
    private FrameLayout statsCard_gallery, statsCard_averages, statsCard_participation, statsCard_intervals;
    private FrameLayout frameSplits;
    private ImageView imageViewParticipants, imageViewAverages, imageViewIntervals, imageViewGallery;
    private LinearLayout statsLinear;
    private RecyclerView recyclerViewCards, recyclerViewCards_teams, recyclerViewCards_specials;
    private ImageView headerLogo;
    /**
     * changeFragmentLayout reassigns textViewEvent to the view inside the new container, so later
     * calls to initSelectors write into that one.
     */
    @ViewById protected TextView textViewEvent, textViewSpinnerCategory, textViewSearch;
    /**
     * Fills the event and category labels from the race and from rankingData at the current
     * positions. Each label has its own try, so a missing race or rankingData, or an index out of
     * range, leaves only that label unchanged and still lets the other one be set.
     */
    protected void initSelectors() {
        try {
            textViewEvent.setText(race.getEvents().get(eventPos).getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            textViewSpinnerCategory.setText(rankingData.getCategories().get(categoryPos).getValue());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private int originalStatusBarColor;  // Variable para almacenar el color original de la barra de estado
    private int originalSystemUiVisibility;  // Variable para almacenar el estado original de la visibilidad del sistema
    /**
     * Called from changeFragmentLayout before it changes the window, so
     * restoreOriginalStatusBarState can bring the values back later. Until this method has run,
     * both fields hold 0.
     */
    private void saveOriginalStatusBarState() {
        Window window = requireActivity().getWindow();
        originalStatusBarColor = window.getStatusBarColor();  // Guardar el color actual de la barra de estado
        originalSystemUiVisibility = window.getDecorView().getSystemUiVisibility();  // Guardar la visibilidad actual de los elementos del sistema
    }
    /**
     * Besides restoring the saved color and visibility, it reverses the flag change made by
     * changeFragmentLayout: it clears FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and adds
     * FLAG_TRANSLUCENT_STATUS, whatever flags the window had before.
     */
    private void restoreOriginalStatusBarState() {
        Window window = requireActivity().getWindow();
        window.setStatusBarColor(originalStatusBarColor);  // Restaurar el color de la barra de estado
        window.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);  // Restaurar la visibilidad de los elementos del sistema
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    /**
     * Shows the podium list when the event has no new rankings. It runs on the UI thread from
     * checkNewRankings. It gives MainActivity back its back button, its tab bar and its white
     * status bar placeholder, hides the auxiliary header and clears the new-rankings flag. Then it
     * starts the summary load. initSelectors runs right away with whatever rankingData is already
     * held, so on the first call the category label stays unchanged until a later initSelectors
     * call.
     */
    private void resetLayoutOld() {
        newContainer.setVisibility(View.GONE);
        oldContainer.setVisibility(View.VISIBLE);
        restoreOriginalStatusBarState();
        if (getActivity() instanceof MainActivity) {
            MainActivity mainactivity = (MainActivity) getActivity();

            FrameLayout backButton = mainactivity.findViewById(R.id.backButton);
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
            mainactivity.fixStatisticsButton(false);
            StatusBarPlaceholderView statusBarPlaceholder = mainactivity.findViewById(R.id.statusBarPlaceholder);
            if (statusBarPlaceholder != null) {
                statusBarPlaceholder.setBackgroundColor(
                        getActivity().getResources().getColor(R.color.white)
                );
                statusBarPlaceholder.setVisibility(View.VISIBLE);
            }

            mainactivity.findViewById(R.id.backButtonAux).setVisibility(View.GONE);
            linearHeaderAux = mainactivity.findViewById(R.id.linearHeaderAux);
            if(linearHeaderAux!=null) linearHeaderAux.setVisibility(View.GONE);

            // MainActivity is told which layout is active, the same call changeFragmentLayout
            // makes with true.
            mainactivity.setHasNewRankings(false);

            mainactivity.findViewById(R.id.tab).setVisibility(View.VISIBLE);
        }

        // Starts the chain loadSummaryData, then loadRankingData, which fills the podium and list
        // asynchronously.
        loadSummaryData();
        initSelectors();
    }
    /**
     * Switches to the card layout. The work is posted to the UI thread even when the caller is
     * already on it. The order matters: the status bar state is saved before it is overridden, and
     * rootViewChanged is set before any lookup through it. generateFilters then needs
     * rankingDataNew, which checkNewRankings sets before calling.
     */
    private void changeFragmentLayout() {
        requireActivity().runOnUiThread(() -> {
            oldContainer.setVisibility(View.GONE);
            newContainer.setVisibility(View.VISIBLE);

            saveOriginalStatusBarState();
            Window window = requireActivity().getWindow();
            int statusBarColor = getResources().getColor(R.color.white);
            window.setStatusBarColor(statusBarColor);

            // The translucent flag is cleared and system bar drawing is enabled, so the white
            // color set above is actually painted behind the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            // Replaces the whole visibility value with this single flag, which asks for dark
            // status bar icons on the white bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            rootViewChanged = newContainer;

            // This is the progress frame inside the new layout, not the progressBar field used by
            // the podium list.
            FrameLayout progressBar = rootViewChanged.findViewById(R.id.progressBarFrame);
            progressBar.setVisibility(View.VISIBLE);
            // The bannerView field now points to the banner inside the new container, so
            // initBannerAux registers its listener on this view.
            bannerView = rootViewChanged.findViewById(R.id.bannerView);
            headerLogo = rootViewChanged.findViewById(R.id.headerLogo);
            initBannerAux();
            recyclerViewCards = rootViewChanged.findViewById(R.id.recyclerViewCards);
            recyclerViewCards_teams = rootViewChanged.findViewById(R.id.recyclerViewCards_teams);
            recyclerViewCards_specials = rootViewChanged.findViewById(R.id.recyclerViewCards_specials);
            // The MainActivity chrome is set to the reverse of resetLayoutOld: the back button and
            // tab bar are hidden, the placeholder takes the new rankings color and is hidden, and
            // the activity is told the new layout is active.
            if (getActivity() instanceof MainActivity) {
                MainActivity main = ((MainActivity)getActivity());

                FrameLayout backButton = main.findViewById(R.id.backButton);
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                main.fixStatisticsButton(true);

                StatusBarPlaceholderView statusBarPlaceholder = main.findViewById(R.id.statusBarPlaceholder);
                if (statusBarPlaceholder != null) {
                    statusBarPlaceholder.setBackgroundColor(
                            getActivity().getResources().getColor(R.color.newRankingsColor)
                    );
                    statusBarPlaceholder.setVisibility(View.GONE);
                }


                main.findViewById(R.id.backButtonAux).setOnClickListener(v -> main.backButtonClicked());
                linearHeaderAux = main.findViewById(R.id.linearHeaderAux);
                if(linearHeaderAux!=null) linearHeaderAux.setVisibility(View.GONE);

                main.setHasNewRankings(true);

                main.findViewById(R.id.tab).setVisibility(View.GONE);
                statsCard_gallery = rootViewChanged.findViewById(R.id.statsCard_gallery);
                // Only the gallery card goes straight to MainActivity; the other stats cards open
                // statistics screens from this fragment.
                statsCard_gallery.setOnClickListener(v -> main.tabGalleryClicked());
            }

            textViewEvent = rootViewChanged.findViewById(R.id.textViewEvent);
            RecyclerView recyclerEvents = rootViewChanged.findViewById(R.id.recyclerViewEvents);
            // The adapter is built with eventPos as the selected index. The null listener is
            // replaced just below with setOnEventClickListener.
            RankingsNewEventsAdapter eventsAdapter = new RankingsNewEventsAdapter(this.race.getEvents(), requireContext(), null, eventPos);
            recyclerEvents.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            recyclerEvents.setAdapter(eventsAdapter);

            // Posted so the scroll runs after the horizontal list has laid out its items;
            // scrolling before layout would have no items to move to.
            recyclerEvents.post(() -> {
                recyclerEvents.smoothScrollToPosition(eventPos);
            });
            // eventPos is updated before updateEvent because the success path of updateEvent calls
            // loadStats and generateCards, which read race.getEvents().get(eventPos).
            eventsAdapter.setOnEventClickListener((event, pos) -> {
                Log.d("EVENT_CLICK", "Evento seleccionado: " + event.getName() + " - Posición: " + pos);
                eventPos = pos;
                recyclerEvents.post(() -> {
                    recyclerEvents.smoothScrollToPosition(eventPos);
                });

                updateEvent(event, progressBar);
            });
            statsLinear = (LinearLayout) rootViewChanged.findViewById(R.id.statsLinear);
            imageViewParticipants = (ImageView) rootViewChanged.findViewById(R.id.imageViewParticipants);
            imageViewAverages = (ImageView) rootViewChanged.findViewById(R.id.imageViewAverages);
            imageViewIntervals = (ImageView) rootViewChanged.findViewById(R.id.imageViewIntervals);
            imageViewGallery = (ImageView) rootViewChanged.findViewById(R.id.imageViewGallery);
            IconsUtils.modifyImageViewAsync(requireContext(), imageViewGallery, 1, statsLinear);
            IconsUtils.modifyImageViewAsync(requireContext(), imageViewParticipants, 2, statsLinear);
            IconsUtils.modifyImageViewAsync(requireContext(), imageViewAverages, 3, statsLinear);
            IconsUtils.modifyImageViewAsync(requireContext(), imageViewIntervals, 4, statsLinear);

            statsCard_averages = rootViewChanged.findViewById(R.id.statsCard_averages);
            statsCard_participation = rootViewChanged.findViewById(R.id.statsCard_participation);
            statsCard_intervals = rootViewChanged.findViewById(R.id.statsCard_intervals);
            ImageView backButtonNew = rootViewChanged.findViewById(R.id.backButtonNew);
            // animateBtn only adds press feedback. Its touch listener returns false, so the click
            // listener set next still fires.
            animateBtn(backButtonNew, 150);
            backButtonNew.setOnClickListener((v) -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).backButtonClicked();
                }
            });

            // Stored as a field because generateSplitsSelectorHome shows or hides it depending on
            // how many splits the data has.
            frameSplits = (FrameLayout) rootViewChanged.findViewById(R.id.frameSplits);

            // Builds the tree and all card sections from the rankingDataNew already set by
            // checkNewRankings, then loadStats starts its own request for the stats row.
            generateFilters();
            loadStats();

            // Hidden right away because loadStats only starts a request; the stats row changes
            // later, when that answer arrives.
            progressBar.setVisibility(View.GONE);
        });
    }
    /**
     * Reloads the new rankings for the chosen event and rebuilds the filters, stats, splits and
     * all card sections on the UI thread. The query uses the same id as checkNewRankings: the
     * competition id, or the race id without a Copernico race. An unusable response does not
     * show an error; it asks MainActivity to switch the event through an intent carrying
     * changeEvent = 1 and the current eventPos.
     */
    private void updateEvent(Event event, FrameLayout progressBar){
        // The progress frame stays visible until the UI-thread block below or the failure handler
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        String competitionId = DataHolderCopRace.getInstance().getCopRace() != null
                ? DataHolderCopRace.getInstance().getCopRace().getCompetitionId() : this.race.getId();
        rankingServiceNew.getByEvent(competitionId, event.getName(), this.lang, new DefaultCallback<RankingResponseNew>() {
            @Override
            public void onSuccess(RankingResponseNew rrn) {
                // rankingDataNew is replaced before the UI thread block runs, so generateFilters
                // below rebuilds the tree for the new event.
                if(rrn != null && rrn.isOk()) {
                    rankingDataNew = rrn.getData();
                    requireActivity().runOnUiThread(() -> {
                        generateFilters();
                        loadStats();

                        RecyclerView splitsRecyclerView = rootViewChanged.findViewById(R.id.splitsRecyclerView);
                        // Rebuilding the selector resets splitSelected to the last split of the
                        // new data before the cards are generated.
                        generateSplitsSelectorHome(splitsRecyclerView);


                        // tree.keySet() now lists the families of the new event, because
                        // generateFilters above has rebuilt the tree.
                        final ArrayList<CardItem> lista = generateCards(new ArrayList<>(tree.keySet()), 1);
                        adapterCards.updateCards(lista);

                        generateCategoriesRows();

                        final ArrayList<CardItem> listaTeams = generateCards(new ArrayList<>(tree.keySet()), 3);
                        teamsAdapter.updateCards(listaTeams);

                        final ArrayList<CardItem> listaSpecials = generateCards(new ArrayList<>(tree.keySet()), 4);
                        specialsAdapter.updateCards(listaSpecials);

                        View scrollView = rootViewChanged.findViewById(R.id.scrollViewCards);
                        // The card list returns to the top, so the new event is not shown from the
                        // scroll position of the previous one.
                        scrollView.scrollTo(0, 0);

                        progressBar.setVisibility(View.GONE);
                    });
                }else{
                    // The switch request carries changeEvent = 1 and the current eventPos, with -1
                    // as the result code.
                    MainActivity main = (MainActivity) requireActivity();
                    Intent intent = new Intent();
                    intent.putExtra("activitySwitchEvent:changeEvent", 1);
                    intent.putExtra("activitySwitchEvent:changePos", eventPos);
                    main.onRequestSwitchEvent(-1, intent);
                }
            }
            @Override
            public void onFailure(String messageError, int code) {
                // A failure only shows the toast and hides the frame; the cards built for the
                // previous data stay on screen.
                requireActivity().runOnUiThread(() -> {
                    showError(R.string.vr_error_loading);

                    progressBar.setVisibility(View.GONE);
                });
            }
        });
    }
    /**
     * eventSelected must be set before getAvailableSummary, which builds its request from it. On
     * success the three statistics cards become clickable. On failure the whole statistics row is
     * hidden on the UI thread.
     */
    private void loadStats() {
        eventSelected = race.getEvents().get(eventPos).getId();
        Log.e("RANKING_DEBUG", "event id: " + eventSelected);

        // Comprobamos qué viewStats está disponible
        getAvailableSummary(new String[]{"PieChart", "BarChart", "Pyramid"}, new EmptyDefaultCallback<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] available) {
                statsCard_averages.setOnClickListener(view -> viewAveragesClicked());
                statsCard_participation.setOnClickListener(view -> viewParticipantsClicked());
                statsCard_intervals.setOnClickListener(view -> viewIntervalsClicked());
            }

            @Override
            public void onFailure(String messageError, int code) {
                requireActivity().runOnUiThread(() -> statsLinear.setVisibility(View.GONE));
                Log.e("RANKING_DEBUG", "Ha habido un problema al cargar las estadisticas: " + messageError);
            }
        });
    }
    /**
     * Fetches the ranking of eventSelected and reports, for each requested type, whether the
     * summary contains a chart of that type. For example, requested {PieChart, BarChart, Pyramid}
     * with summary types [barchart, Map] gives [false, true, false]. A null or not-ok response, or
     * a null summary, goes to onFailure(null, 0), which forwards to the caller's callback.
     */
    protected void getAvailableSummary(String[] type, DefaultCallback<Boolean[]> callback) {
        rankingService.get(eventSelected, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse rankingResponse) {
                if(rankingResponse != null && rankingResponse.isOk() && rankingResponse.getData().getSummary() != null) {
                    // The array is filled explicitly because a new Boolean[] holds null, not
                    // false.
                    Boolean[] result = new Boolean[type.length];
                    for(int i = 0; i < result.length; i++)
                        result[i] = false;
                    for(Summary s : rankingResponse.getData().getSummary()) {
                        for(int i = 0; i < type.length; i++) {
                            if(type[i].equalsIgnoreCase(s.getType())) {
                                result[i] = true;
                                // The break lets one summary entry mark only the first matching
                                // requested type, so a type listed twice in the request is set to
                                // true only at its first index.
                                break;
                            }
                        }
                    }
                    callback.onSuccess(result);
                } else
                    onFailure(null, 0);
            }
            @Override
            public void onFailure(String messageError, int code) {
                callback.onFailure(messageError, code);
            }
        });
    }
    /**
     * Event id of the event at eventPos, set by loadStats. getAvailableSummary reads it, and each
     * statistics intent passes it on as "event".
     */
    private String eventSelected;
    /**
     * Snapshots the participants icon from its drawing cache as PNG bytes and passes them as
     * "modifiedBitmap", so the next screen can show the same image. The shared-element transition
     * is named "imageViewParticipants", and the target screen has to use that same name for the
     * animation to match.
     */
    private void viewParticipantsClicked() {
        imageViewParticipants.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageViewParticipants.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(),
                imageViewParticipants,  // El ImageView que realizará la transición
                "imageViewParticipants"  // Nombre de la transición
        );

        Intent i = new Intent(getActivity(), ActivityStatsParticipants_.class);
        i.putExtra("event", eventSelected);
        i.putExtra("modifiedBitmap", byteArray);
        startActivity(i, options.toBundle());  // Iniciar la actividad con la animación
    }
    /**
     * Same flow as viewParticipantsClicked; this screen also receives the race slug as "raceSlug".
     */
    private void viewAveragesClicked() {
        imageViewAverages.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageViewAverages.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(),
                imageViewAverages,  // El ImageView que realizará la transición
                "imageViewAverages"  // Nombre de la transición
        );

        Intent i = new Intent(getActivity(), ActivityStatsAverages_.class);
        i.putExtra("event", eventSelected);
        i.putExtra("raceSlug", race.getSlug());
        i.putExtra("modifiedBitmap", byteArray);
        startActivity(i, options.toBundle());  // Iniciar la actividad con la animación
    }
    /**
     * Same flow as viewParticipantsClicked, with the "imageViewIntervals" transition name and no
     * race slug.
     */
    private void viewIntervalsClicked() {
        imageViewIntervals.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageViewIntervals.getDrawingCache();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(),
                imageViewIntervals,  // El ImageView que realizará la transición
                "imageViewIntervals"  // Nombre de la transición
        );

        Intent i = new Intent(getActivity(), ActivityStatsIntervals_.class);
        i.putExtra("event", eventSelected);
        i.putExtra("modifiedBitmap", byteArray);
        startActivity(i, options.toBundle());  // Iniciar la actividad con la animación
    }
    /**
     * The card recycler views survive across calls while their adapters are recreated, so the
     * spacing decorations are added only on the first call; adding them again would stack the
     * spacing.
     */
    private boolean firstGenerateFilters = true;
    /**
     * Flat list of ranking descriptors from the new rankings service. generateFilters groups it
     * into tree, and onClickCard hands it to DataHolder for the next screen.
     */
    private List<RankingDataNew> rankingDataNew;
    /**
     * Maps family to type to typeValue to descriptors. generateFilters builds it from
     * LinkedHashMaps at every level, so families, types and subtypes keep the order they have in
     * the response, and the cards keep that order too.
     */
    private HashMap<String, HashMap<String, HashMap<String, ArrayList<RankingDataNew>>>> tree;
    /**
     * Rebuilds tree from rankingDataNew, which must not be null, and then the whole card layout.
     * The order matters: generateSplitsSelectorHome sets splitSelected before
     * generateCategoriesRows and the three generateCards calls, which read it to choose a
     * descriptor per card.
     */
    private void generateFilters() {
        tree = new LinkedHashMap<>();
        final String categoriaGeneral = "General";
        for (RankingDataNew data : rankingDataNew) {
            String family = data.getFamily();  // Si es null, se asigna "General"
            String type = data.getType();
            String typeValue = data.getTypeValue();


            // A blank or null family becomes "General", or "-" when the data has a family named
            // "General". For example, families [null, null] both land in "General", and with
            // [null, "General", null] both blank ones go to "-".
            if (family == null || family.trim().isEmpty()) {
                family = rankingDataNew.stream().anyMatch(d -> categoriaGeneral.equals(d.getFamily())) ? "-" : "General";
            }

            // putIfAbsent keeps the first map created for a family, so later descriptors of the
            // same family are added to it rather than replacing it.
            tree.putIfAbsent(family, new LinkedHashMap<String, HashMap<String, ArrayList<RankingDataNew>>>());

            // Si type está vacío, se asigna el mismo valor que family
            if (type == null || type.trim().isEmpty()) {
                // For example, a descriptor with family "Teams" and an empty type is stored under
                // type "Teams".
                type = family;
            }

            tree.get(family).putIfAbsent(type, new LinkedHashMap<String, ArrayList<RankingDataNew>>());
            // typeValue is not normalised, so a null typeValue becomes a null key, which
            // LinkedHashMap accepts; such descriptors form their own group, apart from those with
            // typeValue "".
            tree.get(family).get(type).putIfAbsent(typeValue, new ArrayList<RankingDataNew>());

            // Agregar el objeto a la lista de su nivel más anidado
            tree.get(family).get(type).get(typeValue).add(data);
        }


        // Imprimir el árbol de categorías (depuración)
        imprimirTree(tree);

        // The index of a family in this list becomes the card's familyPos, which onClickCard sends
        // as "originalFamily".
        List<String> categoryKeys = new ArrayList<>(tree.keySet());

        // Must run before the cards are generated, because it sets splitSelected.
        generateSplitsSelectorHome(rootViewChanged.findViewById(R.id.splitsRecyclerView));

        generateCategoriesRows();
        // Code 1 builds the highlighted section, code 3 the teams section and code 4 the specials
        // section; generateCategoriesRows above builds code 2. The empty listeners passed here are
        // replaced at the end of the method, where every card click goes to onClickCard.
        adapterCards = new RankingsNewCardItemAdapter(generateCards(categoryKeys,1), requireContext(), (item, position) -> {

        });
        teamsAdapter = new RankingsNewCardItemTeamsAdapter(generateCards(categoryKeys,3), requireContext(), (item, position) -> {

        });
        specialsAdapter = new RankingsNewCardItemSpecialsAdapter(generateCards(categoryKeys,4), requireContext(), (item, position) -> {

        });
        recyclerViewCards.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewCards_teams.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Specials are stacked vertically, while highlighted and team cards scroll horizontally.
        recyclerViewCards_specials.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        int spacingIndex = 20;
        // Density is truncated to an int. At 2.75 it becomes 2, giving 40 px of spacing and 10 px
        // vertically; at 1.5 it becomes 1, giving 20 px and 5 px.
        int multiplicator = (int) getResources().getDisplayMetrics().density;
        int spacingInPixels = multiplicator * spacingIndex, verticalSpacingPixels = 5 * multiplicator;
        // Only the highlighted and team lists get decorations; the vertical specials list has
        // none.
        if(firstGenerateFilters) {
            recyclerViewCards.addItemDecoration(new CustomItemDecoration(spacingInPixels, verticalSpacingPixels));
            recyclerViewCards_teams.addItemDecoration(new CustomItemDecoration(spacingInPixels, verticalSpacingPixels));

            firstGenerateFilters = false;
        }
        recyclerViewCards.setAdapter(adapterCards);
        recyclerViewCards_teams.setAdapter(teamsAdapter);
        recyclerViewCards_specials.setAdapter(specialsAdapter);

        adapterCards.setOnCardItemClickListener((item, position) -> onClickCard(item));
        teamsAdapter.setOnCardItemClickListener((item, position) -> onClickCard(item));
        specialsAdapter.setOnCardItemClickListener((item, position) -> onClickCard(item));
    }

    /**
     * Rebuilds the category section: it clears the container, takes the code 2 cards and groups
     * them by the gender found by getCardGenderFromRace. Cards whose gender is null or blank are
     * left out. Each gender gets one inflated block with its own horizontal list, in the order the
     * genders first appear. Because every block is new, adding a decoration to it each time does
     * not stack.
     */
    private void generateCategoriesRows() {
        LinearLayout linearCategoriesMain = rootViewChanged.findViewById(R.id.linearCategoriesMain);
        linearCategoriesMain.removeAllViews(); // Limpia la vista antes de llenarla

        // Obtenemos las tarjetas de categorías
        ArrayList<CardItem> categoryCards = generateCards(new ArrayList<>(tree.keySet()), 2);

        // Agrupar las tarjetas por género
        Map<String, List<CardItem>> groupedCategories = new LinkedHashMap<>();
        for (CardItem cardItem : categoryCards) {
            String gender = cardItem.getCardGender();
            if (gender != null && !gender.trim().isEmpty()) {
                groupedCategories.computeIfAbsent(gender, key -> new ArrayList<>()).add(cardItem);
            }
        }

        // Iterar sobre los grupos y generar una fila por cada uno
        for (Map.Entry<String, List<CardItem>> entry : groupedCategories.entrySet()) {
            String category = entry.getKey();
            List<CardItem> items = entry.getValue();

            // Inflar la vista del bloque de categoría
            View categoryView = LayoutInflater.from(requireContext()).inflate(R.layout.vr_category_block, linearCategoriesMain, false);

            // Obtener TextView del título de categoría
            TextView textCategoryTitle = categoryView.findViewById(R.id.textCategoryTitle);
            // The title joins the localized gender label with the gender formatted by
            // FormatFiltersUtil from its upper-case form, for example the label followed by the
            // formatted form of "M".
            textCategoryTitle.setText(String.format("%s %s",getString(R.string.vr_new_rankings_gender), FormatFiltersUtil.formatFilter(category.toUpperCase(), requireContext())));

            // Obtener RecyclerView para las tarjetas de la categoría
            RecyclerView recyclerCategories = categoryView.findViewById(R.id.recyclerViewCards_categories);
            recyclerCategories.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

            int spacingIndex = 20;
            int multiplicator = (int) getResources().getDisplayMetrics().density;
            int spacingInPixels = multiplicator * spacingIndex, verticalSpacingPixels = 5 * multiplicator;
            recyclerCategories.addItemDecoration(new CustomItemDecoration(spacingInPixels, verticalSpacingPixels));

            RankingsNewCardItemCategoriesAdapter adapter = new RankingsNewCardItemCategoriesAdapter(items, requireContext(), (item, position) -> {
            });
            adapter.setOnCardItemClickListener((item, position) -> {
                onClickCard(item);
            });

            // Configurar el RecyclerView
            recyclerCategories.setAdapter(adapter);
            adapter.setOnCardItemClickListener((item, position) -> {
                onClickCard(item);
            });

            // Agregar la vista de la categoría al LinearLayout principal
            linearCategoriesMain.addView(categoryView);
        }
    }
    /**
     * Opens the ranking screen for one card. The full descriptor list goes through the DataHolder
     * singleton instead of the intent. The intent carries the card's ranking id as "rankingsUri",
     * its fields, the event at eventPos, the card's type and subtype (both as card texts and as
     * "original" values), the family index and the split index currently selected.
     */
    private void onClickCard(CardItem item) {
        Log.e("RANKING_DEBUG", "onCardItemClick");
        DataHolder.getInstance().setRankingDataNew(rankingDataNew);
        Intent intent = new Intent(requireActivity(), ActivityNewRankings_.class);
        intent.putExtra("rankingsUri", item.getRankingId());
        intent.putExtra("fields", (Serializable) item.getFields());
        intent.putExtra("eventId", race.getEvents().get(eventPos).getId());
        intent.putExtra("eventName", race.getEvents().get(eventPos).getName());
        intent.putExtra("eventPos", eventPos);
        intent.putExtra("cardText1", race.getEvents().get(eventPos).getName());
        intent.putExtra("cardText2", item.getType());
        intent.putExtra("cardText3", item.getSubtype());
        intent.putExtra("raceSlug", race.getSlug());
        intent.putExtra("originalFamily", item.getFamilyPos());
        intent.putExtra("originalType", item.getType());
        intent.putExtra("originalSubType", item.getSubtype());
        intent.putExtra("originalSplit", splitSelected);
        startActivity(intent);
    }
    /**
     * Looks up the race held by DataHolderCopRace at the same eventPos, so it assumes both event
     * lists share the same order. It returns the gender of the first category whose name equals
     * type or subtype. For example, with type "Category", subtype "M40" and a category "M40" of
     * gender "M", it returns "M". It returns "" when there is no such race, eventPos is out of
     * range, the event has no categories or no name matches.
     */
    private String getCardGenderFromRace(String type, String subtype){
        DataRace dataRace = DataHolderCopRace.getInstance().getCopRace();
        if(dataRace == null || eventPos >= dataRace.getEvents().size()){
            return "";
        }

        ArrayList<com.allefen.core_copernico.model.Category> dataRaceCategories = dataRace.getEvents().get(eventPos).getCategories();
        if(dataRaceCategories != null) {
            for (int i = 0; i < dataRaceCategories.size(); i++) {
                if(dataRaceCategories.get(i).getName().equals(type) || dataRaceCategories.get(i).getName().equals(subtype)){
                    return dataRaceCategories.get(i).getGender();
                }
            }
        }
        return "";
    }
    /**
     * Builds the cards of one section. Code 1 is highlighted, 2 is categories, 3 is teams and 4 is
     * specials. For codes 1 to 3, a card is kept when its type or subtype, lower-cased, is in the
     * allowed list. For code 4 the test is inverted: neither may be in the list, so specials
     * gather what no other section takes. Any other code allows nothing and leaves every container
     * as it is.
     */
    private ArrayList<CardItem> generateCards(List<String> families, int type) {
        ArrayList<CardItem> arrayList = new ArrayList<>();
        ArrayList<String> allowedTypes = new ArrayList<>();
        LinearLayout linearLayout = null;
        switch (type) {
            case 1:
                allowedTypes.add("individual");
                allowedTypes.add("general");
                allowedTypes.add("gender");
                linearLayout = rootViewChanged.findViewById(R.id.linearDestacadas);
                break;
            case 2:
                allowedTypes.add("category");
                linearLayout = rootViewChanged.findViewById(R.id.linearCategoriesMain);
                break;
            case 3:
                allowedTypes.add("teamtype");
                linearLayout = rootViewChanged.findViewById(R.id.linearTeams);
                break;
            case 4:
                allowedTypes.add("general");
                allowedTypes.add("gender");
                allowedTypes.add("category");
                allowedTypes.add("teamtype");
                allowedTypes.add("individual");
                linearLayout = rootViewChanged.findViewById(R.id.linearSpecials);
                break;
        }

        // El tipo 4 recoge todo lo que no encaja en los demás tipos
        int positions = 0;
        for (int i = 0; i < families.size(); i++) {
            // familyData is never null for the callers shown here, because they all pass
            // tree.keySet().
            HashMap<String, HashMap<String, ArrayList<RankingDataNew>>> familyData = tree.get(families.get(i));

            for (String typeKey : new ArrayList<>(familyData.keySet())) {
                HashMap<String, ArrayList<RankingDataNew>> value = familyData.get(typeKey);

                // A type counts as having no subtypes when its map is null or empty, or when every
                // typeValue key is null or "". Such a type yields one card whose key is the type
                // name itself.
                if(value == null || value.isEmpty() || !value.keySet().stream().anyMatch(t -> t != null && !t.isEmpty())) {
                    if(type == 4) {
                        if(!allowedTypes.contains(typeKey.toLowerCase())) {
                            positions++;
                            // Here the type name itself is the lookup key, but the map holds only
                            // null or "" keys, so getCompletedCard falls back to the "" list. For
                            // example, {"": [d0, d1]} with splitSelected 1 gives a card from d1,
                            // while {null: [d0]} has no "" key and gives an empty card.
                            CardItem card = getCompletedCard(families.get(i), i, race.getEvents().get(eventPos).getName(), typeKey, "", value, typeKey, getCardGenderFromRace(typeKey, ""));
                            arrayList.add(card);
                        }
                    }
                    else if(allowedTypes.contains(typeKey.toLowerCase())) {
                        positions++;
                        CardItem card = getCompletedCard(families.get(i), i, race.getEvents().get(eventPos).getName(), typeKey, "", value, typeKey, getCardGenderFromRace(typeKey, ""));
                        arrayList.add(card);
                    }
                } else {
                    // Each subtype becomes its own card. For example, family "General", type
                    // "Gender" with subtypes "male" and "female" gives two cards for code 1,
                    // because "gender" is allowed, and none for code 4.
                    for (String subtype : new ArrayList<>(value.keySet())) {
                        if(type == 4) {
                            if(!allowedTypes.contains(typeKey.toLowerCase()) && !allowedTypes.contains(subtype.toLowerCase())) {
                                positions++;
                                // The subtype is the lookup key, so the card uses that subtype's
                                // own descriptor list.
                                CardItem card = getCompletedCard(families.get(i), i, race.getEvents().get(eventPos).getName(), typeKey, subtype, value, subtype, getCardGenderFromRace(typeKey, subtype));
                                arrayList.add(card);
                            }
                        }
                        else if(allowedTypes.contains(typeKey.toLowerCase()) || allowedTypes.contains(subtype.toLowerCase())) {
                            positions++;
                            CardItem card = getCompletedCard(families.get(i), i, race.getEvents().get(eventPos).getName(), typeKey, subtype, value, subtype, getCardGenderFromRace(typeKey, subtype));
                            arrayList.add(card);
                        }
                    }
                }
            }
        }

        // positions always equals arrayList.size(), so a section's container is hidden exactly
        // when it has no cards and shown otherwise.
        if(positions == 0) {
            if(linearLayout!=null) linearLayout.setVisibility(View.GONE);
        } else {
            if(linearLayout!=null) linearLayout.setVisibility(View.VISIBLE);
        }

        return arrayList;
    }
    /**
     * Picks one descriptor for a card: the entry at list position splitSelected under key, but
     * only if it has resources. It falls back to the "" list when key has no entries. For example,
     * with [a, b, c] where b has no resources, splitSelected 2 gives c's encoded URI, split,
     * fields and amount, while splitSelected 1 gives an empty card. Every miss returns a card with
     * blank id and split, no fields and amount 0.
     */
    private CardItem getCompletedCard(String family, int familyPos, String event, String type, String subtype, HashMap<String, ArrayList<RankingDataNew>> rankingDataNewSplits, String key, String gender) {
        if(rankingDataNewSplits == null || rankingDataNewSplits.isEmpty()) {
            System.out.println("Info de type: " + key);
            return new CardItem(family, familyPos, event, type, subtype, "", "", new ArrayList<>(), gender, 0);
        }
        ArrayList<RankingDataNew> rankingDataNews = rankingDataNewSplits.get(key);
        if(rankingDataNews == null || rankingDataNews.isEmpty()) {
            ArrayList<RankingDataNew> rankingDataNewsAux = rankingDataNewSplits.get("");
            if(rankingDataNewsAux == null || rankingDataNewsAux.isEmpty()) {
                System.out.println("No hay info para " + key);
                return new CardItem(family, familyPos, event, type, subtype, "", "", new ArrayList<>(), gender, 0);
            }
            for(int j = 0; j < rankingDataNewsAux.size(); j++) {
                RankingDataNew data = rankingDataNewsAux.get(j);
                if(data.getResources() != null) {
                    if(j == splitSelected) {
                        // The encoded URI is built from the event name passed in, which
                        // generateCards takes from the event at eventPos.
                        return new CardItem(family, familyPos, event, type, subtype, data.getResources().getEncodedUri(event), data.getSplit(), data.getFields(), gender, data.getAmount());
                    }
                }
            }
            return new CardItem(family, familyPos, event, type, subtype, "", "", new ArrayList<>(), gender, 0);
        }
        for (int j = 0; j < rankingDataNews.size(); j++) {
            RankingDataNew data = rankingDataNews.get(j);
            if(data.getResources() != null) {
                if(j == splitSelected) {
                    return new CardItem(family, familyPos, event, type, subtype, data.getResources().getEncodedUri(event), data.getSplit(), data.getFields(), gender, data.getAmount());
                }
            }
        }

        return new CardItem(family, familyPos, event, type, subtype, "", "", new ArrayList<>(), gender, 0);
    }
    /**
     * Index into the split list built by generateSplitsSelectorHome, changed by the split
     * selector. getCompletedCard compares it with list positions, and onClickCard sends it as
     * "originalSplit". With no splits it becomes -1, so no position matches and every card is
     * empty.
     */
    private int splitSelected = 0;
    /**
     * Collects the distinct split names, in data order, of the descriptors that tree holds under
     * the family at familyPos. It then preselects the last one and shows the selector only when
     * there is a choice to make.
     */
    private void generateSplitsSelectorHome(RecyclerView splitsRecyclerView) {
        List<String> splits = new ArrayList<>();
        List<String> families = new ArrayList<>(tree.keySet());
        for (RankingDataNew data : rankingDataNew) {
            // families.get(familyPos) throws when the tree has fewer families than familyPos + 1,
            // for example when the data is empty. A descriptor counts when the tree holds it
            // under that family, so a blank family renamed to "General" or "-" matches too.
            if(!splits.contains(data.getSplit()) && tree.get(families.get(familyPos)).values().stream().anyMatch(typeValues -> typeValues.values().stream().anyMatch(list -> list.contains(data))))
                splits.add(data.getSplit());
        }
        // For example, the splits [10K, 21K, Finish] give splitSelected 2; a single split gives 0
        // and no splits give -1.
        splitSelected = splits.size() - 1;
        if(splits.size() > 1) {
            frameSplits.setVisibility(View.VISIBLE);

            splitsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            // Choosing a split only rebuilds the four card sections from the existing tree with
            // the new splitSelected; no new request is made.
            splitsRecyclerView.setAdapter(new SplitAdapter(splits, splitSelected, position -> {
                splitSelected = position;
                splitsRecyclerView.post(() -> {
                    splitsRecyclerView.smoothScrollToPosition(splitSelected);
                });

                final ArrayList<CardItem> lista = generateCards(new ArrayList<>(tree.keySet()), 1);
                adapterCards.updateCards(lista);

                generateCategoriesRows();

                final ArrayList<CardItem> listaTeams = generateCards(new ArrayList<>(tree.keySet()), 3);
                teamsAdapter.updateCards(listaTeams);

                final ArrayList<CardItem> listaSpecials = generateCards(new ArrayList<>(tree.keySet()), 4);
                specialsAdapter.updateCards(listaSpecials);
            }));
            // Posted so the preselected split is scrolled into view after the list has laid out.
            splitsRecyclerView.post(() -> {
                splitsRecyclerView.smoothScrollToPosition(splitSelected);
            });
        } else {
            // With zero or one split the selector is hidden, and splitSelected keeps the value set
            // above.
            frameSplits.setVisibility(View.GONE);
        }
    }
    /**
     * Debug dump of the tree to standard output, one indentation level per tree level. Blank keys
     * are printed as "-" when the tree has a "General" family and as "General" otherwise, the same
     * rule generateFilters applies to families. It only prints and changes nothing.
     */
    private void imprimirTree(HashMap<String, HashMap<String, HashMap<String, ArrayList<RankingDataNew>>>> tree) {
        final String categoriaGeneral = "General";
        final String categoria = tree.containsKey(categoriaGeneral) ? "-" : "General";

        System.out.println("Árbol de categorías:");
        for (String family : tree.keySet()) {
            String familyName = family == null || family.trim().isEmpty() ? categoria : family;

            System.out.println(familyName);
            HashMap<String, HashMap<String, ArrayList<RankingDataNew>>> typeMap = tree.get(family);

            if (typeMap != null) {
                for (String type : typeMap.keySet()) {
                    String typeName = type == null || type.trim().isEmpty() ? categoria : type;
                    System.out.println("  |- " + typeName);

                    HashMap<String, ArrayList<RankingDataNew>> typeValueMap = typeMap.get(type);
                    if (typeValueMap != null) {
                        for (String typeValue : typeValueMap.keySet()) {
                            String typeValueName = typeValue == null || typeValue.trim().isEmpty() ? categoria : typeValue;
                            System.out.println("     |- " + typeValueName);

                            ArrayList<RankingDataNew> rankings = typeValueMap.get(typeValue);
                            if (rankings != null) {
                                for (RankingDataNew ranking : rankings) {
                                    System.out.println("        |- " + ranking);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Comprueba si el evento tiene rankings nuevos y cambia el layout en consecuencia.
     */
    protected void checkNewRankings() {
        String raceId = race.getId();
        // Si no hay carrera de Copernico se usa el id de la carrera
        String competitionId = DataHolderCopRace.getInstance().getCopRace() != null
                ? DataHolderCopRace.getInstance().getCopRace().getCompetitionId() : raceId;
        Log.e("RANKING_DEBUG", "race id: " + race.getId());
        Log.e("RANKING_DEBUG", "competitionId: " + competitionId);
        Log.e("RANKING_DEBUG", "event name: " + race.getEvents().get(eventPos).getName());
        // The query uses the competition id or race id chosen above, the name of the event at
        // eventPos and lang, which init set. Success decides the layout on the UI thread. A
        // failure only shows a toast and leaves both containers as they are.
        rankingServiceNew.getByEvent(competitionId, race.getEvents().get(eventPos).getName(), lang, new DefaultCallback<RankingResponseNew>() {
            @Override
            public void onSuccess(RankingResponseNew rrn) {
                requireActivity().runOnUiThread(() -> {
                    if (rrn != null && rrn.isOk()) {
                        Log.e("RANKING_DEBUG", "Tiene rankings nuevos");
                        rankingDataNew = rrn.getData();
                        // rankingDataNew is assigned before changeFragmentLayout, whose
                        // generateFilters iterates over it.
                        changeFragmentLayout();
                    } else {
                        Log.e("RANKING_DEBUG", "NO tiene rankings nuevos");
                        resetLayoutOld();
                    }
                });
            }

            @Override
            public void onFailure(String messageError, int code) {
                requireActivity().runOnUiThread(() -> showError(R.string.vr_error_loading));
            }
        });
    }

    /**
     * Exactly one of these two containers is visible: changeFragmentLayout shows the new one and
     * resetLayoutOld the old one.
     */
    @ViewById protected FrameLayout newContainer;
    @ViewById protected RelativeLayout oldContainer;

    @ViewById protected CoordinatorLayout coordinatorLayout;
    @ViewById protected AppBarLayout app_bar;
    @ViewById protected View toolbar_hider;
    @ViewById protected RecyclerView athletes_list;

    @ViewById protected FrameLayout frameLayoutPodiumParent;
    @ViewById protected FrameLayout frameLayoutPodiumContainer;
    @ViewById protected View viewPodiumPlaceHolder;
    @ViewById protected BannerView bannerView;
    @ViewById protected ProgressBar progressBar;
    @ViewById protected PodiumStep podiumStep1, podiumStep2, podiumStep3;
    @ViewById protected Toolbar toolbar;
    @ViewById protected LinearLayout list_empty;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RankingService rankingService;
    @Inject
    protected RankingServiceNew rankingServiceNew;
    @Inject
    protected RaceService raceService;

    /**
     * Index of the shown event in race.getEvents(), passed in as a fragment argument. It also
     * indexes the events of the race held by DataHolderCopRace, and the events strip changes it.
     */
    @FragmentArg protected int eventPos = 0;
    /**
     * Index into rankingData.getCategories(), changed through updateCategoryPos. getCategoryId and
     * filter check it against the list size before using it.
     */
    protected int categoryPos = 0;
    /**
     * generateSplitsSelectorHome reads the family at this index of the tree, which is the first
     * family while it is 0.
     */
    protected int familyPos = 0;

    @FragmentArg protected String id_race;
    /**
     * Set by loadRaceData. Most methods use it without a null check, so they rely on the race
     * having loaded first.
     */
    protected Race race;
    private RankingData rankingData;
    private String lang;

    /**
     * Passed to expandCoordinator as its animate flag when the summary load expands the list.
     */
    protected boolean firstAnimation = true;

    private AppService appService;
    private AppUserService appUserService;
    private AssetsService assetsService;

    public RankingFragment() {}

    @AfterViews
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        lang = getString(R.string.vr_lang);
    }

    /**
     * Fades in the layer that hides the toolbar text as the app bar collapses, with alpha equal to
     * the square of the collapsed fraction. For example, with a scroll range of 200 and an offset
     * of -100, the fraction is 0.5 and alpha is 0.25; when fully collapsed, alpha is 1.
     */
    @AfterViews
    protected void initAppBar() {
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int scrollRange = appBarLayout.getTotalScrollRange();
            if (scrollRange == 0) {
                // Evitamos dividir entre 0.
                scrollRange = 1;
            }
            // Aplicamos una progresion cuadratica para suavizar la entrada.
            float percentage = ((float) Math.abs(verticalOffset)) / scrollRange;
            float alpha = (float) Math.pow(percentage, 2);

            if (toolbar_hider != null) {
                // Aplicamos el modificador de transparencia a la capa que oculta el texto
                toolbar_hider.setAlpha(alpha);
            }
        });
    }

    /**
     * Banner for the podium layout. It does nothing when the banner view or the race is missing.
     * When the banner loads, it is measured without limits and the podium frame is pushed down by
     * the larger of its current and measured heights, so the banner does not cover the podium. A
     * brand analytics event is also sent.
     */
    private void initBanner() {
        if (bannerView != null && race != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean status, CVBrand brand) {
                    if (status) {
                        if (getContext() != null) {
                            // Se mide el banner
                            bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Establecemos la altura.
                            int height = Math.max(bannerView.getHeight(), bannerView.getMeasuredHeight());
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayoutPodiumParent.getLayoutParams();
                            layoutParams.topMargin = height;
                            frameLayoutPodiumParent.setLayoutParams(layoutParams);
                        }
                        if (status) {
                            analyticsService.eventBrand("ranking", brand.getType_data());
                        }
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.init(getActivity(), assetsService, race.getSlug(), "ranking");
        }
    }
    /**
     * Banner for the card layout. A banner that loads hides headerLogo and sends the brand
     * analytics event. A banner that fails shows the logo instead.
     */
    private void initBannerAux() {
        if (bannerView != null && race != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean status, CVBrand brand) {
                    if (status) {
                        // Se mide la vista del banner
                        bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        headerLogo.setVisibility(View.GONE);
                        if (status) {
                            analyticsService.eventBrand("ranking", brand.getType_data());
                        }
                    } else{
                        headerLogo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.init(getActivity(), assetsService, race.getSlug(), "ranking");
        }
    }


    /**
     * Entry point of the fragment after its views are bound. It fetches the race by id_race. On
     * success it stores the race and then runs analytics, checkNewRankings, the banner and the
     * podium styling, in that order; checkNewRankings only starts a request, so the layout choice
     * arrives later. A null or not-ok response is handled as a failure.
     */
    @AfterViews
    protected void loadRaceData() {
        showProgressBar();
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse raceResponse) {
                if (raceResponse != null && raceResponse.isOk()) {
                    race = raceResponse.getData();
                    initAnalytics();
                    checkNewRankings();
                    initBanner();
                    initPodiums();
                } else{
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String messageError, int code) {
                // On failure the race stays null, so initAnalytics records only the screen and not
                // the race and event.
                showError(R.string.vr_error_loading);
                hideProgressBar();
                initAnalytics();
            }
        });
    }

    /**
     * Sends the race slug with the id of the event at eventPos, or "" when the race has no events
     * or eventPos is out of range. The screen is recorded even when there is no race.
     */
    private void initAnalytics() {
        if (race != null) {
            String event_id = "";
            if (race.getEvents() != null && eventPos < race.getEvents().size()) {
                event_id = race.getEvents().get(eventPos).getId();
            }

            analyticsService.currentRaceAndEvent(this.race.getSlug(), event_id);
        }
        analyticsService.screenRankingHome(getActivity());
    }

    /**
     * First stage of the podium load: the summary for the event at eventPos is shown right away
     * with populate(true). Then loadRankingData fetches the full ranking, which replaces it.
     */
    protected void loadSummaryData() {
        rankingService.getSummary(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse rankingResponse) {
                if (rankingResponse != null &&  rankingResponse.isOk()) {
                    rankingData = rankingResponse.getData();
                    populate(true);
                    loadRankingData();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String messageError, int code) {
                showError(R.string.vr_error_loading);
                hideProgressBar();
            }
        });
    }

    /**
     * The checks let late callbacks call this after the fragment has left its activity without
     * touching the view.
     */
    protected void hideProgressBar() {
        if (!isDetached() && getActivity() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    protected void showProgressBar() {
        if (!isDetached() && getActivity() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Second stage of the podium load. It shows the progress bar again, and filter hides it once
     * the athletes have been drawn.
     */
    protected void loadRankingData() {
        rankingService.get(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse rankingResponse) {
                if (rankingResponse != null && rankingResponse.isOk()) {
                    showProgressBar();
                    rankingData = rankingResponse.getData();
                    populate(false);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String messageError, int code) {
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Toasts only while the fragment is attached and not being removed, because late callbacks can
     * still reach this method.
     */
    protected void showError(int errorResource) {
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            Toast.makeText(getContext(), errorResource, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rellena la información del fragmento.
     * @param isSummary true si los datos son el resumen.
     */
    protected void populate(boolean isSummary) {
        // The list is emptied first through populateRecycleView(null, …). That first call also
        // creates the adapter, so when filter's data arrives, populateRecycleView takes the
        // setData path. For the summary, the list is contracted below the header and expanded
        // again once filter has drawn the data; the full-ranking pass does neither.
        if (!isDetached() && getActivity() != null) {
            if (isSummary) {
                //En caso de que sea la llamada de recopilacion de datos empezamos retrayendo la lista.
                contract();
            }
            populateRecycleView(null, false, isSummary);
            filter(false, isSummary, isSummary);
        }
    }

    /**
     * Expande la lista de atletas (oculta la cabecera).
     * @param animate indica si se debe animar la transición.
     */
    private void expandCoordinator(boolean animate) {
        // Lets the athletes list fill its parent by removing the BELOW rule that contract adds.
        // With animate, any running transition on the coordinator is ended first. The
        // AutoTransition lasts 1200 ms, leaves the list itself out and refreshes the podium times
        // when it ends.
        if (animate) {
            Transition transition = new AutoTransition().setDuration(1200).excludeTarget(athletes_list, true).addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) { }

                @Override
                public void onTransitionEnd(Transition transition) {
                    invalidatePodiumSteps();
                }

                @Override
                public void onTransitionCancel(Transition transition) { }

                @Override
                public void onTransitionPause(Transition transition) { }

                @Override
                public void onTransitionResume(Transition transition) { }
            });
            TransitionManager.endTransitions(coordinatorLayout);
            TransitionManager.beginDelayedTransition(coordinatorLayout, transition);
        }
        // The layout change after beginDelayedTransition is what the transition animates; without
        // animate it takes effect at once.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        coordinatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * Contrae la lista de atletas (muestra la cabecera).
     */
    private void contract() {
        // Places the coordinator below viewScreen so the header shows above the list.
        // expandCoordinator removes the same rule.
        if (coordinatorLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.viewScreen);
            coordinatorLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inicializa el formato de los podiums.
     */
    protected void initPodiums() {
        // Styles the three podium steps; only the first one gets a shadow. The podium is shown for
        // competitive events and the placeholder for others; when the race is missing or eventPos
        // is out of range, both keep their current visibility. getContext must be non-null here.
        podiumStep1.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium1_top), ContextCompat.getColor(getContext(), R.color.podium1_bottom));
        podiumStep1.setNumber("1");
        podiumStep1.setShadow(true);

        podiumStep2.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium2_top), ContextCompat.getColor(getContext(), R.color.podium2_bottom));
        podiumStep2.setNumber("2");

        podiumStep3.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium3_top), ContextCompat.getColor(getContext(), R.color.podium3_bottom));
        podiumStep3.setNumber("3");

        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            frameLayoutPodiumContainer.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.VISIBLE : View.GONE);
            viewPodiumPlaceHolder.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Rellena un escalon del podium.
     * @param podium escalon del podium a rellenar.
     * @param ranking atleta a mostrar.
     * @param showPodium false si debemos ocultar el escalon.
     */
    private void populatePodium(PodiumStep podium, Ranking ranking, boolean showPodium) {
        // Fills one podium step or clears it. The number is the athlete's position within the
        // category at categoryPos, so rankingData must hold that category. The Ranking is kept as
        // the step's tag so podiumClicked can open its detail; a cleared step has a null tag and
        // ignores clicks.
        if (podium != null) {
            if (ranking == null) {
                // Se resetea el podium
                podium.setName("");
                podium.setTime("", "");
                podium.setNumber("");
                podium.setTag(null);
            } else {
                podium.setName(ranking.getName());
                podium.setTime(ranking.getOfficialTime(), ranking.getRealTime());
                podium.setNumber(ranking.getPositionBasedOnCategory(rankingData.getCategories().get(categoryPos).getKey()));
                podium.setTag(ranking);
            }
            podium.setVisibility(showPodium ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rellena los podiums y el recycleview con los tiempos ya ordenados.
     * @param ranking lista de rankings a mostrar.
     * @param animate true si queremos animar la recarga.
     */
    private void populateRanking(List<Ranking> ranking, boolean animate, boolean isSummary) {
        // For competitive events the first three athletes go to the podium and the rest to the
        // list. Five athletes give three podium steps and a list of two. Two athletes fill steps 1
        // and 2 and leave step 3 visible but blank, because every step uses size > 0 as its
        // visibility. Non-competitive events put everyone in the list.
        if (ranking == null) {
            // Se cargan los rankings a uno vacío así se vacia la lista.
            ranking = new LinkedList<>();
        }
        if (race.getEvents().get(eventPos).isCompetitive()) {
            // Se rellenan los podiums.
            populatePodium(podiumStep1, ranking.size() > 0 ? ranking.get(0) : null, ranking.size() > 0);
            populatePodium(podiumStep2, ranking.size() > 1 ? ranking.get(1) : null, ranking.size() > 0);
            populatePodium(podiumStep3, ranking.size() > 2 ? ranking.get(2) : null, ranking.size() > 0);

            // Si aun quedan ranking por cargar se sacan los tres primeros.
            if (ranking.size() > 3) {
                populateRecycleView(ranking.subList(3, ranking.size()), animate, isSummary);
            } else {
                populateRecycleView(null, animate, isSummary);
            }
        } else {
            populateRecycleView(ranking, animate, isSummary);
        }

        // Nested scrolling follows the adapter. A competitive event with exactly three athletes
        // therefore has an empty list and no nested scrolling, while list_empty stays hidden
        // because the ranking itself is not empty.
        coordinatorLayout.setNestedScrollingEnabled(adapter != null && adapter.getItemCount() > 0);
        app_bar.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
        athletes_list.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
        list_empty.setVisibility(ranking.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refresca los datos de tiempo de cada uno de los 1º, 2º y 3º
     */
    protected void invalidatePodiumSteps() {
        if (podiumStep1 != null) {
            podiumStep1.invalidateTime();
        }
        if (podiumStep2 != null) {
            podiumStep2.invalidateTime();
        }
        if (podiumStep3 != null) {
            podiumStep3.invalidateTime();
        }
    }

    /**
     * @return devuelve el identificacador de la categoria seleccionada.
     */
    private String getCategoryId() {
        // Returns "" when rankingData, its categories or the category at categoryPos are missing.
        if (rankingData != null && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
            return rankingData.getCategories().get(categoryPos).getKey();
        } else {
            return "";
        }
    }

    /**
     * Created on the first populateRecycleView call with an empty list and reused after that
     * through setData.
     */
    private PodiumListAdapter adapter = null;
    /**
     * Rellena el recycle view que contiene los rankings.
     * @param ranking Ranking (lista de atletas) para mostrar en la lista.
     * @param animate si se debe animar la recarga.
     */
    private void populateRecycleView(List<Ranking> ranking, boolean animate, boolean isSummary) {
        // On the first call only the adapter is created and the ranking passed in is not shown.
        // populate makes that first call with null before any data arrives.
        if (!isDetached() && athletes_list != null) {
            if (athletes_list.getLayoutManager() == null) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                athletes_list.setLayoutManager(layoutManager);
            }
            // An existing item animator is replaced with a fresh DefaultItemAnimator; a list
            // without one is left without one.
            if (athletes_list.getItemAnimator() != null) {
                RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
                athletes_list.setItemAnimator(itemAnimator);
            }
            String category_id = getCategoryId();
            if (adapter == null) {
                boolean is_competitive = race.getEvents().get(eventPos).isCompetitive();
                adapter = new PodiumListAdapter(getContext(), new LinkedList<Ranking>(), category_id, isSummary, is_competitive);
                adapter.setOnAthleteClickListener(this::showAthleteDetail);
                athletes_list.setAdapter(adapter);
            } else {
                if (ranking == null) {
                    adapter.setData(new LinkedList<Ranking>(), category_id, isSummary);
                } else {
                    adapter.setData(ranking, category_id, isSummary);
                }
                // Every data update expands the app bar again with animation, so the header is
                // visible above the new results.
                app_bar.setExpanded(true, true);

            }
            // The fall-down layout animation runs on the next layout pass; with animate false it
            // is cleared so later updates do not replay it.
            if (animate) {
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.vr_layout_fall_down);
                athletes_list.setLayoutAnimation(animation);
                athletes_list.scheduleLayoutAnimation();
            } else {
                athletes_list.setLayoutAnimation(null);
            }
        }
    }

    protected final int REQUEST_CODE_ACTION_BINDING = 2678;
    /**
     * Athlete waiting while the action-binding screen is open; onRequestActionBinding uses it when
     * that screen returns RESULT_OK.
     */
    private Ranking canShowAthleteDetail;
    /**
     * Comprueba si hace falta una accion previa antes de mostrar el detalle del atleta;
     * si no hace falta se muestra directamente.
     */
    private void showAthleteDetail(Ranking dataAthlete) {
        // Asks the app service whether opening the athlete detail needs an action first. A null
        // binding opens the detail at once. Otherwise the athlete is remembered and the
        // action-binding screen is started for a result.
        appService.havePermission(id_race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean status, CVActionBinding data, String errorMessage, int errorCode) {
                if (data == null){
                    showAthleteDetailAux(dataAthlete);
                }
                else{
                    canShowAthleteDetail = dataAthlete;
                    ActivityActionBinding_.intent(RankingFragment.this)
                            .actionBinding(data)
                            .raceSlug(race != null ? race.getSlug() : "")
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // Any other result code leaves the detail closed, and the remembered athlete stays until
        // the next request replaces it.
        if (resultCode == Activity.RESULT_OK) {
            showAthleteDetailAux(canShowAthleteDetail);
        }
    }
    /**
     * Records the athlete analytics event and opens the detail screen with the bib number, the
     * event at eventPos and the race slug. Nothing happens once the fragment is detached, being
     * removed or without context.
     */
    private void showAthleteDetailAux(Ranking dataAthlete){

        Context context = getContext();
        if (!isDetached() && !isRemoving() && context != null) {
            analyticsService.eventSeeAthlete(dataAthlete.getName());

            AthleteDetailActivity_.intent(RankingFragment.this).dorsal(dataAthlete.getDorsal()).event(race.getEvents().get(eventPos).getId()).race(race.getSlug()).eventPos(eventPos).eventName(race.getEvents().get(eventPos).getName()).start();
        }

    }

    /**
     * Genera el filtro en función de los valores de categoria activos y rellena
     * el ranking con los resultados.
     *
     * @param animate true si deses animar la lista.
     */
    private void filter(boolean animate, boolean expandBottomSheet, boolean isSummary) {
        // Requests the athletes of the category at categoryPos for the event at eventPos. The
        // range checks keep both indexes valid; when they fail, only a toast is shown. The answer
        // is drawn on the UI thread. expandBottomSheet decides whether the list is expanded
        // afterwards, and an exception while drawing is logged and not rethrown.
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos && rankingData != null && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
                list_empty.setVisibility(View.GONE);
                rankingService.getAthletesByFilter(race.getEvents().get(eventPos).getId(), getString(R.string.vr_lang), rankingData.getCategories().get(categoryPos).getKey(), isSummary, new DefaultCallback<List<Ranking>>() {
                    @Override
                    public void onSuccess(List<Ranking> ranking) {
                        if (!isDetached() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (!isDetached()) {
                                    try {
                                        populateRanking(ranking, animate, isSummary);
                                        if (expandBottomSheet) {
                                            expandCoordinator(firstAnimation);
                                        }
                                        hideProgressBar();
                                    } catch (Exception ex) {
                                        Log.e(RankingFragment.class.toString(), "onSuccess: Error populating ranking");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String messageError, int code) {
                        if (!isDetached()) {
                            showError(R.string.vr_error_loading);
                        }
                    }
                });
            } else {
                showError(R.string.vr_error_loading);
            }
        }
    }

    /** The position of the event shown, which the events strip changes. */
    public int getEventPos() {
        return eventPos;
    }

    /**
     * Actualiza la posición de la categoría elegida por el usuario y actualiza la lista.
     *
     * @param categoryPos Posición actual de la categoria del vector de categorias.
     */
    public void updateCategoryPos(int categoryPos) {
        // Applies a new category: it stores the index, restyles the podium, updates the labels and
        // empties the list. It then requests the full ranking (not the summary) for that category,
        // with the fall-down animation and without expanding the list.
        this.categoryPos = categoryPos;
        initPodiums();
        initSelectors();
        populateRecycleView(null, false, false);
        filter(true, false, false);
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

    /***
     * Muestra el selector de eventos.
     */
    @Click
    protected void textViewEventClicked() {
        // This click handler and the two below do nothing unless the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showEventListSelector();
        }
    }

    /**
     * Muestra el selector de categorias.
     */
    @Click
    protected void textViewSpinnerCategoryClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showCategorySelector();
        }
    }

    /**
     * Muestra la actividad para filtrar entre seguidos o buscar entre atletas.
     */
    @Click
    protected void textViewSearchClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSearchAndFollow();
        }
    }

    /***
     * Muestra el detalle del atleta del escalon del podium pulsado.
     * @param section escalon del podium que se ha pulsado.
     */
    private void podiumClicked(PodiumStep section) {
        // The tag is the Ranking set by populatePodium; a cleared step has a null tag and the
        // click is ignored.
        if (section != null && section.getTag() != null && section.getTag() instanceof Ranking) {
            showAthleteDetail((Ranking) section.getTag());
        }
    }

    /**
     * Accion para cuando se clica el primer podium.
     */
    @Click
    protected void podiumStep1Clicked() {
        podiumClicked(podiumStep1);
    }

    /**
     * Accion para cuando se clica el segundo podium.
     */
    @Click
    protected void podiumStep2Clicked() {
        podiumClicked(podiumStep2);
    }

    /**
     * Accion para cuando se clica el tercer podium.
     */
    @Click
    protected void podiumStep3Clicked() {
        podiumClicked(podiumStep3);
    }
    /**
     * Press feedback for a button: on ACTION_DOWN the view shrinks to 95 % and half opacity at
     * once. Any other action, including move, up and cancel, animates it back to full size and
     * opacity over duration milliseconds. Returning false leaves the event to the view, so its
     * click listener still fires.
     */
    private void animateBtn(View button, int duration) {                    // Change transparent for selected image of your element
        button.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);
                view.setAlpha(0.5f);
            } else {
                view.animate().cancel();
                view.animate().alpha(1f).setDuration(duration).start();
                view.animate().scaleX(1f).setDuration(duration).start();
                view.animate().scaleY(1f).setDuration(duration).start();
            }
            return false;
        });
    }
}
