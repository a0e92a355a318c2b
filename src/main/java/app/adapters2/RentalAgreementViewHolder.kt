/*
 * Plain holder for rental agreement rows; RentalAgreementAdapter finds its views from itemView on
 * each bind.
 */
package app.adapters2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RentalAgreementViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
