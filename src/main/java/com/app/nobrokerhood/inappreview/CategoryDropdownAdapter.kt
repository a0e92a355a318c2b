/*
 * Spinner adapter that shows each feedback category by its value text, with a fixed hint entry
 * asking the user to select a category.
 */
package com.app.nobrokerhood.inappreview

import app.adapters2.HintArrayAdapter
import android.content.Context
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.FeedbackCategory

class CategoryDropdownAdapter(
    context: Context,
    categories: List<FeedbackCategory>
) : HintArrayAdapter<FeedbackCategory>(
    context,
    R.layout.view_review_category_dropdown_item,
    categories,
    "Please Select Category"
) {
    /**
     * A null item is shown as an empty string instead of failing.
     */
    override fun getDisplayText(item: FeedbackCategory?) = item?.value ?: ""
}
