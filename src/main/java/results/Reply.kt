package results

/** The success outcome of one call, carrying its value. */
class Reply(value: Any?) : MessageResult(value, null)
