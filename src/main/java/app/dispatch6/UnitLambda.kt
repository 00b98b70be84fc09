package app.dispatch6

/**
 * Every call returns Unit.
 */
object UnitLambda : () -> Any? {
    override fun invoke(): Any? {
        return Unit
    }
}
