/*
 * Shows a race sponsor's image over the sponsor's background colour, filled in once by init from
 * an AssetsService lookup. The success callback applies the colour and image, may work out the
 * dark flag from the colour, shows the view and reports the brand. The failure callback either
 * shows the bundled default drawable or hides the view, then reports failure with a null brand.
 * Settings such as autoDarkMode and enabledDefaultBrand are read when the callback runs, so they
 * must be set before the lookup answers.
 */
package com.allefen.view_commons.view.widget.banners;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.ViewCommonsApp;

import static com.allefen.core_commons.base.utils.StringUtils.isEmpty;

/**
 * The sponsor banner of a race on a screen: the brand's image on its background colour. Without a
 * brand it shows the default brand when enabled, else it hides.
 */
public class BannerView extends FrameLayout {

    /**
     * Callbacks for the banner: onInitFinished runs once per answered init, with a null brand on
     * failure; onBannerClick runs on each tap of the whole frame.
     */
    public interface OnBannerEventListener {
        void onInitFinished(boolean success, CVBrand brand);

        boolean onBannerClick();
    }

    /**
     * The only child, created in the constructor and reused for every brand image or the default
     * drawable.
     */
    private final ImageView image;
    private OnBannerEventListener listener;
    /**
     * Either given by setDark or worked out in init from the brand colour when autoDarkMode is on;
     * hasDarkBackground returns it.
     */
    private boolean dark;
    private boolean autoDarkMode;
    /**
     * Read only on the failure path of init, to choose between the default drawable and hiding the
     * view.
     */
    private boolean enabledDefaultBrand;
    private FragmentManager fragmentManager;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        // With adjustViewBounds and a WRAP_CONTENT height, the image's height follows the
        // picture's aspect ratio across the full width.
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The listener is read at tap time, so it can be set after construction; with none set,
        // taps do nothing.
        setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick();
        });
    }

    public void setOnBannerEventListener(OnBannerEventListener listener) {
        this.listener = listener;
    }

    /** Whether the banner sits on a dark background. */
    public void setDark(boolean dark) {
        this.dark = dark;
    }

    /** With it on, the brand's background colour decides whether the banner is dark. */
    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setEnabledDefaultBrand(boolean enabledDefaultBrand) {
        this.enabledDefaultBrand = enabledDefaultBrand;
    }

    public boolean hasDarkBackground() {
        return dark;
    }

    /** Loads the brand of the race for the screen and reports it to the listener. */
    public void init(Context context, AssetsService assetsService, String race, String screen) {
        assetsService.getBrand(race, screen, new DefaultCallback<CVBrand>() {
            @Override
            public void onSuccess(CVBrand brand) {
                if (!isEmpty(brand.getBg_color())) {
                    int color = Color.parseColor(brand.getBg_color());
                    setBackgroundColor(color);
                    // Example: "#000000" has luminance 0, so dark becomes true; "#FFFFFF" has 1.0,
                    // so false. Without a colour, dark keeps its earlier value.
                    if (autoDarkMode) dark = ColorUtils.calculateLuminance(color) < 0.5;
                }
                // Picasso loads asynchronously, so the picture can appear after onInitFinished; an
                // empty URL keeps whatever the image already held.
                if (!isEmpty(brand.getImage())) ViewCommonsApp.getInstance().getPicasso().load(brand.getImage()).into(image);
                // Shown even when the brand gives neither a colour nor an image.
                setVisibility(View.VISIBLE);
                if (listener != null) listener.onInitFinished(true, brand);
            }

            @Override
            public void onFailure(String message, int code) {
                if (enabledDefaultBrand) {
                    image.setImageResource(R.drawable.vc_default_brand);
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                if (listener != null) listener.onInitFinished(false, null);
            }
        });
    }
}
