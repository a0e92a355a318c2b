package sync

import androidx.room.Dao

/**
 * Access to the chat database's sync bookkeeping. The database hands it out, but no screen of the app reads
 * or writes sync bookkeeping yet, so it declares no queries.
 */
@Dao
interface SyncDao
