/*
 * Holds the bubble-id-to-drawable-name map and fallback name for BubbleIconMapper.
 */
package com.melrovex.deltagare.feature.bubbles

data class IconMapperConfiguration(val bubbleDrawables: Map<String, String>,
                                   val defaultBubbleDrawable: String)
