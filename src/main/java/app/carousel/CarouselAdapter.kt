/*
 * Binds a list of CarouselItemDetail into data-bound rows and handles row taps according to each
 * item's action string. setData swaps in a whole new list and redraws every row.
 * onCarouselItemClick dials the item's phone for "Call", opens a module through HomeCarouselHelper
 * for "Show", and starts the approval screen for "Approve".
 */
package app.carousel

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EpoxyCarouselItemBinding
import app.home.carousel.HomeCarouselHelper
import listeners.ItemClickListener
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.models.CarouselItemDetail
import com.app.nobrokerhood.models.HomeGridItem

/**
 * Every bound row gets this adapter as its carouselListener, so row taps arrive in
 * onCarouselItemClick.
 */
internal class CarouselAdapter(private var list: List<CarouselItemDetail>) :
    RecyclerView.Adapter<CarouselViewHolder>(), ItemClickListener {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        // Exceptions during binding are logged instead of thrown, so one bad item does not stop
        // the rest of the list from binding.
        try {
            val item = list[position]
            holder.binding.setItem(item)
            holder.binding.setCarouselListener(this)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val binding = EpoxyCarouselItemBinding.inflate(LayoutInflater.from(parent.context))
        return CarouselViewHolder(binding)
    }

    /**
     * Keeps the given list reference as is. No diff is computed, so every row is rebound.
     */
    fun setData(data: List<CarouselItemDetail>) {
        list = data
        notifyDataSetChanged()
    }

    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        TODO("Not yet implemented")
    }

    override fun onGridItemLongClick(view: View, gridItem: HomeGridItem) {
        TODO("Not yet implemented")
    }

    override fun onCarouselItemClick(view: View, item: CarouselItemDetail) {
        val action = item.action
        // Matches exact, case-sensitive strings. A null action, or any action not listed here,
        // does nothing.
        when (action) {
            "Pay" -> {
            }
            "Pass" -> {
            }
            "Call" -> {
                val context = view.context
                DoorUtilities.dialNumberFromContext(item.item?.phone, context)
            }
            "Show" -> {
                // With no activity name there is nothing to open, so the tap is ignored.
                val activityName = item.activityName ?: return
                val helper = HomeCarouselHelper()
                helper.openModule(
                    view.context,
                    activityName,
                    "",
                    "",
                    "",
                    item.featureName
                )
            }
            "Approve" -> {
                val intent = Intent(
                    view.context,
                    NotificationActivityForApproval::class.java
                )
                // Passes the item's visit JSON and marks the launch as coming from the carousel.
                intent.putExtra("profileAndVisitJson", item.visitProfileJson)
                intent.putExtra("isFromCarousel", true)
                view.context.startActivity(intent)
            }
        }
    }
}
