/*
 * Shows one image full screen. newInstance stores the URL in the arguments under imageUrl,
 * onCreate reads it back into param1, and onCreateView has Glide load it into the inflated
 * ImageView. Because fragment arguments survive recreation, the URL comes back without any extra
 * saved state.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide

class ImageFragment : SuperFragment() {

    private var param1: String? = null
    private var fullScreenImageView: ImageView? = null
    private var rootView: View? = null

    override fun getFragmentName(): String {
        return "ImageFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("imageUrl")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_image, container, false)
        fullScreenImageView = rootView?.findViewById(R.id.fullScreenImageView)
        // Load the image into the ImageView with Glide
        fullScreenImageView?.let {
            // Glide.with(this) binds the request to this fragment's lifecycle, so loading is
            // paused and cleared along with the fragment.
            Glide.with(this)
                .load(param1)
                .into(it)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(imageUrl: String): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putString("imageUrl", imageUrl)

            fragment.arguments = bundle
            return fragment
        }
    }
}
