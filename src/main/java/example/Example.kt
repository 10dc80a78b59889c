/*
 * Runs one MessageHandler per reply shape against a shared printing callback. The shapes are an
 * empty list, a string, a boolean, a string list, a three-element error list and a non-list reply.
 */
package example

import callbacks.ReplyCallback
import messaging.MessageHandler
import messaging.PigeonError

/** Hands one reply of each kind to MessageHandler and prints what its callback receives. */
fun main() {
    val callback = ReplyCallback { result ->
        val error = result.error as PigeonError?
        if (error == null) {
            println("value: ${result.value}")
        } else {
            println("error: code=${error.code} message=${error.message} details=${error.details}")
        }
    }
    val channel = "example.channel"
    MessageHandler(channel, 0, callback).handle(listOf<Any?>())
    MessageHandler(channel, 19, callback).handle(listOf("text"))
    MessageHandler(channel, 23, callback).handle(listOf(true))
    MessageHandler(channel, 26, callback).handle(listOf(listOf("a", "b")))
    // On any index, a three-element list is an error reply read as code, message and details.
    MessageHandler(channel, 0, callback).handle(listOf("code", "message", "details"))
    MessageHandler(channel, 0, callback).handle("not a list")
}
