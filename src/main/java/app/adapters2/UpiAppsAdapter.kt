/*
 * Lists resolved apps with the icon and label loaded from the PackageManager, and hands the tapped
 * app's ResolveInfo to the callback set through setOnAppSelected. Entries are added by changing
 * the list that getApps returns, after which the caller needs to notify the adapter.
 */
package app.adapters2

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class UpiAppsAdapter : RecyclerView.Adapter<AppItemViewHolder>() {

    private var apps = ArrayList<ResolveInfo>()
    private var onAppSelected: ((ResolveInfo) -> Unit)? = null

    private fun onAppClick(
        holder: AppItemViewHolder,
        it: View,
    ) {

        // layoutPosition is read at tap time, so the item the tapped row shows now is passed.
        onAppSelected?.invoke(apps[holder.layoutPosition])

    }

    fun getApps(): ArrayList<ResolveInfo> {
        return apps
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upi_app, parent, false)
        return AppItemViewHolder(view)
    }

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppItemViewHolder, position: Int) {
        val resolveInfo = apps[position]

        val packageManager = holder.itemView.context.packageManager

        holder.getIconView()?.setImageDrawable(resolveInfo.loadIcon(packageManager))

        holder.getNameView()?.text = resolveInfo.loadLabel(packageManager)

        holder.itemView.setOnClickListener {
            onAppClick(holder, it)
        }
    }

    fun setOnAppSelected(listener: ((ResolveInfo) -> Unit)?) {
        onAppSelected = listener
    }
}
