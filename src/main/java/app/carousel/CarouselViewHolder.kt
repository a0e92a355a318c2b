/*
 * Holds one carousel row's data-binding object so the adapter can bind items to it.
 */
package app.carousel

import androidx.recyclerview.widget.RecyclerView
import app.databinding.EpoxyCarouselItemBinding

class CarouselViewHolder(val binding: EpoxyCarouselItemBinding) :
    RecyclerView.ViewHolder(binding.getRoot())
