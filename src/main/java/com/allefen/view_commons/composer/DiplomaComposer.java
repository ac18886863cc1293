/*
 * Draws an athlete's diploma synchronously: compose paints a white 800 by 560 card, centres the
 * name, dorsal and split time on it in three rows, and passes the bitmap to the callback before
 * returning.
 */
package com.allefen.view_commons.composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;

/**
 * Composes an athlete's "canvas" diploma into a bitmap: the athlete's name, dorsal and official
 * time on a white card.
 */
public class DiplomaComposer {

    private static final int WIDTH = 800;
    private static final int HEIGHT = 560;

    public DiplomaComposer() {
    }

    public void compose(Context context, Athlete athlete, UnifiedDefaultCallback<Bitmap> callback) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48);
        // Align.CENTER makes x = 400 the middle of each line; y is the baseline, here 186.67, then
        // 280 and 373.33 (1120 / 3f) further down.
        canvas.drawText(athlete.getComplete_name() == null ? "" : athlete.getComplete_name(), WIDTH / 2f, HEIGHT / 3f, paint);
        paint.setTextSize(36);
        canvas.drawText(athlete.getDorsal() == null ? "" : athlete.getDorsal(), WIDTH / 2f, HEIGHT / 2f, paint);
        // Without meta or a split time the third row stays blank; the 36 px size set for the
        // dorsal carries over to it.
        if (athlete.getMeta() != null && athlete.getMeta().getSplitTime() != null) {
            canvas.drawText(athlete.getMeta().getSplitTime(), WIDTH / 2f, HEIGHT * 2 / 3f, paint);
        }
        callback.onResult(true, bitmap, null, 0);
    }
}
