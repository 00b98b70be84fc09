/*
 * Holds one ad campaign's id, picked number and image, shop and video URLs, all strings defaulting
 * to empty.
 */
package io.melbenex.clarity

data class CustomAd(
    val campaignId: String = "",
    val numberpicked: String = "",
    val urlimg: String = "",
    val urlshop: String = "",
    val urlshopanime: String = "",
    val urlvid: String = "",
)
