package com.allefen.view_rankings.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.util.ColorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

/**
 * The event's mean times (its "BarChart" summary): one bar per row, e.g. per category.
 */
@EActivity(resName = "vr_activity_stats_list")
public class ActivityStatsAverages extends AppCompatActivity {

    private static final String CHART_TYPE = "BarChart";

    @Extra("event")
    protected String event;
    @ViewById
    protected FrameLayout close;
    @ViewById
    protected TextView textViewSelection;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected RecyclerView recyclerView;
    @Inject
    protected RankingService rankingService;

    @AfterViews
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Each row's third value is the number of participants it averages.
        AveragesRowAdapter adapter = new AveragesRowAdapter(this) {
            @Override
            public int getParticipants(int position) {
                return ((Double) getItem(position).get(2)).intValue();
            }
        };
        adapter.setColours(ColorUtils.genericChartColours());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse value) {
                progressBar.setVisibility(View.GONE);
                if (value != null && value.isOk() && value.getData().getSummary() != null) {
                    for (Summary summary : value.getData().getSummary()) {
                        if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                            textViewSelection.setText(summary.getName());
                            adapter.setValues(summary);
                            return;
                        }
                    }
                }
                onFailure(null, 0);
            }

            @Override
            public void onFailure(String reason, int code) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ActivityStatsAverages.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Click
    protected void closeClicked() {
        finish();
    }
}
