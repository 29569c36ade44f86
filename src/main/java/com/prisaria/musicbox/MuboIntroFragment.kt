/*
 * One slide of the intro, showing a title, a description and an image. newInstance puts the three
 * values into the fragment's arguments bundle, onCreate reads them back into fields, and
 * onCreateView binds them to the inflated layout. Because the values travel in the arguments
 * rather than the constructor, a fragment recreated by the system gets them back.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * This class represents one slide in the intro, including a title, description and image
 *
 */
class MuboIntroFragment : Fragment() {

    /**
     * Stay null, and image stays 0, when the fragment has no arguments bundle.
     */
    private var title: String? = null
    private var description: String? = null
    private var image: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check guards requireArguments, which throws when no bundle was set.
        if (arguments != null) {
            title = requireArguments().getString(ARG_TITLE)
            description = requireArguments().getString(ARG_DESCRIPTION)
            image = requireArguments().getInt(ARG_IMAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_mubo_intro, container, false)
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val titleView = view.findViewById<TextView>(R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)

        // onCreate runs before onCreateView, so these fields are already read from the arguments
        // here.
        titleView.text = title
        descriptionView.text = description
        imageView.setImageResource(image)

        return view
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_IMAGE = "image"

        /**
         * Only supported way to pass content: the keys used here must match the ones onCreate
         * reads.
         */
        fun newInstance(title: String?, description: String?, image: Int): MuboIntroFragment {
            val fragment = MuboIntroFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_DESCRIPTION, description)
            args.putInt(ARG_IMAGE, image)
            fragment.arguments = args
            return fragment
        }
    }
}
