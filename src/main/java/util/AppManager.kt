package util

import android.content.Context
import com.app.nobrokerhood.models.PollVisibilityOptions
import com.app.nobrokerhood.models.QuestionType
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import prefs.PrefsManager

/**
 * Reads the society's poll menu that ApiClient.fetchPollsMenu keeps in the preference
 * "POLL_MENU": {"visibility": [{"key", "value"}], "questionTypes": [{"title", "iconUrl"}]}.
 * Before the menu has been fetched, or when a list is missing from it, the list is empty.
 */
object AppManager {

    private const val POLL_MENU = "POLL_MENU"

    /** Who may answer a poll, in the order the menu lists them. */
    @JvmStatic
    fun getPollsVisibility(context: Context): ArrayList<PollVisibilityOptions> =
        readMenuList(context, "visibility", PollVisibilityOptions::class.java)

    /** The kinds of question a poll can ask (multiple choice first, then single choice). */
    @JvmStatic
    fun getQuestionType(context: Context): ArrayList<QuestionType> =
        readMenuList(context, "questionTypes", QuestionType::class.java)

    private fun <T> readMenuList(context: Context, key: String, itemClass: Class<T>): ArrayList<T> {
        val json = PrefsManager.getInstance().getString(context, POLL_MENU, null)
        if (json.isNullOrEmpty()) return ArrayList()
        val menu = JsonParser.parseString(json)
        if (!menu.isJsonObject || !menu.asJsonObject.has(key)) return ArrayList()
        val type = TypeToken.getParameterized(ArrayList::class.java, itemClass).type
        return Gson().fromJson<ArrayList<T>>(menu.asJsonObject.get(key), type) ?: ArrayList()
    }
}
