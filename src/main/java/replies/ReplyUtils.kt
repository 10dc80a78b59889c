/*
 * Delivers results to a ReplyCallback: sendValue wraps a raw value in a success Reply, while
 * sendResult forwards a ready result unchanged.
 */
package replies

import callbacks.ReplyCallback
import results.MessageResult
import results.Reply

/** Hands a value or a finished result to a callback. */
object ReplyUtils {
    fun sendValue(value: Any?, callback: ReplyCallback) {
        callback.invoke(Reply(value))
    }

    fun sendResult(result: MessageResult, callback: ReplyCallback) {
        callback.invoke(result)
    }
}
