/*
 * Shows courier deliveries in a RecyclerView, with one card per CourierData. The adapter holds the
 * list and hands each row to ViewHolder.bind. bind fills the text fields and picks one of three
 * status panels by comparing the courier status with the companion's constants. It then passes the
 * item list to bindItemImages, which loads up to four thumbnails through Glide. setCourierList
 * replaces the list and addCourierData extends it, and both redraw every row. Row taps reach the
 * optional ItemClickListener along with the CourierData and the holder's position.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import app.util.DoorUtilities
import app.util.ItemClickListener
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.Item
import com.bumptech.glide.Glide


import com.bumptech.glide.request.RequestOptions

/**
 * courierList is the list object the caller passed in, not a copy, so appends made by
 * addCourierData land in the caller's list as well. itemClickListener may be null, in which case
 * the tap handler calls nothing.
 */
class CourierAdapter ( private var courierList: ArrayList<CourierData>, private val itemClickListener: ItemClickListener<Any?>?) :
    RecyclerView.Adapter<CourierAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return courierList.size
    }

    /**
     * Appends to the current list and then redraws all rows, rather than notifying only the newly
     * inserted range.
     */
    fun addCourierData(list: ArrayList<CourierData>) {
        courierList.addAll(list)
        notifyDataSetChanged()
    }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val courier = courierList[position]
            holder.bind(courier, itemClickListener)
        }

        /**
         * The second argument carries the view type and is not read, because every row inflates
         * the same layout. Passing attachToRoot false leaves attaching the view to RecyclerView.
         */
        override fun onCreateViewHolder(
        parent: ViewGroup,
        position: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_collect_courier, parent, false)
            return ViewHolder(view)
        }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Fills every view of the card from one courier. The whole body sits in a try block, so
         * any exception goes to AppLog.logException and the card keeps only the values set before
         * the throw.
         */
        fun bind (courier: CourierData, itemClickListener: ItemClickListener<Any?>?) {
            try {
                val date = DoorUtilities.getInstance().formatShortTimestamp(courier.collectedOn)
                val item = courier.items
                val status = courier.status
                DoorUtilities.getInstance()
                    .loadCourierLogoStyled(itemView.findViewById<ImageView>(R.id.iv_user_icon), courier.companyName, true)
                // Wraps a non-empty service type in brackets, so X becomes "(X)". Otherwise it is
                // empty, which lets the labels below append it without a check.
                val serviceType = if (!TextUtils.isEmpty(courier.serviceType)) {
                    "(" + courier.serviceType + ")"
                } else {
                    ""
                }

                itemView.findViewById<TextView>(R.id.tv_username).text = courier.companyName
                itemView.findViewById<TextView>(R.id.tv_colleted_by_name).text = "Collected By : " + courier.collectedBy + " " + serviceType
                itemView.findViewById<TextView>(R.id.tv_colleted_date).text = date
                itemView.findViewById<TextView>(R.id.tv_collect_at).text = "Gate : " + courier.collectedAt
                // Appending an empty string turns the item count into text for the TextView.
                itemView.findViewById<TextView>(R.id.tv_number_of_items).text = courier.items!!.size.toString() + ""
                // The singular word is used only for exactly one item, so zero items read
                // "Parcels".
                itemView.findViewById<TextView>(R.id.tv_items).text = if (courier.items!!.size == 1) "Parcel" else "Parcels"
                itemView.findViewById<View>(R.id.view_divider1).visibility = View.GONE

                // The service type follows the approver's name only when the courier was approved
                // by security.
                val ApprovedBySecurityServiceType = (if (courier.approvedBySecurity) {
                    serviceType
                } else {
                    ""
                })

                // Collected items, one per distinct receiver
                val list: MutableList<Item> = item?.filter { it.status == COLLECTED_BY_RESIDENT_STATUS }?.distinctBy { it.receivedBy } as MutableList

                // Summarises the receivers of collected items. An empty list gives an empty
                // string, and one entry gives that name. More entries give the first name plus a
                // count: receivers A, B and C give "A & 2 others", while A and B give "A & 1
                // other". distinctBy already removed repeated receivers, so the count is of
                // people, not parcels.
                val people = when {
                    list.isEmpty() -> ""
                    list.size == 1 -> list.firstOrNull()!!.receivedBy
                    else -> "${list[0].receivedBy} & ${list.size - 1} ${if (list.size - 1 == 1) "other" else "others"}"
                }

                // A receiver name takes priority. Only when no item has the collected status does
                // the label fall back to the approver, prefixed "Pre-Approved By" or "Approved By"
                // depending on preApproved.
                if (!people!!.isBlank()) {
                    itemView.findViewById<TextView>(R.id.tv_pre_approved_by).text = "Received By : " + people
                } else{
                    itemView.findViewById<TextView>(R.id.tv_pre_approved_by).text = if (courier.preApproved) {
                        "Pre-Approved By : " + courier.approvedBy + " " + ApprovedBySecurityServiceType
                    } else {
                        "Approved By : " + courier.approvedBy + " " + ApprovedBySecurityServiceType
                    }
                }

                itemView.findViewById<ImageView>(R.id.ic_pre_approved_by).setImageResource(R.drawable.ic_check_white)
                itemView.findViewById<ImageView>(R.id.iv_dummy).visibility = View.GONE
                itemView.findViewById<View>(R.id.iv_courier_icon).visibility = View.VISIBLE

                // Formats the view_parcels string resource with the item count and the singular or
                // plural word, matching the pair set above.
                itemView.findViewById<TextView>(R.id.tv_view_parcel).text = String.format(itemView.context.getString(R.string.view_parcels), courier.items!!.size, if (courier.items!!.size == 1) "Parcel" else "Parcels")

                // Status is compared ignoring case, while the receiver filter above compares item
                // status exactly. Each branch shows one of the three include panels and hides the
                // other two. The two states that are not fully collected also show the OTP.
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals(COLLECTED_BY_RESIDENT_STATUS, true)) {
                        itemView.findViewById<View>(R.id.ll_partially_collected_include).visibility = View.GONE
                        itemView.findViewById<View>(R.id.ll_not_collected_include).visibility = View.GONE
                        itemView.findViewById<View>(R.id.ll_collected_include).visibility = View.VISIBLE
                    } else if (status.equals(NOT_COLLECTED_BY_RESIDENT_STATUS, true)) {
                        itemView.findViewById<View>(R.id.ll_partially_collected_include).visibility = View.GONE
                        itemView.findViewById<View>(R.id.ll_not_collected_include).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.ll_collected_include).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_otp).text = "OTP - " + courier.otp
                        itemView.findViewById<TextView>(R.id.tv_share_otp).text = itemView.findViewById<TextView>(R.id.tv_share_otp).context.getString(R.string.share_otp)
                    } else if (status.equals(PARTIALLY_COLLECTED_BY_RESIDENT_STATUS, true)) {
                        // Here the OTP view is looked up inside the partially collected panel, so
                        // it reaches that panel's own tv_otp rather than the first tv_otp found in
                        // the whole card.
                        itemView.findViewById<View>(R.id.ll_partially_collected_include).findViewById<TextView>(R.id.tv_otp).text = "OTP - " + courier.otp
                        itemView.findViewById<TextView>(R.id.tv_share_otp).text = itemView.findViewById<TextView>(R.id.tv_share_otp).context.getString(R.string.share_otp)
                        itemView.findViewById<View>(R.id.ll_collected_include).visibility = View.GONE
                        itemView.findViewById<View>(R.id.ll_not_collected_include).visibility = View.GONE
                        itemView.findViewById<View>(R.id.ll_partially_collected_include).visibility = View.VISIBLE
                    }
                }

                // Gives the courier icon a white background with a light grey stroke, built by
                // DoorUtilities from the two colour resources.
                itemView.findViewById<View>(R.id.iv_courier_icon).background = DoorUtilities.getInstance().createStrokedDrawable(
                    itemView.findViewById<View>(R.id.iv_courier_icon).context,
                    com.app.nobrokerhood.R.color.white, R.color.color_E6E6E6)

                // Thumbnails come from the full item list, not only the collected items used for
                // the receiver summary.
                bindItemImages(item as List<Item>, itemView = itemView)

                // adapterPosition is read when the tap happens, not when the card is bound, so it
                // reflects the row's current place in the list.
                itemView.setOnClickListener {
                    itemClickListener?.onItemClick(courier, itemView, adapterPosition)
                }

            } catch (e: Exception) {
                AppLog.logException(e)
            }
        }

        /**
         * Lays out up to four thumbnails in two rows. One or two items use only the first row,
         * three or more also open the second row, and the fourth slot is a frame that also holds
         * an overflow counter. Every branch with items sets the visibility of each slot, because a
         * recycled card still holds the layout of the item it showed before.
         */
        private fun bindItemImages(itemList: List<Item>, itemView: View) {
            when(itemList.size) {
                1 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_one).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_two).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_three).visibility = View.GONE
                    itemView.findViewById<FrameLayout>(R.id.fl_item_four).visibility = View.GONE
                    loadImage(itemList[0].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_one))
                }
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_one).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_two).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_three).visibility = View.GONE
                    itemView.findViewById<FrameLayout>(R.id.fl_item_four).visibility = View.GONE
                    loadImage(itemList[0].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_one))
                    loadImage(itemList[1].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_two))
                }
                3 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_one).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_two).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_three).visibility = View.VISIBLE
                    itemView.findViewById<FrameLayout>(R.id.fl_item_four).visibility = View.GONE
                    loadImage(itemList[0].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_one))
                    loadImage(itemList[1].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_two))
                    loadImage(itemList[2].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_three))
                }
                4 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_one).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_two).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_three).visibility = View.VISIBLE
                    itemView.findViewById<FrameLayout>(R.id.fl_item_four).visibility = View.VISIBLE
                    // Exactly four items leave nothing to count, so the overflow counter is
                    // hidden.
                    itemView.findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                    loadImage(itemList[0].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_one))
                    loadImage(itemList[1].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_two))
                    loadImage(itemList[2].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_three))
                    loadImage(itemList[3].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_four))
                }
                // With no items both rows are hidden, and the individual slots inside them are
                // left as they were.
                0 -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_item_one_two).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_item_three_four).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_one).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_two).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_three).visibility = View.VISIBLE
                    itemView.findViewById<FrameLayout>(R.id.fl_item_four).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_number).text = "+" + (itemList.size - 4)
                    loadImage(itemList[0].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_one))
                    loadImage(itemList[1].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_two))
                    loadImage(itemList[2].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_three))
                    loadImage(itemList[3].imageUrl.toString(), itemView.findViewById<ImageView>(R.id.iv_item_four))
                }
            }
        }

        /**
         * Glide shows the placeholder drawable until the image at url has loaded into the view.
         * The request is tied to the view's context.
         */
        fun loadImage (url: String, view: ImageView){
            val options = RequestOptions()
                .placeholder(R.drawable.ic_placeholder_id)
            Glide.with(view.context).applyDefaultRequestOptions(options).load(url).into(view)

        }
    }

    /**
     * Keeps the given list object itself instead of copying it, so later addCourierData calls
     * append into it. The lint warning about redrawing every row is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCourierList(list: ArrayList<CourierData>) {
        courierList = list
        notifyDataSetChanged()
    }

    /**
     * Status values a courier can carry. The getters let code outside the adapter compare against
     * the same strings that bind uses to choose a panel.
     */
    companion object{
        private val COLLECTED_BY_RESIDENT_STATUS = "COLLECTED_BY_RESIDENT"
        private val NOT_COLLECTED_BY_RESIDENT_STATUS = "NOT_COLLECT_BY_RESIDENT"
        private val PARTIALLY_COLLECTED_BY_RESIDENT_STATUS = "PARTIALLY_COLLECTED_BY_RESIDENT"
        private val bold = StyleSpan(Typeface.BOLD)

        fun getCollectedByResidentStatus(): String {
            return COLLECTED_BY_RESIDENT_STATUS
        }

        fun getNotCollectedByResidentStatus(): String {
            return NOT_COLLECTED_BY_RESIDENT_STATUS
        }
        fun getPartiallyCollectedByResidentStatus(): String {
            return PARTIALLY_COLLECTED_BY_RESIDENT_STATUS
        }


    }
}
