/*
 * Shows one race participant's result screen. setAthlete fetches the athlete, plus a second timing
 * record when a participant id is given, and then populate fills the header. populate also hands
 * the split tables to a child fragment and starts separate requests for the photo gallery, the
 * race's external photo link and the diploma image. The full-screen loading cover shown at the
 * start goes away only when the gallery request completes. Follow and video-replay actions first
 * ask AppService for an action binding; if one comes back, the pending action is kept in a field
 * and resumed from the activity result. Video replay first tries to cut a 40-second clip around
 * the split time from a competition stream, and falls back to the split's own replay URL.
 */
package com.allefen.view_rankings.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;

import com.allefen.core_sportmaniacs.model.ClipResponse;
import com.allefen.core_sportmaniacs.model.CompetitionResponse;
import com.allefen.core_sportmaniacs.model.Stream;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.athleteCop.AthleteCop;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.ExternalAthletePhotoService;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.DataHolderCopRace;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayerNew;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.FollowingAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.allefen.view_rankings.widget.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

@EFragment(resName = "vr_fragment_athlete_detail")
public class AthleteDetailFragment extends Fragment implements InjectableAppService, InjectableAssetsService, InjectableAppUserService {

    protected static final int REQUEST_CODE_ACTION_BINDING = 181;
    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 84;

    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Views
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */
    @ViewById
    protected TextView textViewName, textViewClub, athlete_dorsal, textViewFinisher;
    @ViewById
    protected ProgressBar progressBarPhotos;
    @ViewById
    protected TextView textViewCategory, textViewTitle, textViewCategoryPosition, textViewGenderPosition, textViewGeneralPos, textViewGalleryTitle;
    @ViewById
    protected AppCompatTextView textViewOfficialTime, textViewAverage;
    @ViewById
    protected LinearLayout linearLayoutMeta, linearLayoutGalleryContainer, linearLayoutGallery, linearLayoutMetaDetail, linearLayoutAverage, linearLayoutGeneralPos;
    @ViewById
    protected View viewToolbarBackground;
    @ViewById
    protected ImageView follow_star;
    @ViewById
    protected AthleteAvatar athleteAvatar;
    @ViewById
    protected BannerView bannerView;
    /**
     * progressBar is a FrameLayout, not a ProgressBar: it is the screen-wide loading cover that
     * showLoading and hideLoading toggle and initAppBar makes visible at start.
     */
    @ViewById
    protected FrameLayout follow, progressBar, frameLayoutTitle, fragmentDataDetail;
    @ViewById
    protected CoordinatorLayout coordinatorLayout;
    @ViewById
    protected TextView emptyPhotos;
    @ViewById
    protected View viewGallerySeparator;
    @ViewById
    protected AppBarLayout app_bar;

    @ViewById
    protected CardView cardViewDiploma;
    @ViewById
    protected LinearLayout linearLayoutDiploma;

    @ViewById
    protected ProgressBar progressBarDiploma;

    @ViewById
    protected ImageView imageViewDiploma;

    @ViewById
    protected LinearLayout linearLayoutScrollable, linearLayoutExternalGallery;
    @ViewById
    protected TextView textViewExternal;

    @ViewById
    protected LinearLayout downloadDiplomaButton;
    @ViewById
    protected LinearLayout linearLayoutRaceFilm;

    /**
     * close is retinted white when the banner reports a dark background, so it stays visible over
     * it.
     */
    @ViewById
    protected ImageView imageViewExternal, close;
    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Beans
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */

    private FollowingAdapter followingAdapter;

    @Inject
    protected AthleteService athleteService;
    @Inject
    protected PhotoService photoService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;
    protected AssetsService assetsService;
    protected AppService appService;
    private AppUserService appUserService;

    /**
     * Holds the race id under the name raceSlug. It stays empty until initBanner runs from
     * setAthlete, and both permission checks send it, so they must not run before setAthlete.
     */
    private String raceSlug = "";
    /**
     * The follow continuation kept while the action-binding screen is open; onRequestActionBinding
     * runs it on RESULT_OK and never clears it.
     */
    private Runnable onFollowAthleteComplete;
    /**
     * Set only at the end of populate; buttonExternalClicked formats the external photo URL with
     * it.
     */
    private Athlete athlete;

    /**
     * The split whose replay is waiting on the action-binding screen;
     * onRequestActionBindingVideoRep hands it to openVideoRepeatAux.
     */
    private AthleteSplit openingVideoRepAthleteSplit;
    /**
     * A Picasso instance owned by this fragment rather than the shared singleton, so onDestroy can
     * shut it down without affecting other screens.
     */
    private Picasso picasso;
    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Methods
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */


