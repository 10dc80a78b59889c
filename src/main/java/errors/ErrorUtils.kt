/*
 * Factory helpers: failures carry a null value, and channel errors quote the channel name and use
 * empty details.
 */
package errors

import messaging.PigeonError
import results.MessageResult

/** Builds failure results and the error for a reply that could not be decoded. */
object ErrorUtils {
    fun failure(error: Throwable): MessageResult = MessageResult(null, error)

    fun channelError(channelName: String): PigeonError =
        PigeonError("channel-error", "Unable to establish connection on channel: \"$channelName\".", "")
}
