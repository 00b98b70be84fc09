// Stands in for a renamed ad error type that exists nowhere in the project: a code and a message,
// as GoogleQueryInfoCallback builds it.
package adtypes

class AdError2(val code: Int, val message: String)
