/*
 * A hand-written service locator that hands out repositories, mappers and the network API. The
 * sponsor repository and bubble icon mapper are lazily created singletons sharing one AssetStorage
 * and one ResourceMapper, both built from AirCompanionApp.appContext. The Room-backed repositories
 * are created anew on each provide call. The API is built from a fresh OkHttp client and Retrofit
 * instance on each airCompanionApi call.
 */
package com.melrovex.deltagare.app

import com.melrovex.deltagare.feature.bubbles.BubbleIconMapper
import com.melrovex.deltagare.model.bubble.BubbleRepository
import com.melrovex.deltagare.model.bubble.RoomBubbleRepository
import com.melrovex.deltagare.model.calendarEvents.CalendarEventsRepository
import com.melrovex.deltagare.model.calendarEvents.RoomCalendarEventsRepository
import com.melrovex.deltagare.model.calendarTracks.CalendarTracksRepository
import com.melrovex.deltagare.model.calendarTracks.RoomCalendarTrackRepository
import com.melrovex.deltagare.model.eventDay.EventDayRepository
import com.melrovex.deltagare.model.eventDay.RoomEventDayRepository
import com.melrovex.deltagare.model.listrow.ListRowRepository
import com.melrovex.deltagare.model.listrow.RoomListRowRepository
import com.melrovex.deltagare.model.messages.MessagesRepository
import com.melrovex.deltagare.model.messages.RoomMessagesRepository
import com.melrovex.deltagare.model.navigation.NavigationRepository
import com.melrovex.deltagare.model.navigation.RoomNavigationRepository
import com.melrovex.deltagare.model.project.ProjectRepository
import com.melrovex.deltagare.model.project.RoomProjectRepository
import com.melrovex.deltagare.model.tabs.RoomTabsRepository
import com.melrovex.deltagare.model.tabs.TabsRepository
import com.melrovex.deltagare.repository.CompanionApi
import com.melrovex.deltagare.repository.CompanionApiRepository
import com.melrovex.deltagare.repository.CompanionRepository
import com.melrovex.deltagare.repository.sponsor.AssetSponsorRepository
import com.melrovex.deltagare.repository.sponsor.ResourceMapper
import com.melrovex.deltagare.repository.sponsor.SponsorRepository
import com.melrovex.deltagare.storage.AssetStorage
import com.melrovex.kauevent.app.AirCompanionApp
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Access point for creating instances.
 */
object Injection {
    /**
     * Created on first call to sponsorRepository(); it triggers creation of resourceMapper and
     * assetStorage if they do not exist yet.
     */
    private val sponsorRepository: AssetSponsorRepository by lazy {
        AssetSponsorRepository(
            resourceMapper,
            assetStorage
        )
    }

    /**
     * AirCompanionApp.appContext must be set before the first access of either property, since the
     * lazy block reads it once and keeps the result.
     */
    internal val assetStorage: AssetStorage by lazy { AssetStorage(AirCompanionApp.appContext) }
    internal val resourceMapper: ResourceMapper by lazy { ResourceMapper(AirCompanionApp.appContext) }
    private val bubbleIconMapper: BubbleIconMapper by lazy {
        BubbleIconMapper(
            resourceMapper,
            assetStorage
        )
    }

    /**
     * Returns the CompanionApiRepository object itself, so every caller shares one instance.
     */
    fun provideRepository(): CompanionRepository {
        return CompanionApiRepository
    }

    /**
     * Each provide call below builds a new repository, so callers do not share instances through
     * this object.
     */
    fun provideProjectsRepository(): ProjectRepository {
        return RoomProjectRepository()
    }

    fun provideBubblesRepository(): BubbleRepository {
        return RoomBubbleRepository()
    }

    fun provideNavigationRepository(): NavigationRepository {
        return RoomNavigationRepository()
    }

    fun provideListRowRepository(): ListRowRepository {
        return RoomListRowRepository()
    }

    fun provideTabsRepository(): TabsRepository {
        return RoomTabsRepository()
    }

    fun provideMessagesRepository(): MessagesRepository {
        return RoomMessagesRepository()
    }

    fun provideTracksRepository(): CalendarTracksRepository {
        return RoomCalendarTrackRepository()
    }

    fun provideEventsRepository(): CalendarEventsRepository {
        return RoomCalendarEventsRepository()
    }

    fun provideEventDayRepository(): EventDayRepository {
        return RoomEventDayRepository()
    }

    /**
     * Exposes the lazily created instance, so repeated calls return the same object.
     */
    fun sponsorRepository(): SponsorRepository {
        return sponsorRepository
    }

    fun bubbleIconMapper(): BubbleIconMapper {
        return bubbleIconMapper
    }

    /**
     * A new client with one-minute connect, read and write timeouts is built on every call;
     * nothing is cached between calls.
     */
    private fun companionRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .build()

        return Retrofit.Builder()
            .client(client)
            // The companion.baseUrl system property points the app at another server, e.g. a local one.
            .baseUrl(System.getProperty("companion.baseUrl", "https://www.companion.example/api/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each call builds a new Retrofit instance and creates a new proxy for the CompanionApi
     * interface from it.
     */
    fun airCompanionApi(): CompanionApi {
        return companionRetrofit().create(CompanionApi::class.java)
    }
}
