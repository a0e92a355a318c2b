package attachment

import androidx.room.Dao

/**
 * Access to the chat database's attachments. The database hands it out, but no screen of the app reads
 * or writes attachments yet, so it declares no queries.
 */
@Dao
interface AttachmentDao