    private Bitmap bitmapToRecyle = null;

    @AfterViews
    protected void init() {
        // Both components inject into this fragment; the second one is the route by which the
        // Injectable* setters at the bottom receive AppService, AssetsService and AppUserService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // getContext is non-null here because @AfterViews runs after the view is created;
        // requireNonNull just makes that precondition explicit.
        picasso = new Picasso.Builder(Objects.requireNonNull(getContext()))
                .downloader(new OkHttp3Downloader(getContext()))
                .build();
        // The avatar widget asks this listener for its photo. Only a full Athlete carries a user
        // photo URL; the AthleteShort and Ranking overloads pass null, which leaves the coloured
        // placeholder circle showing.
        athleteAvatar.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
            private void loadPhoto(String url, RoundedImageView view) {
                if (athleteAvatar != null) {
                    // The placeholder circle is shown before each load, and stays up when the URL
                    // is null or the load fails.
                    athleteAvatar.showColorCircle();
                }

                if (url != null) {
                    // Cancelling any earlier request on the same view stops a slower previous load
                    // from landing after this one and replacing the newer photo.
                    picasso.cancelRequest(view);
                    picasso
                            .load(url)
                            .fit()
                            .into(view, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (athleteAvatar != null) {
                                        athleteAvatar.hideColorCircle();
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (athleteAvatar != null) {
                                        athleteAvatar.showColorCircle();
                                    }
                                }
                            });
                }
            }

            @Override
            public boolean onRequestImageAthlete(Athlete athlete, RoundedImageView view) {
                // Falls back to null, and so to the placeholder, when the athlete, its photo
                // holder or its first valid URL is missing.
                loadPhoto(athlete != null && athlete.getUser_photo() != null && athlete.getUser_photo().getFirstValid() != null ? athlete.getUser_photo().getFirstValid() : null, view);
                return false;
            }

