// Stands in for the Vallania ad SDK's style category and style entry (both exist nowhere in the
// project): the types of StyleMap, with the copy() it calls.
package com.vallania.sdk.flow.components.video.template.style.model

enum class StyleCategory { BUTTON, LAYOUT }

open class StyleItem {
    open fun copy(): StyleItem = StyleItem()
}
