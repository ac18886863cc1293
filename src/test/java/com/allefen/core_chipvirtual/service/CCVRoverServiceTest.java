/*
 * Drives the rover service under Robolectric through shadow Bluetooth, permission and
 * power-manager state, and checks the scanning messages it posts on the default EventBus. Each
 * test collects those messages in order through onMessage, then compares their types with an
 * expected list, so one test can see a failed start followed by a good one. start() hands the
 * rover's work to its own handler thread and blocks until that work has either taken the wake lock
 * or torn the thread down, which the assertions right after it depend on. tearDown stops the rover
 * so no scan or wake lock carries into the next test.
 */
package com.allefen.core_chipvirtual.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.model.CCVScanningMessage.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCVRoverServiceTest {

    /**
     * Filled in arrival order; with EventBus's default posting mode a message is added on the
     * posting thread before post returns.
     */
    private final List<CCVScanningMessage> messages = new ArrayList<>();
    private Application app;
    private BluetoothAdapter adapter;
    private CCVRoverService rover;

    @Subscribe
    public void onMessage(CCVScanningMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        EventBus.getDefault().register(this);
        rover = CCVServiceFactory.getLastInstance().provideCCVRoverService();
    }

    @After
    public void tearDown() {
        // Stops any scan and releases the wake lock so neither carries into the next test; it also
        // runs after a test that has already stopped the rover.
        rover.stop();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void withoutPermissionsAsksForThem() {
        shadowOf(adapter).setEnabled(true);
        // Bluetooth is on but nothing is granted, so NEED_PERMISSIONS is the only message.
        start();
        assertEquals(Arrays.asList(Type.NEED_PERMISSIONS), types());
        // The failed start lets the wake lock go, and a start once granted scans.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        grant();
        start();
        // The list keeps the first message, so the second start adds just SCANNING.
        assertEquals(Arrays.asList(Type.NEED_PERMISSIONS, Type.SCANNING), types());
    }

    @Test
    public void bluetoothOffIsReported() {
        grant();
        shadowOf(adapter).setEnabled(false);
        start();
        // Permissions are granted but the adapter is off: BLUETOOTH_IS_OFF is posted and no
        // SCANNING follows.
        assertEquals(Arrays.asList(Type.BLUETOOTH_IS_OFF), types());
    }

    @Test
    public void scansAndReadsOnlyTheCompanysAdverts() {
        grant();
        shadowOf(adapter).setEnabled(true);
        start();
        // The callback is called directly, past the scan filters, so the rover's own check of the
        // company id is what drops the second advert and leaves a single READING.
        ScanCallback callback = scanner().getScanCallbacks().iterator().next();
        // 1973 = 0x07B5, the id the scan filter keeps; 76 = 0x004C is another company.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert(0xB5, 0x07));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert(0x4C, 0x00));
        assertEquals(Arrays.asList(Type.SCANNING, Type.READING), types());
    }

    @Test
    public void theScanLetsThroughBothCompaniesAdverts() {
        grant();
        shadowOf(adapter).setEnabled(true);
        start();
        // Checks the filters of the first active scan themselves: each advert must match at least
        // one of them.
        List<ScanFilter> filters = scanner().getActiveScans().get(0).scanFilters();
        // 767 = 0x02FF and 1973 = 0x07B5, the factory's two ids.
        for (ScanResult advert : Arrays.asList(advert(0xFF, 0x02), advert(0xB5, 0x07))) {
            assertTrue(filters.stream().anyMatch(filter -> filter.matches(advert)));
        }
    }

    @Test
    public void scanFailureGivesItsCode() {
        grant();
        shadowOf(adapter).setEnabled(true);
        start();
        scanner().getScanCallbacks().iterator().next().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // Index 1 because index 0 is the SCANNING posted by start(); the failure message carries
        // the code passed to onScanFailed.
        assertEquals(Type.ERROR_SCANNING, messages.get(1).getType());
        assertEquals(ScanCallback.SCAN_FAILED_INTERNAL_ERROR, messages.get(1).getErrorCode());
        // A scan failure also lets the wake lock go.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void stopEndsTheScanAndReleasesTheWakeLock() {
        grant();
        shadowOf(adapter).setEnabled(true);
        start();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        rover.stop();
        // After stop no scan callback stays registered with the shadow scanner.
        assertTrue(scanner().getScanCallbacks().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private void grant() {
        // Grants fine location and BLUETOOTH on the shadow application; tests that skip this start
        // without them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
    }

    /** Starts the rover and waits until its handler thread has run the start. */
    private void start() {
        rover.start();
        // The thread is read by reflection and may already be null if the start has failed and
        // stopped.
        HandlerThread thread = ReflectionHelpers.getField(rover, "handlerThread");
        Looper looper = thread == null ? null : thread.getLooper();
        if (looper != null) {
            try {
                // Blocks until the handler thread's looper has run the queued start.
                shadowOf(looper).idle();
            } catch (IllegalStateException quit) {
                // The start has failed and quit the looper.
            }
        }
        // A failed start stops the rover, its wake lock first: wait for the stop's end.
        while (!ShadowPowerManager.getLatestWakeLock().isHeld() && ReflectionHelpers.getField(rover, "handlerThread") != null) {
            Thread.yield();
        }
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** An advert whose manufacturer data is the company id (little endian) followed by 01 02. */
    private ScanResult advert(int idLow, int idHigh) {
        // The first byte counts the bytes after it in the structure: the 0xFF type and the four
        // data bytes.
        byte[] bytes = {5, (byte) 0xFF, (byte) idLow, (byte) idHigh, 1, 2};
        // The device address is fixed; -50 is the RSSI and 0 the timestamp that the ScanResult
        // constructor takes.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(bytes), -50, 0);
    }

    /**
     * Types of the collected messages, in arrival order.
     */
    private List<Type> types() {
        List<Type> types = new ArrayList<>();
        for (CCVScanningMessage message : messages) {
            types.add(message.getType());
        }
        return types;
    }
}
