/*
 * Supplies the fixed event names that the call, block and rating code logs. Each companion
 * function returns one string literal, and the private constructor leaves the companion as the
 * only way to reach them.
 */
package voip

/**
 * Names of the analytics events of voice calls, of blocking a resident from calls and of the rating
 * after a call.
 */
class ChatEvent private constructor() {
    companion object {
        fun callDisconnected() = "VOIP_CALL_DISCONNECTED"
        fun callRejected() = "VOIP_CALL_REJECTED"
        fun rejectSucceededEvent() = "VOIP_REJECT_SUCCESS"
        fun rejectFailedEvent() = "VOIP_REJECT_FAILED"
        fun acceptSucceededEvent() = "VOIP_ACCEPT_SUCCESS"
        fun acceptFailedEvent() = "VOIP_ACCEPT_FAILED"
        fun callEnded() = "VOIP_CALL_ENDED"
        fun callEndError() = "VOIP_CALL_END_ERROR"
        fun userJoined() = "VOIP_USER_JOINED"
        fun startCallError() = "VOIP_START_CALL_ERROR"
        fun ratingSelected() = "VOIP_RATING_SELECTED"
        fun notNowClicked() = "VOIP_RATING_NOT_NOW"
        /**
         * Returns the feedback-submit name, the third rating event beside ratingSelected and
         * notNowClicked.
         */
        fun createEvent() = "VOIP_FEEDBACK_SUBMIT"
        fun callInitiatedEvent() = "VOIP_CALL_INITIATED"
        fun p2pCallEvent() = "VOIP_P2P_CALL"
        fun callFailedEvent() = "VOIP_CALL_FAILED"
        fun blockSuccess() = "VOIP_BLOCK_SUCCESS"
        fun blockError() = "VOIP_BLOCK_ERROR"
        fun unblockSuccess() = "VOIP_UNBLOCK_SUCCESS"
        fun unblockError() = "VOIP_UNBLOCK_ERROR"
    }
}
