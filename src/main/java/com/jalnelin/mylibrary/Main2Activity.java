package com.jalnelin.mylibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelin.mylibrary.cp.KomplainHistory;
import com.jalnelin.mylibrary.cp.Mutasi;
import com.jalnelin.mylibrary.cp.WalletBalanceActivity;
import com.jalnelin.mylibrary.cp.WalletCekHarga;
import com.jalnelin.mylibrary.cp.WalletCekStatusTrx;
import com.jalnelin.mylibrary.cp.WalletChangePin;
import com.jalnelin.mylibrary.cp.WalletComplain;
import com.jalnelin.mylibrary.cp.WalletDeposit;
import com.jalnelin.mylibrary.cp.WalletDownline;
import com.jalnelin.mylibrary.cp.WalletPelanggan;
import com.jalnelin.mylibrary.cp.WalletTransfer;
import com.jalnelin.mylibrary.data.Command;
import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.fragment.FragmentData;
import com.jalnelin.mylibrary.fragment.FragmentGame;
import com.jalnelin.mylibrary.fragment.FragmentPayment;
import com.jalnelin.mylibrary.fragment.FragmentReload;
import com.jalnelin.mylibrary.fragment.FragmentTicket;
import com.jalnelin.mylibrary.lib.AsynHttpClient;
import com.jalnelin.mylibrary.lib.GlobalVar;
import com.jalnelin.mylibrary.lib.ScanDevice;
import com.jalnelin.mylibrary.printer.BluetoothPrinter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint warnings are silenced for the whole class, so none of the checks below are reported.
 */
