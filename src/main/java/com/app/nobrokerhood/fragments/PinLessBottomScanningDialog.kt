/*
 * Shows a bottom sheet that makes the phone advertise a Bluetooth beacon built from the apartment
 * pass code, then waits for a database record confirming a gate saw it. onViewCreated arms an
 * 8-second timeout and checks the stored login. It then registers a Bluetooth state receiver and
 * starts advertising, or enables the adapter and starts once it reports on. Finally it notes
 * whether Bluetooth was already on and listens on the user's beacon node. A fresh updatedTime on
 * that node opens the success sheet; the timeout instead shows a toast. Either way, and on any
 * dismissal, advertising stops, and Bluetooth is switched off when it was not found enabled.
 */
package com.app.nobrokerhood.fragments

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import org.altbeacon.beacon.BeaconTransmitter as BeaconAdvertiser
import org.altbeacon.beacon.Beacon as BeaconData
import org.altbeacon.beacon.BeaconParser as BeaconLayout

import app.util.AppLog
import app.util.DoorUtilities

import prefs.PrefsManager

import codec.HexUtils

import java.nio.ByteBuffer
import java.util.Arrays
import java.util.UUID

/**
 * Resources are acquired in onViewCreated and released across onDismiss (beacon, Bluetooth) and
 * onDestroy (timeout, database listener, receiver).
 */
class PinLessBottomScanningDialog : BottomSheetDialogFragment(), View.OnClickListener {

    //region Variable Declaration
    private val TAG = "PinLessBottomScanningDi"
    /**
     * Runs the timeout runnable; stopHandler clears every pending callback on this handler, not
     * only that runnable.
     */
    private var handler: Handler? = Handler()
    /**
     * Milliseconds the sheet waits for a gate confirmation before stopping the beacon and closing.
     */
    private val BLUETOOTH_OFF_DELAY = 8000
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set by bluetoothIsOn; while it stays false, stopBeacon disables the adapter, so Bluetooth is
     * switched off only when it was not reported enabled at that check.
     */
    private var wasBluetoothOn: Boolean = false
    /**
     * Kept with ref so destroyFirebaseListener can detach exactly the listener that
     * attachFirebaseListenerForGate attached.
     */
    private var valueEventListener: ValueEventListener? = null;
    private var ref: DatabaseReference? = null;
    /**
     * Created once and registered on the activity. It stays null when the login check fails before
     * registration, which is why onDestroy unregisters it only when non-null.
     */
    private var bluetoothReceiver: BroadcastReceiver? = null
    /**
     * Null until initiateBluetoothProcess builds it; stopBeacon stops it only while isStarted
     * reports true.
     */
    private var beaconTransmitter: BeaconAdvertiser? = null

    //endregion

