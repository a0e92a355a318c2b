/*
 * Sends short-lived BLE beacons that carry an apartment passcode for door and gate access, plays a
 * sound for an access outcome, toggles the Bluetooth adapter and loads the pinless settings. Both
 * emit methods follow the same steps: build a Beacon, store a new transmitter in the shared
 * beaconTransmitter field, start advertising, then post a stop on a Handler after a fixed delay.
 * The settings come from PrefsManager, with a bundled JSON asset as the fallback.
 */
package com.syvilix

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.text.format.DateUtils
import androidx.annotation.Keep
import org.altbeacon.beacon.BeaconTransmitter as BeaconAdvertiser
import org.altbeacon.beacon.Beacon as BeaconData
import org.altbeacon.beacon.BeaconParser as BeaconLayout
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import codec.HexUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.UUID

@Keep
object UtilityMethods {

    /**
     * Outcomes of a pinless access attempt; playSoundForAccessStatus takes a plain Int rather than
     * this type.
     */
    enum class PinlessAccessStatus {
        ACCESS_GRANTED,
        ACCESS_DENIED,
        CONNECTION_FAILED,
    }

    /**
     * Holds the advertiser from the latest emit call, and each call overwrites it. Reading it
     * before any call throws UninitializedPropertyAccessException.
     */
    lateinit var beaconTransmitter: BeaconAdvertiser

    /**
     * Advertises a beacon for five seconds. Its first identifier is built from the passcode, two
     * random numbers, aid and sid, and minor becomes its third identifier. Exceptions are logged
     * and swallowed, so the caller gets no failure signal.
     */
    fun emmitBeaconToOpenTheAmenityGate(
        context: Context,
        minor: String,
        aid: String,
        sid: String
    ) {
        try {
            // Twenty-six zeros plus a six-character passcode give 32 hex characters, which is 16
            // bytes. A passcode of any other length is swapped for a fixed default to keep that
            // count.
            val passCode = "00000000000000000000000000${
                DoorUtilities.getInstance().getApartmentPassCode().let { if (it.length != 6) "123456" else it }
            }".toCharArray()

            val bytes = HexUtils.hexToBytes(passCode)
            // The two 8-byte halves become the high and low longs of a UUID, which is only logged.
            val bb: ByteBuffer = ByteBuffer.wrap(bytes, 0, 8)
            val bb2: ByteBuffer = ByteBuffer.wrap(bytes, 8, 8)
            val uuid: UUID = UUID(bb.long, bb2.long)
            val TAG = "PINLESS UTILITY METHOD"
            AppLog.error(TAG, "Transmitted beacon uuid : $uuid")

            val dataFields = ArrayList<Long>()
            dataFields.add(0L)

            var passCodeToAppend = DoorUtilities.getInstance().getApartmentPassCode()
            AppLog.debug(
                TAG,
                "passcode $passCodeToAppend appended to pinless"
            )
            if (passCodeToAppend.length != 6)
                passCodeToAppend = "123456"
            // Each random part is (int)(r*9000)+1000, so it always falls between 1000 and 9999;
            // for example, r=0.5 gives 5500. "aa" plus six characters makes an 8-character first
            // group, so the first three groups have the UUID widths 8-4-4.
            var pinLessString: String =
                "aa" + passCodeToAppend + "-" + ((Math.random() * 9000).toInt() + 1000).toString() + "-" + ((Math.random() * 9000).toInt() + 1000).toString() + "-" + aid + "-" + sid

            //create beacon data
            val beacon = BeaconData.Builder()
                .setId1(pinLessString) //uuid
                .setId2("1111") //major
                .setId3(minor) //minor
                .setManufacturer(19521) //companyId
                .setTxPower(-59) //txPower
                .setBeaconTypeCode(0)
                .setDataFields(dataFields)
                .build()

            //create layout;
            val beaconLayoutString = "m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"

            val beaconLayout = BeaconLayout()
                .setBeaconLayout(beaconLayoutString)

            //init advertiser
            beaconTransmitter = BeaconAdvertiser(context, beaconLayout)

            //start beacon transmission
            beaconTransmitter.startAdvertising(
                beacon,
                object : AdvertiseCallback() {
                    override fun onStartFailure(errorCode: Int) {
                        super.onStartFailure(errorCode)
                        AppLog.debug(TAG, "onStartFailure Code $errorCode")
                    }

                    override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                        super.onStartSuccess(settingsInEffect)
                        AppLog.debug(TAG, "onStartSuccess SUCCESS")
                    }
                })
            // The local copy captures this call's advertiser, so the delayed stop still targets it
            // even if a later call reassigns beaconTransmitter.
            val transmitter = beaconTransmitter
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one.
            Handler().postDelayed({
                transmitter.stopAdvertising()
            }, 5000)

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Kotlin evaluates arguments before getObject runs, so the default JSON is read from assets on
     * every call, even when a stored object exists.
     */
    fun getPinlessFirebaseDynamics(): PinlessFirebaseDynamicModel = PrefsManager.getInstance().getObject(
        DoorAppController.getInstance(),
            PINLESS_FIREBASE_DYNAMIC_MODEL,
            getDefaultPinlessDynamics(),
            PinlessFirebaseDynamicModel::class.java
    ) as PinlessFirebaseDynamicModel

