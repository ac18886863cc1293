package com.allefen.view_rankings.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allefen.view_rankings.R;

public class IconsUtils {

    /**
     * Modifies an ImageView asynchronously and animates the display of the specified LinearLayout.
     *
     * @param context      The application context, used to access colors and other resources.
     * @param imageView    The ImageView to update with the processed image.
     * @param icID         The ID to select the corresponding image resource.
     * @param linearLayout The container LinearLayout that will be faded in once the image is processed.
     */
    public static void modifyImageViewAsync(Context context, ImageView imageView, int icID, LinearLayout linearLayout) {

        // Hidden before the bitmap work starts so the container never shows the old or unprocessed
        // image; it becomes visible again only after the fade-in.
        linearLayout.setVisibility(View.GONE);

        // Pixel work runs off the main thread; the result is posted back because views may only be
        // touched on the main looper. The thread is not tied to the view lifecycle, so it can
        // finish after the view has gone.
        new Thread(() -> {
           final Bitmap newImage = processBitmap(context, imageView, icID);
            // Processing happens at up to 250x250 to keep the per-pixel loops cheap, then the
            // result is stretched to a fixed 512x512, which distorts images that are not square.
            final Bitmap finalImage = scaleBackToOriginalSize(newImage, 512, 512);
            new Handler(Looper.getMainLooper()).post(() -> {
                imageView.setImageBitmap(finalImage);
                fadeInLinearLayout(linearLayout);
            });
        }).start();
    }

    /**
     * Processes a Bitmap by decoding, scaling, and replacing its colors.
     *
     * @param context   The application context, used to access colors and other resources.
     * @param imageView A reference to the ImageView; necessary for decoding the initial Bitmap.
     * @param icID      The ID to select the corresponding image resource.
     * @return The processed Bitmap.
     */
    private static Bitmap processBitmap(Context context, ImageView imageView, int icID) {

        // Both colours read the same resource, so color1 == color2 always holds and lightColor is
        // always colorPrimary brightened by 1.4.
        int color1 = context.getResources().getColor(R.color.colorPrimary);
        int color2 = context.getResources().getColor(R.color.colorPrimary);
        int lightColor = (color1 == color2) ? adjustBrightness(color1, 1.4f) : color2;
        Bitmap originalBitmap = getBitmapFromType(context, imageView, icID);
        Bitmap smallImage = scaleDownBitmap(originalBitmap, 250, 250);

        // Order matters: near-black becomes the primary colour first, then near-white becomes the
        // lighter tint. A tolerance of 30 is a Euclidean RGB distance, so (15,15,15) counts as
        // black, since 3*225 = 675 <= 900, but (20,20,20) does not, since 3*400 = 1200 > 900.
        Bitmap newImage = replaceColorsWithSelectiveTolerance(smallImage, 0xFF000000, color1, 30, true); // Black
        return replaceColorsWithSelectiveTolerance(newImage, 0xFFFFFFFF, lightColor, 30, true); // White
    }

    /**
     * Retrieves the appropriate drawable Bitmap based on the icID.
     *
     * @param context   The application context (not used for decoding).
     * @param imageView A reference to the ImageView; necessary for decoding the Bitmap.
     * @param icID      The ID to select the corresponding image resource.
     * @return The decoded Bitmap based on the icID, or null if the icID is unrecognized.
     */
    private static Bitmap getBitmapFromType(Context context, ImageView imageView, int icID) {
        switch (icID) {
            case 1:
                return BitmapFactory.decodeResource(imageView.getResources(), R.drawable.vr_preview_gallery_bw);
            case 2:
                return BitmapFactory.decodeResource(imageView.getResources(), R.drawable.vr_preview_participation_bw);
            case 3:
                return BitmapFactory.decodeResource(imageView.getResources(), R.drawable.vr_preview_averages_bw);
            case 4:
                return BitmapFactory.decodeResource(imageView.getResources(), R.drawable.vr_preview_intervals_bw);
            // An unknown icID returns null, and the scaling step that follows dereferences the
            // bitmap, so only IDs 1 to 4 are valid inputs.
            default:
                return null;
        }
    }

