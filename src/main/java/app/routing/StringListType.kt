/*
 * Gson type token for decoding a JSON array into List<String>.
 */
package app.routing

import com.google.gson.reflect.TypeToken

class StringListType internal constructor() : TypeToken<List<String>>()
