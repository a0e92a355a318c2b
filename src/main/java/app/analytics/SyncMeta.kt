package app.analytics

/**
 * Sync meta data
 * @param syncId Sync id
 * @param syncInterval Sync interval
 */
internal class SyncMeta(val syncId: Int, val syncInterval: Long, val syncType: String) {
    /**
     * syncType is quoted so leading or trailing spaces show in the output.
     */
    override fun toString(): String {
        return "SyncMeta(id=$syncId, syncInterval=$syncInterval, syncType='$syncType')"
    }
}
