/*
 * Content-type function for lazy lists that gives every item one shared type.
 */
package io.melbenex.clarity

// Default content type: every item gets null.
object PlanningItemsNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
