package com.jalnelin.mylibrary.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.jalnelin.mylibrary.lib.GlobalVar;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The one link to the receipt printer: an RFCOMM socket on the serial port profile.
 * GlobalVar.isPrinterConnected tells whether it is open.
 */
public class BluetoothPrinter {
    private static final String TAG = "BluetoothPrinter";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothSocket socket;
    private static OutputStream out;

    /**
     * Opens the link to the printer at that address, closing any earlier one first.
     */
    public static synchronized boolean Connect(String address) {
        Disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null)
            return false;
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            out = socket.getOutputStream();
            GlobalVar.isPrinterConnected = true;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "Connect " + address + ": " + e);
            Disconnect();
        }
        return GlobalVar.isPrinterConnected;
    }

    public static synchronized void Disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Disconnect: " + e);
            }
        }
        socket = null;
        out = null;
        GlobalVar.isPrinterConnected = false;
    }

    /**
     * Writes the bytes to the printer; without a link, or with nothing to send, it does nothing.
     */
    public static synchronized void send(byte[] data) {
        if (out == null || data == null)
            return;
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Send: " + e);
            Disconnect();
        }
    }
}
