package reaction

import androidx.room.Dao

/**
 * Access to the chat database's reactions. The database hands it out, but no screen of the app reads
 * or writes reactions yet, so it declares no queries.
 */
@Dao
interface ReactionDao
