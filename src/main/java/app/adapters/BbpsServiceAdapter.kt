/*
 * Shows a list of bill-payment services in a RecyclerView, one row per BbpsService, with its name,
 * an optional tag and a category icon. Data arrives through setServices and a click listener
 * through setOnItemClickListener. onBindViewHolder fills each BbpsServiceViewHolder from the list
 * and wires a click that goes through handleItemClick, which forwards the service only when its
 * url is set. iconForCategory maps the category string to a drawable, and the bind step supplies a
 * fallback drawable when it returns null.
 */
package app.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.BbpsService

class BbpsServiceAdapter : RecyclerView.Adapter<BbpsServiceViewHolder>() {

    /**
     * Held by reference and read by index in onBindViewHolder, getItemCount and handleItemClick,
     * so all three must see the same list.
     */
    private var services = listOf<BbpsService>()
    private var onItemClick: ((BbpsService) -> Unit)? = null

    /**
     * Stores the given list as is and sends no change notification, so rows refresh only when the
     * caller notifies the adapter afterwards.
     */
    fun setServices(services: List<BbpsService>) {
        this.services = services
    }

    fun setOnItemClickListener(listener: ((BbpsService) -> Unit)?) {
        this.onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BbpsServiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bbps_service, parent, false)
        return BbpsServiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: BbpsServiceViewHolder, position: Int) {
        val service = services[position]

        // Title
        holder.titleTextView.text =  service.name

        // Status / Tag
        if (service.tag.isNotEmpty()) {
            // Visibility is set in both branches because holders are recycled; without the else
            // branch, a row with an empty tag would keep the tag view of an earlier row.
            holder.statusView.visibility = View.VISIBLE
            holder.statusView.text = service.tag
        } else {
            holder.statusView.visibility = View.GONE
        }

        // Icon
        iconForCategory(
            holder.itemView.context,
            service.enumCategory
        ).let {
            // When no drawable matches, the layout's default icon is shown.
            holder.iconView.setImageDrawable(
                it ?: ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_hood)
            )
        }

        // Click handling
        holder.itemView.setOnClickListener {
            // The click looks the service up by the holder's position when the tap happens rather
            // than capturing the bound service, so it follows the row's current place in the list.
            handleItemClick(holder, it)
        }
    }

    override fun getItemCount(): Int = services.size


    /**
     * A service whose url is null or empty is ignored, so such rows are shown but do nothing on
     * tap; a null listener also makes the tap a no-op.
     */
    private fun handleItemClick(holder: BbpsServiceViewHolder, view: View) {
        if (!services[holder.layoutPosition].url.isNullOrEmpty())
            onItemClick?.invoke(services[holder.layoutPosition])
    }

    /**
     * Matching on the category string is exact and case-sensitive; any other value returns null
     * and the default icon is shown.
     */
    fun iconForCategory(context: Context, enumCategory: String): Drawable? {
        when (enumCategory) {
            "PIPED_GAS" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_piped_gas_bill
            )

            "FASTAG" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_fasttag_bill
            )

            "INSURANCE" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_insurance_bill
            )

            "LANDLINE_BILL" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_landline_bill
            )

            "DTH_BILL" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_dth
            )

            "WATER" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_water_bill
            )

            "CABLE_TV" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_cable_bill
            )

            "ELECTRICITY" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_electricity
            )

            "BROADBAND" -> return ContextCompat.getDrawable(
                context,
                R.drawable.ic_broadband
            )

            else -> return null
        }
    }

}