    //region Lifecycle Overrides
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pin_less_scanning_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.userNameTextView).text =
            DoorUtilities.getInstance().getUserName(activity)
        DoorUtilities.getInstance().selectedApartment?.let {
            if (it.apartment != null && it.apartment.name != null)
                requireView().findViewById<TextView>(R.id.flatNameTextView).text =
                    it.apartment.name
        }
        requireView().findViewById<AppCompatImageView>(R.id.closeImageView)
            .setOnClickListener(this)

        // Armed before the login check, so it is pending even when the sheet dismisses itself at
        // once; onDestroy removes it.
        turnBluetoothOffAfterDelay()

        val email = PrefsManager.getInstance()
            .getString(
                DoorAppController.instance.applicationContext,
                "user_email", ""
            )

        val password = PrefsManager.getInstance()
            .getString(
                DoorAppController.instance.applicationContext,
                "user_password", ""
            )

        // Only both values empty counts as logged out; one non-empty value is enough to continue.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {

            DoorUtilities.getInstance().showToast("User is not loggedin", activity)
            this.dismiss()
            return
        }
        // Registered before startBluetoothProcess can call enable(), so the STATE_ON broadcast
        // that starts advertising is received.
        registerBluetoothStateReceiver()
        startBluetoothProcess()
        bluetoothIsOn()
        attachFirebaseListenerForGate()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var runnable: Runnable? = null

    /**
     * Clears the pending timeout, then the database listener, then the receiver; the beacon itself
     * is stopped in onDismiss.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopHandler()
        destroyFirebaseListener()
        bluetoothReceiver?.let { receiver ->
            activity?.unregisterReceiver(receiver)
        }
        bluetoothReceiver = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every way the sheet closes passes here: close taps, the timeout, the success path and
        // back presses.
        stopBeacon()
    }

    private fun stopHandler() {
        // Nothing is removed before turnBluetoothOffAfterDelay has created the runnable.
        if (handler != null && runnable != null) {
            handler!!.removeCallbacksAndMessages(null)
            AppLog.error(TAG, "removing callback")
        }
    }
    //endregion

    //region Other Functions
    private fun startBluetoothProcess() {
        // With an enabled adapter advertising starts now. Otherwise enable() is requested, and the
        // receiver calls this method again on STATE_ON, which then takes the first branch.
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter!!.isEnabled) {
            initiateBluetoothProcess()
        } else {
            bluetoothAdapter?.enable()
        }
    }

    private fun turnBluetoothOffAfterDelay() {
        // Clears any earlier timeout first, so repeated calls leave a single pending runnable.
        stopHandler()

        runnable = Runnable {
            AppLog.error(TAG, "calback triggered")

            DoorUtilities.getInstance().showToast(
                "Please ensure near 1m radius from Guard Device",
                DoorAppController.instance
            )
            stopBeacon()

            // Dismisses only while visible, so a sheet already closed is not dismissed again.
            if (isVisible)
                this.dismiss()
        }
        handler!!.postDelayed(runnable!!, BLUETOOTH_OFF_DELAY.toLong())
        AppLog.error(TAG, "attaching callback")
    }

    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.closeBtnTextview) {
            this.dismiss()
        } else if (view != null && view.id == R.id.closeImageView) {
            this.dismiss()
            // A new scanning sheet replaces this one, which rearms the timeout, the beacon and the
            // database listener from the start.
            fragmentManager?.let { fragmentManager ->
                PinLessBottomScanningDialog.showScanningDialog(fragmentManager, "")
            }

        }
    }

    private fun registerBluetoothStateReceiver() {
        // Built only once, so repeated calls reuse the same receiver object.
        if (bluetoothReceiver == null) {
            getBluetoothStateListener()
        }

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

        activity?.registerReceiver(bluetoothReceiver, filter);

    }

    private fun getBluetoothStateListener(): BroadcastReceiver? {
        bluetoothReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action

                if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    // Only STATE_ON is acted on; other states are ignored, and a missing extra
                    // reads as ERROR.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    when (state) {
                        BluetoothAdapter.STATE_ON -> startBluetoothProcess()
                    }
                }
            }
        }
        return bluetoothReceiver
    }

    private fun initiateBluetoothProcess() {
        try {
            // The pass code is prefixed with zero hex digits before decoding, and the first two
            // 8-byte halves become the UUID. For example, a six-digit code gives 26 + 6 = 32 hex
            // digits, which is 16 bytes, exactly what the two reads take.
            val dataString =
                "00000000000000000000000000" + DoorUtilities.getInstance().getApartmentPassCode()

            val byteArray: ByteArray = HexUtils.decodeHex(dataString.toCharArray())
            // wrap at offset 8 with length 8 throws when fewer than 16 bytes were decoded, and the
            // catch below only logs it; bytes past the 16th are ignored.
            val uuid = UUID(ByteBuffer.wrap(byteArray, 0, 8).getLong(),
                ByteBuffer.wrap(byteArray, 8, 8).getLong()
            )

            AppLog.error(TAG, "beacon uuid : $uuid")


            val els = BeaconData.Builder()
                .setId1(uuid.toString())
                .setId2("1")
                .setId3("2")
                .setManufacturer(0x0118)
                .setTxPower(-68)
                .setManufacturer(76)
                .setBluetoothAddress("58:64:58:C4:7D:A0")
                .setBluetoothName("TRACABLE")
                .setDataFields(Arrays.asList(0x0000000000000000L))
                .build()

            // Tells the transmitter where the identifiers, power and data field set on the beacon
            // above are placed in the advertisement.
            val bl = BeaconLayout().setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
            beaconTransmitter = BeaconAdvertiser(context, bl)
            // Start success or failure is not acted on; beaconTransmitter stays set either way.
            beaconTransmitter?.startAdvertising(els, object : AdvertiseCallback() {
                override fun onStartFailure(errorCode: Int) {
                    super.onStartFailure(errorCode)
                }

                override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                    super.onStartSuccess(settingsInEffect)
                }
            })
        } catch (e: Exception) {
            // A failure here leaves the sheet open without advertising until the timeout or a
            // confirmation.
            AppLog.logException(e)
        }
    }

    private fun bluetoothIsOn() {
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter!!.isEnabled) {
            wasBluetoothOn = true
        }
    }

    /**
     * Can run more than once (success path, then onDismiss); advertising is only stopped while
     * started.
     */
    private fun stopBeacon() {
        beaconTransmitter?.let { gtt ->
            if (gtt.isStarted())
                gtt.stopAdvertising()
        }

        if (!wasBluetoothOn)
            bluetoothAdapter?.disable()
    }

    fun destroyFirebaseListener() {
        if (valueEventListener != null) {
            ref?.removeEventListener(valueEventListener!!)
        }
    }

    private fun showSuccessDialogAndStopBeacon() {
        // Shown before this sheet is dismissed, while its fragmentManager is still available.
        fragmentManager?.let { fragmentManager ->
            PinLessBottomSuccessDialog.showSuccessDialog(fragmentManager, TAG)

        }
        stopBeacon()
        dismiss()
    }

    private fun attachFirebaseListenerForGate() {
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                AppLog.error(TAG, "beacon onDataChanged")
                // Firebase delivers the node's current value as soon as the listener is attached,
                // so an old record arrives first and the time window below ignores it.
                if (dataSnapshot.hasChild("updatedTime")) {

                    val timeInMillisToMatcht = dataSnapshot.child("updatedTime").getValue(kotlin.Long::class.java)
                    val gateName = dataSnapshot.child("gateName").getValue(kotlin.String::class.java)
                    val currentTimeStamp = System.currentTimeMillis()
                    // Compares this device's clock with the stored time. For example, updatedTime
                    // 50,000 and now 51,200 gives 1,200 ms, under 2,000, so success opens; now
                    // 53,500 gives 3,500, which is ignored.
                    val diffTime = currentTimeStamp - timeInMillisToMatcht!!

                    AppLog.error(TAG, "diff time $diffTime")
                    if (diffTime < 2000) {
                        showSuccessDialogAndStopBeacon()
                    }


                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                AppLog.error(TAG, "beacon database error")
            }
        }

        // Listens on society/<society id>/beacon/<user id>, one node per user.
        ref = FirebaseDatabase.getInstance().getReference().child("society")
            .child((DoorUtilities.getInstance().getSocietyId(DoorAppController.instance)))
            .child("beacon")
            .child((DoorUtilities.getInstance().getUserId2(DoorAppController.instance)))
        ref!!.addValueEventListener(valueEventListener!!)
    }

    //endregion

    companion object {
        /**
         * Shows a new sheet under the given tag and logs the beacon_scanning event.
         */
        fun showScanningDialog(fragmentManager: FragmentManager, tag: String) {
            PinLessBottomScanningDialog().show(fragmentManager, tag)
            DoorUtilities.getInstance().logEvent("beacon", "beacon_scanning")
        }
    }
}
