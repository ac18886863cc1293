/*
 * Starts two requests at once: the race's followed dorsals go into followed, and its athletes into
 * athletes, which filter narrows into shown for the adapter. Either may finish first, and each
 * ends in a redraw, so rows and stars settle whatever the order. Every edit of the search text
 * refilters the full list. A star tap unfollows at once, or follows after appService's permission
 * check; when that returns a binding, the athlete waits in pendingFollow until the action-binding
 * screen returns OK. The followed set changes only after the server confirms.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * The athletes of the race, filtered by the text typed (name or dorsal); the star of each follows
 * or unfollows it. Following asks for the race's "athlete_follow" permission first, as the athlete
 * detail does.
 */
@EActivity(resName = "vr_activity_search_and_follow")
public class SearchAndFollowActivity extends AppCompatActivity implements InjectableAppService {

    /**
     * Links startForResult in starClicked to onRequestActionBinding; both must use this value.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING = 181;

    /**
     * Keys every request made here.
     */
    @Extra
    protected String raceSlug;
    @ViewById
    protected EditText editTextSearch;
    @ViewById
    protected RecyclerView recyclerView;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AnalyticsService analyticsService;
    /**
     * Set through setAppService by the ViewCommons injection in init; null before it.
     */
    protected AppService appService;

    /**
     * Full list from the latest successful load, replaced whole, never merged.
     */
    private final List<AthleteShort> athletes = new ArrayList<>();
    /**
     * The rows the adapter binds; adapter positions index this list, so each change to it is
     * followed by notifyDataSetChanged.
     */
    private final List<AthleteShort> shown = new ArrayList<>();
    /**
     * Holds dorsals, so each row's star is looked up by its athlete's dorsal.
     */
    private final Set<String> followed = new HashSet<>();
    private final AthletesAdapter adapter = new AthletesAdapter();
    /**
     * The athlete awaiting the action-binding result; a second tap that also needs a binding
     * before the result returns replaces it.
     */
    private AthleteShort pendingFollow;

    @AfterViews
    protected void init() {
        // Two components inject: this one the athlete and analytics services, the ViewCommons one
        // the AppService, both before any use below.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only afterTextChanged acts, running filter on the whole text after each edit.
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse response) {
                // No data leaves the set empty; the redraw refreshes any stars already shown.
                if (response.getData() != null) {
                    for (AthleteFollowed a : response.getData()) followed.add(a.getDorsal());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message, int code) {
                // Nobody followed yet
            }
        });
        athleteService.getAthletes(raceSlug, new DefaultCallback<AthleteShortResponse>() {
            @Override
            public void onSuccess(AthleteShortResponse response) {
                // Shows the error toast and keeps the previous list.
                if (response == null || !response.isOk() || response.getData() == null) {
                    onFailure(null, 0);
                    return;
                }
                athletes.clear();
                athletes.addAll(response.getData());
                // The current search text is applied again, so a query typed while loading still
                // holds.
                filter(editTextSearch.getText().toString());
            }

            @Override
            public void onFailure(String message, int code) {
                Toast.makeText(SearchAndFollowActivity.this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the athletes whose name or dorsal holds the text, ignoring case; all for no text.
     */
    protected void filter(String text) {
        // Trimmed and lowercased with Locale.ROOT, as names and dorsals are, so matching does not
        // depend on the device language. Empty text keeps every athlete with a name or dorsal,
        // since each string contains "", but one with both null never shows. E.g. " ANA " becomes
        // "ana" and keeps "Ana Ruiz".
        String query = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (AthleteShort a : athletes) {
            if ((a.getName() != null && a.getName().toLowerCase(Locale.ROOT).contains(query))
                    || (a.getDorsal() != null && a.getDorsal().toLowerCase(Locale.ROOT).contains(query))) {
                shown.add(a);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void starClicked(AthleteShort athlete) {
        // The followed set at tap time decides the direction.
        if (followed.contains(athlete.getDorsal())) {
            // Unfollowing needs no permission check.
            athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(athlete.getDorsal()), changed(athlete, false));
            return;
        }
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String errorMessage, int errorCode) {
                // A null binding follows at once, whatever success says; otherwise the binding
                // screen runs first with the same slug, the analytics token and the same action
                // name.
                if (actionBinding == null) {
                    follow(athlete);
                } else {
                    pendingFollow = athlete;
                    ActivityActionBinding_.intent(SearchAndFollowActivity.this)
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
        if (resultCode == RESULT_OK && pendingFollow != null) {
            follow(pendingFollow);
        }
        // Cleared on every result, so a cancelled binding never follows later.
        pendingFollow = null;
    }

    private void follow(AthleteShort athlete) {
        athleteService.setAthleteFollowed(raceSlug, new AthleteFollowed(athlete.getDorsal()), changed(athlete, true));
    }

    private DefaultCallback<Boolean> changed(AthleteShort athlete, boolean following) {
        // One callback per athlete and direction; the set and stars change only on success, and
        // the returned Boolean is not read.
        return new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                if (following) followed.add(athlete.getDorsal());
                else followed.remove(athlete.getDorsal());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message, int code) {
                // On failure the set stays as it was, so the star keeps its state.
                Toast.makeText(SearchAndFollowActivity.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Click
    protected void closeClicked() {
        finish();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Reads the outer shown list and followed set directly and holds no data of its own.
     */
    private class AthletesAdapter extends RecyclerView.Adapter<AthletesAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_search_athlete, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AthleteShort athlete = shown.get(position);
            holder.textViewName.setText(athlete.getName());
            holder.textViewDorsal.setText(athlete.getDorsal());
            // Star on or off by whether the row's dorsal is in the followed set.
            holder.imageViewStar.setImageResource(followed.contains(athlete.getDorsal())
                    ? android.R.drawable.btn_star_big_on
                    : android.R.drawable.btn_star_big_off);
            // Reset at every bind so a recycled row's star acts on the athlete it now shows.
            holder.imageViewStar.setOnClickListener(v -> starClicked(athlete));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            final TextView textViewName, textViewDorsal;
            final ImageView imageViewStar;

            /**
             * Looks the row's views up once per inflated row, not on every bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.textViewName);
                textViewDorsal = itemView.findViewById(R.id.textViewDorsal);
                imageViewStar = itemView.findViewById(R.id.imageViewStar);
            }
        }
    }
}
