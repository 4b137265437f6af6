package com.melrovex.deltagare.model.tabsWithBubbles

import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.tabs.Tabs

/**
 * This class represents an object that represents the join between the a tab object and the list of bubbles that belong to that tab
 */
data class TabsWithBubbles(
    var tab: Tabs = Tabs("", "", ""),
    var bubbles: List<Bubble> = listOf()
)
