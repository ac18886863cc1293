package com.allefen.view_rankings.ioc;

import com.allefen.view_rankings.fragment.RankingFragment;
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
}
