/*
 * A ConstraintLayout-based view that puts the drawer header layout inside itself. Epoxy sets the
 * user's name through its one model property.
 */
package com.app.nobrokerhood.epoxy.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.ModelProp
import app.databinding.DrawerHeaderBinding
import com.app.nobrokerhood.models.User

class EpoxyProfileHeader @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * The layout is inflated without a parent and then added as a child, so the root's XML layout
   * params are not applied.
   */
  private var binding: DrawerHeaderBinding = DrawerHeaderBinding.inflate(LayoutInflater.from(context)).also { addView(it.root) }
  @ModelProp
  fun setUserName(user: User) {
    binding.nameText.text = user.username
  }

}
