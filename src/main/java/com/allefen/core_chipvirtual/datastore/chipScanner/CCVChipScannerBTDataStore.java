/*
 * Runs a Bluetooth LE scan that matches adverts by manufacturer id and hands each result to a
 * CCVBTScanProcessor built with the same ids and listener. startScanning checks permissions, looks
 * up the adapter once and caches it, then reports the outcome through the listener: permissions
 * needed, Bluetooth needed, scan failed, or scan requested. The scanning flag makes repeated
 * starts do nothing until stopScanning clears it and stops the stored callback.
 */
package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;
import java.util.Vector;

public class CCVChipScannerBTDataStore implements CCVChipScannerDataStore {

    //
    // Properties
    //
    private final Context context;
    /**
     * One scan filter is built per entry, and the same array is passed to the scan processor for
     * matching results.
     */
    private final int[] companyId;

    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * True from the scan request until stopScanning. It prevents a second startScan call, which
     * would replace scanCallback and leave the first scan with no callback to stop it.
     */
    private boolean scanning = false;
    private ScanCallback scanCallback = null;
    private PendingIntent pendingIntent = null;

    //
    // Constructors
    //
    public CCVChipScannerBTDataStore(Context context, int[] companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    //
    // Scanning
    //
    @Override
    public void startScanning(final CCVScanListener callback) {
        // Fine location and BLUETOOTH must both be granted. If either is missing, the method
        // returns early without touching the adapter or the scanning flag.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            callback.onNeedPermissions();
            return;
        }
        // The adapter is looked up only once and then cached; if the system service is missing, it
        // stays null and the check below reports that Bluetooth is needed.
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null)
                bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // scanning is still false at this point, so once Bluetooth is turned on, a later call can
        // retry from the start.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            callback.onNeedBluetoothBeEnabled();
            return;
        }

        // If a scan is already running, the call returns silently: the new listener is neither
        // attached nor sent onSuccess.
        if (!scanning) {
            scanning = true;

            // One filter per id, since a filter holds a single manufacturer id; the scan reports an
            // advert matching any of them. With an empty data array any payload from that company
            // matches.
            Vector<ScanFilter> filters = new Vector<ScanFilter>();
            for (int company : companyId) {
                filters.add(new ScanFilter.Builder().setManufacturerData(company, new byte[]{}).build());
            }

            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
            // Low latency, zero report delay and the all-matches callback type deliver each
            // matching advert at once through onScanResult rather than in batches.
            scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            scanSettingsBuilder.setReportDelay(0);
            scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            // The coded-PHY check needs API 26; on older systems or adapters without that support,
            // the scanner's default PHY is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bluetoothAdapter.isLeCodedPhySupported()) {
                scanSettingsBuilder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
            }

            scanCallback = new ScanCallback() {
                // A new processor is created for each scan session, so any state it keeps lasts
                // only until stopScanning.
                CCVBTScanProcessor scanProcessor = new CCVBTScanProcessor(companyId, callback);

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    scanProcessor.process(result);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    scanProcessor.process(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e(CCVChipScannerBTDataStore.class.toString(), "Error: " + errorCode);
                    // After a failure, scanning stays true and scanCallback stays set, so
                    // stopScanning must be called before a new start can take effect.
                    callback.onFailed(errorCode);
                }
            };
            bluetoothAdapter.getBluetoothLeScanner().startScan(filters, scanSettingsBuilder.build(), scanCallback);
            // onSuccess fires as soon as the scan is requested, before any result; a failure can
            // still arrive later through onScanFailed.
            callback.onSuccess();
        }
    }

    @Override
    public void stopScanning() {
        // scanCallback is only assigned after the adapter check passes, so bluetoothAdapter is
        // non-null whenever the branch below runs.
        scanning = false;
        if (scanCallback != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            // Clearing the callback makes repeated stop calls do nothing.
            scanCallback = null;
        }
    }
}
