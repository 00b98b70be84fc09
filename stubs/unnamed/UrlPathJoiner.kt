// Stands in for a renamed URL helper that exists nowhere in the project: join(base, path), as
// com.vallania.sdk.base.common.CommonConstants calls it, with exactly one "/" between the two.
package unnamed

object UrlPathJoiner {
    @JvmStatic
    fun join(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
}
