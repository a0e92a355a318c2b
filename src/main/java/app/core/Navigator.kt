package app.core

/**
 * Only one navigator is held, in AppSession.navigator; assigning another replaces it.
 */
interface Navigator
