/*
 * Shows attached rental agreement files as thumbnails, backed by a mutable ArrayList of URIs. PDFs
 * get a fixed icon and open in a Custom Tab when tapped. http(s) images load through Glide and
 * other images are set directly, with a zoomed view on tap. Each row's delete button removes its
 * entry from the same list that getList returns.
 */
package app.adapters2

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RentalAgreementAdapter(
    private val context: Context,
    private val uris: ArrayList<Uri>,
) :
    RecyclerView.Adapter<RentalAgreementViewHolder>() {

    override fun getItemCount(): Int = uris.size

    /**
     * This returns the adapter's own list, so deletions made here are seen by the caller and the
     * caller's changes are seen here.
     */
    fun getList(): ArrayList<Uri> {
        return uris
    }

    /* ---------------- BIND VIEW ---------------- */
    override fun onBindViewHolder(
        holder: RentalAgreementViewHolder,
        position: Int,
    ) {

        val uri: Uri? = uris[position]

        if (uri != null) {
            val contentResolver = context.contentResolver

            val imageView: AppCompatImageView = holder.itemView.findViewById(R.id.imageView)
            val mimeType = contentResolver.getType(uri)
            if (isPdf(context, uri)) {
                imageView.setImageResource(R.drawable.ic_new_pdf)
            } else {
                // Any URI string containing "http" also matches "https". Remote images show a
                // placeholder while loading and if the load fails.
                if (uri.toString().contains("https") || uri.toString().contains("http")) {
                    Glide.with(context)
                        .setDefaultRequestOptions(
                            RequestOptions()
                                .placeholder(R.drawable.ic_photo_placeholder)
                                .error(R.drawable.ic_photo_placeholder)
                        )
                        .load(uri).into(imageView)
                } else {
                    // Local content or file URIs are decoded straight into the view.
                    imageView.setImageURI(uri)
                }
            }
        }

        // A tap opens a PDF in a Custom Tab and shows any other file as a zoomed photo.
        holder.itemView.setOnClickListener {
            if (isPdf(context, uri!!)) {
                CustomTabsIntent.Builder().build().launchUrl(context, uri)
            } else {
                DoorUtilities.getInstance().showZoomedProfilePhoto(context, uri)
            }
        }
        val deleteImageView: ImageView = holder.itemView.findViewById(R.id.deleteImageView)
        deleteImageView.setOnClickListener {
            // position was captured at bind time. The full refresh rebinds every row, so each
            // delete button gets its new index: deleting b from [a, b, c] gives [a, c], and c then
            // removes index 1.
            uris.removeAt(position) // Remove the item from the list
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RentalAgreementViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_rental_agreement, parent, false)
        return RentalAgreementViewHolder(view)
    }
}
