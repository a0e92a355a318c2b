package usecase

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import chat.detail.MessageViewData
import chat.message.MessageEntity
import chat.model.MessageType
import chat.repository.ChatDetailPageSource
import com.selrezo.chatSdk.util.SessionManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import java.util.Calendar

/**
 * Builds the rows of a chat room's message list from its stored messages.
 */
class MessageUseCase(
    private val pageSource: ChatDetailPageSource,
    private val context: Context
) {

    /**
     * The room's messages oldest first, with a date row before the first message of each day.
     * For a group (groupId given) each message carries its sender's name from the group's
     * members. A message opens a run, and shows the bubble notch, when the row before it is a
     * date row or another sender's message.
     */
    fun getRoomMessages(roomId: String, groupId: String?): Flow<List<MessageViewData>> {
        val messages = pageSource.observeRoomMessagesFlow(roomId)
            .map { it.orEmpty().filterNotNull().sortedBy { message -> message.sentTimestamp } }
        val names: Flow<Map<String, String>> = if (groupId == null) {
            flowOf(emptyMap())
        } else {
            pageSource.observeMessages(groupId)
                .map { members -> members.orEmpty().filterNotNull().associate { it.userId to it.name } }
        }
        return messages.combine(names) { list, nameById -> toRows(list, nameById) }
    }

    private fun toRows(messages: List<MessageEntity>, nameById: Map<String, String>): List<MessageViewData> {
        val myId = SessionManager.currentUser().userId
        val rows = ArrayList<MessageViewData>()
        var lastDay = -1L
        var lastSender: String? = null
        for (message in messages) {
            val day = dayOf(message.sentTimestamp)
            if (day != lastDay) {
                rows += MessageViewData(
                    model = message,
                    messageType = MessageType.DIVIDER,
                    dividerText = DateUtils.formatDateTime(context, message.sentTimestamp,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
                )
                lastDay = day
                lastSender = null
            }
            rows += MessageViewData(
                model = message,
                messageType = message.messageType,
                userName = nameById[message.senderId],
                displayDate = DateFormat.getTimeFormat(context).format(message.sentTimestamp),
                isSelfMessage = message.senderId.equals(myId, ignoreCase = true),
                shouldShowNotch = message.senderId != lastSender
            )
            lastSender = message.senderId
        }
        return rows
    }

    private fun dayOf(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR)
    }
}
