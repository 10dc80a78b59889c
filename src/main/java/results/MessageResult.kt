package results

/** The outcome of one call: the value on success, the error on failure. */
open class MessageResult(val value: Any?, val error: Throwable?)