            @Override
            public boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView view) {
                loadPhoto(null, view);
                return false;
            }

            @Override
            public boolean onRequestImageAthlete(Ranking athlete, RoundedImageView view) {
                loadPhoto(null, view);
                return false;
            }
        });
    }

    @AfterViews
    @SuppressLint("RestrictedApi")
    protected void initAppBar() {
        // Fades the toolbar title and background in as the app bar collapses: alpha is the
        // scrolled distance over half the total scroll range, capped at 1. Example: range 400 and
        // offset -100 give 100 / 200 = 0.5; offset -250 gives 1.25, capped to 1.
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            float heightMax = appBarLayout.getTotalScrollRange() / 2.0F;
            float currentH = Math.abs(verticalOffset);
            float alfa = Math.min(currentH / heightMax, 1);
            if (textViewTitle != null) {
                textViewTitle.setAlpha(alfa);
            }
            if (viewToolbarBackground != null) {
                viewToolbarBackground.setAlpha(alfa);
            }
        });

        // The loading cover starts visible and stays so until populateGallery calls hideLoading,
        // or until an error finishes the activity.
        progressBar.setVisibility(View.VISIBLE);
    }

    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Athlete request
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */

    private int eventPos;
    private FrameLayout overlay = null;

    /**
     * Entry point for the host screen. It starts the banner, reports analytics and requests the
     * athlete. If participantId is given, populate waits for a second request that fills
     * copAthlete, whose rankings getClip later uses for clip times; without it, populate runs
     * directly. Any failure in either request shows a toast and finishes the activity.
     */
    public void setAthlete(final String dorsal, final String eventId, final String raceId, int eventPos, String evName, String participantId) {
        showLoading();
        // initBanner also stores raceId in raceSlug, which the follow and replay permission checks
        // send later.
        initBanner(raceId); // Start banner init
        analyticsService.currentRaceAndEvent(raceId, eventId);
        analyticsService.screenRankingAthlete(getActivity(), dorsal);
        // Athlete request
        athleteService.getAthlete(
                dorsal,
                eventId,
                getString(R.string.vr_lang),
                new DefaultCallback<AthleteResponse>() {
                    @Override
                    public void onSuccess(AthleteResponse entity) {
                        if (entity == null || !entity.isOk()) {
                            // A null or not-ok response is routed into this callback's own
                            // onFailure, so it takes the same error toast and finish path as a
                            // network failure.
                            onFailure(null, 0);
                        } else {
                            athleteAux = entity.getData();
                            if (participantId != null) {
                                Log.e("ZENOBIO", "participantId_: " + participantId);
                                athleteService.getCopAthlete(
                                        raceId,
                                        participantId,
                                        new DefaultCallback<AthleteCop.Athlete>() {
                                            @Override
                                            public void onSuccess(AthleteCop.Athlete copEntity) {
                                                if (copEntity == null || copEntity.getData() == null) {
                                                    // Calls the inner callback's onFailure, so a missing
                                                    // timing record also closes the screen instead of
                                                    // showing the athlete without it.
                                                    onFailure(null, 0);
                                                } else {
                                                    copAthlete = copEntity;
                                                    populate(entity.getData(), raceId, eventId, dorsal, evName);
                                                }
                                            }

                                            @Override
                                            public void onFailure(String message, int code) {
                                                showError(R.string.vr_error_loading, true);
                                            }
                                        });
                            } else {
                                // athleteAux was just set from the same response, so this matches
                                // entity.getData() on the other branch.
                                populate(athleteAux, raceId, eventId, dorsal, evName);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        showError(R.string.vr_error_loading, true);
                    }
                });
        // Assigned after the request has already been sent, but it is read only by getClip, which
        // runs later after a user tap.
        this.eventPos = eventPos;
    }

    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Common methods
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */

    protected void initExternalGallery(final Race race, String athleteName) {
        // Reached from an asynchronous race request, so it bails out if the fragment has left its
        // activity.
        if (isDetached() || getActivity() == null) return;
        if (race != null) {
            // On the failure path race is null and the previously stored service is kept; on a
            // first load that is still null, so the section stays hidden.
            externalAthletePhotoService = race.getExternalAthletePhotoService();
        }


        if (externalAthletePhotoService == null) {
            linearLayoutExternalGallery.setVisibility(View.GONE);
        } else {
            linearLayoutExternalGallery.setVisibility(View.VISIBLE);
            textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athleteName));

            // The section is shown even without a logo; only the logo image is hidden then.
            if (StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo())) {
                imageViewExternal.setVisibility(View.GONE);
            } else {
                imageViewExternal.setVisibility(View.VISIBLE);

                Glide.with(imageViewExternal)
                        .asBitmap()
                        .load(externalAthletePhotoService.getUrlLogo())
                        .into(imageViewExternal);
            }
        }
        // Asks the scroll container and the detail frame to lay out again so the section's changed
        // visibility is measured.
        linearLayoutScrollable.requestLayout();
        fragmentDataDetail.requestLayout();
    }

    @Click({R.id.linearLayoutExternalGallery})
    protected void buttonExternalClicked() {
        // Any exception while building the URL or starting the viewer is swallowed, so a bad link
        // makes the tap do nothing.
        try {
            String url = ExternalAthletePhotoService.formatUrl(externalAthletePhotoService.getUrlAction(), athlete);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Bad url
        }
    }


    /**
     * When finish is true the whole host activity closes, not just this fragment; setAthlete uses
     * that for any load failure.
     */
    @UiThread()
    protected void showError(int message, boolean finish) {
        if (getActivity() == null || isDetached()) return;

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        if (finish) {
            getActivity().finish();
        }
    }

    @UiThread()
    protected void showLoading() {
        if (isDetached() || getActivity() == null) return;

        // Animates the cover's visibility change instead of switching it abruptly; hideLoading
        // does the same when hiding it.
        TransitionManager.beginDelayedTransition(progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread()
    protected void hideLoading() {
        if (isDetached() || getActivity() == null) return;

        TransitionManager.beginDelayedTransition(progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Click
    protected void closeClicked() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread because it is called from network callbacks. It fills the header,
     * builds the follow controller, then starts the split, diploma and external-gallery loads. The
     * athlete field is assigned last.
     */
    @UiThread()
    protected void populate(Athlete athlete, String raceId, String eventId, final String dorsal, String evName) {
        if (isDetached() || getActivity() == null) return;
        textViewTitle.setText(athlete.getComplete_name());
        textViewName.setText(athlete.getComplete_name());
        athlete_dorsal.setText(athlete.getDorsal());
        textViewCategory.setText(athlete.getCategory() == null ? "" : getString(R.string.vr_athlete_category, athlete.getCategory().getName()));
        textViewClub.setText(athlete.getClub());
        if (athleteAvatar != null) {
            athleteAvatar.setAthlete(athlete);
        }
        linearLayoutGeneralPos.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
        // INVISIBLE, not GONE, keeps the finisher label's space, so the header layout does not
        // shift for non-finishers.
        textViewFinisher.setVisibility(athlete.isFinisher()
                ? View.VISIBLE
                : View.INVISIBLE
        );

        populateMeta(athlete);
        textViewGalleryTitle.setText(getString(R.string.vr_gallery_of, athlete.getComplete_name()));

        // A new FollowingAdapter is built on each populate, bound to the follow button and star
        // for this race and dorsal.
        followingAdapter = new FollowingAdapter(
                raceId,
                follow,
                follow_star,
                athlete.getDorsal(),
                athleteService,
                getActivity());
        followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
            @Override
            public void onFollowingChangeStatus(boolean following) {
                // Nothing to do after the follow status changes
            }

            @Override
            public void canFollowAthelete(Runnable canFollowAthleteContinute, Runnable canFollowAtheleteCancel) {
                canFollowAthlete(canFollowAthleteContinute);
            }
        });
        // The banner may finish before the adapter exists. The banner callback in initBanner only
        // restyles an adapter that is already there, so this repeats the dark-background styling
        // for the case where the banner was ready first.
        if (bannerView != null) {
            if (bannerView.hasDarkBackground()) {
                if (followingAdapter != null) {
                    followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                    follow_star.setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
                }
            }
        }
        loadSplits(athlete, raceId, eventId, dorsal, evName);
        populateDiploma(athlete);

        populateExternalGallery(raceId, athlete.getComplete_name());
        this.athlete = athlete;
    }

    private void populateExternalGallery(String raceId, final String athleteName) {
        // The race request is used only to decide whether to show the external photo service; a
        // failure still calls initExternalGallery, with null, so the section gets hidden.
        raceService.getRace(
                raceId,
                getString(R.string.vr_lang),
                new DefaultCallback<RaceResponse>() {
                    @Override
                    public void onSuccess(RaceResponse entity) {
                        if (entity == null || !entity.isOk()) {
                            onFailure(null, 0);
                        } else {
                            initExternalGallery(entity.getData(), athleteName);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        initExternalGallery(null, athleteName);
                    }
                });
    }

    private void populateDiploma(Athlete athlete) {
        // With no diploma the whole block is hidden. For a diploma type other than link or canvas,
        // the block is shown but none of its children are made visible here.
        if (athlete != null && athlete.getDiploma() != null) {
            linearLayoutDiploma.setVisibility(View.VISIBLE);
            Log.e("ZENOBIO", athlete.getDiploma().getType());
            if ("link".equals(athlete.getDiploma().getType())) {
                downloadDiplomaButton.setVisibility(View.VISIBLE);
                // Captures the athlete argument, so the button opens the URL of the diploma it was
                // built for even if populate runs again.
                downloadDiplomaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        diplomaUrlClicked(athlete.getDiploma().getUrl());
                    }
                });
                cardViewDiploma.setVisibility(View.GONE);
                progressBarDiploma.setVisibility(View.GONE);
            }
            if ("canvas".equals(athlete.getDiploma().getType())) {
                // The card stays hidden while the image is composed; the spinner is shown until
                // the composer calls back.
                cardViewDiploma.setVisibility(View.GONE);
                progressBarDiploma.setVisibility(View.VISIBLE);
                // The DiplomaInfo is stored in the card's tag for cardViewDiplomaClicked. The card
                // only becomes visible once a bitmap arrives, so the tag is already set before it
                // can be tapped.
                cardViewDiploma.setTag(athlete.getDiploma());
                new DiplomaComposer().compose(getContext(), athlete, new UnifiedDefaultCallback<Bitmap>() {
                    @Override
                    public void onResult(boolean success, Bitmap data, String errorMessage, int errorCode) {
                        if (isDetached() || getActivity() == null) {
                            return;
                        }
                        // The composer's callback thread is not assumed to be the main thread, so
                        // the view updates are posted to it.
                        getActivity().runOnUiThread(() -> {
                            if (data != null) {
                                imageViewDiploma.setImageBitmap(data);
                                cardViewDiploma.setVisibility(View.VISIBLE);
                                // The bitmap is kept so onDestroy can recycle it.
                                bitmapToRecyle = data;
                            }
                            progressBarDiploma.setVisibility(View.GONE);
                        });
                    }
                });
            }
        } else {
            linearLayoutDiploma.setVisibility(View.GONE);
        }
    }

    private void diplomaUrlClicked(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Click
    protected void cardViewDiplomaClicked() {
        // Reads back the DiplomaInfo stored in the card tag by populateDiploma's canvas branch.
        ImageViewerActivity_.intent(this).diplomaInfo((DiplomaInfo) cardViewDiploma.getTag()).start();
    }

    private void canFollowAthlete(Runnable onFollowAthleteComplete) {
        // Asks whether following needs an extra step for this race. A null binding means no step
        // is needed, and the follow continues at once. Otherwise the continuation is kept in
        // onFollowAthleteComplete and the binding screen is opened for a result.
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String errorMessage, int errorCode) {
                if (actionBinding == null) {
                    onFollowAthleteComplete.run();
                } else {
                    AthleteDetailFragment.this.onFollowAthleteComplete = onFollowAthleteComplete;
                    ActivityActionBinding_.intent(AthleteDetailFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // Any result other than RESULT_OK drops the follow silently; the stored runnable is not
        // cleared.
        if (resultCode == Activity.RESULT_OK) {
            onFollowAthleteComplete.run();
        }
    }

    /**
     * Timing intervals of the matched event, set by getIntervals. They stay null when no timing
     * race is held, and openVideoRepeat then falls back to the interval it is given.
     */
    private ArrayList<Interval> intervals;
    private Athlete athleteAux = null;
    private AthleteCop.Athlete copAthlete;

    /**
     * Intervals are recomputed only when DataHolderCopRace holds a timing race; otherwise the
     * field keeps whatever it had before.
     */
    private void loadSplits(Athlete athlete, String raceId, String eventId, String dorsal, String evName) {
        if (DataHolderCopRace.getInstance().getCopRace() != null)
            getIntervals(evName);
        populateSummary(athlete, evName);
        loadGallery(raceId, eventId, dorsal);
    }

    private ExternalAthletePhotoService externalAthletePhotoService;

    private void populateSummary(Athlete athlete, String normalEventName) {
        Fragment fragment;
        // Three summary fragments: multi-discipline or basic for competitive races, and a
        // non-competitive one otherwise. Each receives the athlete before being attached.
        if (athlete.isRaceCompetitive()) {
            if (athlete.isRaceMultiDiscipline()) {
                fragment = new AthleteDataMultiDisciplineFragment_();
                ((AthleteDataMultiDisciplineFragment_) fragment).setAthleteData(athlete);
            } else {
                fragment = new AthleteDataBasicFragment_();
                ((AthleteDataBasicFragment_) fragment).setAthleteData(athlete);
            }
        } else {
            fragment = new AthleteDataNonCompetitiveFragment_();
            ((AthleteDataNonCompetitiveFragment_) fragment).setAthleteData(athlete);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentDataDetail, fragment);
        // populate runs from network callbacks, possibly after the activity has saved its state; a
        // plain commit would throw then, while this form commits anyway and accepts that the
        // change can be lost on restore.
        transaction.commitAllowingStateLoss();

        // A synthetic interval named meta with no splits. Used as the fallback, it makes
        // getLastSplit return null, so getClip looks for the stream named meta.
        Interval metaInterval = new Interval();
        metaInterval.setName("meta");
        ((AthleteDataBasicFragment) fragment).setOnVideoRepeatClickListener((athleteSplit, position) -> {
            // position indexes intervals directly; with no intervals the meta fallback is passed
            // instead, and openVideoRepeat still prefers an interval whose name matches the split.
            openVideoRepeat(athleteSplit, normalEventName, intervals != null ? intervals.get(position) : metaInterval);
        });
    }

    private Split getLastSplit(Interval interval) {
        // Returns the last split of the interval, which getClip treats as the physical camera
        // location for that interval; null for a missing interval or an empty split list.
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        } else {
            return null;
        }
    }

    private void getIntervals(String normalEventName) {
        boolean eventFound = false;
        // The match on event name is exact and the loop does not stop at a hit, so if two events
        // share the name the later one's intervals win.
        for (Event event : DataHolderCopRace.getInstance().getCopRace().getEvents()) {
            if (event.getName().equals(normalEventName)) {
                intervals = event.getIntervals();
                eventFound = true;
            }
        }
        if (!eventFound) {
            // With no name match the first event's intervals are used, and with no events at all
            // the field is cleared to null.
            if (DataHolderCopRace.getInstance().getCopRace().getEvents().size() > 0) {
                intervals = DataHolderCopRace.getInstance().getCopRace().getEvents().get(0).getIntervals();
            } else {
                intervals = null;
            }
        }
    }

    /**
     * Fallback replay used when no stream clip can be produced. It runs the same permission flow
     * as following, but with the video-repetition target, and keeps the split in
     * openingVideoRepAthleteSplit while the binding screen is open.
     */
    private void showOldClip(AthleteSplit athleteSplit) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_videorepetition", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String errorMessage, int errorCode) {
                if (actionBinding == null) {
                    openVideoRepeatAux(athleteSplit);
                } else {
                    openingVideoRepAthleteSplit = athleteSplit;
                    ActivityActionBinding_.intent(AthleteDetailFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_videorepetition")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    /**
     * Picks the interval whose name equals the split name, ignoring case, and takes its last split
     * as the camera location. Without a match it uses the given fallback interval. Example: a
     * split named 10K matches an interval named 10k.
     */
    private void openVideoRepeat(AthleteSplit athleteSplit, String normalEventName, Interval metaInterval) {
        Interval correctInterval = null;
        if (intervals != null) {
            for (Interval interval : intervals) {
                if (interval.getName() != null && interval.getName().equalsIgnoreCase(athleteSplit.getSplit_name())) {
                    correctInterval = interval;
                    break;
                }
            }
        }
        if (correctInterval == null) {
            correctInterval = metaInterval;
        }
        Log.e("ZENOBIO", "interval name: " + correctInterval.getName());
        Split lastSplit = getLastSplit(correctInterval);
        getClip(athleteSplit, normalEventName, lastSplit);
    }

    private void getClip(AthleteSplit athleteSplit, String normalEventName, Split lastSplit) {
        showCircularProgressBar();
        try {
            // No last split means the meta location. This name is later matched, ignoring case,
            // against the competition's stream names.
            String physicalLocation = lastSplit == null ? "meta" : lastSplit.getPhysicalLocation();
            // If no timing race is held this throws; the outer catch hides the overlay and shows a
            // toast. The catch covers only the code before the asynchronous callback.
            String competitionId = DataHolderCopRace.getInstance().getCopRace().getCompetitionId();
            String urlStream = "https://streams.timingsense.cloud/competitions/" + competitionId;
            Log.e("ZENOBIO", "urlStream: " + urlStream);
            athleteService.getCompetition(competitionId, new UnifiedDefaultCallback<CompetitionResponse>() {
                @Override
                public void onResult(boolean success, CompetitionResponse response, String errorMessage, int errorCode) {
                    // The user may have left the screen while the lookup was pending.
                    if (getContext() == null) return;
                    // Only the first stream whose name matches the location is used; the break
                    // after starting the clip request stops the scan.
                    if (success && response.getData() != null) {
                        List<Stream> streams = response.getData().getStreams();
                        boolean found = false;
                        for (int i = 0; i < streams.size(); i++) {
                            if (streams.get(i).getName().equalsIgnoreCase(physicalLocation)) {
                                found = true;
                                String streamId = streams.get(i).getStreamId();
                                Log.e("ZENOBIO", "streamId(" + physicalLocation + "): " + streamId);
                                // Clip spans 20 seconds before and after the split time
                                long startTimeMillis = 0;
                                long endTimeMillis = 0;
                                // With a timing record the centre time is the ranking raw time at
                                // that location. Otherwise it is the event's start time plus the
                                // split's elapsed time. If either calculation throws, both bounds
                                // stay 0.
                                if (copAthlete != null) {
                                    try {
                                        HashMap<String, com.allefen.core_sportmaniacs.model.athleteCop.Ranking> rankings = copAthlete.getData().getRankings();
                                        long raceStartedTime = getRawTimeForSplit(rankings, physicalLocation);
                                        // Window is 20 s each side. Example: centre 1,000,000 ms
                                        // gives start 980,000 ms and end 1,020,000 ms.
                                        startTimeMillis = raceStartedTime - 20000;
                                        endTimeMillis = raceStartedTime + 20000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Log.e("ZENOBIO", "EVENT NAME: " + normalEventName);
                                        long raceStartedTime = DataHolderCopRace.getInstance().getCopRace().getRaceStartedTime(normalEventName, eventPos) + athleteSplit.getSplitTimeInMs();
                                        startTimeMillis = raceStartedTime - 20000;
                                        endTimeMillis = raceStartedTime + 20000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Formats both bounds as UTC timestamps to whole seconds with a
                                // literal Z, so milliseconds are dropped; epoch 0 would become
                                // 1970-01-01T00:00:00Z.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                String startTime = sdf.format(new Date(startTimeMillis));
                                String endTime = sdf.format(new Date(endTimeMillis));
                                Log.e("ZENOBIO", "streamId: " + streamId);
                                Log.e("ZENOBIO", "startTime: " + startTime);
                                Log.e("ZENOBIO", "endTime: " + endTime);
                                athleteService.getClipUrl(streamId, startTime, endTime, new UnifiedDefaultCallback<ClipResponse>() {
                                    @Override
                                    public void onResult(boolean success, ClipResponse data, String errorMessage, int errorCode) {
                                        if (getContext() == null) return;
                                        if (success && data != null) {
                                            Log.e("ZENOBIO", "CLIP URL: " + data.getClipUrl());
                                            // An empty clip URL plays nothing, yet the overlay is
                                            // still hidden and the old-clip fallback is not tried.
                                            if (!data.getClipUrl().isEmpty()) {
                                                showNewClip(data.getClipUrl());
                                            }
                                            hideProgressBar();
                                        } else {
                                            // A failed clip request falls back to the split's own
                                            // replay, behind the same permission check.
                                            hideProgressBar();
                                            showOldClip(athleteSplit);
                                        }
                                    }
                                });
                                break;
                            }
                        }
                        // No stream for this location also falls back to the split's replay.
                        if (!found) {
                            hideProgressBar();
                            showOldClip(athleteSplit);
                        }
                    } else {
                        hideProgressBar();
                        showOldClip(athleteSplit);
                    }
                }
            });
        } catch (Exception e) {
            hideProgressBar();
            Toast.makeText(requireContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans the rankings for an entry whose location equals the split value exactly,
     * case-sensitive unlike the stream match. HashMap order is unspecified, so with duplicate
     * locations any one may win. Returns 0 when none match, which centres the clip window on the
     * epoch.
     */
    private Long getRawTimeForSplit(HashMap<String, com.allefen.core_sportmaniacs.model.athleteCop.Ranking> rankings, String splitValue) {
        for (Map.Entry<String, com.allefen.core_sportmaniacs.model.athleteCop.Ranking> entry : rankings.entrySet()) {
            Log.e("ZENOBIO", "getLocation(): " + entry.getValue().getLocation() + " ---- splitValue: " + splitValue);
            if (entry.getValue().getLocation().equals(splitValue)) {
                return entry.getValue().getRawTime();
            }
        }
        return 0L;
    }

    private void showNewClip(String clipUrl) {
        // The player reads the clip address from the url extra.
        Intent intent = new Intent(requireActivity(), ActivityVideoPlayerNew.class);
        intent.putExtra("url", clipUrl);
        startActivity(intent);
    }

    private void showCircularProgressBar() {
        // The overlay is built once and then reused; later calls only make it visible again.
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            ProgressBar progressBar = new ProgressBar(requireContext());
            progressBar.setIndeterminate(true);
            int colorPrimary = getResources().getColor(R.color.colorPrimary, null);
            // mutate gives this spinner its own drawable state, so the colour filter does not tint
            // other progress bars that share the same drawable.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);
            overlay = new FrameLayout(requireContext());
            overlay.addView(progressBar);
            // A semi-transparent black backdrop that dims the screen behind the spinner.
            overlay.setBackgroundColor(Color.parseColor("#80000000"));
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            overlay.setLayoutParams(overlayParams);
            // Attached to the activity's content view rather than this fragment's view, so the
            // overlay covers the whole window, toolbar area included.
            ViewGroup rootView = requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.addView(overlay);
        }
    }

    /**
     * Posts to the UI thread because it is called from network callbacks. requireActivity throws
     * if the fragment is no longer attached, so the clip callbacks return first once it has left.
     */
    private void hideProgressBar() {
        // A null overlay means showCircularProgressBar never ran, so there is nothing to hide.
        if (overlay != null) {
            requireActivity().runOnUiThread(() -> {
                overlay.setVisibility(View.GONE);
            });
        }
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // As with following, any other result drops the pending replay.
        if (resultCode == Activity.RESULT_OK) {
            openVideoRepeatAux(openingVideoRepAthleteSplit);
        }
    }

    private void openVideoRepeatAux(AthleteSplit athleteSplit) {
        // Plays only when the split has a non-empty replay URL; otherwise the tap ends with
        // nothing shown.
        if (athleteSplit != null && athleteSplit.getVideoRepeat() != null && athleteSplit.getVideoRepeat().length() > 0) {
            ActivityVideoPlayer_.intent(this)
                    .url(athleteSplit.getVideoRepeat())
                    .athleteFullName(textViewName.getText().toString())
                    .start();
            analyticsService.detailAthleteVideoRep(athleteSplit.getSplit_name());
        }
    }

    private void populateMeta(Athlete data) {
        // Without meta both summary rows are hidden; with meta the detail row appears only for
        // competitive races and the average only for single-discipline ones.
        if (data.getMeta() == null) {
            linearLayoutMeta.setVisibility(View.GONE);
            linearLayoutMetaDetail.setVisibility(View.GONE);
        } else {
            linearLayoutMeta.setVisibility(View.VISIBLE);
            linearLayoutMetaDetail.setVisibility(data.isRaceCompetitive()
                    ? View.VISIBLE
                    : View.GONE);

            textViewGeneralPos.setText(data.getMeta().getOverallPosition());
            textViewOfficialTime.setText(data.getMeta().getSplitTime());
            textViewCategoryPosition.setText(data.getMeta().getCategoryPosition());
            textViewGenderPosition.setText(data.getMeta().getGenderPosition());
            textViewAverage.setText(data.getMeta().getAverage());
            linearLayoutAverage.setVisibility(data.isRaceMultiDiscipline()
                    ? View.GONE
                    : View.VISIBLE);
        }
    }

    @UiThread()
    protected void populateGallery(Photos photos) {
        if (getContext() == null || isDetached()) return;

        // A Photos object with a null list has no photos.
        boolean hasPhotos = (photos != null && photos.getPhotos() != null && photos.getPhotos().size() > 0);

        emptyPhotos.setVisibility(
                hasPhotos
                        ? View.GONE
                        : View.VISIBLE);
        progressBarPhotos.setVisibility(View.GONE);

        linearLayoutGallery.setVisibility(
                !hasPhotos
                        ? View.GONE
                        : View.VISIBLE);
        // The separator copies the gallery's visibility, so it appears only when there are photos.
        viewGallerySeparator.setVisibility(
                linearLayoutGallery.getVisibility()
        );
        // Clearing first stops repeated calls from adding thumbnails twice.
        linearLayoutGalleryContainer.removeAllViews();

        if (photos != null && photos.getPhotos() != null)
            for (Photo p : photos.getPhotos()) {
                populateGalleryPhoto(p);
            }

        // Hiding the main loading cover here ties the end of loading to the gallery request, which
        // runs whether or not photos exist.
        hideLoading();

    }

    private void populateGalleryPhoto(final Photo photo) {
        if (getContext() == null) return;

        final ImageView imageView = new ImageView(getContext());
        // Each thumbnail is an 80 dp square with a 5 dp gap to its right, converted to pixels for
        // this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(getContext(), 80), (int) DisplayUtils.dpToPx(getContext(), 80));
        params.rightMargin = (int) DisplayUtils.dpToPx(getContext(), 5);
        imageView.setLayoutParams(params);

        linearLayoutGalleryContainer.addView(imageView);
        picasso
                .load(photo.getResize())
                .fit()
                .into(imageView);

        imageView.setOnClickListener(v -> ImageViewerActivity_.intent(AthleteDetailFragment.this).photo(photo).start());


    }

    private void loadGallery(String raceId, String eventId, String dorsal) {
        // Failure and a not-ok response both end in populateGallery(null), so the empty message
        // shows and the loading cover is still removed.
        photoService.getAthletePhotos(
                raceId,
                eventId,
                dorsal,
                getString(R.string.vr_lang),
                new DefaultCallback<PhotosResponse>() {
                    @Override
                    public void onSuccess(PhotosResponse entity) {
                        if (entity == null || !entity.isOk()) {
                            onFailure(null, 0);
                        } else {
                            populateGallery(entity.getData());
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        populateGallery(null);
                    }
                });
    }

    /*
    -----------------------------------------------------------------
    -----------------------------------------------------------------
    Banner init
    -----------------------------------------------------------------
    -----------------------------------------------------------------
     */
    private void initBanner(String raceId) {
        // Stores the race id under raceSlug for the permission checks that send it later.
        this.raceSlug = raceId; // For next request
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand data) {
                    // On a dark banner the follow star, unfollowed ring and close button are
                    // switched to white so they stay visible over it.
                    if (success) {
                        if (getContext() != null) {
                            if (bannerView.hasDarkBackground()) {
                                if (follow_star != null) {
                                    follow_star.setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
                                }
                                // The adapter may not exist yet if the banner finishes first;
                                // populate applies the same styling when it builds the adapter.
                                if (followingAdapter != null) {
                                    followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                                }
                                if (close != null) {
                                    close.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
                                }
                            }
                        }

                        if (success) {
                            analyticsService.eventBrand("athlete_detail", data.getType_data());
                        }
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // The banner loads for this race under the athlete_detail placement, the same key sent
            // to analytics on success.
            bannerView.init(getActivity(), assetsService, raceId, "athlete_detail");
        }
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppUserService(AppUserService userService) {
        this.appUserService = userService;
    }

    @Override
    public void onDestroy() {
        // Shuts down the fragment's own Picasso instance created in init.
        if (picasso != null) {
            picasso.shutdown();
        }
        // Recycles the composed diploma bitmap and drops the reference so it is not used
        // afterwards.
        if (bitmapToRecyle != null) {
            bitmapToRecyle.recycle();
            bitmapToRecyle = null;
        }
        super.onDestroy();
    }

    @Click
    protected void buttonRaceFilmClicked() {
        // Reads a bundled raw JSON file describing the video to compose, as UTF-8 text in
        // 1024-character chunks.
        InputStream is = getResources().openRawResource(R.raw.athlete_film);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The raw stream is closed in finally whether or not reading succeeded; closing
                // the underlying stream is enough since the reader wraps it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String json = writer.toString();

        // Parses the text into a VideoInfo and opens the composer screen with it.
        VideoInfo videoInfo = new Gson().fromJson(json, VideoInfo.class);

        ActivityVideoComposer_.intent(AthleteDetailFragment.this).videoInfo(videoInfo).start();
    }

}
