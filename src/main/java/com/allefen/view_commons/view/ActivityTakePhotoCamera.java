/*
 * Provides a camera screen that takes a photo and hands it to the upload screen. init injects the
 * services, sets up the camera with no audio, pictures at most 800 px wide and the front lens,
 * then loads the watermark, the banner and the hashtag label. A shutter tap takes one picture,
 * which is decoded and written to an internal file. Its path and this screen's extras then go to
 * ActivityUploadPhoto_ for a result. An OK result finishes this screen with OK. The camera is
 * opened, closed and destroyed along with the activity's lifecycle.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.size.SizeSelectors;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.io.File;

@EActivity(resName = "vc_activity_take_photo_camera")
public class ActivityTakePhotoCamera extends AppCompatActivity implements InjectableAnalyticsService, InjectableAssetsService {

    //code
    protected static final int REQUESTCODE_UPLOAD = 1380;

    //services
    private AnalyticsService analyticsService;
    private AssetsService assetsService;
    /**
     * Creates the internal file for each picture and writes the compressed bitmap into it inside
     * the capture callback.
     */
    private ImageUtil imageUtil = new ImageUtil();

    //camera
    @ViewById
    protected CameraView camera;

    /**
     * Remembers the chosen lens so onResume can apply it again after reopening the camera. init
     * starts it at FRONT.
     */
    private Facing currentFacing;

    //data
    @Extra
    protected String type;
    @Extra
    protected String hashtag;
    @Extra
    protected String event;
    @Extra
    protected String owner;
    @Extra
    protected String comment;
    @Extra
    protected String race;

    //views
    @ViewById
    protected View buttonCamera;
    @ViewById
    protected RelativeLayout buttonTurnCamera;
    @ViewById
    protected RelativeLayout photo_background;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected AppCompatTextView hashtagText;
    @ViewById
    protected ImageView raceImage;

    /**
     * Guards against a second capture until the upload screen returns; it is cleared in
     * onActivityResultUpload, or when the picture cannot be kept.
     */
    private boolean photoTaking = false;

    @AfterViews
    void init(){
        // Must run first: initWaterMark and initBanner call assetsService right away, and the
        // click handlers use analyticsService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        camera.setAudio(Audio.OFF);
        camera.setPictureSize(SizeSelectors.maxWidth(800));
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The captured bytes are decoded in the background, and the callback receives the
                // bitmap, or null when decoding fails.
                CameraUtils.decodeBitmap(result.getData(),
                        bitmap -> {
                            File fileImage = imageUtil.createInternalFile(ActivityTakePhotoCamera.this);
                            // When the file or the decoded bitmap is missing, an error toast is
                            // shown and photoTaking is cleared, so the shutter can be tapped again.
                            if (fileImage != null && bitmap != null){
                                imageUtil.compressAndWriteBitmap(fileImage, bitmap);
                                String localPathImage = fileImage.toString();
                                // Only the file path is passed on, and photoTaking stays true
                                // until the upload screen returns.
                                goToUploadPhotoActivity(hashtag, localPathImage, type);
                            }else{
                                photoTaking = false;
                                Toast.makeText(ActivityTakePhotoCamera.this,
                                        R.string.error_occurred, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });
        currentFacing = Facing.FRONT;
        initWaterMark();
        initBanner();
        setHashTag(hashtag);
    }

    private void initPhotoBackground(CVBrand cvBrand) {
        if (photo_background != null){
            // Color.parseColor throws IllegalArgumentException when bg_color is not a parseable
            // color string. The caller has already checked that cvBrand is not null.
            photo_background.setBackgroundColor(Color.parseColor(cvBrand.getBg_color()));
        }
    }

    private void initWaterMark() {
        // The watermark is requested with a fixed "es" language. On failure or empty data nothing
        // changes, and raceImage keeps its layout content.
        assetsService.getWatermark(race, "es", new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String data, String msgError, int codError) {
                if (success && data != null && !StringUtils.isEmpty(data)){
                    // The Glide load goes through runOnUiThread, so it reaches raceImage on the
                    // main thread whatever thread delivers the callback.
                    runOnUiThread(()->{
                        Glide.with(ActivityTakePhotoCamera.this)
                                .load(data)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.vl_photo_footprint)
                                .into(raceImage);
                    });
                }
            }
        });
    }

    private void initBanner(){
        if (bannerView != null){
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if (cvBrand != null){
                        // A brand from the banner takes the place of the watermark: raceImage is
                        // hidden and the background takes the brand color.
                        raceImage.setVisibility(View.GONE);
                        initPhotoBackground(cvBrand);
                    }

                    if (success){
                        // The brand event is logged only when the banner reports success.
                        analyticsService.eventBrand("upload_photo", cvBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // Listener must be set before init, which reports back through onInitFinished.
            bannerView.init(this, assetsService, race, "upload_photo");
        }
    }

    /**
     * Six colors, picked by each character's relative position in the text.
     */
    private static final int[] RAINBOW_COLORS = new int[] {0xFFE40303, 0xFFFF8C00, 0xFFFFED00, 0xFF008026, 0xFF004DFF, 0xFF750787};
    private void pridetize(TextView target, String str) {
        SpannableString rainbowTitle = new SpannableString(str);
        for (int offset = 0; offset < str.length(); ++offset) {
            // Index is round(offset / length * 6), clamped. For "#PrideRace" (10 chars), offset 1
            // gives 0.6, which rounds to 1, and offset 9 gives 5.4, which rounds to 5. setHashTag
            // only calls this for a 10-character tag, so the index stays between 0 and 5.
            final int COLOR_INDEX = Math.max(0, Math.min(RAINBOW_COLORS.length, Math.round((float)offset / (float)str.length() * (float)RAINBOW_COLORS.length)));
            ForegroundColorSpan fcs = new ForegroundColorSpan(RAINBOW_COLORS[COLOR_INDEX]);
            // Each character gets its own span covering exactly that one position.
            rainbowTitle.setSpan(fcs, offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Overlay a semi-transparent white to lighten the text
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0x1FFFFFFF);
        // A single background span covers the whole text.
        rainbowTitle.setSpan(backgroundColorSpan, 0, rainbowTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        target.setText(rainbowTitle);
    }

    private void setHashTag(String hashtag){
        // Compared after uppercasing, so any casing of the tag gets the rainbow. A null hashtag
        // goes to the plain setText branch.
        if (hashtag != null && "#PRIDERACE".equals(hashtag.toUpperCase())){
            pridetize(hashtagText, hashtag);
        }else{
            hashtagText.setText(hashtag);
        }
    }

    @Click
    void buttonTurnCamera(){
        // Toggles between FRONT and BACK and applies the new lens at once.
        if(currentFacing.equals(Facing.FRONT)){
            currentFacing = Facing.BACK;
        }else{
            currentFacing = Facing.FRONT;
        }
        this.camera.setFacing(currentFacing);
    }

    @Click
    void buttonCameraClicked(){
        // Blocks repeat taps while a picture is being processed or the upload screen is open.
        if (!photoTaking){
            photoTaking = true;
            this.camera.takePicture();
            // Logged when the shutter is tapped, before the picture arrives or is known to
            // succeed.
            analyticsService.eventPhotoTake();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facing is applied again after open, so the lens chosen before a pause survives the
        // resume.
        this.camera.open();
        this.camera.setFacing(currentFacing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing in onPause, paired with open in onResume, frees the camera while the screen is
        // hidden.
        this.camera.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.camera.destroy();
    }

    protected void goToUploadPhotoActivity(String hashtag, String pathToPicture, String type){
        // Passes this screen's race, owner and comment extras along with the new image path, and
        // waits for a result under REQUESTCODE_UPLOAD.
        ActivityUploadPhoto_.intent(this)
                .type(type)
                .race(race)
                .imagePath(pathToPicture)
                .hashtag(hashtag)
                .owner(owner)
                .comment(comment)
                .startForResult(REQUESTCODE_UPLOAD);
    }

    @OnActivityResult(REQUESTCODE_UPLOAD)
    protected void onActivityResultUpload (int resultCode, Intent data){
            // Every return clears the capture guard. Only RESULT_OK is passed up and finishes this
            // screen; any other result leaves the camera open for another shot.
            this.photoTaking = false;
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
