package app.home.carousel

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.discover.TicketAdapter
import app.util.DoorUtilities
import callbacks.ActionHandler
import carousel.ui.runSafely
import com.app.nobrokerhood.newnobrokerhood.Ticket
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class HomeGridMenuFragmentV2 {
    class TicketTrackingAction(
        private val ticketAdapter: TicketAdapter,
        private val position: Int,
        private val mod: Int,
        private val isViewTicketClicked: Boolean
    ) : () -> Unit {

        override fun invoke() {
            // Taking position modulo mod wraps an unbounded carousel position onto the ticket
            // list, so mod must be non-zero and no larger than tickets.size. For example, position
            // 7 and mod 3 pick index 1.
            val rawEa = ticketAdapter.tickets[position % mod].ea
            // Clicks and views get separate event names with a 1-based slot. Index 1 becomes
            // "dnbhc2_" or "dnbhv2_" followed by the ea value.
            val deepLinkRating = if (isViewTicketClicked)
                "dnbhc${(position % mod) + 1}_$rawEa"
            else
                "dnbhv${(position % mod) + 1}_$rawEa"
            val delinkRatingQuotes = deepLinkRating
            val eventFiredOnce = ticketAdapter.tickets[position % mod].id
            val action = if (isViewTicketClicked) "click" else "view"
            val trackingParams = DoorUtilities.getInstance().buildTrackingParams("${ticketAdapter.tickets[position % mod].mode}", eventFiredOnce, action, delinkRatingQuotes)
            DoorUtilities.getInstance().logEventWithParams(deepLinkRating, trackingParams)
        }
    }

    class EmptyTextCallback : ActionHandler
    {
        override fun onAction(textView: View, text: String?) { }
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime so Gson can deserialize into it
     * despite erasure.
     */
    class TicketListTypeToken : TypeToken<ArrayList<Ticket?>?>()

    class TicketIdComparator : Comparator<Ticket> {
        override fun compare(o1: Ticket, o2: Ticket): Int {
            val firstText = o1.id
            val secondText = o2.id
            // compareValues orders a null id before any non-null one.
            return compareValues(firstText,secondText)
        }
    }
    class TicketIdComparatorAlt : Comparator<Ticket> {
        override fun compare(ticket1: Ticket, ticket2: Ticket): Int {
            val idText1 = ticket1.id
            val idText2 = ticket2.id
            return compareValues(idText1,idText2)
        }
    }

    // Starts one IO job per ticket that caches its image as base64 and flags any failed conversion.
    private suspend fun kotlinx.coroutines.CoroutineScope.prefetchTickets(targetTicketList: ArrayList<Ticket>, isAnyImageFailedForBaseCalc: kotlin.jvm.internal.Ref.BooleanRef): List<Deferred<Exception?>> {
        val defers = targetTicketList.map { ticket ->
            async(Dispatchers.IO) {
                runSafely {
                    val base64 = getBase64ForUrl(ticket.url)
                    if (base64 == null) {
                        // The flag is only ever set to true, so concurrent IO jobs cannot clear
                        // one another's failure.
                        isAnyImageFailedForBaseCalc.element = true
                    } else {
                        ticket.base64 = base64
                    }
                }
            }
        }
        // The jobs run concurrently, and the caller must await these Deferreds before relying on
        // ticket.base64.
        return defers
    }
    companion object {
        private fun updateProgress(ticketProgressBar: ProgressBar, homeGridMenuFragmentV2: HomeGridMenuFragmentV2, progressTimeToCheckout: TextView, secondCounter: kotlin.jvm.internal.Ref.IntRef) {
            val i = homeGridMenuFragmentV2.carouselIndex
            homeGridMenuFragmentV2.carouselIndex = i + 1
            // The bar shows the index from before the increment. An index of 4 displays 4 and
            // leaves 5 stored.
            ticketProgressBar.progress = i
            progressTimeToCheckout.text = secondCounter.element.toString()
        }
    }
    class ProgressCountdownTask(counter: kotlin.jvm.internal.Ref.IntRef, private val homeGridMenuFragment: HomeGridMenuFragmentV2, private val handler: Handler, private val ticketProgressBar: ProgressBar, private val progressTimeToCheckout: TextView) : java.util.TimerTask() {
        private val counter = counter
        override fun run() {
            // Runs on the timer thread. Starting at 3, it posts updates for 2, 1 and 0, then
            // cancels once the counter reaches -1.
            counter.element--
            if (counter.element <= -1) {
                // Both timer and timerTask must still be set here.
                homeGridMenuFragment.timer!!.cancel()
                homeGridMenuFragment.timerTask!!.cancel()
                homeGridMenuFragment.timer = null
                homeGridMenuFragment.timerTask = null
                return
            }
            // View updates are posted to the handler's looper because this runs off that thread.
            handler.post(Runnable {
                updateProgress(ticketProgressBar, homeGridMenuFragment, progressTimeToCheckout, counter)
            })
        }
    }
}
