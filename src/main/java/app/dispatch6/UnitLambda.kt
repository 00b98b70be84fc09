package app.dispatch6

/**
 * Every call returns the same DefaultValue.instance.
 */
object UnitLambda : () -> Any? {
    override fun invoke(): Any? {
        return DefaultValue.instance
    }
}
