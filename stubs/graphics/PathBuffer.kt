// Stands in for a renamed path-data buffer that exists nowhere in the project: the float array
// that app.vector.AndroidVectorParser sets up.
package graphics

class PathBuffer {
    var values: FloatArray = FloatArray(0)
}
