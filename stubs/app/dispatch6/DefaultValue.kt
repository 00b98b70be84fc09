// Stands in for a renamed default-value holder that exists nowhere in the project: the shared
// DefaultValue.instance that app.dispatch6.UnitLambda returns.
package app.dispatch6

class DefaultValue private constructor() {
    companion object {
        @JvmField val instance = DefaultValue()
    }
}
