/*
 * Drives the photo camera screen end to end: an upload_photo push message is sent, its system
 * notification's intent opens the camera, and a written picture goes on to the upload screen,
 * whose send button posts the photo. Setup grants the camera permission, registers a back camera
 * as id 0 and a front camera as id 1 with a low-quality recording profile each, and opens the live
 * screen first. Camera opening, image loading and the upload complete later, so settle and waitFor
 * alternately drain the main looper and sleep until a condition holds or 100 rounds pass.
 */
package com.allefen.view_commons.view;

import static com.allefen.view_live.util.InAppNotificationTest.postedNotifications;
import static com.allefen.view_live.util.InAppNotificationTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.allefen.app_full.LauncherLiveTest;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.otaliastudios.cameraview.controls.Facing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;

/** The photo camera an upload_photo push message opens, while Night Trail's live screen is open. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTakePhotoCameraTest {

    @Before
    public void camerasAndLiveScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            // Gives each of the two camera ids a QUALITY_LOW profile, registered before any camera
            // is opened.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_LOW,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000000, 30, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        }
        LauncherLiveTest.openLiveScreen();
    }

    @Test
    public void opensOnTheFrontCameraWithTheWatermarkAndTheRainbowHashtagAndTurnsToTheBackOne() throws Exception {
        ActivityTakePhotoCamera camera = openCamera("cop-ended-race", "#PrideRace");
        // The camera starts facing front; waiting for id 1 confirms that the front device was
        // actually opened.
        assertEquals(Facing.FRONT, camera.camera.getFacing());
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 1);
        waitFor(() -> camera.raceImage.getDrawable() != null);
        // A race image has loaded, and it is not the footprint placeholder drawable.
        assertNotEquals(R.drawable.vl_photo_footprint, shadowOf(camera.raceImage.getDrawable()).getCreatedFromResId());
        assertEquals("#PrideRace", camera.hashtagText.getText().toString());
        // Ten colour spans lie within the first ten characters, the whole of #PrideRace; only the
        // first and last colours are checked.
        ForegroundColorSpan[] colors = ((Spanned) camera.hashtagText.getText()).getSpans(0, 10, ForegroundColorSpan.class);
        assertEquals(10, colors.length);
        assertEquals(0xFFE40303, colors[0].getForegroundColor());
        assertEquals(0xFF750787, colors[9].getForegroundColor());

        // Turning the camera switches to the back one, which opens camera id 0.
        camera.buttonTurnCamera.performClick();
        assertEquals(Facing.BACK, camera.camera.getFacing());
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0);
    }

    @Test
    public void anotherHashtagIsPlain() throws Exception {
        ActivityTakePhotoCamera camera = openCamera("cop-ended-race", "#SpringRun");
        assertEquals("#SpringRun", camera.hashtagText.getText().toString());
        // A hashtag other than that one is set as plain text, with no spans.
        assertFalse(camera.hashtagText.getText() instanceof Spanned);
    }

    @Test
    public void aSentPictureJoinsTheRacesPhotosAndClosesTheCamera() throws Exception {
        ActivityTakePhotoCamera camera = openCamera("cop-ended-race", "#SpringRun");
        Activity upload = openUpload(camera);
        // Send posts the photo, and on success the upload screen finishes with RESULT_OK.
        upload.findViewById(R.id.buttonSend).performClick();
        waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // The message named cop-ended-race, and the photo is expected among the photos of
        // ended-race.
        Request photos = new Request.Builder().url("https://api.sportmaniacs.example/api/races/ended-race/photos").build();
        try (Response response = ViewCommonsApp.getInstance().getOkHttpClient().newCall(photos).execute()) {
            String list = response.body().string();
            // The list must hold the hashtag, the comment and the owner from the push message as
            // nickName; the list itself is the assertion message if this fails.
            assertTrue(list, list.contains("\"hashtag\":\"#SpringRun\",\"comment\":\"At the start line\",\"nickName\":\"runner42\""));
        }
        // Feeds the upload screen's result back to the camera, which then finishes with RESULT_OK
        // as well.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void aFailedUploadShowsTheErrorAndStays() throws Exception {
        // An unknown race makes the upload fail: a toast shows the error and the upload screen
        // stays open.
        ActivityTakePhotoCamera camera = openCamera("cop-unknown-race", "#SpringRun");
        Activity upload = openUpload(camera);
        upload.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }

    /** Sends the upload_photo message of another race and opens its system notification. */
    private static ActivityTakePhotoCamera openCamera(String race, String hashtag) throws Exception {
        // The pairs after the race are data keys and values of the message: hashtag, owner and
        // comment.
        send("upload_photo", race, "hashtag", hashtag, "owner", "runner42", "comment", "At the start line");
        List<android.app.Notification> posted = postedNotifications();
        // The newest notification is the one just posted; its content intent is unwrapped to the
        // activity intent it would start.
        Intent intent = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals(ActivityTakePhotoCamera_.class.getName(), intent.getComponent().getClassName());
        ActivityTakePhotoCamera camera = Robolectric.buildActivity(ActivityTakePhotoCamera_.class, intent).setup().get();
        // Gives the camera and the image loading time to move forward before the tests check them.
        settle();
        return camera;
    }

    /** The camera's picture, as the camera writes one, goes to the upload screen. */
    private static Activity openUpload(ActivityTakePhotoCamera camera) throws Exception {
        ImageUtil imageUtil = new ImageUtil();
        File picture = imageUtil.createInternalFile(camera);
        // A 320 by 240 bitmap written the way the camera writes one, so the upload screen gets a
        // real file.
        imageUtil.compressAndWriteBitmap(picture, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Starts the upload screen with the camera's hashtag and type and the picture's path.
        camera.goToUploadPhotoActivity(camera.hashtag, picture.toString(), camera.type);
        // peek rather than getNext, so the started intent stays queued for the result hand-back in
        // aSentPictureJoinsTheRacesPhotosAndClosesTheCamera.
        Intent intent = shadowOf(camera).peekNextStartedActivity();
        assertEquals(ActivityUploadPhoto_.class.getName(), intent.getComponent().getClassName());
        Activity upload = Robolectric.buildActivity(ActivityUploadPhoto_.class, intent).setup().get();
        // The comment from the push message prefills the upload screen.
        assertEquals("At the start line", ((android.widget.TextView) upload.findViewById(R.id.commentText)).getText().toString());
        return upload;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of settle, each 10 idles of 50 ms with a 20 ms sleep: at most 20 s of
        // real time and 50 s of simulated time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) settle();
        // Checked once more after the loop, so running out of rounds fails here with the condition
        // still false.
        assertTrue(condition.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // idleFor advances the simulated clock and runs due main-thread work, while the real
            // sleep gives background threads time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
