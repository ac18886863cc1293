/*
 * Base of the statistics list screens: a subclass's init injects rankingService and then calls
 * load with its adapter, a chart type and a consumer. load fetches the event's ranking, takes the
 * first summary of that type, shows its name as the title and hands it to the consumer to fill the
 * adapter. Every other outcome shows an error toast and closes the screen.
 */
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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.function.Consumer;

import javax.inject.Inject;

/**
 * A list of one of the event's summaries (charts), found by its type: its name over the list,
 * or the error and the screen closes when the event has none.
 */
@EActivity
public abstract class ActivityStatsSummary extends AppCompatActivity {

    /**
     * Event id that load sends to rankingService.get.
     */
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
    /**
     * Null until the subclass injects; load must not run before that.
     */
    @Inject
    protected RankingService rankingService;

    /** Shows the list through the adapter, and hands the event's summary of that type to show. */
    protected void load(RecyclerView.Adapter<?> adapter, String chartType, Consumer<Summary> show) {
        // The adapter is attached before the request so the list is in place, empty, while the
        // spinner shows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse value) {
                progressBar.setVisibility(View.GONE);
                if (value != null && value.isOk() && value.getData().getSummary() != null) {
                    for (Summary summary : value.getData().getSummary()) {
                        // Types compare ignoring case, e.g. "Pyramid" matches "PYRAMID"; the first
                        // match wins and the return skips the failure path below.
                        if (chartType.equalsIgnoreCase(summary.getType())) {
                            textViewSelection.setText(summary.getName());
                            show.accept(summary);
                            return;
                        }
                    }
                }
                // A missing or failed response, one without summaries, or one with no summary of
                // this type all end here, with null and 0.
                onFailure(null, 0);
            }

            @Override
            public void onFailure(String reason, int code) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ActivityStatsSummary.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                // Closes the screen, since there is nothing to list.
                finish();
            }
        });
    }

    @Click
    protected void closeClicked() {
        finish();
    }
}
