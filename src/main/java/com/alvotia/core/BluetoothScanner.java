/*
 * Runs a Bluetooth LE scan and turns what it sees into BluetoothDevice values, decoding the
 * iBeacon UUID, major and minor where the scan record carries them. init looks up the adapter, the
 * low-power settings and the scanner. startScan clears the buffer and starts scanning through the
 * delegating callback, whose wrapped callback fills the results map. collectResults drains that
 * map into devices, and stopScan ends the scan. Failures go to the ScanFailureCallback; without an
 * adapter from init, startScan only reports a failure and returns false.
 */
package com.alvotia.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothScanner
{
    private static final String LOG_TAG = LogTags.forClass(BluetoothScanner.class);

    private final DelegatingScanCallback scanRegistry;
    private final ScanFailureCallback errorListener;

    public BluetoothAdapter adapter;
    public BluetoothLeScanner scanner;
    public ScanSettings settings;

    public boolean scanning;

    /**
     * Keyed by device address, so a device seen several times keeps only its latest ScanResult;
     * results without a device or address are never stored.
     */
    public Map<String, ScanResult> results;

    public BluetoothScanner(DelegatingScanCallback delegatingScanCallback, final ScanFailureCallback errorListener)
    {
        scanRegistry = delegatingScanCallback;
        results = new HashMap<>();
        this.errorListener = errorListener;

        // The wrapped callback is installed once here, so every scan started with scanRegistry
        // feeds this instance's results map.
        scanRegistry.setWrappedCallback(new ScanCallback()
        {
            @Override
            public void onBatchScanResults(List<ScanResult> results)
            {
                for(ScanResult r : results)
                {
                    if(r.getDevice() != null && r.getDevice().getAddress() != null)
                    {
                        BluetoothScanner.this.results.put(r.getDevice().getAddress(), r);
                    }
                }
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result)
            {
                if(result.getDevice() != null && result.getDevice().getAddress() != null)
                {
                    BluetoothScanner.this.results.put(result.getDevice().getAddress(), result);
                }
            }

            @Override
            public void onScanFailed(int errorCode)
            {
                // A scan that is already running is not treated as a failure, so that code leaves
                // scanning true; other codes report the error and clear scanning so a later
                // startScan can try again.
                if(errorCode != SCAN_FAILED_ALREADY_STARTED)
                {
                    errorListener.onScanFailed(ErrorCodes.failure(10));
                    scanning = false;

                }
            }

        });
    }

    private String toHex(byte[] bytes)
    {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            int v = bytes[j] & 0xFF; // Sign extension
            // The high nibble picks the first digit and the low nibble the second, so the byte
            // 0x3A becomes "3A" and the output is twice the input length.
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads the iBeacon UUID, major and minor from the scan record, if the iBeacon prefix is found.
     */
    private void parseBeacon(byte[] scanRecord, BluetoothDevice.Builder builder)
    {
        int startByte = 2;
        boolean patternFound = false;
        while (startByte <= 5 && startByte + 24 <= scanRecord.length) {
            // Looks for the iBeacon type byte 0x02 followed by length 0x15 (21 bytes: a 16-byte
            // UUID, 2-byte major, 2-byte minor and 1 power byte), starting at offsets 2 through 5,
            // as far as the record holds the marker bytes and the major and minor after them.
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                patternFound = true;
                break;
            }
            startByte++;
        }

        if (patternFound) {
            byte[] uuidBytes = new byte[16];
            // With the marker found at startByte 2, the UUID occupies bytes 6 to 21, major bytes
            // 22 and 23, and minor bytes 24 and 25.
            System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);

            String uuid = toHex(uuidBytes);
            // Make standard format: 8-4-4-4-12 for uuid
            uuid = uuid.substring(0, 8) + "-" +
                    uuid.substring(8, 12) + "-" +
                    uuid.substring(12, 16) + "-" +
                    uuid.substring(16, 20) + "-" +
                    uuid.substring(20, 32);

            // Major and minor are big-endian unsigned 16-bit values: bytes 0x01 and 0x02 give 1 *
            // 256 + 2 = 258, and the & 0xff keeps a byte such as 0xFF from turning negative.
            int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
            int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);

            builder.uuid(uuid)
                    .major(Integer.valueOf(major))
                    .minor(Integer.valueOf(minor));
        }
    }

    private boolean isReady()
    {
        return adapter != null && scanner != null && adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public boolean startScan()
    {
        if(!scanning)
        {
            // A scanner that init could not obtain is requested again here; with no adapter at all
            // the failure is reported at once.
            if(scanner == null && adapter != null)
            {
                scanner = adapter.getBluetoothLeScanner();
            } else if (adapter == null)
            {
                errorListener.onScanFailed(ErrorCodes.failure(10));
                return false;
            }

            if(isReady())
            {
                // Results from an earlier scan are dropped before scanning resumes; the empty
                // filter list lets every result through.
                results.clear();
                scanning = true;
                scanner.startScan(new ArrayList<ScanFilter>(), settings, scanRegistry);
                return true;
            } else
            {
                errorListener.onScanFailed(ErrorCodes.failure(10));
            }

        }
        return false;
    }

    /**
     * Turns the collected results into devices, adding the beacon fields when they are present
     * (a result without a scan record has none), and then empties the buffer.
     */
    public Set<BluetoothDevice> collectResults()
    {
        Set<BluetoothDevice> scannedDevices = new HashSet<>();
        // getDevice needs no null check because the callbacks store only results that have a
        // device and an address.
        for(ScanResult result : results.values())
        {
            BluetoothDevice.Builder b = new BluetoothDevice.Builder()
                        .name(result.getDevice().getName())
                        .address(result.getDevice().getAddress())
                        .rssi(result.getRssi());
            if (result.getScanRecord() != null)
                parseBeacon(result.getScanRecord().getBytes(), b);
            scannedDevices.add(b.build());
        }
        // Clearing after collection means each result is returned by one call only.
        results.clear();
        return scannedDevices;
    }

    public void init()
    {
        BluetoothManager bluetoothManager =
                (BluetoothManager) AppContext.getContext().getSystemService(Context.BLUETOOTH_SERVICE);

        if(bluetoothManager != null)
        {
            adapter = bluetoothManager.getAdapter();
        }

        if(adapter == null)
        {
            return;
        }

        settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

        scanner = adapter.getBluetoothLeScanner();
    }

    public void stopScan()
    {
        if(scanning)
        {
            if(isReady())
            {
                scanner.stopScan(scanRegistry);
            }
            // scanning is cleared even when the adapter is not ready, so a later startScan is not
            // blocked.
            scanning = false;

        }
    }

}