    /**
     * Scales down a Bitmap while preserving its aspect ratio.
     *
     * @param originalBitmap The Bitmap to be scaled.
     * @param maxWidth The maximum width of the result.
     * @param maxHeight The maximum height of the result.
     * @return The scaled Bitmap.
     */
    private static Bitmap scaleDownBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // Taking the smaller ratio keeps the aspect ratio and fits both bounds; a 500x250 image
        // gives factors 0.5 and 1.0, so the result is 250x125. Smaller images are scaled up, not
        // left as they are.
        float widthRatio = (float) maxWidth / width;
        float heightRatio = (float) maxHeight / height;
        float scaleFactor = Math.min(widthRatio, heightRatio);

        int newWidth = Math.round(width * scaleFactor);
        int newHeight = Math.round(height * scaleFactor);

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }

    /**
     * Scales a Bitmap to the given dimensions.
     *
     * @param scaledBitmap The scaled Bitmap to be resized.
     * @param targetWidth The target width.
     * @param targetHeight The target height.
     * @return The resized Bitmap.
     */
    private static Bitmap scaleBackToOriginalSize(Bitmap scaledBitmap, int targetWidth, int targetHeight) {
        return Bitmap.createScaledBitmap(scaledBitmap, targetWidth, targetHeight, true);
    }

    /**
     * Adjusts the brightness of a given color by a specified factor.
     *
     * @param color The base color in integer format.
     * @param factor The factor to adjust brightness. A value > 1 increases brightness, while a value < 1 decreases it.
     * @return The adjusted color in integer format.
     */
    public static int adjustBrightness(int color, float factor) {
        // Each channel is clamped at 255, but a factor below 0 is not clamped at 0. Alpha is kept
        // as is. For example, (200,100,50) with factor 1.4 becomes (255,140,70).
        int maxBrightness = 255;
        int red = Math.min(maxBrightness, (int) (Color.red(color) * factor));
        int green = Math.min(maxBrightness, (int) (Color.green(color) * factor));
        int blue = Math.min(maxBrightness, (int) (Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Replaces colors in a Bitmap that are within a given tolerance of a target color.
     *
     * @param bitmap The original Bitmap to be processed.
     * @param targetColor The color that should be replaced.
     * @param newColor The color to apply as a replacement.
     * @param tolerance The allowed color difference for replacement.
     * @param shouldCheckAlpha If true, pixels with alpha below 128 are left unchanged.
     * @return A new Bitmap with replaced colors.
     */
    public static Bitmap replaceColorsWithSelectiveTolerance(Bitmap bitmap, int targetColor, int newColor, int tolerance, boolean shouldCheckAlpha) {
        // Works on a mutable ARGB_8888 copy, so the input bitmap is never modified and each call
        // allocates a new bitmap.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        final int toleranceSquared = tolerance * tolerance;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                final int pixelColor = newBitmap.getPixel(x, y);

                // Mostly transparent pixels are skipped, so antialiased edges keep their colour
                // instead of being filled with an opaque replacement.
                if (shouldCheckAlpha && Color.alpha(pixelColor) < 128) continue;

                if (isColorSimilarOptimized(pixelColor, targetColor, toleranceSquared)) {
                    // The replacement writes newColor with its own alpha, so semi-opaque pixels
                    // (alpha 128 to 254) become fully opaque when newColor is opaque.
                    newBitmap.setPixel(x, y, newColor);
                }
            }
        }
        return newBitmap;
    }

    /**
     * Checks if two colors are similar within a given tolerance.
     *
     * @param color1 The first color to compare.
     * @param color2 The second color to compare.
     * @param toleranceSquared The allowed tolerance squared for the color difference.
     * @return 'true' if the colors are within the tolerance range, otherwise 'false'.
     */
    private static boolean isColorSimilarOptimized(int color1, int color2, int toleranceSquared) {
        int deltaR = Color.red(color1) - Color.red(color2);
        int deltaG = Color.green(color1) - Color.green(color2);
        int deltaB = Color.blue(color1) - Color.blue(color2);
        // Compares squared distance against squared tolerance to avoid a square root. Alpha is
        // ignored in the comparison.
        return (deltaR * deltaR + deltaG * deltaG + deltaB * deltaB) <= toleranceSquared;
    }

    /**
     * Fades in the LinearLayout by setting visibility to visible and starting an alpha animation.
     *
     * @param linearLayout The container LinearLayout to animate.
     */
    private static void fadeInLinearLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        // 500 ms fade. The layout is set visible first, because an animation on a GONE view would
        // not be seen.
        fadeIn.setDuration(500);
        linearLayout.startAnimation(fadeIn);
    }
}
