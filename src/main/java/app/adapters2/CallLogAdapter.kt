/*
 * Binds call-log records into RecyclerView rows built from the item_call_logs layout, one row per
 * list entry. onCreateViewHolder inflates a plain CallLogViewHolder. On every bind,
 * onBindViewHolder looks up each child view by id and fills in the name, duration, date, apartment
 * or area, a role label tinted by role, the profile photo and a call-type icon. The backing list
 * is shared state: addCallLogs changes it in place, setCallLogs replaces it, and getItemCount
 * reads its size.
 */
package app.adapters2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CallLogData
import com.bumptech.glide.Glide
import java.util.Locale
import com.bumptech.glide.request.RequestOptions

class CallLogAdapter(
    private var context: Context, private var callLogs: ArrayList<CallLogData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * init viewHolder for recyclerView and inflate the layout
     * @param parent defines parent viewGroup
     * @param viewType defines what viewType to inflate
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_call_logs, parent, false)
        return CallLogViewHolder(view)
    }

    /**
     * Load data into the view held by holder
     * @param holder holds view and sub items
     * @param position defines position for data
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val callLogData = callLogs[position]
        if (callLogData != null) {
            // Any exception thrown while binding is logged by the catch below. The row then keeps
            // whatever fields were already set before the failure.
            try {
                val duration = DoorUtilities.formatDuration(callLogData.callDetails.callDuration.toInt())

                holder.itemView.findViewById<TextView>(R.id.tv_call_name)
                    .setText("" + callLogData.person.getName())
                // A zero duration hides the duration text. Other values set it VISIBLE again,
                // because a recycled row may still be GONE from an earlier binding.
                if ((callLogData.callDetails.callDuration.toInt()) == 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_call_duration).setVisibility(View.GONE)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_call_duration).setVisibility(View.VISIBLE)
                    holder.itemView.findViewById<TextView>(R.id.tv_call_duration).setText(duration)
                }

                holder.itemView.findViewById<TextView>(R.id.tv_call_date).setText(
                    DoorUtilities.getInstance().formatTimestamp(callLogData.callDetails.dateTime)
                )
                // Role starts as RESIDENT and becomes GUARD only when an area is present. For
                // example, with a null area and an apartment present, the row shows the flat name
                // and the label RESIDENT.
                var role = "RESIDENT"
                if (callLogData.area != null) {
                    holder.itemView.findViewById<TextView>(R.id.tv_call_apartment_name)
                        .setText("" + callLogData.area.getName())
                    role = "GUARD"
                } else if (callLogData.apartment != null) {
                    holder.itemView.findViewById<TextView>(R.id.tv_call_apartment_name)
                        .setText("" + callLogData.apartment.getFlatName())
                } else {
                    // With neither an area nor an apartment, the text is cleared so a recycled row
                    // does not keep an older name.
                    holder.itemView.findViewById<TextView>(R.id.tv_call_apartment_name).setText("")
                }
                holder.itemView.findViewById<TextView>(R.id.tv_call_type)
                    .setText(role.uppercase(Locale.getDefault()))
                // The label's background is wrapped so DrawableCompat can tint it with the color
                // getRoleColor returns for the role.
                val background: Drawable = DrawableCompat.wrap(
                    holder.itemView.findViewById<TextView>(R.id.tv_call_type).getBackground()
                )
                val color = DoorUtilities.getRoleColor(role, context)
                DrawableCompat.setTint(
                    background, color
                )

                // Loads only non-blank values starting with "http", which also covers "https".
                // Anything else shows the placeholder and has no zoom click listener.
                if (callLogData.person.getProfilePic() != null && !callLogData.person.getProfilePic().isBlank() &&
                    callLogData.person.getProfilePic().startsWith("http")
                ) {
                    // The placeholder shows while loading and on error, and the loaded image is
                    // circle-cropped.
                    Glide.with(holder.itemView.getContext())
                        .applyDefaultRequestOptions(
                            RequestOptions()
                                .placeholder(R.drawable.ic_services_profile_placeholder)
                                .error(R.drawable.ic_services_profile_placeholder)
                        )
                        .load(
                            callLogData.person.getProfilePic()
                        )
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.itemView.findViewById<ImageView>(R.id.iv_user_icon))

                    // Tapping the photo opens the zoom view with the same URL that was loaded.
                    holder.itemView.findViewById<ImageView>(R.id.iv_user_icon)
                        .setOnClickListener { v ->
                            DoorUtilities.getInstance().showProfileImageZoom(
                                context, callLogData.person.getProfilePic()
                            )
                        }
                } else {
                    // Clearing cancels any pending Glide load on this recycled view so a late
                    // result cannot replace the placeholder. The click listener is then removed so
                    // no stale URL opens in zoom.
                    Glide.with(holder.itemView.getContext())
                        .clear(holder.itemView.findViewById<ImageView>(R.id.iv_user_icon))
                    holder.itemView.findViewById<ImageView>(R.id.iv_user_icon)
                        .setImageResource(R.drawable.ic_services_profile_placeholder)
                    holder.itemView.findViewById<ImageView>(R.id.iv_user_icon).setOnClickListener(null)
                }

                // An unrecognised call type clears the icon.
                holder.itemView.findViewById<ImageView>(R.id.iv_call_icon).setImageResource(
                    CallType.fromStatus(callLogData.callDetails.callType)?.getIconRes() ?: 0
                )
            } catch (e: Exception) {
                AppLog.logException(e)
            }
        }
    }

    override fun getItemCount(): Int {
        return callLogs.size
    }

    /**
     * Appends call logs to the end of the list
     */
    fun addCallLogs(list: List<CallLogData>) {
        // Neither addCallLogs nor setCallLogs notifies the adapter, so callers must do so after
        // changing the list.
        this.callLogs.addAll(list)
    }

    fun setCallLogs(list: List<CallLogData>) {
        // This replaces the list reference instead of copying it. The cast requires the caller to
        // pass an ArrayList, and any other list type throws ClassCastException here.
        this.callLogs = list as ArrayList<CallLogData>
    }
}
