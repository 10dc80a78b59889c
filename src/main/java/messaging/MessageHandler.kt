/*
 * Turns one reply from a channel into a success or a failure for the stored callback, and the
 * method index given at construction decides how the reply is read. In handle, a reply that is not
 * a List becomes a channel error built from channelName, a List with more than one entry becomes a
 * PigeonError failure, and a shorter List is normally a success. Failures are wrapped by
 * ErrorUtils.failure and handed with the callback to ReplyUtils.sendResult. Successes return
 * early, either passing Unit to ReplyUtils.sendValue or, for indices 19, 23 and 26, invoking the
 * callback directly with a Reply holding the first entry.
 */
package messaging

import callbacks.ReplyCallback
import codec.MessageCodec
import errors.ErrorUtils
import replies.ReplyUtils
import results.MessageResult
import results.Reply

/**
 * Holds the channel name, the method index and the callback, all read-only, so every call to
 * handle on one instance goes through the same branch. channelName is read only when building the
 * error for a non-List reply. methodIndex is compared with 0 to 28 in order, and any other value,
 * negative ones included, is taken by the final else.
 */
class MessageHandler(val channelName: String, val methodIndex: Int, val callback: ReplyCallback) : MessageCodec {
    // A reply list with more than one element carries an error: code, message and details.
    override fun handle(message: Any?) {
    // Index 0 is the first of the branches that expect no return value. Each of them has three
    // outcomes: a failure built from the reply's error entries, a failure for a reply of the wrong
    // shape, or a Unit success that returns early.
    if(methodIndex==0) {
            // The is-check is false for null as well as for any non-List value, so a null reply
            // ends in the channel error below. When it is true, Kotlin's smart cast lets list be
            // used as a List without another cast.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                // Size alone decides between error and success, before any entry is looked at. For
                // example, listOf("E", "bad", null) has size 3 and becomes PigeonError("E", "bad",
                // null), while listOf(null) or an empty list counts as success.
                if (list.size > 1) {
                    // The as casts throw ClassCastException when the code or text entry is not a
                    // String. The exception then leaves handle, and sendResult is not called.
                    val code: String = list[0] as String
                    // This local message shadows the handle parameter, so inside this block the
                    // name means the error text from index 1, not the whole reply.
                    val message: String = list[1] as String
                    // The details entry is cast to a nullable String, so a null at index 2 is kept
                    // as null details instead of being rejected.
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    // For a void method the reply's content is ignored. listOf(42), listOf(null)
                    // and an empty list all end here and pass Unit with the callback to
                    // ReplyUtils.sendValue.
                    ReplyUtils.sendValue(Unit, callback)
                    // The return has type Nothing, which lets this branch sit inside the
                    // if-expression without giving res a value. It also keeps sendResult below
                    // from running on the success path.
                    return
                }
            } else {
                // Reached only when the reply is not a List; the failure is built from this
                // handler's channelName through ErrorUtils.channelError.
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            // Only failures reach this call, because both success paths return earlier. res holds
            // either the decoded PigeonError or the channel error, each wrapped by
            // ErrorUtils.failure.
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==1) {
            // Index 1 decodes exactly like index 0: an error list, a wrong shape, or a Unit
            // success.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==2) {
            // Index 2: a reply of listOf("code", "msg", "details") yields a failure whose
            // PigeonError carries all three strings, which then goes to sendResult.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==3) {
            // Index 3 follows the void pattern, so a bare String reply that is not wrapped in a
            // List is a channel error here.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==4) {
            // Index 4 follows the void pattern. Its success case passes Unit through
            // ReplyUtils.sendValue and never reads list[0].
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==5) {
            // Index 5: a Map reply is not a List<*>, so it fails with the channel error.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==6) {
            // Index 6: listOf("only") has size 1, so it counts as success even though it holds a
            // String.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==7) {
            // Index 7: a failure is first stored in res by ErrorUtils.failure and only afterwards
            // handed to sendResult with the callback.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==8) {
            // Each branch has its own copy of this decoding, so a change to the error-list layout
            // must be made in every branch.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==9) {
            // Index 9: true, a number or any other non-List reply fails through
            // ErrorUtils.channelError(channelName).
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==10) {
            // Index 10: the first two entries of an error list must be non-null Strings, and a
            // null code makes the cast throw instead of producing a failure.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==11) {
            // Index 11 expects no value back, so a one-entry list with any content is a success.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==12) {
            // Index 12: listOf("E", "m", "d", "extra") has size 4, so it is an error, and entries
            // past index 2 are never read.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==13) {
            // Index 13 matches index 0: on success the callback path gets Unit, never the reply's
            // entries.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==14) {
            // Index 14: the error path reads positions 0, 1 and 2 in that order, and a failed cast
            // at any of them stops handle.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==15) {
            // Index 15 is another void branch with the same three outcomes.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==16) {
            // Index 16 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==17) {
            // Index 17 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==18) {
            // Index 18 is the last void branch before the first one that returns a value.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==19) {
            // Index 19 returns an optional String. A one-entry list delivers its entry, null
            // included, to the callback as a Reply.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    // Unlike the void branches, this one reads list[0], so it expects a list with
                    // one entry. listOf("abc") gives Reply("abc") and listOf(null) gives
                    // Reply(null), and the callback is invoked directly instead of through
                    // ReplyUtils.
                    callback.invoke(Reply(list[0] as String?))
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==20) {
            // Index 20 goes back to the void pattern, with a Unit success.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==21) {
            // Index 21 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==22) {
            // Index 22 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==23) {
            // Index 23 returns a non-null Boolean, so a null first entry becomes a failure instead
            // of a Reply.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    // Only the null check guards this path. listOf(true) gives Reply(true), while
                    // a non-Boolean entry such as "yes" makes the cast throw.
                    if (list[0] != null) {
                        callback.invoke(Reply(list[0] as Boolean))
                        return
                    }
                    // For listOf(null) this branch builds a PigeonError with the code null-error
                    // to report the missing required value.
                    val outputError: PigeonError = PigeonError("null-error", "Flutter api returned null value for non-null return value.", "");
                    // This failure is the last expression of the else block, so it becomes the
                    // value of res. No return follows, so control goes on to sendResult.
                    ErrorUtils.failure(outputError);
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            // For index 23 this call covers three failures: an error list, a non-List reply, and a
            // null in place of the Boolean.
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==24) {
            // Index 24 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==25) {
            // Index 25 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==26) {
            // Index 26 returns a non-null list of Strings and checks for null the same way as
            // index 23.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    if (list[0] != null) {
                        // The cast to List<String> checks only that the entry is a List, because
                        // type erasure means its elements are not verified here.
                        // listOf(listOf("a", "b")) gives a Reply holding the inner list, and a
                        // non-List entry makes the cast throw.
                        callback.invoke(Reply(list[0] as List<String>))
                        return
                    }
                    // A null first entry, as in listOf(null), leads to the same null-error failure
                    // as index 23.
                    val outputError: PigeonError = PigeonError("null-error", "Flutter api returned null value for non-null return value.", "");
                    ErrorUtils.failure(outputError);
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==27) {
            // Index 27 is decoded as a void reply, like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
    } else
        if(methodIndex==28) {
            // Index 28 is the last index checked by value.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            ReplyUtils.sendResult(res, callback);
        } else {
            // Every index outside 0 to 28, such as -1 or 29, lands here and is decoded as a void
            // reply, exactly like index 0.
            val res: MessageResult = if (message is List<*>) {
                val list = message
                if (list.size > 1) {
                    val code: String = list[0] as String
                    val message: String = list[1] as String
                    val errorDetails: String? = list[2] as String?
                    ErrorUtils.failure(PigeonError(code, message, errorDetails))
                } else {
                    // Unknown indices also get a Unit success, so an unrecognised index never
                    // produces an error by itself.
                    ReplyUtils.sendValue(Unit, callback)
                    return
                }
            } else {
                ErrorUtils.failure(ErrorUtils.channelError(channelName));
            }
            // The final sendResult in handle; the method ends after it.
            ReplyUtils.sendResult(res, callback);
        }
    }
}
