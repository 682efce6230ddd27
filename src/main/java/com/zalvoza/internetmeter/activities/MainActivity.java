/*
 * Hosts a three-tab screen for speed test, settings and history, where each tab bar swaps its
 * fragment into frameMain through BaseActivity.replaceFragment. onCreate sets the layout, binds
 * ButterKnife and then runs initalize. initalize looks up the views, registers this activity as
 * the click listener, shows the home fragment and sends an analytics screen view. A tab click
 * clears the selected state of all six tab icons and labels, then selects the tapped pair, so
 * exactly one tab looks selected. It also offers connectivity checks through ConnectivityManager
 * for Wi-Fi, mobile or any active connection.
 */
package com.zalvoza.internetmeter.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.customview.CustomTextView;
import com.zalvoza.internetmeter.fragments.HistoryFragment;
import com.zalvoza.internetmeter.fragments.HomeFragment;
import com.zalvoza.internetmeter.fragments.SettingsFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    //region Variable
    private String DEBUG_TAG = "asdj";
    private long mStartRX = 0;

    private long mStartTX = 0;

    /**
     * Assigned in setRefrenceAndListenrs, so they stay null until initalize has run.
     */
    ImageView imgSpeedTest;
    ImageView imgSetting;
    ImageView imgHistory;
    FrameLayout frameMain;
    private LinearLayout llHistory;
    private LinearLayout llSpeedTest;
    private LinearLayout llSetting;
    private CustomTextView txtSpeedTest;
    private CustomTextView txtHistory;
    private CustomTextView txtSetting;
    private WifiManager wifiManger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and initalize, since both look up views
        // in it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // An exception anywhere in setup is printed and swallowed, so the activity stays open with
        // whatever steps finished before it.
        try {
            initalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initalize() {
        setRefrenceAndListenrs();
        // Through the overloads this becomes clearStack false and reverseAnimation true; the stack
        // is empty here, so the home fragment becomes its first entry.
        replaceFragment(HomeFragment.getInstance(), HomeFragment.TAG, true, true);
        addGoogleAnalticsCode();
    }

    private void setRefrenceAndListenrs() {
        imgSpeedTest = (ImageView) findViewById(R.id.imgSpeedTest);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgHistory = (ImageView) findViewById(R.id.imgHistory);
        frameMain = (FrameLayout) findViewById(R.id.frameMain);
        llHistory = (LinearLayout) findViewById(R.id.llHistory);
        llSpeedTest = (LinearLayout) findViewById(R.id.llSpeedTest);
        llSetting = (LinearLayout) findViewById(R.id.llSetting);
        txtSpeedTest = (CustomTextView) findViewById(R.id.txtSpeedTest);
        txtHistory = (CustomTextView) findViewById(R.id.txtHistory);
        txtSetting = (CustomTextView) findViewById(R.id.txtSetting);
        llHistory.setOnClickListener(this);
        llSpeedTest.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        // The speed test tab starts selected to match the home fragment that initalize shows.
        imgSpeedTest.setSelected(true);
        txtSpeedTest.setSelected(true);
    }


    /**
     * isBack toggles imgSpeedTest and isSetting toggles imgSetting; GONE also removes the icon
     * from layout, unlike INVISIBLE.
     */
    public void intializeToolbar(String headingText, boolean isBack, boolean isSetting) {

        if (!TextUtils.isEmpty(headingText)) {
        }
        if (isBack) {
            imgSpeedTest.setVisibility(View.VISIBLE);
        } else {
            imgSpeedTest.setVisibility(View.GONE);
        }
        if (isSetting) {
            imgSetting.setVisibility(View.VISIBLE);
        } else {
            imgSetting.setVisibility(View.GONE);
        }
    }

    private void getInternetSpeed() {
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uh Oh!");
            alert.setMessage("Your device does not support traffic stat monitoring.");
            alert.show();
        } else {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        long rxBytes = TrafficStats.getTotalRxBytes() - mStartRX;
                        long txBytes = TrafficStats.getTotalTxBytes() - mStartTX;
                        long rxKb = rxBytes / 1024;
                        mStartRX = TrafficStats.getTotalRxBytes();
                    } catch (Exception e) {
                    } finally {

                        handler.postDelayed(this, 300);
                    }
                }
            };
            handler.postDelayed(runnable, 300);
        }
    }


    /**
     * Each type is queried separately, so both flags can be true at once; the results only go to
     * the debug log.
     */
    public void specifyNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null when the device has no network of that type, which counts as
        // not connected.
        boolean isWifiConn = networkInfo != null && networkInfo.isConnected();
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = networkInfo != null && networkInfo.isConnected();
        Log.d(DEBUG_TAG, "Wifi connected: " + isWifiConn);
        Log.d(DEBUG_TAG, "Mobile connected: " + isMobileConn);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which gives false here,
     * as does a network that exists but is not connected.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // A view id other than the three tab bars falls through and does nothing.
        switch (v.getId()) {
            case R.id.llSpeedTest:
                unSelecotedTop();
                imgSpeedTest.setSelected(true);
                txtSpeedTest.setSelected(true);
                // No back stack entry and no animation, so switching tabs builds no history for
                // the back key; onBackPressed in BaseActivity finishes the activity anyway.
                replaceFragment(HomeFragment.getInstance(), HomeFragment.TAG, false, false);
                break;
            case R.id.llSetting:
                unSelecotedTop();
                imgSetting.setSelected(true);
                txtSetting.setSelected(true);
                replaceFragment(SettingsFragment.getInstance(), SettingsFragment.TAG, false, false);
                break;
            case R.id.llHistory:
                unSelecotedTop();
                imgHistory.setSelected(true);
                txtHistory.setSelected(true);
                replaceFragment(HistoryFragment.getInstance(), HistoryFragment.TAG, false, false);
                break;
        }
    }

    /**
     * Clears both icon and label of all three tabs before onClick selects one pair.
     */
    private void unSelecotedTop() {
        imgSetting.setSelected(false);
        imgSpeedTest.setSelected(false);
        imgHistory.setSelected(false);
        txtHistory.setSelected(false);
        txtSpeedTest.setSelected(false);
        txtSetting.setSelected(false);
    }
}
