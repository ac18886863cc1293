package com.allefen.view_commons.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.allefen.view_commons.ViewCommonsApp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a remote image into an ImageView over the app's HTTP client; a failed load leaves the view
 * as it was.
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        ViewCommonsApp.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) return;
                    byte[] bytes = r.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) imageView.post(() -> imageView.setImageBitmap(bitmap));
                }
            }
        });
    }
}
