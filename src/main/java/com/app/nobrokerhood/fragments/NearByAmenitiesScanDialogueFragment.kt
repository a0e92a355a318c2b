/*
 * Shows a bottom sheet that scans for nearby beacons, lists the amenity gates and guards it
 * recognises, and lets the user ask for entry. On creation it checks permissions and starts
 * ranging every beacon through the application-wide BeaconManager. onViewCreated loads the amenity
 * and guard lists through ApiClient, and onCallBack fills the lookup maps that the ranging
 * observer matches decoded beacon ids against. Tapping an amenity fetches its classes, then opens
 * the gate by emitting a beacon or, for second-version gates, by a GATT connection and
 * characteristic writes; tapping a guard starts the guard process. Replies are recognised by
 * beacon ids that embed the per-instance random number, and isFirstTimeAccessRequest lets only the
 * first outcome drive the status screen.
 */
package com.app.nobrokerhood.fragments

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.util.AppLog
import app.util.DoorUtilities
import com.airbnb.lottie.LottieAnimationView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.utilities.LocationHelper
import com.syvilix.BeaconListItemLister
import com.syvilix.BeaconScanListAdapter
import com.syvilix.ClassesListAdapter
import com.syvilix.PinlessAmenityListResponseModel
import com.syvilix.PinlessAmenityModel
import com.syvilix.PinlessClass
import com.syvilix.PinlessClassListItem
import com.syvilix.PinlessClassListResponseModel
import com.syvilix.PinlessFirebaseDynamicModel
import com.syvilix.UtilityMethods
import com.syvilix.classresponse.JsonMemberClass
import com.syvilix.guardlistmodel.GuardListModel
import com.syvilix.guardlistmodel.GuardListResponseModel
import com.taltefen.utils.CometUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.security.SecureRandom
import java.util.UUID

