/*
 * Runs chip scanning on its own HandlerThread. start creates the thread only once and posts a task
 * that takes a partial wake lock and starts scanning through the repository. Listener callbacks
 * become CCVScanningMessage events on the default EventBus. stop stops the scan, releases the wake
 * lock and quits the thread, resetting the state so that start can run again.
 */
package com.allefen.core_chipvirtual.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class CCVRoverServiceImpl implements CCVRoverService {

    //
    // Attributes
    //
    private Context context;
    private final CCVChipScannerRepository repository;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * Non-null from start until stop, so it also marks the rover as running: a second start in
     * that time does nothing.
     */
    private HandlerThread handlerThread = null;

    //
    // Constructors
    //
    public CCVRoverServiceImpl(Context context, CCVChipScannerRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    //
    // Methods
    //
    @Override
    public void start() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(CCVRoverServiceImpl.class.getSimpleName());
            handlerThread.start();
            // The work is posted to the new thread's looper, so start returns before permissions
            // are checked or scanning begins.
            new Handler(handlerThread.getLooper()).post(() -> {
                // A wake lock failure is swallowed so that scanning still starts without the lock.
                try {
                    startWakelock();
                } catch (Exception ignore) {
                }
                repository.startScanning(new CCVScanListener() {
                    @Override
                    public void onNeedPermissions() {
                        EventBus.getDefault().post((new CCVScanningMessage(CCVScanningMessage.Type.NEED_PERMISSIONS)));
                        // Each failure path stops the rover (scan, wake lock and thread), so a
                        // later start can try again.
                        stop();
                    }

                    @Override
                    public void onNeedBluetoothBeEnabled() {
                        EventBus.getDefault().post((new CCVScanningMessage(CCVScanningMessage.Type.BLUETOOTH_IS_OFF)));
                        stop();
                    }

                    @Override
                    public void onRead(CCVChip resChip) {
                        Log.d(CCVRoverServiceImpl.class.toString(), "Read from " + resChip.toString());
                        // Only the chip's string form is logged; the posted READING message
                        // carries no chip data.
                        EventBus.getDefault().post((new CCVScanningMessage(CCVScanningMessage.Type.READING)));
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // The scanner's error code travels with the message so that subscribers
                        // can tell failures apart.
                        EventBus.getDefault().post((new CCVScanningMessage(CCVScanningMessage.Type.ERROR_SCANNING, errorCode)));
                        stop();
                    }

                    @Override
                    public void onSuccess() {
                        // SCANNING means only that the scan was requested; an ERROR_SCANNING
                        // message may still follow.
                        EventBus.getDefault().post((new CCVScanningMessage(CCVScanningMessage.Type.SCANNING)));
                    }
                });
            });
        }
    }

    //
    // WakeLock
    //
    private void startWakelock() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock tag depends on Build.MANUFACTURER: one manufacturer gets a different fixed
            // tag from the default one.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("huawei") ? "LocationManagerService" : "Timingsense:Rover_BT_LE");
        }
        // The lock is acquired without a timeout, so it stays held until stop releases it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
    @Override
    public void stop() {
        // When called from a listener, this runs on the handler thread; quit lets the current task
        // finish before the looper ends.
        repository.stopScanning();
        stopWakeLock();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private void stopWakeLock() {
        // The field is nulled after release so that a repeated stop does nothing and the next
        // start creates a fresh lock.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
