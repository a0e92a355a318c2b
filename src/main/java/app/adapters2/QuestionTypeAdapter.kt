/*
 * Supplies the rows of a question-type spinner from a list of QuestionType, each row showing an
 * icon and a title.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.QuestionType
import com.bumptech.glide.Glide


class QuestionTypeAdapter(private val context: Context, private val questionArray: ArrayList<QuestionType>) : BaseAdapter() {

    override fun getCount(): Int {
        return questionArray.size
    }

    override fun getItem(position: Int): Any {
        return questionArray[position]
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new view is inflated on every call; convertView is never reused.
        val view = LayoutInflater.from(context).inflate(R.layout.item_spinner_question_type, parent, false)
        val item = questionArray[position]
        // Icons that start with http load through Glide; any other value picks a bundled drawable
        // by name.
        if (!item.iconUrl.isNullOrEmpty() && item.iconUrl!!.startsWith("http")) {
            Glide.with(view.findViewById<ImageView>(R.id.iv_spinner_item)).load(item.iconUrl).into(view.findViewById<ImageView>(R.id.iv_spinner_item))
        } else {
            val resourceId = getDrawableResourceId(item.iconUrl)
            view.findViewById<ImageView>(R.id.iv_spinner_item).setImageResource(resourceId)
        }
        view.findViewById<TextView>(R.id.tv_spinner_item).text = item.title
        return view
    }
    /**
     * single_choice maps to the radio icon, while multiple_choice and any unknown name fall back
     * to the checkbox icon.
     */
    private fun getDrawableResourceId(name: String): Int {
        return when (name) {
            "multiple_choice" -> R.drawable.ic_checkbox
            "single_choice" -> R.drawable.ic_radio
            else -> R.drawable.ic_checkbox
        }
    }
}