    const val PINLESS_FIREBASE_DYNAMIC_MODEL = "pinless_firebase_dynamic_model"

    /**
     * Joins the asset's lines without line breaks, which keeps JSON parseable. On IOException it
     * logs and returns an empty string.
     */
    private fun getDefaultPinlessDynamics(): String {
        try {
            val inputStream =
                DoorAppController.getInstance().assets.open("pinless_automation_default.json")
            val bufferReader = BufferedReader(InputStreamReader(inputStream))
            val finObj = java.lang.StringBuilder()
            while (true) {
                val tempObj = bufferReader.readLine() ?: break
                finObj.append(tempObj)
            }
            bufferReader.close()
            return finObj.toString()
        } catch (ex: IOException) {
            AppLog.logException(ex)
            return ""
        }
    }

    /**
     * Advertises a guard-side beacon for 14 seconds. Its first identifier embeds random twice,
     * then the guard passcode followed by the apartment passcode. Errors are logged and swallowed.
     */
    fun initiateGuardProcess(context: Context, guardPassCode: String, random: String) {

        try {
            val passcode =
                "00000000-0000-0000-$random$random-$guardPassCode${DoorUtilities.getInstance()
                 .apartmentPassCode}"
            AppLog.error("TAG", "beacon uuid : $passcode")
            val beacon = BeaconData.Builder()
                .setId1(passcode) //uuid
                .setId2("1") //major
                .setId3("2") //minor
                .setManufacturer(280) //companyId
                .setTxPower(-68) //txPower
                .setManufacturer(76)
                .setBluetoothAddress("58:64:58:C4:7D:A0")
                .setBluetoothName("TRACABLE")
                .setDataFields(Arrays.asList(0L)) //dataFields
                .build()

            //create layout;
            val beaconLayoutString =  "m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"

            val beaconLayout = BeaconLayout()
                .setBeaconLayout(beaconLayoutString)


            //init advertiser
            beaconTransmitter = BeaconAdvertiser(context, beaconLayout)

            //start beacon transmission
            beaconTransmitter.startAdvertising(
                beacon,
                object : AdvertiseCallback() {
                    override fun onStartFailure(errorCode: Int) {
                        super.onStartFailure(errorCode)
                    }

                    override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                        super.onStartSuccess(settingsInEffect)
                    }
                })
            val transmitter = beaconTransmitter
            Handler().postDelayed({
                transmitter.stopAdvertising()
            }, 14000)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * A status of 1 picks the door-open sound, and every other value picks the denied sound. Two
     * seconds after start the player is stopped and released on the main thread, cutting longer
     * clips short.
     */
    fun playSoundForAccessStatus(context: Context, status: Int) {
        val resource = if(status == 1)  R.raw.ting_pinless_door_open else R.raw.access_denied_sound
        val player: MediaPlayer = MediaPlayer.create(context, resource)
        player.start()
        CoroutineScope(Dispatchers.Main).launch {
            delay(DateUtils.SECOND_IN_MILLIS * 2)
            player.stop()
            player.release()
        }
    }

    /**
     * Changes state only when the adapter differs from the requested one, returning the result of
     * enable() or disable(). It returns true when the state already matches; for example,
     * enable=true with Bluetooth on returns true.
     */
    fun setBluetooth(enable: Boolean): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val isEnabled: Boolean = bluetoothAdapter.isEnabled
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable()
        } else if (!enable && isEnabled) {
            return bluetoothAdapter.disable()
        }
        // No need to change bluetooth state
        return true
    }
}
