// Stands in for a renamed value holder that exists nowhere in the project: the type of the two
// holders that animation.LatestValueCoroutine hands to ValueTarget.update.
package runtime

class MutableValue(@JvmField var value: Any? = null)
