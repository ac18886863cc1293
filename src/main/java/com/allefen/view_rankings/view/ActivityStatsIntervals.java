package com.allefen.view_rankings.view;

import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.util.ColorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The event's finish-time intervals (its "Pyramid" summary): per interval the athletes who finished
 * in it and their share of the finishers.
 */
@EActivity(resName = "vr_activity_stats_list")
public class ActivityStatsIntervals extends ActivityStatsSummary {

    @AfterViews
    protected void init() {
        // Must run before load, which uses the injected rankingService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ParticipantsRowsAdapter adapter = new ParticipantsRowsAdapter(this);
        adapter.setColors(ColorUtils.genericChartColours());
        // Only the rows reach the adapter. load has already put the summary's name above the list.
        load(adapter, "Pyramid", summary -> adapter.setValues(summary.getData().getRows()));
    }
}
