package deeplink

/**
 * What the home screen should do once the splash screen or a deeplink hands over to it. Sent as
 * the "event" extra of the home intent.
 */
enum class SplashEvent {
    NONE,
    SOCIETY_CHANGE,
    SHOW_NPS_SHEET,
    CHATS,
    FORUM,
    CHROME_TAB,
    POLLS,
    HOME_PROFILE,
    PROFILE_WHATSAPP_CONSENT
}
