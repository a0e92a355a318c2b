/*
 * Converts a call's audio feedback to JSON with Gson and posts it to the secured voip feedback
 * path under the server's base URL, only logging whether that worked.
 */
package com.taltefen.utils

import app.feedback.AudioFeedback
import app.util.ApiRequest
import app.util.ApiUrls
import app.util.AppLog
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.Response
import com.google.gson.Gson
import network.ResponseListener
import org.json.JSONObject

/**
 * Voice call helpers that talk to the app's server.
 */
object VoipUtil {
    private const val FEEDBACK_PATH = "api/v1/secured/voip/feedback"

    /** Sends a call rating to the server; nothing is sent without one. */
    @JvmStatic
    fun writeFeedbackToApi(audioFeedback: AudioFeedback?) {
        if (audioFeedback == null) return
        // Gson writes the object's fields as JSON text, which JSONObject parses so that postJson
        // can send it as the request body.
        val body = JSONObject(Gson().toJson(audioFeedback))
        val request = ApiRequest(ApiUrls.baseUrl + FEEDBACK_PATH, HashMap<String, String>(), Request.Method.POST,
            object : ResponseListener<Response> {
                override fun onSuccess(response: Response?) {
                    AppLog.debug("VoipUtil", "feedback stored")
                }

                override fun onError(error: VolleyError?) {
                    AppLog.error("VoipUtil", "feedback: " + error?.message)
                }
            }, Response::class.java)
        // Failures reach only the log through onError.
        request.setShowErrors(false)
        request.postJson(body)
    }
}
