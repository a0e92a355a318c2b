/*
 * Lists call-category chat messages. onCreate sets up an empty list view, then fetchCallLogs asks
 * the chat SDK for up to 50 earlier call messages. A non-empty result replaces the messages field
 * and rebuilds the view with a new adapter. An empty result or an error leaves the empty list
 * showing, and errors are only logged.
 */
package com.taltefen.activities

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calllogs.CallLogsAdapter
import kotlin.collections.listOf
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.MessagesRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.BaseMessage

class CometCallLogsActivity : BaseScreenshotActivity() {
    /**
     * Built once and then reused, so a later fetchPrevious call would continue from where the last
     * one ended rather than starting over.
     */
    private var messagesRequest: MessagesRequest? = null
    private lateinit var adapter: CallLogsAdapter
    private var messages: ArrayList<BaseMessage> = ArrayList()

    private fun fetchCallLogs() {
        if (messagesRequest == null) {
            messagesRequest = MessagesRequest.MessagesRequestBuilder()
                .setCategories(listOf("call"))
                .setLimit(50)
                .build()
        }
        messagesRequest!!.fetchPrevious(object : CometChat.CallbackListener<List<BaseMessage>>() {
            override fun onSuccess(messageList: List<BaseMessage>) {
                if (messageList.isNotEmpty()) {
                    Log.d("CometCallLogsActivity", messageList.toString())
                    // The current adapter still holds the old list, so after the field is swapped
                    // the view must be rebuilt before the new messages appear.
                    setMessages(messageList as ArrayList<BaseMessage>)
                    setupRecyclerView()
                }
            }

            override fun onError(e: CometChatException) {
                Log.d("CometCallLogsActivity", "exception " + e.message)
            }
        })
    }

    private fun setupRecyclerView() {
        adapter = CallLogsAdapter(this, messages)
        findViewById<RecyclerView>(R.id.rv_call_logs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_call_logs).adapter = adapter
    }

    fun setMessages(messages: ArrayList<BaseMessage>) {
        // Only the reference is replaced, so any adapter created earlier keeps pointing at the
        // previous list.
        this.messages = messages
    }

    override fun getActivityName(): String {
        return "CometCallLogsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comet_call_logs)
        findViewById<TextView>(R.id.title_text_view).text = getString(R.string.call_logs)

        findViewById<ImageView>(R.id.back_image_view).setOnClickListener {
            onBackPressed()
        }
        // Attaches an adapter over the still-empty list so the screen has a working list before
        // the asynchronous fetch returns.
        setupRecyclerView()
        fetchCallLogs()
    }
}
