/*
 * Declares a RoomDatabase subclass with six abstract DAO accessors; callers get each DAO by
 * calling its method on a database instance.
 */
package com.selrezo.chatSdk.data.local

import androidx.room.RoomDatabase
import chat.message.ChatMessageDao
import sync.SyncDao
import reaction.ReactionDao
import conversation.ConversationDao
import conversation.UserDao
import attachment.AttachmentDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun conversationDao(): ConversationDao
    abstract fun userDao(): UserDao
    abstract fun attachmentDao(): AttachmentDao
    abstract fun reactionDao(): ReactionDao
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun syncDao(): SyncDao
}
