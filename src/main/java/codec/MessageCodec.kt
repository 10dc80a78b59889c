/*
 * Contract for one raw channel reply, typed Any? so any payload passes.
 */
package codec

/** Takes the raw reply to one call on a message channel. */
interface MessageCodec {
    fun handle(message: Any?)
}
