/*
 * Static helpers that check Android runtime permissions and, when some are missing, start the
 * system permission request with a fixed or caller-given request code. The caller's own
 * onRequestPermissionsResult receives the answer under that code and can pass the grant array to
 * the static onRequestPermissionsResult here. The nested Camera and Location groups fold a storage
 * check into their own checks. Storage rules depend on the SDK level: write storage is only
 * checked up to Android 9 (P), and read plus write is never requested from Android 10 (Q) on.
 */
package com.allefen.core_commons.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class RequestPermissions {

    /**
     * Request codes are echoed back with the permission result, so the receiver can tell which
     * flow answered; camera and storage each have a "race" and a "profile" code chosen by a type
     * string. All seven values are distinct.
     */
    public static final int CAMERA_CODE_RACE = 4;
    public static final int CAMERA_CODE_PROFILE = 5;
    public static final int READ_WRITE_STORAGE_CODE_RACE = 6;
    public static final int READ_WRITE_STORAGE_CODE_PROFILE = 7;
    public static final int LOCATION_CODE = 1;
    public static final int CONTACTS_CODE = 2;
    public static final int LOCATION_AND_CALLS_CODE = 3;

    /**
     * Only the grant array is examined; requestCode and permissions do not affect the answer. For
     * example [GRANTED, GRANTED] gives true, [GRANTED, DENIED] gives false, and an empty array
     * gives false.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0) {
            for (int res : grantResults) {
                if (res != PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final class Bluetooth {

        /**
         * Returns true when a request was launched and the result will arrive later under
         * requestCode. Returns false when all four permissions are already held.
         */
        public static boolean requestBluetooth(Activity activity, int requestCode) {
            String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            };

            // Only the permissions still missing are requested. For example, if only
            // BLUETOOTH_ADMIN is missing, the dialog asks for that one alone.
            ArrayList<String> shouldRequestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
                    shouldRequestPermissions.add(permission);
                }
            }
            if (shouldRequestPermissions.size() == 0) {
                return false;
            } else {
                ActivityCompat.requestPermissions(activity, shouldRequestPermissions.toArray(new String[0]), requestCode);
                return true;
            }
        }
    }

    public static final class Camera {

        /**
         * True if the camera is not granted or, on Android 9 and lower, write storage is not
         * granted. From Q on, only the camera decides.
         */
        public static boolean shouldRequestCamera(Activity activity) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PERMISSION_GRANTED || Storage.shouldRequestWriteExternalStorage(activity);
        }

        /**
         * typeCameraRequest must be non-null, because .equals is called on it. "race" selects
         * CAMERA_CODE_RACE (4) and any other string selects CAMERA_CODE_PROFILE (5).
         */
        public static void requestCamera(Activity activity, String typeCameraRequest) {
            if (Camera.shouldRequestCamera(activity) || Storage.shouldRequestWriteExternalStorage(activity)) {
                if (typeCameraRequest.equals("race")) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, CAMERA_CODE_RACE);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, CAMERA_CODE_PROFILE);
                }
            }
        }

        /**
         * The result goes to the fragment's own onRequestPermissionsResult. The fragment must be
         * attached, because getActivity() and getContext() feed the checks. Unlike the Activity
         * overload, a null type falls to CAMERA_CODE_PROFILE here.
         */
        public static void requestCamera(Fragment fragment, String typeCameraRequest) {
            if (Camera.shouldRequestCamera(fragment.getActivity()) || Storage.shouldRequestStorage(fragment.getContext())) {
                String[] permissions = { Manifest.permission.CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
                int requestCode = "race".equals(typeCameraRequest)? CAMERA_CODE_RACE: CAMERA_CODE_PROFILE;
                fragment.requestPermissions(permissions, requestCode);
            }
        }
    }

    public static final class Location {

        /**
         * Despite covering location and storage, this also reports true when CAMERA is missing. It
         * mirrors the condition in requestLocationAndStorage.
         */
        public static boolean shouldRequestLocationAndStorage(Activity activity) {
            return ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, CAMERA) != PERMISSION_GRANTED ||
                    RequestPermissions.Storage.shouldRequestWriteExternalStorage(activity);
        }

        public static void requestLocationAndStorage(Activity activity) {
            if (ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, CAMERA) != PERMISSION_GRANTED ||
                    Storage.shouldRequestWriteExternalStorage(activity)) {
                // All five permissions are requested under LOCATION_CODE, including any already
                // granted.
                ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, LOCATION_CODE);
            }
        }

        /**
         * The result arrives under the caller's requestCode.
         */
        public static void requestLocation(Activity activity, int requestCode) {
            if (ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, requestCode);
            }
        }

        public static boolean shouldRequestLocation(Activity activity) {
            return ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) != PERMISSION_GRANTED;
        }

        /**
         *
         * @param activity the activity we are called from
         * @return true if we launch the request, if not permissions are already granted.
         */
        public static boolean requestLocationAndCalls(Activity activity) {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
            // ACCESS_BACKGROUND_LOCATION is only added on Android 10 (Q) and up. On older levels
            // the list has three entries.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.CALL_PHONE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION};
            }
            boolean allGranted = true;
            // allGranted becomes false at the first permission that is not granted and stays
            // false.
            for(String permission:permissions) {
                allGranted = allGranted && (ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED);
            }
            if(!allGranted) {
                for(String permission:permissions) {
                    // From Android 11 (R) a missing location permission opens the app's settings
                    // screen instead of the dialog, and the method returns true without requesting
                    // CALL_PHONE. With location granted, the dialog asks for the rest.
                    if((permission.equals(ACCESS_FINE_LOCATION) || permission.equals(ACCESS_COARSE_LOCATION) || permission.equals(ACCESS_BACKGROUND_LOCATION))
                            && ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
                        // Below Android 11, a missing location permission leaves the loop, and the
                        // dialog below asks for the whole list.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The settings screen returns no permission result, so the caller must
                            // re-check when the activity resumes.
                            return true;
                        }
                    }
                }
                ActivityCompat.requestPermissions(activity, permissions, LOCATION_AND_CALLS_CODE);
                return true;
            } else {
                // false means everything was already granted and no dialog or settings screen was
                // opened.
                return false;
            }
        }
    }

    public static final class Storage {

        /**
         * Only Android 9 (P) and lower can return true. For example, on SDK 30 this is false
         * whatever the grant state.
         */
        private static boolean shouldRequestWriteExternalStorage(Context context) {
            return android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                    ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
        }

        /**
         * "race" maps to READ_WRITE_STORAGE_CODE_RACE (6). Any other value, including null, maps
         * to READ_WRITE_STORAGE_CODE_PROFILE (7).
         */
        public static void requestStorage(Activity activity, String type) {
            int requestCode = "race".equals(type)? READ_WRITE_STORAGE_CODE_RACE: READ_WRITE_STORAGE_CODE_PROFILE;
            requestStorage(activity, requestCode);
        }

        public static void requestStorage(Activity activity, int code) {
            // On Android 10 and up, shouldRequestStorage is false, so no request is made.
            if (shouldRequestStorage(activity)) {
                ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, code);
            }
        }

        public static void requestStorage(Activity activity) {
            // Defaults to the race code.
            requestStorage(activity, READ_WRITE_STORAGE_CODE_RACE);
        }

        public static boolean shouldRequestStorage(Context context) {
            // From Q on, storage is treated as not needing a request.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return false;
            }
            // On P and lower, true if either write or read is missing.
            return shouldRequestWriteExternalStorage(context) ||
                    ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED;
        }

        public static void requestStorage(Fragment fragment) {
            // Defaults to the race code, like the Activity overload.
            requestStorage(fragment, READ_WRITE_STORAGE_CODE_RACE);
        }

        public static void requestStorage(Fragment fragment, int code) {
            // Only write storage gates this overload, so from Q on it never requests. On P and
            // lower it asks for read and write when write is missing.
            if (Storage.shouldRequestWriteExternalStorage(fragment.getContext())) {
                fragment.requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, code);
            }
        }

    }
}
