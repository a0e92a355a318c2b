/*
 * Orders ThreadDetails by last-message date, newest first. A thread with no lastMessage but with
 * an updated record gets a LastMessage built from updated.details, so comparing changes the
 * objects being sorted.
 */
package com.app.nobrokerhood.activities

import com.app.nobrokerhood.models.ThreadDetails

class ThreadDetailsDateComparator : Comparator<ThreadDetails> {
    override fun compare(v1: ThreadDetails, v2: ThreadDetails): Int {
        if (v1.lastMessage == null && v1.updated != null) {
            val lastMessageBean = ThreadDetails.LastMessage()
            lastMessageBean.date = v1.updated.details
            v1.lastMessage = lastMessageBean
        }
        if (v2.lastMessage == null && v2.updated != null) {
            val lastMessageBean = ThreadDetails.LastMessage()
            lastMessageBean.date = v2.updated.details
            v2.lastMessage = lastMessageBean
        }

        // A missing date on either thread counts as 0, which places that thread after any dated one.
        val v2LastMessageDate =
            if (v2 != null && v2.lastMessage != null && v2.lastMessage.date != null) v2.lastMessage.date else 0.toLong()
        val v1LastMessageDate =
            if (v1 != null && v1.lastMessage != null && v1.lastMessage.date != null) v1.lastMessage.date else 0.toLong()

        // The operands are swapped to sort in descending order: dates 200 and 100 put the 200
        // thread first.
        return v2LastMessageDate.compareTo(v1LastMessageDate)
    }
}
