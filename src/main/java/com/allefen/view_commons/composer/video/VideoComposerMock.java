/*
 * Downloads a fixed, ordered list of media URLs on a background thread, then hands the local files
 * in the same order to VideoJoiner to build one output.mp4 in the app's external downloads folder.
 * start spawns a thread whose run calls download at index 0. download fetches one URL per step
 * with OkHttp and calls itself for the next index from the response callback, so the steps run
 * strictly one after another. localDownloades and urlToLocal are filled as the chain advances; a
 * failure at any step calls onFailure and starts no further downloads.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.os.Environment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoComposerMock extends AbstractVideoComposer {

    private final OkHttpClient okHttpclient;
    private final VideoInfo videoInfo;

    /**
     * The array order is the order of files passed to the joiner. Some URLs appear more than once,
     * but each distinct URL is downloaded only once.
     */
    private String[] urlsToDownload = {
            "http://media.example/sandbox/demo/video/audio.mp3",
            "http://media.example/sandbox/demo/video/diploma.jpg",
            "http://media.example/sandbox/demo/video/foto1.jpg",
            "http://media.example/sandbox/demo/video/foto2.jpg",
            "http://media.example/sandbox/demo/video/diploma.jpg",
            "http://media.example/sandbox/demo/video/rep_5k.mp4",
            "http://media.example/sandbox/demo/video/video1.mp4",
            "http://media.example/sandbox/demo/video/rep_5k.mp4",
            "http://media.example/sandbox/demo/video/video2.mp4",
            "http://media.example/sandbox/demo/video/video3.mp4",
            "http://media.example/sandbox/demo/video/rep_5k.mp4",
            "http://media.example/sandbox/demo/video/video4.mp4",
            "http://media.example/sandbox/demo/video/rep_meta.mp4",
            "http://media.example/sandbox/demo/video/video5.mp4",
            "http://media.example/sandbox/demo/video/foto3.jpg",
            "http://media.example/sandbox/demo/video/foto4.jpg",
            "http://media.example/sandbox/demo/video/video6.mp4",
            "http://media.example/sandbox/demo/video/video7.mp4",
            "http://media.example/sandbox/demo/video/diploma.jpg",
            "http://media.example/sandbox/demo/video/logo.png"
    };

    /**
     * One local path per array position, appended in array order; the same path can appear several
     * times.
     */
    private ArrayList<String> localDownloades = new ArrayList<>();
    /**
     * Maps a URL to the file already written for it, so a repeated URL reuses that file instead of
     * being fetched again.
     */
    private HashMap<String, String> urlToLocal = new HashMap<>();

    public VideoComposerMock(Context context, VideoInfo videoInfo, OkHttpClient okHttpclient) {
        super(context);
        this.videoInfo = videoInfo;
        this.okHttpclient = okHttpclient;
    }

    @Override
    public void start() {
        // Only the first request is issued from this thread; every later step continues on OkHttp
        // callback threads.
        Thread thread = new Thread(this::run, "VideoComposerMock");
        thread.start();
    }

    @Override
    public void stop() {

    }

    private void run() {
        download(0, new UnifiedDefaultCallback<Void>() {
            @Override
            public void onResult(boolean success, Void data, String msg, int code) {
                if (success) {
                    // Reached only after every URL has a local file, so localDownloades then holds
                    // one entry per array element, 20 here.
                    String output = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "output.mp4";
                    VideoJoiner videoJoiner = new VideoJoiner(context, output);
                    videoJoiner.setListener(listener);
                    videoJoiner.superJoinMock(localDownloades, output);
                }
            }
        });
    }

    // Downloads the URLs one after another, reusing the local file for URLs already fetched
    private void download(int pos, final DefaultCallback<Void> callback) {

        // The recursion ends once pos passes the last index, and it reports success with no data.
        if (pos<urlsToDownload.length) {

            // Cache hit: the second diploma.jpg at index 4 reuses the file written for index 1.
            // The recursion then continues at once on the same thread.
            if (urlToLocal.containsKey(urlsToDownload[pos])){
                localDownloades.add(urlToLocal.get(urlsToDownload[pos]));
                download(pos+1, callback);

            } else {

                Request request = new Request.Builder()
                        .url(urlsToDownload[pos])
                        .build();

                // The call is asynchronous, and the next step starts only from inside onResponse,
                // which keeps the downloads sequential.
                okHttpclient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        callback.onFailure(null, 0);
                    }

                    @Override
                    public void onResponse(Call call, final Response responseO) {
                        // A cancelled call releases the response and stops the chain without
                        // calling the callback.
                        if (call.isCanceled()) {
                            responseO.close();
                            return;
                        }
                        // An error status (e.g. not found) ends the chain as a failure: its body
                        // is no media.
                        if (!responseO.isSuccessful()) {
                            responseO.close();
                            callback.onFailure(null, 0);
                            return;
                        }

                        // The extension is taken from the last dot in the whole URL, e.g. ".mp4"
                        // for video1.mp4, and stays empty when there is no dot.
                        int ind = urlsToDownload[pos].lastIndexOf(".");
                        String extension = "";
                        if (ind!=-1) {
                            extension = urlsToDownload[pos].substring(ind);
                        }
                        // Files are named by index rather than by URL, e.g. remote_6.mp4 for
                        // video1.mp4 at index 6, so each fetched URL gets its own file.
                        String output = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "remote_" + pos + extension;

                        try {
                            File f = new File(output);
                            // Any earlier file at this path is removed before writing.
                            if (f.exists())
                                f.delete();

                            InputStream input = responseO.body().byteStream();
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
                            FileOutputStream fileOutputStream = new FileOutputStream(f);

                            byte[] buffer = new byte[512];
                            int bufferLength = 0;

                            // Copies the body in chunks of up to 512 bytes until the stream
                            // reports end with -1.
                            while ((bufferLength = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                                if (bufferLength != 0)
                                    fileOutputStream.write(buffer, 0, bufferLength);
                            }

                            fileOutputStream.close();

                            // The URL is recorded only after the whole body has been written and
                            // the file closed.
                            urlToLocal.put(urlsToDownload[pos], output);
                            localDownloades.add(output);
                            // Later steps, including the final onSuccess call, are invoked from
                            // inside this try, before the finally closes this response.
                            download(pos+1, callback);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any error while writing ends the chain as a failure with code 0.
                            callback.onFailure(null, 0);
                        } finally {
                            responseO.close();
                        }
                    }
                });
            }

        } else {
            callback.onSuccess(null);
        }
    }
}
