/*
 * Shows a notification as a Crouton banner over the activity held in ActivityMap, built from an
 * inflated layout whose action label and icon depend on the NotificationData type. The services
 * are injected in the constructor. showInAppNotification inflates the layout, then on the main
 * thread wires the action and close buttons and picks a case. Most cases show the banner at once
 * through showNotification. The photo and athlete cases first fetch data through the injected
 * services and show the banner from their success callbacks, so a failed fetch shows nothing.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import javax.inject.Inject;

public class InAppNotification {

  /**
   * These fields stay null until the inject call in the constructor fills them from the app
   * component.
   */
  @Inject
  AthleteService athleteService;

  @Inject
  PhotoService photoService;

  @Inject
  RaceService raceService;

  private Picasso picasso;

  public InAppNotification() {
    ViewLiveApp.getInstance().getAppComponent().inject(this);
  }

  @Override
  protected void finalize() throws Throwable {
    if (picasso != null) {
      picasso.shutdown();
    }
    super.finalize();
  }

  public void showInAppNotification(final NotificationData data, final Notification notif, final Intent intent) {

    // The first call builds the Picasso instance; later calls keep it, and finalize shuts it down.
    if (picasso == null) {
      picasso = new Picasso.Builder(ViewLiveApp.getInstance().getAppContext())
          .downloader(new OkHttp3Downloader(ViewLiveApp.getInstance().getAppContext()))
          .build();
    }

    LayoutInflater inflater = (LayoutInflater) ViewLiveApp.getInstance().getAppContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is inflated with a null parent, so its root layout params are not applied; this
    // same view is later handed to Crouton.make.
    final View layout = inflater.inflate(R.layout.vl_notification_view_layout, null);

    // Views and the Crouton are touched only inside this main-thread post, so the method can be
    // called from a background thread.
    new Handler(Looper.getMainLooper()).post(() -> {
      Toast toast = new Toast(ViewLiveApp.getInstance().getAppContext());
      toast.setGravity(Gravity.TOP, 0, 0);
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setView(layout);

      // Crouton needs a live activity to attach to; when the reference is unset or cleared, this
      // branch does nothing and no banner appears.
      if (ActivityMap.activity == null || ActivityMap.activity.get() == null) {

      } else {

        final ImageView imageView = layout.findViewById(R.id.image_notification);
        ImageView close = layout.findViewById(R.id.close_notification);
        TextView title = layout.findViewById(R.id.text_notification);
        title.setText(notif.getTitle());
        final TextView moreInfo = layout.findViewById(R.id.button_notification);

        final Crouton crouton = Crouton.make(ActivityMap.activity.get(), layout);
        // The banner stays up for 2000 ms unless one of the buttons cancels it earlier.
        Configuration config = new Configuration.Builder()
            .setDuration(2000)
            .build();
        crouton.setConfiguration(config);

        moreInfo.setOnClickListener(v -> {
          // The activity is started from the application context rather than from an Activity,
          // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ViewLiveApp.getInstance().getAppContext().startActivity(intent);
          crouton.cancel();
        });

        close.setOnClickListener(v -> {
          crouton.cancel();
        });

        // An unknown or missing type falls to default, which shows the banner with no extra setup.
        switch (data.getType() == null ? "" : data.getType()) {
          case "split": {
            // Split banners have no icon, and GONE also frees the image's space in the layout.
            imageView.setVisibility(View.GONE);
            moreInfo.setText(R.string.notification_type_split);
            showNotification(crouton);
            break;
          }
          case "live": {
            Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap()
                .load(R.drawable.ic_launcher_notif).into(imageView);
            moreInfo.setText(R.string.notification_type_live);
            showNotification(crouton);
            break;
          }
          case "upload_photo": {
            moreInfo.setText(R.string.notification_type_upload_photo);
            Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap()
                .load(R.drawable.vl_ic_photo_camera_white_24dp).into(imageView);
            showNotification(crouton);
            break;
          }
          case "athlete_video": {
            Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap()
                .load(R.drawable.vl_camera).into(imageView);
            moreInfo.setText(R.string.notification_type_video);
            showNotification(crouton);
            break;
          }
          case "link": {
            moreInfo.setText(R.string.notification_type_link);
            showNotification(crouton);
            break;
          }
          case "photos": {
            moreInfo.setText(R.string.notification_type_photos);
            Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap()
                .load(R.drawable.vl_ic_photo_camera_white_24dp).into(imageView);
            showNotification(crouton);
            break;
          }
          case "photo": {
            moreInfo.setText(R.string.notification_type_photo);
            // The camera icon is only a placeholder: getPhoto replaces it with the fetched image
            // and shows the banner only when the fetch succeeds.
            Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap()
                .load(R.drawable.vl_ic_photo_camera_white_24dp).into(imageView);
            getPhoto(data.getPhoto(), data.getRace(), imageView, crouton);
            break;
          }
          case "athlete": {
            moreInfo.setText(R.string.notification_type_athlete);
            // The cast requires the inflated root to be a ViewGroup, which serves only as the
            // parent for inflating and sizing the avatar view.
            getAvatar(data.getAthlete(), data.getRace(), imageView, crouton, (ViewGroup) layout);
            break;
          }
          default: {
            showNotification(crouton);
          }
        }
      }
    });

  }

  /**
   * This posts again even when already on the main thread, so show runs on a later loop pass; any
   * Throwable from show is logged instead of crashing the app.
   */
  private void showNotification(Crouton crouton) {
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        crouton.show();
      } catch (Throwable t) {
        Log.e(InAppNotification.class.toString(), "Error showing Toast", t);
      }
    });
  }

  /**
   * Renders the athlete avatar view off screen into a bitmap, then shows the banner; onFailure
   * does nothing, so a failed lookup never shows the banner.
   */
  private void getAvatar(String slug_athlete, String slug_race, final ImageView imageView, final Crouton dialog, final ViewGroup parent) {
    athleteService.getAthlete(slug_race, slug_athlete, new DefaultCallback<Athlete>() {
      @Override
      public void onSuccess(Athlete athlete) {
        new Handler(Looper.getMainLooper()).post(() -> {
          LayoutInflater inflater = LayoutInflater.from(ViewLiveApp.getInstance().getAppContext());

          // With attachToRoot false, the view gets layout params from parent but is never added to
          // it.
          View avatar = inflater.inflate(R.layout.vl_marker_athlete, parent, false);

          ((AthleteAvatar) avatar.findViewById(R.id.image_athlete_avatar)).setAthlete(athlete == null ? null : athlete.getData());

          // UNSPECIFIED lets the view take its natural size, and layout must run before draw;
          // without these steps the measured size would be zero and createBitmap would throw.
          avatar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
          avatar.layout(0, 0, avatar.getMeasuredWidth(), avatar.getMeasuredHeight());

          Bitmap bitmap = Bitmap.createBitmap(avatar.getMeasuredWidth(), avatar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
          avatar.draw(new Canvas(bitmap));

          imageView.setImageBitmap(bitmap);
          dialog.show();
        });
      }

      @Override
      public void onFailure(String error, int code) {

      }
    });
  }

  public void getPhoto(final String photo, final String race, final ImageView imageView, final Crouton dialog) {
    photoService.getPhoto(race, photo, new DefaultCallback<PhotoResponse>() {

      @Override
      public void onSuccess(PhotoResponse photo) {
        new Handler(Looper.getMainLooper()).post(() -> {
        // Here photo is the PhotoResponse parameter, which shadows the String argument of
        // getPhoto; its original image URL is loaded over the placeholder icon.
        Glide.with(ViewLiveApp.getInstance().getAppContext()).asBitmap().load(photo.getData().getOriginal()).into(imageView);
          dialog.show();
        });
      }

      @Override
      public void onFailure(String error, int code) {
      }
    });
  }
}
