package com.allefen.view_rankings.view;

import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.util.ColorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The event's mean times (its "BarChart" summary): one bar per row, e.g. per category.
 */
@EActivity(resName = "vr_activity_stats_list")
public class ActivityStatsAverages extends ActivityStatsSummary {

    @AfterViews
    protected void init() {
        // Must run before load, which uses the injected rankingService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Each row's third value is the number of participants it averages.
        AveragesRowAdapter adapter = new AveragesRowAdapter(this) {
            @Override
            public int getParticipants(int position) {
                // The cast fails unless the third value is a Double. The fraction is dropped, so
                // 12.0 gives 12.
                return ((Double) getItem(position).get(2)).intValue();
            }
        };
        adapter.setColours(ColorUtils.genericChartColours());
        // The whole summary is handed to setValues, not just its rows.
        load(adapter, "BarChart", adapter::setValues);
    }
}
