package ho

import chat.user.UserRecord
import com.selrezo.chatSdk.util.ChatResult

/**
 * Told the outcome of a chat sign-in.
 */
interface SessionCallback {
    fun onResult(user: UserRecord, result: ChatResult)
}
