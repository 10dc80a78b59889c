/*
 * Single-method callback for a call's MessageResult; fun interface allows lambda form.
 */
package callbacks

import results.MessageResult

/** Receives the one result of a call; the library's caller supplies it. */
fun interface ReplyCallback {
    fun invoke(result: MessageResult)
}