@SuppressWarnings("ALL")
public class Main2Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    final static String TAG = "MainActivity";

    private boolean isBluetooth;
    private String UserName;
    private LocationManager locationManager;
    private boolean isGpsFound = false;
    private String msg = GlobalVar.RGBInfo;
    private String lnk = null;
    private String ttl = null;
    /**
     * Opens the info link in a browser. It is only attached as the Snackbar action when lnk is
     * non-null, so Uri.parse never gets null from here.
     */
    private View.OnClickListener onOpenLink = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uriUrl = Uri.parse(lnk);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Defaults, in case GlobalVar.RGBInfo is not JSON: the whole raw string is shown as the
        // message, and there is no link. ttl stays null, so the Snackbar action gets no label.
        msg = GlobalVar.RGBInfo;
        // When RGBInfo parses, missing or null keys fall back separately: Message to the raw
        // string, Link to none (no action button), Title to "Info".
        try {
            JSONObject o = new JSONObject(GlobalVar.RGBInfo);
            if (o.isNull("Message"))
                msg = GlobalVar.RGBInfo;
            else
                msg = o.getString("Message");
            if (o.isNull("Link"))
                lnk = null;
            else
                lnk = o.getString("Link");
            if (o.isNull("Title"))
                ttl = "Info";
            else
                ttl = o.getString("Title");
        } catch (JSONException e) {
            MyApplication.getInstance().trackException(e);
            MyApplication.getInstance().trackThrowable(e, "Hello World");
            Log.e("ServerConfig", e.getMessage());
        }
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is rendered as HTML, so markup in "Message" is formatted rather than
                // shown literally.
                Snackbar.make(view, Html.fromHtml(msg), Snackbar.LENGTH_SHORT)
                        .setAction(ttl, lnk == null ? null : onOpenLink).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu nav_menu = navigationView.getMenu();
        // Price check stays reachable in code (CekHarga) but is hidden from the drawer.
        nav_menu.findItem(R.id.nav_cek_harga).setVisible(false);

        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.Name)).setText(GlobalVar.OwnerName);
        ((TextView) header.findViewById(R.id.Email)).setText(GlobalVar.OwnerEmail);
        ((ImageView) header.findViewById(R.id.imageView)).setImageResource(GlobalVar.ICON_Logo);
        // Runs before the tabs are built. It only pokes the settings widget when that receiver is
        // exported and location is off.
        toggleGPS();

        // CreateButtonMenu3 reads GlobalVar.Config.prod[0..4], so Config must already be loaded
        // with at least five products here.
        CreateButtonMenu3();
        setTitle(getString(R.string.app_name));
        // If the adapter exists but is off, it is switched on without asking. isBluetooth only
        // records that the hardware is present. onPrepareOptionsMenu uses it to gate the printer
        // items.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            isBluetooth = false;
            Toast.makeText(this, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            isBluetooth = true;
        }

        // The launching intent must carry extras. UserName is kept for reporting the push token
        // once registration finishes.
        Bundle extras = getIntent().getExtras();
        UserName = extras.getString("UserName");
        String lupd = extras.getString("LastUpdate");
        // A missing or changed LastUpdate stamp triggers a silent config refresh.
        // ProsesData(JSONObject, boolean) persists GlobalVar.LastUpdate when the server says
        // "000". That is why the new stamp is assigned right after the request is started, before
        // its callback runs.
        if (lupd == null || !lupd.equals(GlobalVar.LastUpdate)) {
            UpdateFeature(false);
            GlobalVar.LastUpdate = lupd;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // No push token yet: start registration. The result arrives through
        // mRegistrationBroadcastReceiver, which onResume registers under the same condition.
        if (GlobalVar.GCM_Id == null || GlobalVar.GCM_Id.isEmpty()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @SuppressWarnings("deprecation")
    private void CreateButtonMenu1() {
        LinearLayout root = findViewById(R.id.root_view);
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        // Two spacer layouts with weight 2 wrap the buttons (weight 0.5 each), so the buttons sit
        // between equal stretches of empty space.
        ViewGroup.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        l.setLayoutParams(lparam);
        root.addView(l);
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 0.5);
        for (int i = 0; i < GlobalVar.Config.prod.size(); i++) {
            String icon = GlobalVar.Config.prod.get(i).icon.toLowerCase(java.util.Locale.US);
            // getIdentifier returns 0 when no drawable matches the lower-cased icon name. A 0
            // resource leaves the button without an icon instead of failing.
            int iconId = getResources().getIdentifier("drawable/" + icon, null, this.getPackageName());
            Button btn = new Button(this);
            btn.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            btn.setGravity(Gravity.CENTER_HORIZONTAL);
            btn.getBackground().setAlpha(100);
            btn.setLayoutParams(param);
            // Tags are 1-based. The click handler subtracts 1 to index prod, and passes the
            // 1-based value on as the "index" extra.
            btn.setTag(i + 1);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    final String name = GlobalVar.Config.prod.get(i - 1).Name.toUpperCase();
                    if (!GlobalVar.isPrinterConnected) {
                        goSelectedMenu(name, i);
                    } else {
                        navigateTo("nama", i);
                    }
                }
            });
            root.addView(btn);
        }
        LinearLayout l2 = new LinearLayout(this);
        l2.setOrientation(LinearLayout.VERTICAL);
        l2.setLayoutParams(lparam);
        root.addView(l2);
    }

    private void CreateButtonMenu2() {
    }

    /**
     * Tab order is fixed: tab n shows prod[n].Name for n = 0..4. Fewer than five products throws
     * IndexOutOfBoundsException. Extra products get no tab.
     */
    private void CreateButtonMenu3() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            Adapter adapter = new Adapter(getSupportFragmentManager());
            adapter.addFragment(new FragmentData(), GlobalVar.Config.prod.get(0).Name.toUpperCase());
            adapter.addFragment(new FragmentReload(), GlobalVar.Config.prod.get(1).Name.toUpperCase());
            adapter.addFragment(new FragmentPayment(), GlobalVar.Config.prod.get(2).Name.toUpperCase());
            adapter.addFragment(new FragmentGame(), GlobalVar.Config.prod.get(3).Name.toUpperCase());
            adapter.addFragment(new FragmentTicket(), GlobalVar.Config.prod.get(4).Name.toUpperCase());

            viewPager.setAdapter(adapter);

            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment is the only writer and appends
     * to both, so a position is valid for getItem and getPageTitle alike.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Printing is optional. The user is warned that the printer is not connected, but may still
     * continue to the product screen.
     */
    private void goSelectedMenu(final String name, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pemberitahuan");
        builder.setMessage("Bluetooth Printer belum aktif, lanjutkan proses ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Lanjut", new DialogInterface.OnClickListener() { // button positive
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateTo(name, pos);
            }
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }

    private void navigateTo(final String name, final int pos) {
        Intent intent = new Intent(this, SubsActivity.class);
        intent.putExtra("index", pos);
        intent.putExtra("title", name);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Location is requested only until the first fix sets isGpsFound. Zero minTime and
        // minDistance ask for every update. Either fine or coarse permission is accepted.
        if (!isGpsFound) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
        }
        // The receiver is registered only while there is no push token; onPause unregisters it.
        if (GlobalVar.GCM_Id == null || GlobalVar.GCM_Id.isEmpty()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // Also once a token has come while resumed; unregistering a receiver not registered does nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        if (!isGpsFound) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(locationListener);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Only with the drawer closed does it ask to quit. That
        // dialog cannot be cancelled, so the user must choose Ya or Tidak.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("Apakah Anda akan menutup aplikasi ini ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitApp(false);
                }
            });
            builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Items are addressed by position in R.menu.menu_bt, so reordering that menu changes which
     * item each rule applies to. 0–1 need Bluetooth hardware, 2–3 also a connected printer, 5–6
     * the OTP flag. Index 4 is left as inflated.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.getItem(0).setEnabled(isBluetooth);
        menu.getItem(1).setEnabled(isBluetooth);
        menu.getItem(2).setEnabled(isBluetooth && GlobalVar.isPrinterConnected);
        menu.getItem(3).setEnabled(isBluetooth && GlobalVar.isPrinterConnected);
        menu.getItem(5).setEnabled(GlobalVar.isOTPRequestUpdate);
        menu.getItem(6).setEnabled(GlobalVar.isOTPRequestUpdate);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The scan action is hidden while the drawer is open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            menu.findItem(R.id.scan).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back) {
            onBackPressed();
        } else if (id == R.id.scan) {
            scanDevice();
        } else if (id == R.id.connect) {
            connectDevice();
        } else if (id == R.id.disconnect) {
            disconnectDevice();
        } else if (id == R.id.setdefault) {
            TestPrinter();
        } else if (id == R.id.logout) {
            logout();
        } else if (id == R.id.abouts) {
            DisplayHtml("about.html", "About");
        } else if (id == R.id.req_otp) {
            req_otp();
        } else if (id == R.id.submit_otp) {
            submit_otp();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_saldo) {
            CekSaldo("Cek Saldo");
        } else if (id == R.id.nav_cek_harga) {
            CekHarga("Cek Harga Pulsa");
        } else if (id == R.id.nav_deposit) {
            Deposit("Request Tiket Deposit");
        } else if (id == R.id.nav_transfer) {
            Transfer("Transfer Saldo");
        } else if (id == R.id.nav_mutasi) {
            CekMutasi("Mutasi");
        } else if (id == R.id.nav_komplain) {
            Complain("Kirim Komplain");
        } else if (id == R.id.nav_riwayat) {
            ComplainHistory("Riwayat Komplain");
        } else if (id == R.id.nav_password) {
            GantiPin("Ganti Password");
        } else if (id == R.id.nav_update) {
            // true shows progress and result dialogs. The startup refresh in onCreate passes false
            // and runs silently.
            UpdateFeature(true);
        } else if (id == R.id.nav_riwayat_trx) {
            ReportHistory("Riwayat Transaksi");
        } else if (id == R.id.nav_customer) {
            Pelanggan("Informasi Pelanggan");
        } else if (id == R.id.nav_daftar_downline) {
            Downline("Daftar Downline");
        } else if (id == R.id.nav_status_trx) {
            startActivity(new Intent(this, WalletCekStatusTrx.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Disconnects the printer and turns the Bluetooth adapter off before leaving. With noKill
     * false the whole process is killed. Logout passes true so the process survives to show Login.
     */
    private void exitApp(boolean noKill) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        disconnectDevice();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }
        // killProcess ends every activity and service of this app, not just this screen.
        if (!noKill)
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void disconnectDevice() {
        BluetoothPrinter.Disconnect();
        Toast.makeText(this, "Printer disconnected....", Toast.LENGTH_SHORT).show();
    }

    private void toggleGPS() {
        if (this.canToggleGPS()) {
            if (!this.isGpsEnabled(this)) {
                Intent poke = new Intent();
                poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                sendBroadcast(poke);
            }
        }
    }

    /**
     * From KitKat the LOCATION_MODE setting is read, and any mode other than off counts as
     * enabled. Older releases check whether the allowed-providers list contains "gps". An
     * unrecognised mode returns false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    public boolean isGpsEnabled(Context context) {
        int locationMode;
        boolean flag = false;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                MyApplication.getInstance().trackException(e);
                return false;
            }
            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    return true;
                case Settings.Secure.LOCATION_MODE_OFF:
                    return false;
            }
        } else {
            Settings.Secure.getString(getContentResolver(), "");
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            flag = !TextUtils.isEmpty(locationProviders);
            if (flag) {
                return locationProviders.contains(LocationManager.GPS_PROVIDER);
            }
            return false;
        }
        return false;
    }

    /**
     * Only true when the system settings package exports its widget provider receiver. A missing
     * package returns false.
     */
    private boolean canToggleGPS() {
        PackageManager pacman = getPackageManager();
        PackageInfo pacInfo = null;

        try {
            pacInfo = pacman.getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return false; //package not found
        }
        if (pacInfo != null) {
            for (ActivityInfo actInfo : pacInfo.receivers) {
                //test if receiver is exported. if so, we can toggle GPS.
                if (actInfo.name.equals("com.android.settings.widget.SettingsAppWidgetProvider") && actInfo.exported) {
                    return true;
                }
            }
        }
        return false;
    }

    private void scanDevice() {
        Intent serverIntent = new Intent(this, ScanDevice.class);
        startActivity(serverIntent);
    }

    private void connectDevice() {
        if (BluetoothPrinter.Connect(GlobalVar.PrinterAddress))
            Toast.makeText(this, "Printer connected....", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "Tidak dapat koneksi ke Printer....", Toast.LENGTH_SHORT).show();
    }

    /**
     * Prints the logo image first, then five text lines and a blank line. getBytes uses the
     * platform default charset.
     */
    private void TestPrinter() {
        String senddata = "Test Printer 1\nTest Printer 2\n" +
                "Test Printer 3\nTest Printer 4\n" +
                "Test Printer 5\n\n";
        GlobalVar.PrintImage("logo_mloket.jpg");
        BluetoothPrinter.send(senddata.getBytes());
        Toast.makeText(this, "Printer Test!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The order matters. finish and exitApp(true) close this screen and the printer link without
     * killing the process, so Login can still be started.
     */
    private void logout() {
        finish();
        exitApp(true);
        startActivity(new Intent(this, Login.class).putExtra("MerchandName", GlobalVar.MERCHAND_ID));
    }

    @SuppressLint("InflateParams")
    private void DisplayHtml(String fileName, String title) {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MyApplication.getInstance().trackException(e);
        }
        // The asset is used as a format string with the app version as the only argument. If the
        // version lookup fails an empty string is inserted. A literal percent sign in the asset
        // must be written as %%.
        String isi = String.format(GlobalVar.LoadAssetFile(fileName), version);
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertDialogView = inflater.inflate(R.layout.about, null);
        WebView web = alertDialogView.findViewById(R.id.webView1);
        web.loadData(isi, "text/html", "utf-8");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertDialogView);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Status "000" shows the server message under a plain title. Any other status is appended to
     * the title so the code is visible.
     */
    private void req_otp() {
        AsynHttpClient http = new AsynHttpClient(this, 14);
        http.setDataListener(new AsynHttpClient.DataListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getString("status").equals("000"))
                        GlobalVar.Dialog(Main2Activity.this, "Informasi", result.getString("message"));
                    else
                        GlobalVar.Dialog(Main2Activity.this, "Informasi " + result.getString("status"), result.getString("message"));
                } catch (JSONException e) {
                    MyApplication.getInstance().trackException(e);
                }
            }

            @Override
            public void onFailed(String result) {
                GlobalVar.Dialog(Main2Activity.this, "Error ", result);
            }
        });
        http.execute();
    }

    /**
     * Falls back to a fixed explanation when no OTP message has been received.
     */
    private void submit_otp() {
        Intent intent = new Intent(this, OtpRegister.class);
        if (GlobalVar.OtpMessage == null)
            intent.putExtra("message", "Transaksi Anda sudah melebihi batas nilai dari yang sudah disepakati. Silakan masukan kode aktifasi untuk me-reset");
        else
            intent.putExtra("message", GlobalVar.OtpMessage);
        startActivity(intent);
    }

    /**
     * The first fix sets isGpsFound, stores altitude, latitude and longitude in GlobalVar and
     * persists them, and unregisters this listener. The removal only runs when a location
     * permission is held.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            isGpsFound = true;
            GlobalVar.gpsAltitude = location.getAltitude();
            GlobalVar.gpsLatitude = location.getLatitude();
            GlobalVar.gpsLongitude = location.getLongitude();
            if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }
            toggleGPS();
            GlobalVar.setAltitude(GlobalVar.gpsAltitude);
            GlobalVar.setLatitude(GlobalVar.gpsLatitude);
            GlobalVar.setLongitude(GlobalVar.gpsLongitude);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Sends the push token and user name with progress hidden. Both outcomes are only logged.
     */
    private void UpdateGCMId(String uname) {
        AsynHttpClient http = new AsynHttpClient(this, Command.CMD_SendRegID);
        http.SetDisplayProgress(false);
        http.AddParam("gcm_id", GlobalVar.GCM_Id);
        http.AddParam("user_name", uname);
        http.setDataListener(new AsynHttpClient.DataListener() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, result.toString());
            }

            @Override
            public void onFailed(String result) {
                Log.i(TAG, result);
            }
        });
        http.execute();
    }

    private void CekSaldo(final String title) {
        AsynHttpClient http = new AsynHttpClient(this, Command.CMD_CheckBalance);
        http.setDataListener(new AsynHttpClient.DataListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ProsesData(2, result, title);
                } catch (JSONException e) {
                    GlobalVar.Dialog(Main2Activity.this, "Informasi", e.getMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                GlobalVar.Dialog(Main2Activity.this, "Error", result);
            }
        });
        http.execute();
    }

    /**
     * Only status "000" opens the balance screen. Every key copied into the bundle must be
     * present, or getString throws JSONException. CekSaldo then shows that exception's message.
     */
    private void ProsesData(int jenis, JSONObject result, String title) throws JSONException {
        if (result.getString("status").equals("000")) {
            Intent intent = new Intent(this, WalletBalanceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", result.getString("status"));
            bundle.putString("last_bonus", result.getString("last_bonus"));
            bundle.putString("mem_balance", result.getString("mem_balance"));
            bundle.putString("nama", result.getString("nama"));
            bundle.putString("tmp_bonus", result.getString("tmp_bonus"));
            bundle.putString("message", result.getString("message"));
            bundle.putString("Title", title);
            intent.putExtras(bundle);
            startActivity(intent);
        } else
            GlobalVar.Dialog(this, "Informasi " + result.getString("status"), result.getString("message"));
    }

    private void Deposit(String title) {
        Intent intent = new Intent(this, WalletDeposit.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void Transfer(String title) {
        Intent intent = new Intent(this, WalletTransfer.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * Like goSelectedMenu, the statement can be opened without a printer after confirmation.
     */
    private void CekMutasi(String title) {
        final Intent intent = new Intent(this, Mutasi.class);
        intent.putExtra("Title", title);
        if (!GlobalVar.isPrinterConnected) {
            new AlertDialog.Builder(this).setTitle("Pemberitahuan")
                    .setMessage("Bluetooth Printer belum aktif, lanjutkan proses ?")
                    .setCancelable(false)
                    .setPositiveButton("Lanjut", new DialogInterface.OnClickListener() { // button positive
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Batal", null)
                    .show();
        } else
            startActivity(intent);
    }

    private void Complain(String title) {
        Intent intent = new Intent(this, WalletComplain.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void ComplainHistory(String title) {
        Intent intent = new Intent(this, KomplainHistory.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void GantiPin(String title) {
        Intent intent = new Intent(this, WalletChangePin.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * The update endpoint shares the server host. For example, a host path ending in
     * rgb_mobile.rgb becomes one ending in update_feature.rgb. If that segment is absent, the URL
     * is used unchanged. With dispDlg false, no progress or error is shown.
     */
    private void UpdateFeature(final boolean dispDlg) {
        String link = GlobalVar.getServerHost();
        String url = link.replace("rgb_mobile.rgb", "update_feature.rgb");
        Log.i(TAG, url);
        AsynHttpClient http = new AsynHttpClient(this, url);
        http.AddParam("no_hp_utama", GlobalVar.OwnerPhone);
        http.AddParam("username", GlobalVar.OwnerName);
        http.AddParam("merchand_id", GlobalVar.OwnerMerchand);
        http.setDataListener(new AsynHttpClient.DataListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ProsesData(result, dispDlg);
                } catch (JSONException e) {
                    if (dispDlg)
                        GlobalVar.Dialog(Main2Activity.this, "Informasi", e.getMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                if (dispDlg)
                    GlobalVar.Dialog(Main2Activity.this, "Error", result);
            }
        });
        http.SetDisplayProgress(dispDlg);
        http.execute();
    }

    /**
     * On "000" the in-memory config is replaced, and both the update stamp and the raw JSON are
     * persisted. The tabs already built in onCreate keep their old titles.
     */
    void ProsesData(JSONObject result, boolean dispDlg) throws JSONException {
        if (result.getString("status").equals("000")) {
            GlobalVar.Config = new ServerConfig(result);
            GlobalVar.setLastUpdate(GlobalVar.LastUpdate);
            GlobalVar.setCConfig(result.toString());
            if (dispDlg)
                GlobalVar.Dialog(this, "Informasi", "Update Berhasil");
        } else if (dispDlg)
            GlobalVar.Dialog(this, "Informasi " + result.getString("status"), result.getString("message"));
    }

    private void ReportHistory(String title) {
        Intent intent = new Intent(this, MainMessage.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void Pelanggan(String title) {
        Intent intent = new Intent(this, WalletPelanggan.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void Downline(String title) {
        Intent intent = new Intent(this, WalletDownline.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void CekHarga(String title) {
        Intent intent = new Intent(this, WalletCekHarga.class);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * Empty or null tokens are ignored but still logged. A real token is kept in memory,
     * persisted, then reported to the server under UserName.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String regid = intent.getStringExtra("Token");
            if (regid != null && !regid.isEmpty()) {
                GlobalVar.GCM_Id = regid;
                storeRegistrationId(regid);
                UpdateGCMId(UserName);
            }
            Log.i(TAG, "Registration Token:" + regid);
        }

        private void storeRegistrationId(String regid) {
            GlobalVar.setRegistrationId(regid);
        }
    };
}
