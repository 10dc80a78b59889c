/*
 * Drives MessageHandler across indices -1 to 29, collecting every callback result into a list.
 * Helpers demand exactly one result: a Reply on success, or a null value with a PigeonError on
 * failure.
 */
package messaging

import results.MessageResult
import results.Reply
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Drives MessageHandler as a caller does and checks what its callback receives. */
class MessageHandlerTest {
    private val channel = "test.channel"
    /**
     * Tests subtract the value-returning indices 19, 23 and 26 where a rule excludes them.
     */
    private val allIndices = (-1..29).toList()

    /**
     * The optional list lets a caller keep results across calls, as the throwing test does.
     */
    private fun handle(index: Int, message: Any?, received: MutableList<MessageResult> = mutableListOf()): List<MessageResult> {
        MessageHandler(channel, index, { received.add(it) }).handle(message)
        return received
    }

    private fun success(index: Int, message: Any?): Any? {
        // single() fails if the callback ran zero or several times.
        val result = handle(index, message).single()
        assertIs<Reply>(result)
        return result.value
    }

    private fun error(index: Int, message: Any?): PigeonError {
        val result = handle(index, message).single()
        assertEquals(null, result.value)
        return assertIs<PigeonError>(result.error)
    }

    @Test
    fun noValueMethodsReportUnit() {
        // Here the reply's contents are ignored, so an empty or one-element list still yields
        // Unit.
        for (index in allIndices - listOf(19, 23, 26)) {
            assertEquals(Unit, success(index, listOf<Any?>()), "index $index")
            assertEquals(Unit, success(index, listOf("ignored")), "index $index")
        }
    }

    @Test
    fun stringReplyOnIndex19() {
        assertEquals("text", success(19, listOf("text")))
        assertEquals(null, success(19, listOf(null)))
    }

    @Test
    fun booleanReplyOnIndex23() {
        assertEquals(true, success(23, listOf(true)))
        // Unlike index 19, which passes null through, index 23 turns a null value into a
        // null-error.
        val error = error(23, listOf(null))
        assertEquals("null-error", error.code)
        assertEquals("", error.details)
    }

    @Test
    fun stringListReplyOnIndex26() {
        assertEquals(listOf("a", "b"), success(26, listOf(listOf("a", "b"))))
        val error = error(26, listOf(null))
        assertEquals("null-error", error.code)
        assertEquals("", error.details)
    }

    @Test
    fun errorReplyCarriesCodeMessageAndDetails() {
        for (index in allIndices) {
            val error = error(index, listOf("code", "message", "details"))
            assertEquals(listOf("code", "message", "details"), listOf(error.code, error.message, error.details), "index $index")
        }
        // A null third element comes through as null details, not the empty string null-error
        // uses.
        assertEquals(null, error(0, listOf("code", "message", null)).details)
    }

    @Test
    fun replyThatIsNotAListIsAChannelError() {
        for (index in allIndices) {
            // Both null and a non-list string become a channel-error naming the channel.
            for (message in listOf(null, "text")) {
                val error = error(index, message)
                assertEquals("channel-error", error.code, "index $index")
                assertTrue(channel in error.message, "index $index")
            }
        }
    }

    @Test
    fun malformedRepliesThrowWithoutACallback() {
        val received = mutableListOf<MessageResult>()
        // Each call throws from inside handle: a two-element list, an empty list on 19, and a
        // string where 23 expects a boolean. The shared list must stay empty.
        assertFailsWith<IndexOutOfBoundsException> { handle(0, listOf("code", "message"), received) }
        assertFailsWith<IndexOutOfBoundsException> { handle(19, listOf<Any?>(), received) }
        assertFailsWith<ClassCastException> { handle(23, listOf("yes"), received) }
        assertEquals(listOf(), received)
    }
}
