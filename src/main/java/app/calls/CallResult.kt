package app.calls

/**
 * The outcome of a call, handed to a ResultListener.
 */
class CallResult
