/*
 * Shows one courier delivery, passed in the intent as the parcelable "courierData". On each
 * onStart it reads that extra and binds the screen. That covers company, collector, date, gate and
 * parcel count, a "Received By" or approval line, and one of three status sections picked by the
 * courier's status. The courier's items are kept in items, which the received-by summary and
 * setupParcelImages both read, so setupParcelImages has to run after the binding. Any exception
 * during binding is logged and leaves the screen partly filled.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.CourierAdapter
import app.adapters2.CourierImagesAdapter
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.Item

class CourierDetailsActivity : BaseActivity4() {
    /**
     * Null until onStart reads the intent. While it is null, only the toolbar is bound, and the
     * image groups follow whatever items holds.
     */
    private var courierData: CourierData? = null
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_courier_details
    }

    override fun getActivityName(): String {
        return "CourierDetailsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on every onStart, so the extra is read again each time the activity becomes visible. A
     * missing extra leaves courierData null.
     */
    private fun loadCourierData() {
        val extras = getIntent()
        if (extras != null) {
            this.courierData = extras.getParcelableExtra("courierData")
        }
    }

    /**
     * Starts empty and is replaced only when the courier has a non-null item list.
     */
    private var items = ArrayList<Item>()
    private fun bindCourierDetails() {
        try {

//            Title bar view
            val layoutToolBarPreVisitor: View = findViewById(R.id.action_bar_view)
            layoutToolBarPreVisitor.findViewById<TextView>(R.id.title_text_view).text = getString(R.string.courier_details)
            layoutToolBarPreVisitor.findViewById<ImageView>(R.id.back_image_view).setOnClickListener { v -> onBackClicked(v) }

            findViewById<ImageView>(R.id.iv_dummy).visibility = View.VISIBLE
            courierData?.let { courier ->
                findViewById<TextView>(R.id.tv_username).text = courier.companyName
                // The service type is wrapped in parentheses, so X gives "(X)", and a blank one
                // gives an empty string. It is added to the collected-by line and, for security
                // approvals, to the approval line.
                val serviceType = if (!TextUtils.isEmpty(courier.serviceType)) {
                    "(" + courier.serviceType + ")"
                } else {
                    ""
                }
                findViewById<TextView>(R.id.tv_colleted_by_name).text = "Collected By : ${courier.collectedBy} $serviceType"
                findViewById<TextView>(R.id.tv_colleted_date).text = "${DoorUtilities.getInstance().formatDate(courier.collectedOn)}"
                findViewById<TextView>(R.id.tv_collect_at).text = "Gate : ${courier.collectedAt}"
                findViewById<View>(R.id.iv_courier_icon).visibility = View.GONE
                findViewById<View>(R.id.view_divider).visibility = View.GONE
                findViewById<View>(R.id.view_divider_bottom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_view_parcel).visibility = View.GONE

                DoorUtilities.getInstance().setNameIcon(findViewById<ImageView>(R.id.iv_user_icon), courier.companyName, true)
                if (courier.items != null) {
                    // This visibility is provisional: setupParcelImages later shows or hides the
                    // same group by how many items are not yet collected.
                    findViewById<Group>(R.id.group_courier_image).visibility = View.VISIBLE
                    items = courier.items as ArrayList<Item>
                    findViewById<TextView>(R.id.tv_number_of_items).text = "" + courier.items!!.size
                    // The singular label is used for exactly one item and the plural for any other
                    // count, zero included.
                    findViewById<TextView>(R.id.tv_items).text =
                        if (courier.items!!.size == 1) "Parcel" else "Parcels"
                    findViewById<TextView>(R.id.tv_number_of_items).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_items).visibility = View.VISIBLE
                } else {
                    findViewById<Group>(R.id.group_courier_image).visibility = View.GONE
                   findViewById<TextView>(R.id.tv_number_of_items).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_items).visibility = View.GONE


                }
                // Keeps items with the collected-by-resident status, one per distinct receivedBy.
                // Receivers A, A, B give two entries and the text "A & 1 other". Four distinct
                // receivers give "A & 3 others", and none leaves receivedBy empty.
                val distinctReceivedByList = items.filter {
                    it.status == CourierAdapter.getCollectedByResidentStatus()
                }.distinctBy { it.receivedBy }
                var receivedBy = ""
                when (distinctReceivedByList.size) {
                    0 -> {

                    }
                    1 -> receivedBy = distinctReceivedByList.firstOrNull()!!.receivedBy
                    else -> receivedBy = "${distinctReceivedByList[0].receivedBy} & ${distinctReceivedByList.size - 1} ${
                        if (distinctReceivedByList.size - 1 == 1)
                            "other"
                        else "others"
                    }"
                }

                // The service type is repeated in the approval line only when security approved
                // the courier.
                val sr = if (courier.approvedBySecurity) serviceType else ""

                // A received-by summary takes precedence. Otherwise the line names the approver,
                // labelled "Pre-Approved By" when preApproved is set.
                if (!receivedBy.isBlank()) {
                    findViewById<TextView>(R.id.tv_pre_approved_by).text = "Received By : $receivedBy"
                } else {

                    val collectedBy = if (courier.preApproved)
                        "Pre-Approved By : ${courier.approvedBy} $sr"
                    else
                        "Approved By : ${courier.approvedBy} $sr"
                    findViewById<TextView>(R.id.tv_pre_approved_by).text = collectedBy
                }
                findViewById<ImageView>(R.id.ic_pre_approved_by).setImageResource(R.drawable.ic_check_white)

                // Exactly one include section stays visible: collected, partially collected, or
                // not collected for any other status. The last two also show the OTP.
                if (courier.status.equals(CourierAdapter.getCollectedByResidentStatus())) {

                    findViewById<View>(R.id.ll_not_collected_include).visibility = View.GONE
                    findViewById<View>(R.id.ll_collected_include).visibility = View.VISIBLE
                    findViewById<View>(R.id.ll_partially_collected_include).visibility = View.GONE

                } else if (courier.status.equals(CourierAdapter.getPartiallyCollectedByResidentStatus())) {

                    findViewById<View>(R.id.ll_collected_include).visibility = View.GONE
                    findViewById<View>(R.id.ll_partially_collected_include).visibility = View.VISIBLE
                    findViewById<View>(R.id.ll_not_collected_include).visibility = View.GONE
                    findViewById<View>(R.id.ll_partially_collected_include).findViewById<TextView>(R.id.tv_otp).text =
                        "OTP - ${courier.otp}"

                } else {

                    // Looked up from the activity root, not inside ll_not_collected_include,
                    // unlike the partially collected branch.
                    findViewById<TextView>(R.id.tv_otp).text = "OTP - ${courier.otp}"
                    findViewById<View>(R.id.ll_collected_include).visibility = View.GONE
                    findViewById<View>(R.id.ll_partially_collected_include).visibility = View.GONE
                    findViewById<View>(R.id.ll_not_collected_include).visibility = View.VISIBLE

                }
            }
            // Called after items is set and inside the try, so its failures are logged as well.
            setupParcelImages()

        } catch (ex: Exception) {
            AppLog.logException(ex)

        }
    }

    /**
     * Binding happens here and not in onCreate, so the screen is rebuilt each time it becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()
        loadCourierData()
        bindCourierDetails()
    }

    private fun setupParcelImages() {
        // Items whose status matches neither value appear in neither list.
        val notCollectedItems = items.filter { it.status == CourierAdapter.getNotCollectedByResidentStatus() }
        val collectedItems = items.filter { it.status == CourierAdapter.getCollectedByResidentStatus() }
        // Each image group is shown only when its list is non-empty, so with no items both groups
        // are hidden.
        if (collectedItems.size > 0) {
            findViewById<Group>(R.id.group_courier_collected_image).visibility = View.VISIBLE
            val collectedAdapter = CourierImagesAdapter(collectedItems)
            findViewById<RecyclerView>(R.id.rv_courier_images_collected).apply {
                adapter = collectedAdapter
            }
        } else {
            findViewById<Group>(R.id.group_courier_collected_image).visibility = View.GONE
        }
        if (notCollectedItems.size > 0) {
            findViewById<Group>(R.id.group_courier_image).visibility = View.VISIBLE
            val adapter = CourierImagesAdapter(notCollectedItems)
            findViewById<RecyclerView>(R.id.rv_courier_images).apply {
                this.adapter = adapter
            }
        } else {
            findViewById<Group>(R.id.group_courier_image).visibility = View.GONE
        }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }
}
