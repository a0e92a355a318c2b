/*
 * Advertises a Bluetooth LE beacon for the logged-in user's apartment for a few seconds and then
 * closes. onCreate sends a user with no stored email and password to the splash screen. Otherwise
 * it registers a Bluetooth state receiver and either starts advertising at once or turns Bluetooth
 * on, letting the receiver start advertising when the adapter reports STATE_ON. Once advertising
 * starts, a delayed task stops it, turns Bluetooth back off if it was not on before, and finishes;
 * onStop unregisters the receiver.
 */
package com.app.nobrokerhood.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import app.util.AppLog;
import app.util.DoorUtilities;

import codec.HexUtils;

import prefs.PrefsManager;

public class BeaconTransmitterActivity extends BaseActivity4 {

	private final String tag = BeaconTransmitterActivity.class.getSimpleName();
	private final int enableRequestCode = 1276;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * 6000 ms, so the beacon stays on air for about six seconds after a successful start.
	 */
	private final int advertiseDurationMs = 6000;
	private BeaconTransmitter advertiser;
	/**
	 * Set to true only when the adapter is found on at the moment it is checked; while false, the
	 * delayed stop also disables Bluetooth.
	 */
	private boolean wasBluetoothEnabled = false;
	private BroadcastReceiver stateReceiver;

	private void rememberBluetoothState() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (bluetoothAdapter.isEnabled()) {
			wasBluetoothEnabled = true;
		}
	}

	/**
	 * Creates and stores the receiver. It reacts only to ACTION_STATE_CHANGED carrying STATE_ON,
	 * then retries enableBluetoothAndAdvertise, which now finds the adapter on.
	 */
	private BroadcastReceiver createStateReceiver() {
		stateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getAction()
					.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
					if (state == BluetoothAdapter.STATE_ON) {
						enableBluetoothAndAdvertise();
					}
				}
			}
		};
		return stateReceiver;
	}

	private void startAdvertising() {
		try {
			final String apartmentId = DoorUtilities.getInstance().getApartmentPassCode();
			// The apartment pass code is prefixed with a fixed run of hex zeros and turned into
			// bytes. Bytes 0–7 become the UUID's high half and bytes 8–15 its low half.
			byte[] tempBytes = HexUtils.hexToBytes(("00000000000000000000000000" + apartmentId).toCharArray());
			UUID uuid = new UUID(
				ByteBuffer.wrap(tempBytes, 0, 8).getLong(),
				ByteBuffer.wrap(tempBytes, 8, 8).getLong());
			final String beaconUuid = uuid.toString();
			AppLog.error(tag, "beacon uuid : " + beaconUuid);
			final String major = String.valueOf(1);
			final String minor = String.valueOf(2);
			final Beacon beaconData = new Beacon.Builder()
				.setId1(beaconUuid)
				.setId2(major)
				.setId3(minor)
				.setManufacturer(0x118)
				.setTxPower(-68)
				.setManufacturer(76)
				.setBluetoothAddress("58:64:58:C4:7D:A0")
				.setBluetoothName("TRACABLE")
				.setDataFields(Arrays.asList(0L))
				.build();

			// In AltBeacon layout syntax, bytes 2–3 must match "beac". Identifiers sit at 4–19
			// (the 16-byte UUID), 20–21 and 22–23 (major and minor), the power byte at 24 and one
			// data field at 25.
			final String coPersonaLayout = "m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25";
			final BeaconParser beaconLayout = new BeaconParser().setBeaconLayout(coPersonaLayout);

			AdvertiseCallback callback = new AdvertiseCallback() {
				@Override
				public void onStartFailure(int errorCode) {
					super.onStartFailure(errorCode);
				}

				@Override
				public void onStartSuccess(AdvertiseSettings settingsInEffect) {
					super.onStartSuccess(settingsInEffect);
					// The stop timer is started only from the success callback.
					stopAdvertisingLater();
				}
			};

			advertiser = new BeaconTransmitter(this, beaconLayout);
			advertiser.startAdvertising(beaconData, callback);
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}

	/**
	 * Reuses the stored receiver when there is one. onStop unregisters it and clears the field, so
	 * a later call builds a new one.
	 */
	private void registerStateReceiver() {
		if (stateReceiver == null) {
			createStateReceiver();
		}
		final IntentFilter bluetoothOff = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, bluetoothOff);
	}

	private void enableBluetoothAndAdvertise() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (bluetoothAdapter.isEnabled()) {
			startAdvertising();
		} else {
			// advertising starts from the state receiver once Bluetooth is on
			bluetoothAdapter.enable();
		}
	}

	@Override
	public String getActivityName() {
		return "BeaconTransmitterActivity";
	}


	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_beacon_transmitter;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for enableRequestCode retries enabling and advertising.
		if (requestCode == enableRequestCode && resultCode == RESULT_OK) {
			enableBluetoothAndAdvertise();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String username = PrefsManager.getInstance().getString(DoorAppController.
				getInstance().getApplicationContext(),
			"user_email", "");
		String password = PrefsManager.getInstance().getString(DoorAppController.
				getInstance().getApplicationContext(),
			"user_password", "");
		// Both stored values must be empty to count as logged out; either one alone lets the
		// screen carry on.
		if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
			DoorUtilities.getInstance().showToast("User is not loggedin", this);
			startActivity(new Intent(this, DoorSplashScreen.class));
			finish();
		} else {

			// The receiver is registered before enabling, so the STATE_ON broadcast that follows
			// the enable call is caught.
			registerStateReceiver();
			enableBluetoothAndAdvertise();
			rememberBluetoothState();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.error(tag, "onDestroy()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterStateReceiver();
		AppLog.error(tag, "onStop()");
	}

	private void stopAdvertisingLater() {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Stops the advertiser only if it is running. Then, if Bluetooth was off
				// beforehand, turns it off again before closing the screen.
				if (advertiser != null && advertiser.isStarted()) {
					advertiser.stopAdvertising();
				}
				if (!wasBluetoothEnabled) {
					bluetoothAdapter.disable();
				}
				finish();
			}
		};
		handler.postDelayed(runnable, advertiseDurationMs);
	}

	/**
	 * Clearing the field lets the null check skip a second unregister and makes
	 * registerStateReceiver build a fresh receiver.
	 */
	private void unregisterStateReceiver() {
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}
}
