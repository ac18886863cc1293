/*
 * Dagger component built from ViewRankingsModule: each inject method fills the @Inject fields of
 * one screen class with the module's services. The screens call it at the start of their
 * @AfterViews init, so those fields stay null until then.
 */
package com.allefen.view_rankings.ioc;

import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.SearchAndFollowActivity;
import com.allefen.view_rankings.view.ActivityNewRankings;
import com.allefen.view_rankings.view.MainActivity;

import dagger.Component;

/**
 * Injects the services of view_rankings into its screens.
 */
@Component(modules = ViewRankingsModule.class)
public interface ViewRankingsComponent {

    void inject(MainActivity activity);

    void inject(RankingFragment fragment);

    void inject(ActivityNewRankings activity);

    void inject(AthleteDetailFragment fragment);

    void inject(ActivityStatsParticipants activity);

    void inject(ActivityStatsAverages activity);

    void inject(ActivityStatsIntervals activity);

    /**
     * This screen also needs a second injection, from the ViewCommons component, for its
     * AppService.
     */
    void inject(SearchAndFollowActivity activity);
}
