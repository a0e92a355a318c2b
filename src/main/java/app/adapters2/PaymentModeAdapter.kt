/*
 * Lists payment modes as single-choice rows with a radio button and reports the chosen mode to
 * PaymentModeListener. The first mode is preselected during construction. Remotely configured
 * modes, fetched through DoorUtilities.getFirebaseDynamic, fill in any empty title, message or
 * warning text of the local mode with the same name. Selection lives in each PaymentMode's
 * isSelected flag: a tap on the row or its radio runs handleSelection, which sets the flags
 * through selectPosition and rebinds all rows so one radio shows checked.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PaymentGatewayListResponse.PaymentMode
import com.bumptech.glide.Glide
import app.util.DoorUtilities

class PaymentModeAdapter(
    private val context: Context,
    private val paymentModes: List<PaymentMode>,
    private val onPaymentModeSelectionListener: PaymentModeListener
) : RecyclerView.Adapter<SimpleViewHolder>() {

    /**
     * Starts as an empty PaymentMode. It is replaced by the first mode at construction and by each
     * selected mode afterwards.
     */
    private var selectedMode = PaymentMode()
    private var firebaseModes = ArrayList<PaymentMode>()


    init {

        // The listener is called from the constructor, before any row is bound, so it must be
        // ready when the adapter is created. An empty list selects nothing and sends no callback.
        if (paymentModes.isNotEmpty()) {
            paymentModes[0].isSelected = true
            selectedMode = paymentModes[0]
            onPaymentModeSelectionListener.onPaymentModeSelected(paymentModes[0])
        }


         // Loaded after the preselection from payment_mode_data/default_payment_option, then read
         // on every bind to fill in missing texts.
         firebaseModes = DoorUtilities.getFirebaseDynamic(
            context,
            "payment_mode_data",
            "default_payment_option",
            PaymentMode::class.java
        ) as ArrayList<PaymentMode>
    }

    override fun getItemCount(): Int = paymentModes.size

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {

        val paymentMode = paymentModes[position] ?: return
        val withNameList: ArrayList<PaymentMode> = ArrayList()

        // Collects the remote modes whose name equals this row's name; only the first match is
        // used below.
        firebaseModes.forEach {
            if (it.name.equals(paymentMode.name)) {
                withNameList.add(it)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_payment_mode_title).text = paymentMode.title
        holder.itemView.findViewById<TextView>(R.id.tv_payment_mode_message).text = paymentMode.message

        holder.itemView.findViewById<TextView>(R.id.tv_upi_warning).text = paymentMode.warningMessage

        if (paymentMode.isWarningVisible){
            holder.itemView.findViewById<LinearLayout>(R.id.ll_payment_warning).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll_payment_warning).visibility = View.GONE
        }

        // Fill empty texts from the remotely configured mode with the same name
        if (withNameList.isNotEmpty()){

            // For example, a mode named A with an empty title and a remote entry named A titled X
            // shows X. A non-empty local text is never replaced.
            if (paymentMode.title.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(R.id.tv_payment_mode_title).text = withNameList[0].title

        }
            if (paymentMode.message.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(R.id.tv_payment_mode_message).text = withNameList[0].message
            }

            if (paymentMode.warningMessage.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(R.id.tv_upi_warning).text = withNameList[0].warningMessage
            }

        }



        // Without an iconUrl, the icon is a drawable chosen from the mode's name.
        if (!paymentMode.iconUrl.isNullOrEmpty()) {

            Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_payment_mode_icon)).load(paymentMode.iconUrl).into(holder.itemView.findViewById<ImageView>(R.id.iv_payment_mode_icon))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_payment_mode_icon).setImageResource(
                DoorUtilities.getInstance().getPaymentIconRes(paymentMode.name)
            )
        }


        // The listener is cleared before isChecked is set, so restoring a recycled row's state
        // does not fire handleCheckedChange and start a click and a new selection.
        holder.itemView.findViewById<RadioButton>(R.id.rb_payment_mode).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<RadioButton>(R.id.rb_payment_mode).isChecked = paymentMode.isSelected()


        holder.itemView.setOnClickListener {
            handleSelection(holder, position, paymentMode, it)
        }

        // Checking the radio directly is routed through the row's click, so both paths select the
        // same way; unchecking does nothing.
        holder.itemView.findViewById<RadioButton>(R.id.rb_payment_mode).setOnCheckedChangeListener { buttonView, isChecked ->
            handleCheckedChange(holder, buttonView, isChecked)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_payment_mode_dailog, parent, false)
        return SimpleViewHolder(view)
    }

    /**
     * Updates the selection flags, records the mode and notifies the listener. The position was
     * captured at bind time and stays current because selectPosition rebinds every row.
     */
    private fun handleSelection(holder: SimpleViewHolder, position: Int, item: PaymentMode, v: View) {
        holder.itemView.findViewById<RadioButton>(R.id.rb_payment_mode).isChecked = true
        selectPosition(position)
        selectedMode = item
        onPaymentModeSelectionListener.onPaymentModeSelected(item)
    }


    private fun handleCheckedChange(holder: SimpleViewHolder, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.itemView.performClick()
        }
    }

    /**
     * Marks only the item at position as selected and clears all the others; a position outside
     * the list clears every item. The full refresh then redraws each radio from these flags.
     */
    fun selectPosition(position: Int) {

        paymentModes.forEachIndexed { index, mode ->
            mode.isSelected = (index == position)
        }
        notifyDataSetChanged()
    }

}
