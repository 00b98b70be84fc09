/*
 * Exposes ViewParent::getParent as a function value that can be passed to code expecting a parent
 * lookup.
 */
package ui

import android.view.ViewParent

val GET_PARENT: ViewParent.() -> ViewParent? = ViewParent::getParent
