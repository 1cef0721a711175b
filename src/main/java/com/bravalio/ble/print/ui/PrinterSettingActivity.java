/*
 * Searches for nearby Bluetooth devices: initData starts discovery, and the receiver registered in
 * setListener handles each ACTION_FOUND broadcast. For each device found, it logs the address,
 * then creates and at once closes an RFCOMM socket for a fixed service UUID. onDestroy unregisters
 * the same receiver, so the registration made in setListener must have happened by then.
 */
package com.bravalio.ble.print.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.activity.BaseActivity;
import com.bravalio.caifutong.util.StatusBarCompat;

import java.io.IOException;
import java.util.UUID;

public class PrinterSettingActivity extends BaseActivity{
    private TextView tv_dayin;

    @Override
    protected void initView() {
        tv_dayin = (TextView) findViewById(R.id.tv_dayin);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        // Only ACTION_FOUND broadcasts reach the receiver, so the action check in onReceive always
        // matches for this filter.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initData() {
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in setListener; the receiver is a final field,
        // so the same object is registered and unregistered.
        unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Log.e("device1111", device.getAddress());
                try {
                    // createRfcommSocketToServiceRecord returns an unconnected socket; here it is
                    // closed at once without connect(), and an IOException is only printed.
                    device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
