/*
 * Shows call history rows in a RecyclerView, reading each list element as a call and binding the
 * newest call first. Each bind compares the call's initiator with the current user id to decide
 * direction. It then fills name, type, apartment, date and avatar from the other party and from
 * the matching outgoing or incoming metadata keys. The call status picks a direction icon through
 * the CallType lookup. Rows are recycled, so every bind resets the status icon and replaces the
 * avatar click listener.
 */
package calllogs

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cometchat.pro.core.Call
import com.cometchat.pro.models.BaseMessage
import com.cometchat.pro.models.User
import voip.CallConstants

class CallLogsAdapter(
    private val context: Context,
    private val list: ArrayList<BaseMessage>
) : RecyclerView.Adapter<CallLogsAdapter.CallLogViewHolder>() {

    /**
     * Pairs each short status code with its icon; the binder reaches entries only through
     * findByCode with the literal codes OC, IC and MC.
     */
    enum class CallType(val code: String, val iconRes: Int) {
        outgoing_call("OC", R.drawable.ic_call_made_black_24dp),
        incoming_call("IC", R.drawable.ic_call_recieved_yellow),
        missed_call("MC", R.drawable.ic_call_missed_black_24dp);

        companion object CallTypeLookup {
            /**
             * Scans the entries in order and returns null for a code no entry carries, so the !!
             * call sites need a matching entry for every code they pass.
             */
            fun findByCode(status: String): CallType? {
                return values().firstOrNull { it.code == status }
            }
        }
    }

    /**
     * True only when the signed-in user id from DoorUtilities equals the initiator's uid; the
     * receiver does not take part, so a call where neither side matches is treated as incoming.
     */
    private fun isOutgoingCall(cometUserFrom: User, cometUserTo: User, context: Context): Boolean {
        return if (DoorUtilities.getInstance().getUserId2(context) == cometUserFrom.uid) {
            true
        } else false
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        // Rows are reversed: with 5 elements, position 0 binds index 4 and position 4 binds index
        // 0. Any exception in this block, such as an element that is not a Call or a failing
        // metadata read, is caught below.
        try {

            // Shown newest first
            val call: Call =
                if (list.size != 0) list[list.size - 1 - position] as Call else list[position] as Call

            Log.d("COMETCALLLOGS ", call.toString())

            val cometUserFrom: User = call.callInitiator as User
            val cometUserTo: User = call.callReceiver as User


            // Outgoing rows show the receiver and read the OUTGOING metadata keys; the else branch
            // shows the initiator and reads the INCOMING keys.
            if (isOutgoingCall(cometUserFrom, cometUserTo, holder.itemView.context)!!) {


                holder.itemView.findViewById<TextView>(R.id.tv_call_name).text =
                    cometUserTo.name

                // A missing CALL_TYPE falls back to the label RESIDENT, and a missing apartment
                // name falls back to empty text.
                holder.itemView.findViewById<TextView>(R.id.tv_call_type).text =
                    if (call.metadata.has(CallConstants.CALL_TYPE)) call.metadata.getString(
                        CallConstants.CALL_TYPE
                    ) else "RESIDENT"



                holder.itemView.findViewById<TextView>(R.id.tv_call_apartment_name).text =
                    if (call.metadata.has(CallConstants.APARTMENT_NAME_OUTGOING)) call.metadata.getString(
                        CallConstants.APARTMENT_NAME_OUTGOING
                    ) else ""



                // initiatedAt is multiplied by 1000 before formatting, so 1 becomes 1000.
                holder.itemView.findViewById<TextView>(R.id.tv_call_date).text =
                    DoorUtilities.getInstance()
                        .formatTimestamp(call.initiatedAt * 1000)


                val avatar =
                    if (call.metadata.has(CallConstants.AVATAR_OUTGOING)) call.metadata.getString(
                        CallConstants.AVATAR_OUTGOING
                    ) else ""

                // The same placeholder drawable shows while loading and when the load fails, and
                // the image is cropped to a circle.
                Glide.with(holder.itemView.context).applyDefaultRequestOptions(
                    RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder)
                )
                    .load(avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_user_icon))

                // A new listener replaces the one from the row's previous bind, so a recycled row
                // zooms only its current avatar; the zoom uses the adapter's constructor context,
                // not the row's.
                holder.itemView.findViewById<ImageView>(R.id.iv_user_icon).setOnClickListener {
                    DoorUtilities.getInstance().showProfileImageZoom(context, avatar)
                }

            } else {


                holder.itemView.findViewById<TextView>(R.id.tv_call_name).text =
                    cometUserFrom.name

                holder.itemView.findViewById<TextView>(R.id.tv_call_type).text =
                    if (call.metadata.has(CallConstants.CALL_TYPE)) call.metadata.getString(
                        CallConstants.CALL_TYPE
                    ) else "RESIDENT"




                holder.itemView.findViewById<TextView>(R.id.tv_call_apartment_name).text =
                    if (call.metadata.has(CallConstants.APARTMENT_NAME_INCOMING)) call.metadata.getString(
                        CallConstants.APARTMENT_NAME_INCOMING
                    ) else ""



                holder.itemView.findViewById<TextView>(R.id.tv_call_date).text =
                    DoorUtilities.getInstance()
                        .formatTimestamp(call.initiatedAt * 1000)


                val avatar =
                    if (call.metadata.has(CallConstants.AVATAR_INCOMING)) call.metadata.getString(
                        CallConstants.AVATAR_INCOMING
                    ) else ""

                Glide.with(holder.itemView.context).applyDefaultRequestOptions(
                    RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder)
                )
                    .load(avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_user_icon))

                holder.itemView.findViewById<ImageView>(R.id.iv_user_icon).setOnClickListener {
                    DoorUtilities.getInstance().showProfileImageZoom(context, avatar)
                }
            }


            // Only cancelled, initiated and rejected set iv_call_icon. Any other status leaves
            // the icon empty.
            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon).setImageDrawable(null)
            // The icon is cleared just before this, so a recycled row cannot keep the previous
            // call's icon. For these three statuses an outgoing call always shows OC; an incoming
            // cancelled call shows MC, and an incoming initiated or rejected call shows IC.
            if (call.callStatus != null) {

                when(call.callStatus) {

                    "cancelled" -> {
                        if (isOutgoingCall(cometUserFrom, cometUserTo, holder.itemView.context)!!) {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("OC")!!.iconRes)
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("MC")!!.iconRes)
                        }
                    }
                    "initiated" -> {

                        if (isOutgoingCall(cometUserFrom, cometUserTo, holder.itemView.context)) {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("OC")!!.iconRes)
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("IC")!!.iconRes)
                        }
                    }
                    "rejected" -> {
                        if (isOutgoingCall(cometUserFrom, cometUserTo,holder.itemView.context)) {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("OC")!!.iconRes)

                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.iv_call_icon)
                                .setImageResource(CallType.CallTypeLookup.findByCode("IC")!!.iconRes)

                        }

                    }
                }
            }

        } catch (e: Exception) {
            // Only the message is logged; the row keeps whatever was set before the failure.
            Log.d("cometchat log adapter", "onBindViewHolder: exception ${e.message}")
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent lets the layout params resolve against it.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_call_logs, parent, false
        )
        return CallLogViewHolder(view)
    }

    /**
     * Keeps no view references, so each bind looks up its views again with findViewById.
     */
    class CallLogViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
