package coroutines

/**
 * Fetches a [ResultState] from [owner]; on any failure it returns a [ResultWrapper]
 * holding the error and the code reported by the owner's handler.
 */
class ResultSuspendLambda(val owner: ResultOwner) : suspend () -> Pair<ResultState, Boolean> {

    override suspend fun invoke(): Pair<ResultState, Boolean> {
        // Errors from fetching are turned into a result value instead of escaping, so the caller
        // always receives a state.
        val state: ResultState = try {
            ResultOwner.fetch(owner, true)
        } catch (error: Throwable) {
            // Catches every Throwable, including cancellation, and reports it through the owner's
            // handler code.
            ResultWrapper(error, owner.handler().errorCode())
        }
        // The flag is true on both the success path and the failure path.
        return Pair(state, true)
    }
}
