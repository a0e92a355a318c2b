/*
 * Holds process-wide session state in one singleton that callers read and write directly: flags,
 * identifiers, cached lists, listener callbacks and shared services. The fields have no
 * synchronization. The selected apartment falls back to DoorUtilities when unset. The media disk
 * cache is built lazily from the evictor and the database provider. The Retrofit client and
 * apiService are created once, when the object first initializes.
 */
package app.core

import app.util.DoorUtilities
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.Apartment
import com.app.nobrokerhood.models.AutoLoginModel
import com.app.nobrokerhood.models.Contact
import com.app.nobrokerhood.models.DailyHelps
import com.app.nobrokerhood.models.ForumQuestionModel
import com.app.nobrokerhood.models.RemoteConfigTileWrapper
import com.app.nobrokerhood.models.ReviewList
import com.app.nobrokerhood.models.Society
import com.app.nobrokerhood.models.SocietyBlock
import com.app.nobrokerhood.models.ThreadDetails
import com.app.nobrokerhood.retrofit.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object AppSession {

    /** The same object, under the name the Java callers use. */
    @JvmField
    val instance: AppSession = this

    var loggedIn = false
    var ready = false
    var isVerified = false
    var isOffline = false
    var maintenance = false
    var dirty = false
    var refreshing = false
    var migrated = false

    var query = ""
    var token: String? = null
    var replyId: String? = null
    var authKey: String? = null
    var sessionId: String? = null
    var userPhone: String? = null

    /**
     * Both stay null until assigned, so null means unknown rather than zero or false.
     */
    var pendingCount: Int? = null
    var pendingFlag: Boolean? = null

    var threads: ArrayList<ThreadDetails>? = null
    /**
     * contacts is null until assigned, whereas allContacts starts as an empty list.
     */
    var contacts: List<Contact>? = null
    var allContacts: List<Contact> = arrayListOf()

    var dailyHelps: List<DailyHelps>? = null
    val reviews = mutableMapOf<String, ReviewList>()

    var societies: ArrayList<Society> = arrayListOf()
    var societyBlocks: ArrayList<SocietyBlock> = arrayListOf()
    var apartments: ArrayList<Apartment> = arrayListOf()

    // Loaded from DoorUtilities on first access when not set.
    var apartment: Apartment?
        get() = apartmentValue ?: DoorUtilities.getInstance().apartment2.also {
            apartmentValue = it
        }
        set(value) {
            apartmentValue = value
        }
    private var apartmentValue: Apartment? = null

    var forumQuestion: ForumQuestionModel? = null

    // Set when a notification opens a forum post whose reply is to flash once the post shows.
    var isHighlightPending = false

    var remoteConfigTile: RemoteConfigTileWrapper? = null

    var autoLogin: AutoLoginModel? = null

    var refreshListener: RefreshListener? = null
    var reloadListener: ReloadListener? = null
    var verifiedCallback: VerifiedCallback? = null

    var navigator: Navigator? = null

    var retryCount = 0
    private var lastError = ""
    /**
     * Holds the time the object was initialized until a caller overwrites it.
     */
    var lastSyncTime = System.currentTimeMillis()

    var locale: String = ""

    var flags = hashMapOf<String, Boolean>()

    /**
     * Because it is lazy, it can use the two lazies declared after it, and they are built on its
     * first access. It must stay a single instance, since SimpleCache rejects a second instance on
     * the same folder.
     */
    val diskCache by lazy {
        com.google.android.exoplayer2.upstream.cache.SimpleCache(
            java.io.File(DoorAppController.appContext().cacheDir, "media"),
            cacheConfig,
            preferences
        )
    }

    val preferences: com.google.android.exoplayer2.database.DatabaseProvider by lazy {
        com.google.android.exoplayer2.database.ExoDatabaseProvider(DoorAppController.appContext())
    }

    // 90 MB
    val cacheConfig by lazy {
        // The L suffix keeps the product a Long: 90 × 1024 × 1024 = 94,371,840 bytes, beyond which
        // least recently used entries are evicted.
        com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor(90L * 1024 * 1024)
    }

    private val loggingInterceptor = HttpLoggingInterceptor()
        .setLevel(HttpLoggingInterceptor.Level.NONE)

    private val retrofit = Retrofit.Builder()
        .baseUrl("https://www.service.example/")
        .client(
            OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build()
        )
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .build()

    /**
     * It is built eagerly at object initialization, so the first access to any AppSession member
     * also creates the Retrofit client.
     */
    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
