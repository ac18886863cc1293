/*
 * Shows a pie chart and a value list for one participation summary of an event, and lets the user
 * switch between the event's summaries. init injects the services, shows a preview bitmap passed
 * in the intent, fetches the event ranking, keeps the summaries whose type matches CHART_TYPE,
 * selects the first and calls loadData, which fetches that summary and hands it to populateData.
 * populateData hides the preview, and populateForMore builds pie slices from each row's second
 * cell and fills either the long list (more than two rows, through the adapter) or the two-value
 * panel. filterSelected holds the id of the summary on screen and is shared by loadData and the
 * selection sheet, while handler runs the delayed visibility changes. Closing reverses the
 * transition back to the preview before the activity finishes.
 */
package com.allefen.view_rankings.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.util.ViewUtils;
import com.allefen.view_rankings.widget.PieView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * View responsable de mostrar las estadisticas del evento respecto a la participacion
 */
@EActivity(resName = "vr_activity_stats_participants")
public class ActivityStatsParticipants extends AppCompatActivity {

    /**
     * Only summaries whose type equals this, ignoring case, are kept by getAvailableParticipants
     * and offered to the user.
     */
    private static final String CHART_TYPE = "PieChart";
    private static final String TAG = ActivityStatsParticipants.class.toString();
    @Extra("event")
    protected String event;
    @ViewById
    protected FrameLayout close;
    @ViewById
    protected PieView pieView;
    @ViewById
    protected TextView textViewSelection;
    @ViewById
    protected ImageView imageViewPreview;
    @ViewById
    protected LinearLayout linearLayoutData, linearLayoutTwo;
    @ViewById
    protected TextView textViewTwoFirstCaption, textViewTwoFirstValue, textViewTwoSecondCaption, textViewTwoSecondValue;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected ScrollView scrollView;
    @ViewById
    protected View toolbar_bg;
    @ViewById
    protected View viewSeparator;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RankingService rankingService;
    private ParticipantsRowsAdapter adapter;
    private Handler handler;
    /**
     * Id of the summary on screen. It is sent with each getSummaryById request and compared in
     * showSelectionList to mark the current entry and skip reloading it; init sets it to the first
     * available summary.
     */
    private String filterSelected = "";
    /**
     * Set on the first global layout pass so the pie is resized from the layout listener only
     * once; populateMultipleValues resizes it again after each data load.
     */
    private boolean pieViewFixed = false;

