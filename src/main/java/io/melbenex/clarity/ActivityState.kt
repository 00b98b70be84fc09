/*
 * Lists the three display states an activity can be in.
 */
package io.melbenex.clarity

enum class ActivityState {
    FULLSCREEN,
    PIP,         // Picture-in-picture mode
    BACKGROUND
}
