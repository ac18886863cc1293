/*
 * Builds a padded vertical option in code with four children: a bold 18sp title, a 14sp subtitle,
 * a sponsor image and a 12sp sponsor title. All text is white, and the sponsor image and sponsor
 * title start hidden. The layout attributes fill the two texts once the children exist, and the
 * setters change them later. The sponsor parts appear only when setSponsor or setSponsorTitle is
 * called.
 */
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_selector.R;

import static com.allefen.core_commons.base.utils.StringUtils.isEmpty;

/**
 * An option of the race home: a title, a subtitle and an optional sponsor image with its title.
 * In a layout, app:title and app:subtitle give the texts.
 */
public class RaceHomeOption extends LinearLayout {

    /**
     * The title is the first child added, so getChildAt(0) returns it; callers look options up by
     * the title through that index.
     */
    private final TextView title;
    private final TextView subtitle;
    private final ImageView sponsor;
    private final TextView sponsorTitle;

    public RaceHomeOption(Context context) {
        this(context, null);
    }

    public RaceHomeOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 16 dp to pixels using the screen density, for padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // The order of these calls fixes the child indices: title 0, subtitle 1, sponsor 2,
        // sponsor title 3.
        title = addText(18, Typeface.BOLD);
        subtitle = addText(14, Typeface.NORMAL);
        sponsor = new ImageView(context);
        sponsor.setAdjustViewBounds(true);
        sponsor.setVisibility(GONE);
        addView(sponsor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sponsorTitle = addText(12, Typeface.NORMAL);
        sponsorTitle.setVisibility(GONE);

        // This reads the attributes only after the children exist, so the texts can be set. A
        // missing attribute yields null, which leaves the text empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RaceHomeOption);
        title.setText(a.getString(R.styleable.RaceHomeOption_title));
        subtitle.setText(a.getString(R.styleable.RaceHomeOption_subtitle));
        // The TypedArray must be recycled after use and not read afterwards.
        a.recycle();
    }

    private TextView addText(int sp, int style) {
        TextView text = new TextView(getContext());
        // Sizes are in sp, so they follow the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // A null typeface with a style picks the default family in that style.
        text.setTypeface(null, style);
        text.setTextColor(Color.WHITE);
        addView(text);
        return text;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    /** Loads the sponsor's image from its URL. */
    public void setSponsor(String imageUrl) {
        // The image view is shown before Picasso's asynchronous load has finished.
        sponsor.setVisibility(View.VISIBLE);
        ViewCommonsApp.getInstance().getPicasso().load(imageUrl).into(sponsor);
    }

    /** Hidden when null or empty. */
    public void setSponsorTitle(String text) {
        sponsorTitle.setText(text);
        sponsorTitle.setVisibility(isEmpty(text) ? GONE : VISIBLE);
    }
}
