/*
 * Turns a bubble id into a drawable resource id: the drawable name is looked up in a configuration
 * read once from an asset, then resolved through the resource mapper.
 */
package com.melrovex.deltagare.feature.bubbles

import com.melrovex.deltagare.repository.sponsor.ResourceMapper
import com.melrovex.deltagare.storage.AssetStorage
import java.io.IOException

class BubbleIconMapper(private val resourceMapper: ResourceMapper,
                       storage: AssetStorage) {

  /**
   * An IOException while reading leaves this null, so every later lookup returns -1.
   */
  private var configuration: IconMapperConfiguration? = try {
    storage.getAsset("icon_mapper.json", IconMapperConfiguration::class.java)
  } catch (e: IOException) {
    null
  }

  /** @return The drawable resource for the specified [id], or -1 if no configuration was loaded. */
  fun getBubbleIcon(id: String): Int {

    configuration?.run {
      return when (val drawable = bubbleDrawables?.get(id)) {
        null -> resourceMapper.getDrawable(defaultBubbleDrawable)
        else -> resourceMapper.getDrawable(drawable)
      }
    }
    return -1
  }
}