class NearByAmenitiesScanDialogueFragment : BottomSheetDialogFragment(), BeaconListItemLister, ApiClient.Callback,
    MonitorNotifier {

    /*
   *Variables Declaration
   */
    var beaconManager: BeaconManager? = null
        private set
    /**
     * Set by the range notifier once any ranging callback reports at least one beacon; the
     * scanning UI itself is driven by nearByAmenitiesHashMap instead.
     */
    var isAtleastOneBeaconIsDetected: Boolean = false
    lateinit var adapter: BeaconScanListAdapter
    lateinit var classesAdapter: ClassesListAdapter
    private var distance = 0.0
    /**
     * Amenity chosen in onItemClickAllowMe; the class callbacks and the gate-opening steps
     * dereference it with !!, so they rely on that tap having happened first.
     */
    private var selectedAmenityModel: PinlessAmenityModel? = null
    /**
     * Class response for the selected amenity, kept so the denied and granted screens can show its
     * subtext.
     */
    var selectedClass: PinlessClass? = null
        private set
    /**
     * Per-instance two-digit nonce in 10..99 (nextInt(90) gives 0..89, plus 10). It is sent out
     * when requesting entry and searched for in later beacon ids, so a reply is tied to this
     * dialog; e.g. 42 makes the grant keyword end in "4242".
     */
    private val random = SecureRandom().nextInt(90) + 10
    /**
     * Cap used by connectDevice for its one-second retry loop.
     */
    private val pinlessV2RetryCount = 5
    /**
     * True until an outcome (granted, denied or failed) has been shown; the status paths check it
     * so that only the first outcome reaches the screen and the analytics.
     */
    private var isFirstTimeAccessRequest = true
    /**
     * Start instant for the responseTime values in analytics; set when the fragment is created and
     * reset when a guard is tapped.
     */
    private var timeVariable = System.currentTimeMillis()
    /**
     * Rows actually handed to the grid adapter, rebuilt from nearByAmenitiesHashMap by
     * addOneByOne, including empty padding rows.
     */
    private val beaconScanningAdapterList = ArrayList<PinlessAmenityModel>()

    private var allAmenitiesList = ArrayList<PinlessAmenityModel>()
    private var allGuardsList = ArrayList<GuardListModel>()
    /**
     * Id of the class picked in the class list, or empty when the amenity row itself was chosen;
     * it goes to the webhook and decides the granted subtitle.
     */
    var selectedClassId = ""
        private set
    /**
     * Guard passcode and the user's own passcode; together with random they form the
     * acknowledgement text that rangingObserver looks for in guard beacons.
     */
    private var guardPasssCode: String = ""
    private var myPassCode: String = ""
    /**
     * Switched on by tapping a guard entry; it selects guard texts, animations and log channels,
     * and enables acknowledgement matching in rangingObserver.
     */
    var isGuardFlow: Boolean = false
        private set
    /**
     * Everything discovered so far, keyed by amenity short code or by guard passcode; a key is
     * added only on its first sighting, so repeated beacons neither duplicate rows nor log again.
     */
    private val nearByAmenitiesHashMap = HashMap<String, PinlessAmenityModel>()
    /**
     * Guards from the guard list API keyed by passcode; a guard beacon is shown only when its
     * passcode is a key here.
     */
    private val availableGuardsHashMap = HashMap<String, GuardListModel>()
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Current GATT connection to a second-version gate; closed and replaced on each connect
     * attempt and closed again in onDestroy.
     */
    var mGatt: BluetoothGatt? = null
        private set
    private var mDevice: BluetoothDevice? = null
    /**
     * Number of retries already scheduled by connectDevice, compared against pinlessV2RetryCount.
     */
    private var connectAttempts = 0
    /**
     * isConnected stops the retry loop once the GATT callback reports a connection;
     * isConnectionFailed stops guard acknowledgements from being accepted after the timeout
     * screen.
     */
    private var isConnected = false
    private var isConnectionFailed = false
    /**
     * Remote configuration texts and timeouts; lateinit, assigned in onCreate before onViewCreated
     * reads it.
     */
    private lateinit var pinlessFirebaseDynamics: PinlessFirebaseDynamicModel
    /**
     * Shared payload for the GATT analytics events; each step overwrites STATUS, so the map
     * carries the latest state together with the MAC and amenity id.
     */
    private val pinlessV2EventData = HashMap<String, String>()
    /**
     * Amenities from the list API keyed by short code; beacon decoding yields a short code, and
     * only codes present here are shown.
     */
    private val amenityByCode = HashMap<String, PinlessAmenityModel>()
    /**
     * Parsers this instance registered on the shared manager, so onDestroy can remove exactly
     * these by identity and leave other parsers in place.
     */
    private val addedBeaconParsers = ArrayList<BeaconParser>()
    /**
     * Kept so the same notifier instance can be removed in onDestroy.
     */
    private var rangeNotifier: RangeNotifier? = null
    /**
     * Second value to write after the first characteristic write completes; onCharacteristicWrite
     * consumes it once.
     */
    private var pendingPinlessWrite: String? = null


    /**
     * Receives each ranging update from the region's view model on the main thread. For every
     * beacon it either registers a newly seen amenity or guard in nearByAmenitiesHashMap, with
     * analytics on first sight, or recognises a reply meant for this dialog by searching the id
     * for text containing random, and then refreshes the grid.
     */
    val rangingObserver = Observer<Collection<Beacon>> { beacons ->
        AppLog.debug(
            TAG,
            "Alex: " + beacons.size + " beacons"
        )

        for (beacon in beacons) {
            AppLog.debug(
                TAG,
                "Alex: "+beacon.getId1() + " about " + beacon.getDistance() + " meters away "+beacon.getBluetoothAddress()
            )
            // Empty until an amenity has been tapped; it is part of the grant keyword built below.
            val amenityCodeGlobal = selectedAmenityModel?.amenityIdShortCode ?: ""

            // Beacons with this service UUID and type code carry a compressed URL in id1; the
            // URL's form decides whether the code belongs to a first- or second-version gate.
            if (beacon.getServiceUuid() == 65194 && beacon.getBeaconTypeCode() == 16) {
                // First-version check: the decompressed URL must pass extractAmenityIdFromBeacon;
                // the id is decoded twice, once to test and once to keep the code.
                if (extractAmenityIdFromBeacon(org.altbeacon.beacon.utils.UrlBeaconUrlCompressor.uncompress(beacon.getId1().toByteArray())).isNotEmpty()) {
                    val amenityCode =
                        extractAmenityIdFromBeacon(org.altbeacon.beacon.utils.UrlBeaconUrlCompressor.uncompress(beacon.getId1().toByteArray()))
                    // Only codes known from the amenity list and not yet shown are added, so each
                    // gate is logged and added once per dialog.
                    if (amenityByCode.containsKey(amenityCode) && !nearByAmenitiesHashMap.containsKey(
                            amenityCode
                        )
                    ) {
                        // Analytics record the time since the dialog started and the beacon's
                        // estimated distance at first sighting.
                        val eventMap = HashMap<String, String>()
                        eventMap["responseTime"] =
                            (System.currentTimeMillis() - timeVariable).toString()
                        eventMap["distance"] =
                            beacon.getDistance().toString()
                        eventMap["amenityCode"] =
                            amenityCode.toString()
                        val json = constructMyGenericJson()
                        json.put("distance", beacon.getDistance().toString())
                        json.put("amenityCode", amenityCode.toString())
                        json.put("status", "pinless_beacon_found")
                        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
                        CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
                        DoorUtilities.getInstance()
                            .logEventWithParams("pinless_beacon_found", eventMap)
                        nearByAmenitiesHashMap[amenityCode] = amenityByCode[amenityCode]!!
                    }
                } else if (extractAmenityIdNisPinlessV2(org.altbeacon.beacon.utils.UrlBeaconUrlCompressor.uncompress(beacon.getId1().toByteArray())).isNotEmpty()) {
                    // Second-version pattern: the same handling, but the shared amenity model is
                    // flagged isPinlessV2 so that verifyAndOpenGate uses a GATT connection for it.
                    val amenityCode =
                        extractAmenityIdNisPinlessV2(org.altbeacon.beacon.utils.UrlBeaconUrlCompressor.uncompress(beacon.getId1().toByteArray()))
                    if (amenityByCode.containsKey(amenityCode) && !nearByAmenitiesHashMap.containsKey(
                            amenityCode
                        )
                    ) {
                        val eventMap = HashMap<String, String>()
                        eventMap["responseTime"] =
                            (System.currentTimeMillis() - timeVariable).toString()
                        eventMap["distance"] =
                            beacon.getDistance().toString()
                        eventMap["amenityCode"] =
                            amenityCode.toString()
                        val json = constructMyGenericJson()
                        json.put("distance", beacon.getDistance().toString())
                        json.put("amenityCode", amenityCode.toString())
                        json.put("status", "pinless_beacon_found")
                        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
                        CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
                        DoorUtilities.getInstance()
                            .logEventWithParams("pinless_beacon_found", eventMap)
                        // This changes the model object held in amenityByCode and allAmenitiesList
                        // as well, since the same object is stored in both.
                        amenityByCode[amenityCode]!!.isPinlessV2 = true
                        nearByAmenitiesHashMap[amenityCode] =
                            amenityByCode[amenityCode]!!
                    }
                }
                // Grant keyword: a fixed hex prefix, the selected amenity's short code, then
                // random twice; e.g. code "AB12" and random 42 give the prefix followed by
                // "AB124242". Any beacon whose id contains it is taken as the gate's reply.
                val accessGrantedKeyword =  "0261636b"+amenityCodeGlobal+random+""+random;
                if(beacon.getId1().toString().contains(accessGrantedKeyword)){
                    sayDoorIsOpened(beacon)
                    // Cleared after sayDoorIsOpened has run, so later matching beacons do nothing.
                    isFirstTimeAccessRequest = false
                }
            } else {
                // Beacons of any other kind are tested for the guard id shape.
                if(validateGuardIdFromBeacon(beacon)){
                    // The passcode is the first dash-separated group of id1 minus its first two
                    // characters; e.g. a first group "aa1234" gives "1234".
                    var guardDiscovered = beacon.getId1().toString().split("-")[0].substring(2)

                    if(availableGuardsHashMap.containsKey(guardDiscovered)&&!nearByAmenitiesHashMap
                            .containsKey(guardDiscovered)){
                        val json = constructMyGenericJson()
                        json.put("distance", beacon.getDistance().toString())
                        json.put("guardBeacon", guardDiscovered.toString())
                        json.put("status", "pinless_beacon_found")
                        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
                        CometUtils.getInstance().startLogToCloudFunction("Pinless", "Guard", json)
                        val eventMap = HashMap<String, String>()
                        eventMap["requestTime"] = (System.currentTimeMillis() - timeVariable).toString()
                        eventMap["distance"] = beacon.getDistance().toString()
                        eventMap["beaconId"] = (beacon.getId1() ?: "").toString()
                        DoorUtilities.getInstance().logEventWithParams("pinless_beacon_found",eventMap)
                        // Guards are shown through a blank amenity model whose passcode holds the
                        // guard passcode; onItemClickAllowMe uses a non-blank passcode to choose
                        // the guard path.
                        val guardModelData = getEmptyModel()
                        guardModelData.passcode = guardDiscovered
                        guardModelData.amenityIcon = "userIcon"
                        guardModelData.amenityName = availableGuardsHashMap[guardDiscovered]?.areaName ?: ""
                        nearByAmenitiesHashMap[guardDiscovered]= guardModelData
                    }

                }
                // Acknowledgement text is random, a dash, then the guard passcode and the user's
                // passcode joined; e.g. 42, "1234" and "5678" give "42-12345678". It is ignored
                // once the validation timeout has marked the connection failed.
                if(isGuardFlow){
                    if((beacon.getId1().toString()).contains("$random-$guardPasssCode$myPassCode")&&!isConnectionFailed){
                        guardAckReceived(beacon)
                        isFirstTimeAccessRequest = false
                    }
                }

                // Same grant check as for service beacons, so a gate reply is recognised whichever
                // frame it arrives in.
                var accessGrantedKeyword =  "0261636b"+amenityCodeGlobal+random+""+random;
                if(beacon.getId1().toString().contains(accessGrantedKeyword)){
                    sayDoorIsOpened(beacon)
                    isFirstTimeAccessRequest = false
                }
            }
            // Runs once per beacon in the update, rebuilding the grid each time.
            autoUpdateRecyclerView()

        }
    }

    /**
     * Requested on Android 12 and later when any of the four checked permissions is missing.
     */
    private val PERMISSIONS_LOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_PRIVILEGED
    )

    /**
     * Null identifiers make the region match every beacon; all filtering happens in
     * rangingObserver.
     */
    val region = Region("backgroundRegion", null, null, null)


    /*
    *Override Methods
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Logs the launch, loads the remote configuration, then starts beacon scanning only when
        // the needed permissions are already held: below Android 12 fine location and BLUETOOTH,
        // from 12 on fine location plus connect, advertise and scan. Otherwise it requests them
        // with code 5689, answered in onRequestPermissionsResult.
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MyBottomSheetDialogTheme)
        val eventMap = constructMyEventHashMap()
        DoorUtilities.getInstance().logEventWithParams("pinless_feature_launched", eventMap)
        CometUtils.getInstance().startLogToCloudFunction("Pinless", "General", constructMyGenericJson())
        // Must be assigned here, before onViewCreated and the timers read this lateinit field.
        pinlessFirebaseDynamics = UtilityMethods.getPinlessFirebaseDynamics()
        // Runtime Bluetooth permissions changed at Android 12, so the set that is checked depends
        // on the SDK level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.BLUETOOTH
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                UtilityMethods.setBluetooth(true)
                initBeaconListeners()
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH
                    ), 5689
                )
            }
        }else{
            if (ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) ==
                PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                ) ==
                PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    DoorAppController.getInstance().applicationContext,
                    Manifest.permission.BLUETOOTH_SCAN
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                UtilityMethods.setBluetooth(true)
                initBeaconListeners()
            } else {
                requestPermissions(
                    PERMISSIONS_LOCATION, 5689
                )
            }
        }



    }

    /**
     * Inflates the layout holding the scanner, class list, loading, status and try-again panels,
     * which the rest of the code switches between by visibility.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_near_by_amenities_scann_dialogue,
            container,
            false
        )
    }

    /**
     * Sets up the scanning screen: clears earlier finds, starts both list requests (answered in
     * onCallBack), fills the texts and arms two timers. The grid first refreshes after five
     * seconds; if nothing at all was found by the configured scanning timeout (default 20000 ms),
     * the try-again panel replaces the scanner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        nearByAmenitiesHashMap.clear()
        AppLog.debug(TAG,"Taggg->  "+pinlessFirebaseDynamics)
        val appController = DoorAppController.getInstance()
        ApiClient(appController.applicationContext, this, ApiName.AMENITY_LIST.name)
            .fetchPinlessAmenities(this)
        ApiClient(appController.applicationContext, this, ApiName.GUARD_LIST.name)
            .fetchGuardList(this)
        setFirebaseDynamicData()
        // Two-column grid; addOneByOne pads with empty models to place the found items in it.
        requireView().findViewById<RecyclerView>(R.id.rvBeaconsView).layoutManager = GridLayoutManager(
            DoorAppController.getInstance().applicationContext, 2
        )
        Handler().postDelayed({
            autoUpdateRecyclerView()
        }, 5000)
        // Leaves the class list and returns to the scanner.
        requireView().findViewById<ImageView>(R.id.ivTopImageIcon).setOnClickListener {
            val json = constructMyGenericJson()
            json.put("status", "pinless_cls_back_btn_click")
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventSimple("pinless_cls_back_btn_click")
            requireView().findViewById<ConstraintLayout>(R.id.classListView).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.VISIBLE
        }
        // Both retry buttons restart through goBackAndRestart, which replaces this dialog with a
        // fresh instance.
        requireView().findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            val json = constructMyGenericJson()
            json.put("status", "pinless_CF_try_again_click")
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventSimple("pinless_CF_try_again_click")
            goBackAndRestart()
        }

        requireView().findViewById<Button>(R.id.btnTryAgainView).setOnClickListener {
            val json = constructMyGenericJson()
            json.put("status", "pinless_notfound_try_again_click")
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventSimple("pinless_notfound_try_again_click")
            goBackAndRestart()
        }

        // From a denied status, returns to the scanner and hides the back button; the dialog check
        // keeps it from touching views once the dialog is gone.
        requireView().findViewById<ImageView>(R.id.ivBackButton).setOnClickListener {
            val json = constructMyGenericJson()
            json.put("status", "pinless_back_den_btn_click")
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventSimple("pinless_back_den_btn_click")
            if (dialog != null) {
                requireView().findViewById<ConstraintLayout>(R.id.classListView).setVisibility(View.GONE)
                requireView().findViewById<ConstraintLayout>(R.id.statusView).setVisibility(View.GONE)
                requireView().findViewById<ConstraintLayout>(R.id.scannerView).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.ivBackButton).setVisibility(View.GONE)
            }
        }
        val handler = Handler()
        handler.postDelayed(Runnable {
            // Switches only if nothing was found; a single find keeps the scanner visible.
            if (dialog != null && nearByAmenitiesHashMap.size == 0) {
                requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.tryAgainView).visibility = View.VISIBLE
            }
        }, pinlessFirebaseDynamics.scanningTimeOut ?: 20000)
       // Fetches the Bluetooth adapter that connectDevice needs later.
       initBLE()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Undoes initBeaconListeners on the shared application-wide manager: stops monitoring and
     * ranging, removes this notifier and only the parsers this instance added (compared with ===,
     * so equal parsers registered elsewhere stay), then closes any GATT connection. Exceptions are
     * caught so teardown does not throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        try{
            beaconManager?.stopMonitoring(region)
            beaconManager?.stopRangingBeacons(region)
            rangeNotifier?.let { beaconManager?.removeRangeNotifier(it) }
            beaconManager?.getBeaconParsers()?.removeAll { p -> addedBeaconParsers.any { it === p } }
            mGatt?.close()
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Handles a tap on a grid item. A blank passcode means an amenity: it is stored, its classes
     * are requested, and the flow continues in onCallBack. A non-blank passcode means a guard:
     * guard mode is set, the timer restarted, the loading view shown and a validation timeout
     * armed; if no acknowledgement arrived by then it shows failure and turns Bluetooth off, then
     * on again after 500 ms.
     */
    override fun onItemClickAllowMe(model: PinlessAmenityModel) {
        if (model.passcode.isNullOrBlank()) {
            selectedAmenityModel = model
            selectedClassId = ""
            val json = constructMyGenericJson()
            json.put("distance", distance)
            json.put("status", "pinless_amenity_click")
            json.put("responseTime", (System.currentTimeMillis() - timeVariable))
            val eventMap = constructMyEventHashMap()
            eventMap["distance"] = distance.toString()
            eventMap["status"] = "pinless_amenity_click"
            eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
            DoorUtilities.getInstance().logEventWithParams("pinless_amenity_click", eventMap)
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            ApiClient(
                DoorAppController.getInstance().applicationContext,
                this,
                ApiName.CLASS_LIST.name
            )
                .fetchPinlessClasses(
                    model,childFragmentManager
                )
            // Amenities with classes switch to the class panel at once; the list itself is filled
            // when the class response arrives.
            if(model.hasClasses){
                requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.classListView).visibility = View.VISIBLE
            }
        }else{
                isGuardFlow = true
                myPassCode = DoorUtilities.getInstance().passCode
                guardPasssCode = model.passcode!!
                // Restarted so that guard responseTime measures from this tap.
                timeVariable = System.currentTimeMillis()
                val eventMap = constructMyEventHashMap()
                eventMap["distance"] = distance.toString()
                eventMap["status"] = "pinless_guard_item_click"
                eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
                DoorUtilities.getInstance().logEventWithParams("pinless_guard_item_click", eventMap)
                val json = constructMyGenericJson()
                json.put("distance", distance)
                json.put("status", "pinless_guard_item_click")
                json.put("responseTime", (System.currentTimeMillis() - timeVariable))
                CometUtils.getInstance().startLogToCloudFunction("Pinless", "Guard", json)
                requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvValidateAccess).text = if (isGuardFlow) pinlessFirebaseDynamics.validationTextForGuard
                    else pinlessFirebaseDynamics.validationText
                requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).setAnimation(R.raw.guard_scanning)
                requireView().findViewById<LottieAnimationView>(R.id.loading_lottie_view).playAnimation()
                // Default 25000 ms when the configuration has none; setConnectionFailedStatus
                // itself does nothing once an acknowledgement has been handled.
                Handler().postDelayed(Runnable {
                    if(dialog?.isShowing == true) {
                        setConnectionFailedStatus()
                        UtilityMethods.setBluetooth(false)
                        Handler().postDelayed({
                            UtilityMethods.setBluetooth(true)
                        }, 500)
                    }
                }, pinlessFirebaseDynamics.validatingTimeOut ?: 25000)
                // Starts the guard request with the guard passcode and random; the acknowledgement
                // checked in rangingObserver contains the same random.
                UtilityMethods.initiateGuardProcess(
                    requireView().findViewById<ConstraintLayout>(R.id.scannerView).context,
                    model.passcode ?: "",
                    random.toString()
                )
            }

    }

    /**
     * Handles a tap in the class list. The row whose class id equals the amenity id is the amenity
     * row appended by initClassRecyclerAdapter; any other row is a class and its id becomes
     * selectedClassId. Allowed rows open the gate; otherwise the denied screen shows the class
     * response's subtext for the amenity row, or a fixed no-subscription text for a class.
     */
    override fun onItemClassClickListener(model: PinlessClassListItem) {
        val json = constructMyGenericJson()
        json.put("distance", distance)
        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
        val eventMap = constructMyEventHashMap()
        eventMap["distance"] = distance.toString()
        eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
        // Reset first so the amenity row never keeps a class id from an earlier tap.
        selectedClassId = ""
        if (model.jsonMemberClass != null && selectedAmenityModel!!.amenityId != model.jsonMemberClass.id) {
            selectedClassId = model.jsonMemberClass.id.toString()
            json.put("status", "pinless_class_allow_me_click")
            eventMap["status"] = "pinless_class_allow_me_click"
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventWithParams("pinless_class_allow_me_click", eventMap)
        } else {
            json.put("status", "pinless_amenity_allow_me_click")
            eventMap["status"] = "pinless_amenity_allow_me_click"
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            DoorUtilities.getInstance().logEventWithParams("pinless_amenity_allow_me_click", eventMap)
        }
        if (model.isAllowed) {
            verifyAndOpenGate(selectedAmenityModel!!.macId,selectedAmenityModel!!.isPinlessV2,selectedAmenityModel!!.amenityIdShortCode,selectedAmenityModel!!.societyIdShortCode)
        } else {
            setAccessDeniedStatus(if (model.jsonMemberClass?.id == selectedAmenityModel!!.amenityId) selectedClass!!.subtext ?: "" else "No Subscription found")
        }
    }

    /**
     * Monitoring callbacks are left empty; all results come from ranging.
     */
    override fun didDetermineStateForRegion(i: Int, region: Region) {}
    override fun didEnterRegion(region: Region) {}
    override fun didExitRegion(region: Region) {}


    /*
   *Private methods
   */

    private fun autoUpdateRecyclerView() {
        // Rebuilds the grid from scratch: clears the adapter list, refills it through addOneByOne
        // and sets a new adapter. It does nothing while nothing has been found, and swallows
        // exceptions such as requireView failing after the view is gone, since timers and the
        // observer may call it late.
        try {
            if (dialog != null && requireView().findViewById<RecyclerView>(R.id.rvBeaconsView) != null && nearByAmenitiesHashMap.size > 0) {
                beaconScanningAdapterList.clear()
                addOneByOne()
                AppLog.debug(TAG, beaconScanningAdapterList.toString())
                adapter = BeaconScanListAdapter(
                    beaconScanningAdapterList,this)
                requireView().findViewById<RecyclerView>(R.id.rvBeaconsView).adapter = adapter
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the shared manager once, then on a background coroutine first hops to Main to attach
     * rangingObserver (LiveData observe must run on the main thread), registers three beacon
     * layouts and a notifier, and starts monitoring and ranging for the catch-all region. Each
     * parser is recorded in addedBeaconParsers as it is added, so onDestroy can undo exactly
     * these.
     */
    private fun initBeaconListeners() {
        if (beaconManager == null) {
            beaconManager = BeaconManager.getInstanceForApplication(DoorAppController.getInstance())
            BeaconManager.setDebug(true)
        }
        CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.Main) {
                scanBeacons()
            }
            // Layouts are registered before ranging starts below, so the first scan results can
            // already be parsed with them.
            beaconManager?.getBeaconParsers()?.add(BeaconParser().setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19").also { addedBeaconParsers.add(it) })
            beaconManager?.getBeaconParsers()?.add(BeaconParser().setBeaconLayout("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v").also { addedBeaconParsers.add(it) })

            beaconManager?.getBeaconParsers()?.add(
                BeaconParser().setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25").also { addedBeaconParsers.add(it) }
            )
            // Only records that something was detected and logs the first beacon; the handling of
            // each beacon is in rangingObserver.
            val notifier = RangeNotifier { beacons, region ->
                if (beacons.size > 0) {
                    isAtleastOneBeaconIsDetected = true
                    val firstBeacon = beacons.iterator().next()
                    AppLog.info(TAG, "Alex: The first beacon saw " + firstBeacon.getId1() + "--" + firstBeacon.getDistance() + " meters away.")
                }
            }
            rangeNotifier = notifier
            beaconManager?.addRangeNotifier(notifier)
            beaconManager?.startMonitoring(region)
            beaconManager?.startRangingBeacons(region)
        }
    }


    // Observes the ranged beacons of the region on the main thread
    private fun scanBeacons() {
        // Observation is tied to this fragment's lifecycle, so updates stop reaching
        // rangingObserver once it is destroyed.
        beaconManager?.getRegionViewModel(region)?.rangedBeacons?.observe(this, rangingObserver)
    }

    /**
     * Copies the remote texts into the scanner, not-found and class headers; it needs the view, so
     * it runs from onViewCreated.
     */
    private fun setFirebaseDynamicData() {
        requireView().findViewById<TextView>(R.id.topTextPinlessHeader).text = pinlessFirebaseDynamics.radarTopText
        requireView().findViewById<TextView>(R.id.tvTryAgainView).text = pinlessFirebaseDynamics.notFoundText
        requireView().findViewById<TextView>(R.id.topTextPinlessHeaderForClass).text = pinlessFirebaseDynamics.classListTopText
    }

    /**
     * Shows the failure screen after a validation timeout. It returns at once if an outcome was
     * already shown; otherwise it marks the connection failed, plays the status sound with code 2,
     * logs on the guard or box channel, and for gates also reports CONNECTION_FAILED through the
     * webhook. The try-again button is made visible only here.
     */
    private fun setConnectionFailedStatus() {
        if(!isFirstTimeAccessRequest) return
        val appController = DoorAppController.getInstance()
        UtilityMethods.playSoundForAccessStatus(appController.applicationContext,2)
        // Also stops rangingObserver from accepting a late guard acknowledgement.
        isConnectionFailed = true
        val json = constructMyGenericJson()
        val eventMap = constructMyEventHashMap()
        json.put("distance", distance)
        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
        eventMap["distance"] = distance.toString()
        eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
        if(isGuardFlow){
            json.put("status","pinless_guard_connection_failed")
            eventMap["status"] ="pinless_guard_connection_failed"
            DoorUtilities.getInstance()
                .logEventWithParams("pinless_guard_connection_failed", eventMap)
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "Guard", json)

        }else{
            json.put("status","pinless_connection_failed")
            eventMap["status"] = "pinless_connection_failed"
            DoorUtilities.getInstance().logEventWithParams("pinless_connection_failed", eventMap)
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
            hitWebHook(UtilityMethods.PinlessAccessStatus.CONNECTION_FAILED.name)
        }

        requireView().findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.statusView).visibility = View.VISIBLE
        // Falls back to a fixed title when the configuration lacks one.
        requireView().findViewById<TextView>(R.id.tv_access_status_title).text =  (if(isGuardFlow) pinlessFirebaseDynamics.guardFailedText
            else pinlessFirebaseDynamics.boxFailedText) ?: "Connection Failed!"
        requireView().findViewById<TextView>(R.id.tv_access_status_title).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_connection_failed,
            0,
            0,
            0
        )
        requireView().findViewById<Button>(R.id.btnTryAgain).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_access_status_subtitle).visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).setAnimation(if(isGuardFlow) R.raw.guard_ack_failed
        else R.raw.pinless_connection_failed)
        requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).playAnimation()
    }

    /**
     * Switches to the granted screen. The work is posted to the main dispatcher because it is also
     * called from the GATT callback thread, where views must not be touched; exceptions, e.g. from
     * a view that is already gone, are caught. The subtitle shows the class response subtext only
     * when the amenity row itself was chosen.
     */
    private fun setAccessGrantedStatus() {
        AppLog.debug(TAG,"__GRANTED")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requireView().findViewById<ImageView>(R.id.ivBackButton).setVisibility(View.GONE)
                requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.classListView).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.statusView).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnTryAgain).visibility = View.GONE
                val accessSuccessTitle =  if(isGuardFlow) pinlessFirebaseDynamics.guardGrantedText
                else pinlessFirebaseDynamics.boxGrantedText
                requireView().findViewById<TextView>(R.id.tv_access_status_title).text = accessSuccessTitle ?: "Access granted"
                requireView().findViewById<TextView>(R.id.tv_access_status_subtitle).text = if(selectedClassId == "") selectedClass?.subtext ?: "" else ""
                requireView().findViewById<TextView>(R.id.tv_access_status_title).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_granted_pinless, 0, 0, 0)
                requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).setAnimation( if(isGuardFlow) R.raw.guard_ack_received
                else R.raw.door_open)
                requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).playAnimation()
            } catch (e: Exception) {
                e.printStackTrace()
                println("dcba4812 : " + Unit)
            }

        }
    }

    /**
     * Blank placeholder, used as padding cells in the grid and as the base for guard entries.
     */
    private fun getEmptyModel(): PinlessAmenityModel {
        val amenityModel = PinlessAmenityModel("", "", "", " ", false, "", "", "", "")
        return amenityModel
    }


    // Spreads the found amenities over the grid, padding the gaps with empty models
    private fun addOneByOne() {
        // Worked layout: with two finds the list has 10 cells and the finds sit at indices 1 and 6
        // (i % 5 == 1, item i / 5); with four finds it has 12 cells with finds at 1, 4, 7 and 10;
        // a single find is added alone without padding, and none gives an empty list.
        val nearByAmenitiesHashMapValueList = ArrayList<PinlessAmenityModel>()

        // Order follows HashMap iteration, so positions can shift as entries are added.
        nearByAmenitiesHashMapValueList.addAll(nearByAmenitiesHashMap.values.toList())

        if (nearByAmenitiesHashMapValueList.size > 1) {
            if (nearByAmenitiesHashMapValueList.size <= 3) {
                for (i in 0 until nearByAmenitiesHashMapValueList.size * 5) {
                    if (i % 5 == 1) {
                        beaconScanningAdapterList.add(nearByAmenitiesHashMapValueList[i / 5])
                    } else {
                        beaconScanningAdapterList.add(getEmptyModel())
                    }
                }

            } else {
                for (i in 0 until nearByAmenitiesHashMapValueList.size * 3) {
                    if (i % 3 == 1) {
                        beaconScanningAdapterList.add(nearByAmenitiesHashMapValueList[i / 3])
                    } else {
                        beaconScanningAdapterList.add(getEmptyModel())
                    }
                }
            }

        } else if (nearByAmenitiesHashMapValueList.size == 1) {
            beaconScanningAdapterList.add(nearByAmenitiesHashMapValueList[0])
        }

    }

    /**
     * Accepts only a 26-character URL that contains the first-version path and ".com", and returns
     * the four characters at indices 18 to 21 as the amenity short code; anything else gives an
     * empty string, which callers treat as no match.
     */
    private fun extractAmenityIdFromBeacon(input: String): String {
        return if (input.contains("http://door.example/am/") && input.contains(".com") && input.length == 26) {
            input.substring(18, 22)
        } else ""
    }

    /**
     * Same rule for the second-version path; both patterns have the same length, so the code sits
     * at the same indices.
     */
    private fun extractAmenityIdNisPinlessV2(input: String): String {
        return if (input.contains("http://door.example/an/") && input.contains(".com") && input.length == 26){
            input.substring(18, 22)
        }

        else ""
    }

    /**
     * Receives all three ApiClient responses, told apart by the ApiName each client was built
     * with. A null response or an sts other than 1 is only logged, except for classes, where a
     * failed status also shows a toast.
     */
    override fun onCallBack(response: Any?, apiName: String) {
        when (apiName) {
            ApiName.AMENITY_LIST.name -> {
                val data = response as PinlessAmenityListResponseModel?
                if (data == null) {
                    AppLog.debug(TAG,"AmenityList FAILED response")
                    return
                }
                if (data.sts == 1) {
                    AppLog.debug(TAG,"amenity list fetched "+data.data)
                    allAmenitiesList.clear()
                    // The response list replaces the field; amenityByCode is not cleared, so
                    // entries from an earlier response stay, and a repeated short code keeps the
                    // last amenity.
                    allAmenitiesList = data.data as ArrayList<PinlessAmenityModel>
                    for(i in allAmenitiesList.indices){
                        amenityByCode[allAmenitiesList[i].amenityIdShortCode] = allAmenitiesList[i]
                    }
                } else {
                    AppLog.debug(TAG,"FAILED " + data.msg)
                }

            }
            ApiName.CLASS_LIST.name -> {
                val data = response as PinlessClassListResponseModel?
                if (data == null) {
                    AppLog.debug(TAG,"ClassList FAILED response")
                    return
                }
                // Three outcomes for the selected amenity: entry refused and no classes shows the
                // denied screen; classes present fills the class list; otherwise the gate is
                // opened directly.
                if (data.sts == 1) {
                    selectedClass = data.data
                    AppLog.debug(TAG,"Classes list fetched "+data.data)
                    if (!data.data.isEntryAllowed && !(selectedAmenityModel!!.hasClasses)) {
                            setAccessDeniedStatus(data.data.subtext ?: "")
                            // Returns to the scanner after six seconds if the dialog is still
                            // showing.
                            Handler().postDelayed({
                                if (dialog?.isShowing == true) //fragment alive
                                {
                                    requireView().findViewById<ConstraintLayout>(R.id.scannerView).setVisibility(View.VISIBLE)
                                    requireView().findViewById<ConstraintLayout>(R.id.statusView).setVisibility(View.GONE)
                                }
                            }, 6000)

                    } else if(selectedAmenityModel!!.hasClasses){
                        initClassRecyclerAdapter(
                            data.data,
                            data.data.classList as ArrayList<PinlessClassListItem>,
                            data.data.subtext ?: "")
                        requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.classListView).visibility = View.VISIBLE
                    }else{
                        verifyAndOpenGate(selectedAmenityModel!!.macId,selectedAmenityModel!!.isPinlessV2,
                            selectedAmenityModel!!.amenityIdShortCode,selectedAmenityModel!!.societyIdShortCode)
                    }
                } else {
                    AppLog.debug(TAG,"FAILED " + data.msg)
                    DoorUtilities.getInstance().showToast(
                        getString(R.string.something_went_wrong),
                        DoorAppController.getInstance().applicationContext
                    )
                }
            }
            ApiName.GUARD_LIST.name -> {
                val data = response as GuardListResponseModel?
                if (data == null) {
                    AppLog.debug(TAG,"GuardList FAILED response")
                    return
                }
                if (data.sts == 1) {
                    allGuardsList.clear()
                    allGuardsList = data.data as ArrayList<GuardListModel>
                    AppLog.debug(TAG,"Guard List data : "+data.data)
                    // Keyed by passcode; guard beacons decoded in rangingObserver are matched
                    // against these keys.
                    for(i in allGuardsList.indices){
                        availableGuardsHashMap[allGuardsList[i].passcode] = allGuardsList[i]
                    }
                } else {
                    AppLog.debug(TAG,"Guard List sts : "+data.sts)
                }
            }
        }
    }

    /**
     * Restarts by showing a new instance on the same fragment manager and dismissing this one, so
     * random, the found maps and all flags start fresh; nothing happens once the dialog is gone.
     */
    private fun goBackAndRestart() {
        if (dialog != null) {
            NearByAmenitiesScanDialogueFragment().show(parentFragmentManager, "")
            dismissAllowingStateLoss()
            return
        }
    }

    /**
     * Base analytics params with phone number, person id and request time; callers add distance,
     * status and responseTime.
     */
    private fun constructMyEventHashMap(): HashMap<String, String> {
        val appController = DoorAppController.getInstance()
        val params = HashMap<String, String>()
        params["phoneNumber"] = (DoorUtilities.getInstance()
            .getUserPhoneNumber(appController.applicationContext))
        params["personId"] = (DoorUtilities.getInstance()
            .getUserId2(appController.applicationContext))
        params["requestTime"] = (System.currentTimeMillis().toString())
        return params
    }


    /**
     * Base payload for cloud logging with society, phone, device parameters, person id and request
     * time in milliseconds.
     */
    private fun constructMyGenericJson(): JSONObject {
        val appController = DoorAppController.getInstance()
        val jsonObject = JSONObject()
        jsonObject.put(
            "societyId",
            DoorUtilities.getInstance().getSocietyId(appController.applicationContext)
        )
        jsonObject.put(
            "phoneNumber",
            DoorUtilities.getInstance().getUserPhoneNumber(appController.applicationContext)
        )
        jsonObject.put("deviceName", JSONObject(DoorUtilities.getInstance().deviceParams))
        jsonObject.put(
            "personId",
            DoorUtilities.getInstance().getUserId2(appController.applicationContext)
        )
        jsonObject.put("requestTime", System.currentTimeMillis())
        return jsonObject
    }


    /**
     * Handles request code 5689. If the first result is granted and fine location plus
     * BLUETOOTH_CONNECT are now held, a new instance is shown in this fragment's child fragment
     * manager and the grant is logged; otherwise a denial toast is shown. Other request codes are
     * ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5689             //request code
            -> if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                if (ContextCompat.checkSelfPermission(
                        DoorAppController.getInstance().applicationContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        DoorAppController.getInstance().applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    showFragment(
                        childFragmentManager,
                        "After Permission granted"
                    )
                    DoorUtilities.getInstance()
                        .logEventSimple("pinless_location_permission_allowed")
                }
            } else {
                DoorUtilities.getInstance().showToast(
                    "Location permission is denied",
                    DoorAppController.getInstance().applicationContext
                )
                DoorUtilities.getInstance().logEventSimple("pinless_location_permission_denied")
            }

        }
    }

    /**
     * Shows the loading panel, arms a failure timeout (configured, default 15000 ms) that fires
     * only while no outcome is shown, then opens the gate: second-version gates through
     * connectDevice and the GATT callback, others by emitting a beacon carrying random, the
     * amenity code and the society code. A reply containing the grant keyword built from the same
     * random is then picked up by rangingObserver.
     */
    private fun verifyAndOpenGate(macId: String,isPinlessV2: Boolean?,amenityIdShortCode: String,societyIdShortCode : String){
        requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.VISIBLE
        Handler().postDelayed(Runnable {
            if(dialog?.isShowing == true && isFirstTimeAccessRequest) {
                setConnectionFailedStatus()
            }
        }, pinlessFirebaseDynamics.validatingTimeOut ?: 15000)
        if(isPinlessV2 == true){
            connectDevice(macId,selectedAmenityModel!!.amenityId)
        }else{
            val appController = DoorAppController.getInstance()
            UtilityMethods.emmitBeaconToOpenTheAmenityGate(
                appController.applicationContext,
                getRandomNumber().toString(),amenityIdShortCode,societyIdShortCode)
        }
    }

    /**
     * Exposes the per-instance nonce through the listener interface.
     */
    override fun getRandomNumber(): Int {
        return random
    }

    /**
     * Returns the application instance, which connectDevice passes to connectGatt.
     */
    open fun getApplicationContext(): Context {
        return DoorAppController.getInstance()
    }

    /**
     * Fills the class list with a copy of the received classes plus one extra row for the amenity
     * itself, whose class id is the amenity id and whose allowed flag is the class response's
     * isEntryAllowed. onItemClassClickListener recognises that row by the matching id. Does
     * nothing once the dialog is gone.
     */
    private fun initClassRecyclerAdapter(
        pc : PinlessClass,
        list: ArrayList<PinlessClassListItem>,
        subtext: String) {
        if (dialog != null) {
            val list1 = ArrayList<PinlessClassListItem>()
            list1.addAll(list)
            val priorityData = JsonMemberClass(
                selectedAmenityModel!!.amenityId
                , false
                ,
                null,
                null,
                selectedAmenityModel!!.amenityName,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
            list1.add(
                PinlessClassListItem(
                    pc.isEntryAllowed,
                    priorityData
                )
            )
        requireView().findViewById<RecyclerView>(R.id.rvClassList).layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvClassList).context)
        classesAdapter = ClassesListAdapter(list1,this,subtext)
        requireView().findViewById<RecyclerView>(R.id.rvClassList).adapter = classesAdapter
    }
    }

    /**
     * Shows the denied screen with s as subtitle, unless an outcome was already shown; reports
     * ACCESS_DENIED through the webhook, logs, plays status sound code 2 and shows the back button
     * so the user can return to the scanner. It does not clear isFirstTimeAccessRequest, so a
     * later grant can still replace this screen.
     */
    private fun setAccessDeniedStatus(s: String) {

        if(!isFirstTimeAccessRequest) return
        hitWebHook(UtilityMethods.PinlessAccessStatus.ACCESS_DENIED.name)
        val eventMap = constructMyEventHashMap()
        eventMap["distance"] = distance.toString()
        eventMap["status"] = "pinless_access_denied"
        eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
        DoorUtilities.getInstance().logEventWithParams("pinless_access_denied", eventMap)
        val json = constructMyGenericJson()
        json.put("distance", distance)
        json.put("status", "pinless_access_denied")
        json.put("responseTime", (System.currentTimeMillis() - timeVariable))
        CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
        val appController = DoorAppController.getInstance()
        UtilityMethods.playSoundForAccessStatus(appController.applicationContext,2)
        requireView().findViewById<ImageView>(R.id.ivBackButton).setVisibility(View.VISIBLE)
        requireView().findViewById<ConstraintLayout>(R.id.scannerView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.statusView).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.classListView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_access_status_title).text = "Access Denied"
        requireView().findViewById<TextView>(R.id.tv_access_status_subtitle).text = s
        requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).setAnimation(R.raw.door_close)
        requireView().findViewById<Button>(R.id.btnTryAgain).visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.status_lottie_view).playAnimation()
        requireView().findViewById<TextView>(R.id.tv_access_status_title).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_denied_pinless,
            0,
            0,
            0
        )
    }

    /**
     * Acts only while no outcome is shown: switches to the granted screen, plays status sound code
     * 1, logs, reports ACCESS_GRANTED and dismisses after the configured success time (default
     * 5000 ms) if still showing. Clearing isFirstTimeAccessRequest is left to its callers, which
     * do it right after.
     */
    private fun sayDoorIsOpened( beacon: Beacon) {
        try {
            if(isFirstTimeAccessRequest) {
                setAccessGrantedStatus()
                val appController = DoorAppController.getInstance()
                UtilityMethods.playSoundForAccessStatus(appController.applicationContext, 1)
                val json = constructMyGenericJson()
                json.put("distance", beacon.getDistance())
                json.put("status", "pinless_access_granted")
                json.put("responseTime", (System.currentTimeMillis() - timeVariable))
                CometUtils.getInstance().startLogToCloudFunction("Pinless", "PinlessBox", json)
                val eventMap = constructMyEventHashMap()
                eventMap["distance"] = beacon.getDistance().toString()
                eventMap["status"] = "pinless_access_granted"
                eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
                DoorUtilities.getInstance().logEventSimple("pinless_access_granted")
                hitWebHook(UtilityMethods.PinlessAccessStatus.ACCESS_GRANTED.name)
                Handler().postDelayed({
                    if (dialog?.isShowing == true) {
                        dismiss()
                    }
                }, pinlessFirebaseDynamics.showSuccessScreenTime ?: 5000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a GATT connection to the gate with the given MAC, closing any previous one first, and
     * schedules a check one second later: while the fragment is added, not connected and
     * connectAttempts differs from pinlessV2RetryCount, it connects again. The counter rises after
     * each retry, so a gate that never connects gets the first attempt plus five retries, six
     * connects in all.
     */
    private fun connectDevice(macId: String,amenityId: String) {
        pinlessV2EventData["MAC_ID"] = macId
        pinlessV2EventData["AMENITY_ID"] = amenityId
        DoorUtilities.getInstance().logEventWithParams("CONNECT_PINLESS_ESP32",pinlessV2EventData)
        // bluetoothAdapter comes from initBLE; getRemoteDevice throws IllegalArgumentException for
        // a malformed MAC.
        mDevice = bluetoothAdapter!!.getRemoteDevice(macId)
        mGatt?.close()
        mGatt = mDevice?.connectGatt(getApplicationContext(), false, bluetoothGattCallback)
        Handler().postDelayed(Runnable {
            if(isAdded && connectAttempts != pinlessV2RetryCount && !isConnected)
            {
                connectDevice(macId,amenityId)
                connectAttempts ++
            }
        }
            , 1000)

    }

    /**
     * Callback for the gate connection; its methods run on a Bluetooth binder thread, not the main
     * thread.
     */
    private val bluetoothGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                // Services must be discovered before the write characteristic can be looked up.
                BluetoothProfile.STATE_CONNECTED -> {
                    isConnected = true
                    gatt.discoverServices()
                    pinlessV2EventData["STATUS"] = "Connected"
                    DoorUtilities.getInstance().logEventWithParams("PINLESS_ESP32_CONNECTED",
                        pinlessV2EventData)
                }
                // The GATT is closed on disconnect; mGatt still refers to it until the next
                // connect replaces it.
                BluetoothProfile.STATE_DISCONNECTED -> {
                    gatt.close()
                    pinlessV2EventData["STATUS"] = "Disconnected"
                    DoorUtilities.getInstance().logEventWithParams("PINLESS_ESP32_DISCONNECTED",
                        pinlessV2EventData)
                }
                BluetoothProfile.STATE_CONNECTING -> {
                    pinlessV2EventData["STATUS"] = "Connecting"
                    DoorUtilities.getInstance().logEventWithParams("PINLESS_ESP32_CONNECTING",
                        pinlessV2EventData)
                }
            }
        }


        // After discovery, queues the fixed second value, then writes the amenity short code. If
        // that write was started, access is marked granted and the dialog is dismissed after the
        // success time, posted on the main looper because this runs off the main thread. The
        // queued value is written later from onCharacteristicWrite.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            for (i in 0 until gatt.services.size) {
                AppLog.debug(TAG,i.toString() + " | " + gatt.services[i].uuid)
            }
            pinlessV2EventData["NO_OF_SERVICES"]= (gatt.services.size).toString()
            DoorUtilities.getInstance().logEventWithParams("PINLESS_ESP32_SERVICES",
                pinlessV2EventData)
            // Set before the first write so its completion callback finds it.
            pendingPinlessWrite = "NBAmenity"
            val b = writeToPinlessCharacterstics(selectedAmenityModel!!.amenityIdShortCode)
            if(b == true){
                isFirstTimeAccessRequest = false
                setAccessGrantedStatus()
                pinlessV2EventData["STATUS"] = "Access Granted"
                DoorUtilities.getInstance().logEventWithParams("PINLESS_ESP32_ACESS_GRANTED",
                    pinlessV2EventData)
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    if (dialog?.isShowing == true) {
                        dismiss()
                    }
                }, pinlessFirebaseDynamics.showSuccessScreenTime ?: 5000)
            }
        }

        // Writes the queued value once; clearing it before writing stops the completion of that
        // second write from writing anything further.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            val next = pendingPinlessWrite
            if (next != null) {
                pendingPinlessWrite = null
                writeToPinlessCharacterstics(next)
            }
        }
    }

   /**
    * BluetoothManager is fetched through the class-based getSystemService, which needs Android M;
    * below that bluetoothAdapter stays null.
    */
   private fun initBLE() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothManager = context?.getSystemService(BluetoothManager::class.java)
        }
        bluetoothAdapter = bluetoothManager?.adapter
    }

    /**
     * Writes s to a fixed characteristic of a fixed service on the current connection. Returns
     * null when there is no connection, otherwise the result of writeCharacteristic, which tells
     * whether the write was started, not whether the gate accepted it.
     */
    fun writeToPinlessCharacterstics(s: String?): Boolean? {
        val mCustomService = mGatt?.getService(UUID.fromString("4fafc201-1fb5-459e-8fcc-c5c9c331914b"))
        val mWriteCharacteristic = mCustomService?.getCharacteristic(UUID.fromString("beb5483e-36e1-4688-b7f5-ea07361b26a8"))
        mWriteCharacteristic?.setValue(s)
        return mGatt?.writeCharacteristic(mWriteCharacteristic)
    }



    /**
     * Logs the guard grant once, clearing isFirstTimeAccessRequest, then shows the granted screen
     * and schedules dismissal after the success time; the screen and timer run for every matching
     * beacon, the logging only for the first.
     */
    private fun guardAckReceived(beacon: Beacon) {
        if(isFirstTimeAccessRequest){
            isFirstTimeAccessRequest = false
            val eventMap = HashMap<String,String>()
            eventMap["responseTime"] = (System.currentTimeMillis() - timeVariable).toString()
            eventMap["distance"] = beacon.getDistance().toString()
            eventMap["beaconId"] = (beacon.getId1() ?: "").toString()
            DoorUtilities.getInstance().logEventWithParams("pinless_guard_access_granted",eventMap)
            val json = constructMyGenericJson()
            json.put("distance", beacon.getDistance())
            json.put("status", "pinless_guard_access_granted")
            json.put("responseTime", (System.currentTimeMillis() - timeVariable))
            CometUtils.getInstance().startLogToCloudFunction("Pinless", "Guard", json)
        }
        setAccessGrantedStatus()
        Handler().postDelayed({
            if (dialog?.isShowing == true) {
                dismiss()
            }
        }, pinlessFirebaseDynamics.showSuccessScreenTime ?: 5000)
    }
    /**
     * Guard ids must contain "aa", a dash and a fixed group, and split into exactly five
     * dash-separated groups.
     */
    private fun validateGuardIdFromBeacon(beacon: Beacon) : Boolean{
        return beacon.getId1()?.toString()?.contains("aa") == true && beacon.getId1()?.toString()?.contains("-") == true && beacon.getId1()?.toString()?.contains("f4911ba9ffa2") == true
                &&(beacon.getId1()?.toString()?.split("-")?.size == 5)
    }

    /**
     * Names double as apiName tags: each ApiClient is built with one, and onCallBack switches on
     * it.
     */
    enum class ApiName {AMENITY_LIST,CLASS_LIST,GUARD_LIST }

    companion object {
        private const val TAG = "NearByAmenitiesScanDialogueFragment"

        /**
         * Creates and shows a fresh dialog with an empty argument bundle under the given tag.
         */
        fun showFragment(fragmentManager: FragmentManager, tag: String) {
            val newFragment = NearByAmenitiesScanDialogueFragment()
            val args = Bundle()
            newFragment.arguments = args
            newFragment.show(fragmentManager, tag)
        }
    }

    /**
     * When GPS is off, shows an indefinite snackbar at the top whose action opens the location
     * settings; it is shown again on every resume while GPS stays off.
     */
    override fun onResume() {
        super.onResume()
        val ctx = requireContext()
        if(!LocationHelper.isGpsEnabled(ctx))
        {
            val snackbar = Snackbar.make(requireView(), "Please enable Gps to use pinless", Snackbar.LENGTH_INDEFINITE)
            val view = snackbar.view
            // The snackbar is moved to the top by setting gravity on its layout params.
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.TOP
            view.layoutParams = params
            snackbar.setAction("Enable") {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                requireActivity().startActivity(intent)
            }.setActionTextColor(resources.getColor(android.R.color.white)).setBackgroundTint(Color.parseColor("#0CB48D")).show()

        }


    }

    /**
     * Reports an access outcome to the backend with the selected amenity id, class id, MAC and the
     * status name; the amenity fields are null when no amenity was selected.
     */
    private  fun hitWebHook(status : String){
        ApiClient().validateBeaconEntry(this, selectedAmenityModel?.amenityId,selectedClassId,selectedAmenityModel?.macId,status)
    }

}
