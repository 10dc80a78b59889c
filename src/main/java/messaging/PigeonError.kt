package messaging

/** An error reported for a call: a code, a message and optional details. */
class PigeonError(val code: String, override val message: String, val details: String?) : Throwable(message)
