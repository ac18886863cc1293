/*
 * For each scan result, looks up the manufacturer-specific data for every configured company id
 * and reports each block found to the listener as a CCVChip carrying that data as hex. One result
 * can therefore yield several chips, one per matching id, in the order of the companyId array; a
 * result without a scan record yields none, as does an empty array.
 */
package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;

/**
 * Turns scan results into chips: each manufacturer data block of a configured company id is
 * reported to the listener as one chip.
 */
public class CCVBTScanProcessor {

    private final int[] companyId;
    private final CCVScanListener listener;

    public CCVBTScanProcessor(int[] companyId, CCVScanListener listener) {
        this.companyId = companyId;
        this.listener = listener;
    }

    public void process(List<ScanResult> results) {
        for (ScanResult result : results) {
            process(result);
        }
    }

    public void process(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        for (int company : companyId) {
            byte[] data = record.getManufacturerSpecificData(company);
            if (data != null) {
                listener.onRead(new CCVChip(company, toHex(data)));
            }
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // For a byte argument, %x prints the unsigned value, so each byte gives two lowercase
            // digits; the bytes {0x0A, -1} become "0aff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
