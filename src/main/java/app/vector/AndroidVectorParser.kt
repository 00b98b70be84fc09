/*
 * Reads float attributes from a TypedArray for the element under an XML resource parser, falling
 * back to a default when the element lacks the named attribute. Each read ORs the array's
 * changing-configuration flags into config, even when the default is used. Equality and hashing
 * cover only the parser and those flags.
 */
package app.vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import graphics.PathBuffer
import org.xmlpull.v1.XmlPullParser
import androidx.core.content.res.TypedArrayUtils

class AndroidVectorParser(parser: XmlResourceParser) {
    val xmlParser: XmlPullParser = parser
    var config: Int = 0
    val pathBuffer: PathBuffer = PathBuffer().apply { values = FloatArray(64) }

    fun readFloatAttribute(typedArray: TypedArray, name: String, index: Int, defaultValue: Float): Float {
        var value = defaultValue
        if (TypedArrayUtils.hasAttribute(xmlParser, name)) {
            value = typedArray.getFloat(index, defaultValue)
        }
        addChangingConfigurations(typedArray.getChangingConfigurations())
        return value
    }

    fun addChangingConfigurations(value: Int) {
        // Flags only accumulate: reading arrays with flags 0x1 and then 0x4 leaves config at 0x5.
        config = config or value
    }

	override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AndroidVectorParser) {
            return false
        }
        if (xmlParser != other.xmlParser) {
            return false
        }
        return config == other.config
    }

    override fun hashCode(): Int {
        return config.hashCode() + (xmlParser.hashCode() * 31)
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=" + xmlParser + ", config=" + config + ')'
    }
}
