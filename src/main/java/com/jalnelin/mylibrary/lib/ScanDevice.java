/*
 * Lists nearby Bluetooth devices found by discovery and lets the user pick one as the printer.
 * onCreate turns the adapter on if needed, registers a receiver and starts discovery. The receiver
 * appends each found device to lstDevices as a "name|address" string, and lstDevices backs the
 * ListView through adtDevices. A long press stores the row position in index. Choosing context
 * item 0 then splits that entry, writes the name, address and printer type to GlobalVar, and
 * finishes. onDestroy stops discovery and unregisters the receiver.
 */
package com.jalnelin.mylibrary.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnelin.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ScanDevice extends Activity {

    private BluetoothAdapter btAdapt;
    ListView lvBTDevices;
    ArrayAdapter<String> adtDevices;
    /**
     * Backing list of adtDevices. The adapter only redraws after notifyDataSetChanged is called.
     */
    List<String> lstDevices = new ArrayList<>();
    /**
     * Position of the row whose context menu opened last. onContextItemSelected reads it, so
     * onCreateContextMenu must have set it first.
     */
    int index;

    /**
     * Runs on the main thread for each broadcast that matches the filter built in onCreate.
     * Filtered actions that have no branch here are ignored.
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver()  {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The bond state only changes the toast text; bonded and unbonded devices are both
                // added to the list.
                if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Toast.makeText(context, "Ditemukan....PAIRED", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "Ditemukan....", Toast.LENGTH_SHORT).show();
                }

                String name   = btDevice.getName();
                String address = btDevice.getAddress();
                // Name and address are joined with a pipe so onContextItemSelected can split them
                // again: name X and address Y give the entry "X|Y".
                String newdata = name + "|" + address;
                // Discovery can report the same device more than once. The indexOf check keeps one
                // entry per name and address pair.
                if(lstDevices.indexOf(newdata)==-1)lstDevices.add(newdata);
                adtDevices.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is missing, and it matches neither branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                if (state == BluetoothAdapter.STATE_OFF) {
                    Toast.makeText(context, "Pareum sorangan....", Toast.LENGTH_SHORT).show();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    // enable() in onCreate is asynchronous: discovery can only start once it is on.
                    btAdapt.startDiscovery();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Toast.makeText(context, "Mulai mencari....", Toast.LENGTH_SHORT).show();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Toast.makeText(context, "Selesai....", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so both window settings come before
        // the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scandevice);

        lvBTDevices = findViewById(R.id.listView1);
        adtDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstDevices);
        lvBTDevices.setAdapter(adtDevices);
        lvBTDevices.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
                // The ListView supplies AdapterContextMenuInfo, which carries the position of the
                // long-pressed row.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // Get the related data
                index = info.position;
                menu.setHeaderTitle("Tentukan Pilihan");
                // onContextItemSelected tests these item ids, and only id 0 acts there.
                menu.add(0, 0, 0, "Simpan");
                menu.add(0, 1, 1, "Batal");
            }
        });

        btAdapt = BluetoothAdapter.getDefaultAdapter();

        // enable() returns before the adapter is on. The receiver's STATE_ON branch starts
        // discovery once it is.
        if (btAdapt != null && !btAdapt.isEnabled()) {
            btAdapt.enable();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);          //memberitahu ketika BLT ditemukan
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.EXTRA_STATE);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(searchDevices, filter);
        // A device without Bluetooth has no adapter, and the list stays empty.
        if (btAdapt != null) btAdapt.startDiscovery();
    }

    @Override
    protected void onDestroy() {
        if (btAdapt != null) {
            // Discovery belongs to the adapter rather than the activity, so it is cancelled
            // explicitly when the screen goes away.
            btAdapt.cancelDiscovery();
        }
        unregisterReceiver(searchDevices);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scandevice, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back closes the screen. Repeats from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here does not consume the event; the superclass result is still returned.
        if (item.getItemId() == R.id.scanExit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == 0) {
            btAdapt.cancelDiscovery();
            String btinfo = lstDevices.get(index);
            // The pipe is escaped because split takes a regex. The entry "X|Y" gives spl[0]="X"
            // and spl[1]="Y".
            String[] spl = btinfo.split("\\|");

            GlobalVar.setPrinterName(spl[0]);
            GlobalVar.setPrinterAddress(spl[1]);
            GlobalVar.PrinterName	= spl[0];
            GlobalVar.PrinterAddress= spl[1];
            // The type comes from the first three characters of the name, ignoring case, so a name
            // starting "qsp1" matches "QSp". If no prefix matches, PrinterType keeps its previous
            // value.
            if (GlobalVar.PrinterName.regionMatches(true, 0, "SUP", 0, 3)){
                GlobalVar.PrinterType = GlobalVar.ModelPrinter.AbalAbal;
            }else if (GlobalVar.PrinterName.regionMatches(true, 0, "AB-", 0, 3)){
                GlobalVar.PrinterType = GlobalVar.ModelPrinter.ZoneRich;
            }else if (GlobalVar.PrinterName.regionMatches(true, 0, "P25", 0, 3)){
                GlobalVar.PrinterType = GlobalVar.ModelPrinter.BlueBamboo;
            }else if (GlobalVar.PrinterName.regionMatches(true, 0, "QSp", 0, 3)){
                GlobalVar.PrinterType = GlobalVar.ModelPrinter.QSprinter;
            }
            // Called after PrinterType is assigned, so it works with the type just chosen.
            GlobalVar.loadFontPrinter();
            Log.i("index is", String.valueOf(index));
            Log.i("bluetooth info is", spl[0]+"  "+spl[1]);
            finish();
        }
        return super.onContextItemSelected(item);
    }
}