    @AfterViews
    protected void init() {
        // Must run before anything below touches rankingService or analyticsService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        // The preview stays visible while data loads, populateData hides it with a transition, and
        // onBackPressed shows it again on exit.
        byte[] byteArray = getIntent().getByteArrayExtra("modifiedBitmap");
        if (byteArray != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            imageViewPreview.setImageBitmap(bmp);
        }

        // Created here, before any request is sent, because the data callbacks and onBackPressed
        // post delayed work on it.
        handler = new Handler();

        fixPadding();
        initAdapter();
        // After this process we loaded data
        getAvailableParticipants(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> value) {
                // A null or empty list goes to the failure path, which shows a toast and finishes
                // the activity, since there is nothing to show.
                if (value != null && value.size() != 0) {
                    filterSelected = value.get(0).getId();
                    loadData();
                } else {
                    onFailure(null, 0);
                }

            }

            @Override
            public void onFailure(String reason, int requestCode) {
                showError(R.string.error_occurred, true);
            }
        });

        // Toolbar background fades in while scrolling
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scroll = scrollView.getScrollY();
            // Alpha rises linearly over the first quarter of the view height; the floor of 1
            // avoids dividing by zero before layout. Example: height 800 gives fadeDistance 200,
            // so scroll 50 gives alpha 0.25 and scroll 300 gives 1.
            float fadeDistance = Math.max(scrollView.getHeight() / 4f, 1);
            toolbar_bg.setAlpha(scroll > fadeDistance ? 1 : scroll / fadeDistance);
        });

        blinkElementOnSelection();
    }

    private void blinkElementOnSelection() {
        // When the pie reports a slice position, finds the matching row view, scrolls toward it if
        // needed, and flashes its background white to aqua blue to white over 500 ms.
        pieView.setOnActionListener(position -> {
            View element = null;
            // The two-value panel is visible only for at most two rows (see populateForTwo), so
            // the slice position is used directly as the child index.
            if (linearLayoutTwo.getVisibility() == View.VISIBLE) {      // Small list value
                if (position >= 0 && position < 2) {
                    element = linearLayoutTwo.getChildAt(position);
                }
            } else {                                                    // Large list value
                // In the long list every item is preceded by a separator, so item i is child 2i+1;
                // slice 2, for example, maps to child 5.
                int pos = 1 + position * 2;                         // Lista de valores e item de list start
                if (pos >= 0 && pos < linearLayoutData.getChildCount()) {
                    element = linearLayoutData.getChildAt(pos);
                    // top is the row's bottom edge in scroll view coordinates; if it lies below
                    // the visible area, the view scrolls down to it.
                    int top = element.getHeight() + ViewUtils.getTopOffsetInScrollView(element);

                    if (scrollView.getScrollY() + scrollView.getHeight() < top) {    // Elemento fuera de pantalla
                        scrollView.smoothScrollTo(0, top);
                    }
                }
            }

            if (element != null) {
                // Effectively final copy needed because the update listener lambda captures it.
                View finalElement = element;
                int defaultColor = ContextCompat.getColor(this, R.color.white);
                int highlightColor = ContextCompat.getColor(this, R.color.aqua_blue);

                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), defaultColor, highlightColor, defaultColor);
                colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                colorAnimation.setDuration(500); // milliseconds
                colorAnimation.addUpdateListener(animator -> finalElement.setBackgroundColor((int) animator.getAnimatedValue()));
                colorAnimation.start();
            }
        });
    }

    /**
     * Correccion de padding dinamico para poder ajustar controles al header
     */
    private void fixPadding() {
        // Runs on every layout pass; the label margin and toolbar background height follow close's
        // top padding, e.g. top padding 24 px gives a margin of 24 px plus 5 dp.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Corrijo el padding superior de la etiqueta de texto
            ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams()).topMargin = (int) (close.getPaddingTop() +
                    DisplayUtils.dpToPx(this, 5));

            // Corrijo la altura de la caja de fondo de color en la animación
            ((FrameLayout.LayoutParams) toolbar_bg.getLayoutParams()).height = (int) (close.getPaddingTop() +
                    DisplayUtils.dpToPx(this, 49));

            // Altero la altura del pieView una sola vez
            if (!pieViewFixed) {
                pieViewFixed = true;
                fixPieHeight();
            }
        });
    }

    private void fixPieHeight() {
        // Altero la altura del pieView segun el espacio que ocupan los valores
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) pieView.getLayoutParams());
        int heightToDecrement;

        // The pie gives up room for whatever is shown under it: the two-value panel's height when
        // there are at most two rows or no adapter, otherwise 50 dp per list row capped at six.
        // Example: 4 rows reserve 200 dp, 10 rows reserve 300 dp.
        if (adapter == null || adapter.getItemCount() <= 2) {
            // Measuring with zero specs (unspecified) gives the panel's natural height even before
            // it has been laid out.
            linearLayoutTwo.measure(0, 0);
            heightToDecrement = linearLayoutTwo.getMeasuredHeight();
        } else {
            // En grandes listas limito el tamaño del Pieview para que no interfiera con la lista de valores
            int top = adapter.getItemCount() > 6 ? 6 : adapter.getItemCount();
            heightToDecrement = (int) DisplayUtils.dpToPx(this, top * 50);
        }

        // Pie height is the height of close's parent minus the reserved space and the separator.
        // Example: parent 1600 px, reserved 300 px, separator 2 px gives 1298 px.
        params.height = ((ViewGroup) close.getParent()).getHeight() - heightToDecrement - viewSeparator.getMeasuredHeight();
        pieView.setLayoutParams(params);
        pieView.invalidate();
    }

    /**
     * Requests the summary for the event, the language string and filterSelected. On success it
     * sets the title, fills the chart with the reveal animation and hides the progress bar; on
     * failure it hides the bar and shows a toast without finishing.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);

        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected,
                new DefaultCallback<Summary>() {
                    @Override
                    public void onSuccess(Summary value) {
                        setTextViewSelection(value);
                        populateData(value, true);
                        hideProgressBar();
                    }

                    @Override
                    public void onFailure(String reason, int requestCode) {
                        hideProgressBar();
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    @UiThread
    protected void setTextViewSelection(Summary participants) {
        if (textViewSelection != null) {
            textViewSelection.setText(participants.getName());

            analyticsService.statisticsParticipation(participants.getName());
        }
    }

    @UiThread
    protected void showError(int message, boolean finish) {
        // Callbacks can arrive after the activity is closing, so the toast and finish are skipped
        // then.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (finish) finish();
        }
    }

    @UiThread
    protected void populateData(final Summary data, boolean limitsShown) {
        if (!isFinishing() && !isDestroyed()) {
            // The preview is hidden 500 ms after data arrives; one second later the second task
            // forces it to GONE in case the transition did not change it.
            handler.postDelayed(() -> {
                // Hide the preview image with a transition
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);

                handler.postDelayed(() -> {
                    if (imageViewPreview.getVisibility() != View.GONE) // In case android don't run transition
                        imageViewPreview.setVisibility(View.GONE);
                }, 1000L);
            }, 500L);

            progressBar.setVisibility(View.GONE);

            // Any exception while building the chart or list is printed and shown as a toast
            // instead of crashing the screen.
            try {
                populateForMore(data, limitsShown);
            } catch (Exception e) {
                e.printStackTrace();
                showError(R.string.error_occurred, false);
            }
        }
    }

    private void populateForMore(final Summary data, boolean limitsShown) {
        // Preparing for pie.
        LinkedList<Double> values = new LinkedList<>();

        // Each row with at least two cells adds its second cell as a slice; the cast expects a
        // Double, and a ClassCastException is caught in populateData.
        for (SummaryRow row : data.getData().getRows()) {
            // Two values minimum or no data
            if (row.size() > 1) {
                // Vamos rellenando los arrays de las diferentes series
                values.add((Double) row.get(1));
            }
        }

        // The same palette goes to the pie, the adapter and the two-value panel, so slice i and
        // row i share colors[i].
        int[] colors = ColorUtils.genericChartColours();

        // Set values to pie
        if (values.size() > 0) {
            // I'm working this way because Java cannot convert from Double[] to double[]!
            double[] valuesArray = new double[values.size()];
            // Unboxes each Double into the primitive array that setPieData and PieView take.
            for (int i = 0; i < values.size(); i++) valuesArray[i] = values.get(i);

            setPieData(valuesArray, limitsShown, colors);
        }

        // Set values to listview
        populateMultipleValues(data.getData().getRows(), colors);
        populateForTwo(data.getData().getRows(), colors);
    }

    private void populateForTwo(List<SummaryRow> rows, int[] colors) {
        // The panel is used only for one or two rows; null rows or more than two hide it in favour
        // of the long list.
        if (rows == null || rows.size() > 2) {
            linearLayoutTwo.setVisibility(View.GONE);
        } else {
            linearLayoutTwo.setVisibility(View.VISIBLE);

            // Parse
            long parsedValue1 = 0, parsedValue2 = 0;
            try {
                // The cell is cast to Double and truncated, e.g. 37.8 becomes 37; a missing row or
                // cell of another type leaves 0 and logs an error.
                parsedValue1 = (long) (double) rows.get(0).get(1);
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary first value");
            }

            try {
                parsedValue2 = (long) (double) rows.get(1).get(1);
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary second value");
            }

            // Valor 1
            if (rows.size() > 0 && rows.get(0).size() > 0) {
                textViewTwoFirstCaption.setText((String) rows.get(0).get(0));
                // Percentage of the adapter's total over all rows, with the total truncated to a
                // long.
                textViewTwoFirstValue.setText(calcPercentage(parsedValue1, (long) adapter.getSumValues()));
            }

            // Valor 2
            if (rows.size() > 1) {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.VISIBLE);
                // The cell is cast to String, so a caption of another type throws and is caught in
                // populateData.
                textViewTwoSecondCaption.setText((String) rows.get(1).get(0));
                textViewTwoSecondValue.setText(calcPercentage(parsedValue2, (long) adapter.getSumValues()));
            } else {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.GONE);
                // With a single row, the second block is hidden and its texts reset to "-" so
                // values from an earlier summary do not linger.
                textViewTwoSecondCaption.setText("-");
                textViewTwoSecondValue.setText("-");
            }

            // Color
            if (colors.length > 0) {
                // Tints the caption's compound drawables so each marker matches its slice colour.
                for (Drawable drawable : textViewTwoFirstCaption.getCompoundDrawables()) {
                    if (drawable != null)
                        DrawableCompat.setTint(drawable, colors[0]);
                }
            }

            if (colors.length > 1) {
                for (Drawable drawable : textViewTwoSecondCaption.getCompoundDrawables()) {
                    if (drawable != null)
                        DrawableCompat.setTint(drawable, colors[1]);
                }
            }
        }
    }

    private void setPieData(double[] slices, boolean limitsShown, int[] colors) {
        // A thicker ring is used when there are more than two slices.
        if (slices.length > 2)
            pieView.setStrokeWidth(30f);
        else
            pieView.setStrokeWidth(20f);

        // The sweep starts at 0 degrees; the delayed task below shows the pie after 500 ms and,
        // when limitsShown is true, grows the sweep to 359.99 degrees over 1.5 s.
        pieView.setDegreeMax(0);
        pieView.setValues(slices, colors);

        // Show the pieview with the very nice animation
        handler.postDelayed(() -> {
            pieView.setVisibility(View.VISIBLE);

            if (limitsShown) {
                pieView.setDegreeMax(0f);
                ValueAnimator animator = ObjectAnimator.ofFloat(0f, 359.99f);
                animator.addUpdateListener(valueAnimator -> {
                    // The listener checks pieView for null before each update of the sweep.
                    if (pieView != null) {
                        pieView.setDegreeMax((float) valueAnimator.getAnimatedValue());
                    }
                });
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1500);
                animator.start();
            }
        }, 500L);
    }

    /**
     * Divides in double, scales by 100, passes the result to DistanceUtils.roundTo with 2, and
     * appends "%"; for 37 of 120 the unrounded value is 30.8333. A zero total does not throw: the
     * double division yields NaN or Infinity.
     */
    private String calcPercentage(long value, long total) {
        double percentage = ((double) value / total) * 100;
        percentage = DistanceUtils.roundTo(percentage, 2);

        return percentage + "%";
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logs the close, then runs a 125 ms transition that hides the chart and list and shows
        // the preview again; exceptions are ignored so that back navigation still proceeds.
        analyticsService.eventClose(getClass().getSimpleName());

        // The real back action is posted 150 ms later, after the transition, and only when handler
        // has been created.
        try {
            ViewGroup viewGroup = (ViewGroup) imageViewPreview.getParent();

            TransitionManager.beginDelayedTransition(viewGroup, new AutoTransition().setDuration(125));

            pieView.setVisibility(View.GONE);
            linearLayoutData.setVisibility(View.GONE);
            imageViewPreview.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }

        // Dejamos un retardo para poder correr la transición
        if (handler != null)
            handler.postDelayed(super::onBackPressed, 150);
    }

    @Click
    protected void textViewSelectionClicked() {
        analyticsService.eventStatsParticipantsSelection();

        // Taps are ignored while the progress bar is showing, so only one list request runs at a
        // time.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

            getAvailableParticipants(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> value) {
                    hideProgressBar();
                    if (value != null && value.size() > 0) {
                        showSelectionList(value);
                    }
                }

                @Override
                public void onFailure(String reason, int requestCode) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    @UiThread
    protected void showSelectionList(List<Summary> data) {
        // Labels are added in the same order as data, so the position picked in the sheet indexes
        // data directly; selectedPos marks the current summary, or stays -1 if none matches.
        if (!isDestroyed() && !isFinishing()) {
            // Create list with names
            BottomList bottomList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);

            ArrayList<String> labels = new ArrayList<>();
            int selectedPos = -1;
            for (Summary summary : data) {
                labels.add(summary.getName());
                if (filterSelected.equals(summary.getId()))
                    selectedPos = labels.size() - 1;
            }

            bottomList.showBottomListview(dialog, this, labels, (s, position) -> {
                dialog.cancel();

                String newId = data.get(position).getId();
                // Picking the summary already shown only closes the sheet, with no reload.
                if (!filterSelected.equals(newId)) {
                    filterSelected = newId;
                    loadData();
                }
            }, selectedPos);
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Obtenemos el listado de participantes que están disponibles
     */
    private void getAvailableParticipants(final DefaultCallback<List<Summary>> callback) {
        // A null response, one that is not ok, or one with no summary list goes to the callback's
        // failure path; otherwise the callback gets the summaries filtered by CHART_TYPE, which
        // may be empty.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse value) {
                if (value == null || !value.isOk() || value.getData().getSummary() == null) {
                    onFailure(null, 0);
                } else {
                    List<Summary> data = new LinkedList<>();
                    List<Summary> list = value.getData().getSummary();

                    for (Summary participants : list) {
                        if (CHART_TYPE.equalsIgnoreCase(participants.getType()))
                            data.add(participants);
                    }

                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String reason, int requestCode) {
                callback.onFailure(reason, requestCode);
            }
        });
    }

    /**
     * Clears the long list and shows its container after 500 ms, matching the preview transition.
     * The adapter creates and binds each row, and the rows are added to a plain LinearLayout
     * inside the scroll view, each after a separator, but only when there are more than two items.
     */
    private void populateMultipleValues(List<SummaryRow> listValues, int[] colors) {
        // Clean and wait for transition finish at the same time.
        linearLayoutData.removeAllViews();
        handler.postDelayed(() -> linearLayoutData.setVisibility(View.VISIBLE), 500L);

        adapter.setValues(listValues);
        adapter.setColors(colors);

        if (adapter.getItemCount() > 2) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Divider
                linearLayoutData.addView(inflater.inflate(R.layout.vr_item_participant_separator, linearLayoutData, false));

                // Item
                ParticipantsRowsAdapter.ViewHolder holder = adapter.onCreateViewHolder(linearLayoutData, 0);
                adapter.onBindViewHolder(holder, i);
                linearLayoutData.addView(holder.itemView);
            }
        }

        // This is done after populate because we can change the listview height
        fixPieHeight();
    }

    private void initAdapter() {
        // Created before any data loads; fixPieHeight also handles a null adapter in case a layout
        // pass comes first.
        adapter = new ParticipantsRowsAdapter(this);
    }
}
