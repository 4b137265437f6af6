/*
 * Links the network repository, which fetches projects and bubbles, to the local project,
 * navigation and bubble stores, and reads credentials from CredentialHelper for each call.
 * saveProjects clears the stored projects, writes one Project per JSON element, and then rebuilds
 * one Navigation per element keyed by the same bubbleId. saveBubbles writes each bubble of a
 * project, together with a navigation entry keyed "projectId-bubbleId" that takes the project
 * navigation's style. getProject must run before getAllBubblesLiveData, or the lateinit field is
 * read uninitialised.
 */
package com.melrovex.deltagare.feature.projects

import android.text.Html

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.melrovex.deltagare.BrandedApp
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.app.getColor
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.StyleDataClass
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.bubble.BubbleRepository
import com.melrovex.deltagare.model.navigation.Navigation
import com.melrovex.deltagare.model.navigation.NavigationRepository
import com.melrovex.deltagare.model.project.Project
import com.melrovex.deltagare.model.project.ProjectRepository

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProjectsViewModel : ViewModel() {
    private val repository = Injection.provideRepository()
    private val projectRepository: ProjectRepository = Injection.provideProjectsRepository()
    /**
     * Fetched once when the view model is built, so observers share one LiveData for its whole
     * lifetime.
     */
    private val allProjects: LiveData<List<Project>> = projectRepository.getAllProjects()
    private val navigationRepository: NavigationRepository = Injection.provideNavigationRepository()
    private val allNavigations: LiveData<List<Navigation>> = navigationRepository.getAllNavigations()
    private val bubbleRepository: BubbleRepository = Injection.provideBubblesRepository()
    /**
     * Reading this before getProject throws UninitializedPropertyAccessException.
     */
    private lateinit var allBubbles: LiveData<List<Bubble>>
    /**
     * Holds only the last navigation built by updateNavigation, because each loop pass overwrites
     * it.
     */
    private var navigation: Navigation? = null

    // Projects
    fun getAllProjectsLiveData(): LiveData<List<Project>> {
        return allProjects
    }

    // Navigation
    fun getAllNavigationsLiveData(): LiveData<List<Navigation>> {
        return allNavigations
    }

    fun getNavigation(idProject: String): LiveData<Navigation> {
        return navigationRepository.getNavigation(idProject)
    }

    fun saveProjects(projects: JSONArray) {
        // A missing key makes getString throw JSONException, which stops the loop. Projects saved
        // before that stay stored, and the navigations are not rebuilt.
        projectRepository.clearAllProjects()

        for (i in 0 until projects.length()) {
            val projectJSONObj = JSONObject(projects.get(i).toString())

            // Html.fromHtml strips the subtitle's markup, so "A &amp; <b>B</b>" is stored as "A &
            // B".
            val project = Project(projectJSONObj.getString("bubbleId"), Html.fromHtml(projectJSONObj.getString("subTitle"), 0).toString(), projectJSONObj.getString("iconImg"))
            projectRepository.addProject(project)
        }

        updateNavigation(projects)
    }

    private fun updateNavigation(projects: JSONArray) {
        navigationRepository.clearAllNavigations()

        for (i in 0 until projects.length()) {
            val jsonObject = JSONObject(projects.get(i).toString())

            // The id is the project's bubbleId, which getNavigation later looks up by project id.
            // mainColor and style come from the nested "params" object, which is parsed again from
            // its string form.
            navigation = Navigation(
                jsonObject.getString("bubbleId"),
                "",
                "",
                "",
                StyleDataClass(
                    jsonObject.getColor("backgroundColor"),
                    jsonObject.getColor("color"),
                    JSONObject(jsonObject.get("params").toString()).getColor("mainColor"),
                    JSONObject(jsonObject.get("params").toString()).get("style").toString(),
                    jsonObject.getColor("textColor")
                ),
                ""
            )
            // navigation was assigned just above, so this always adds it.
            navigation?.let { navigationRepository.addNavigation(it) }
        }
    }

    fun getUserCall(): LiveData<Either<JSONArray>> {
        //Hämta projekt
        return repository.bookings(CredentialHelper().user.toString(), BrandedApp.instance.customerId, CredentialHelper().token.toString())
    }

    fun refreshTokenProjects(): LiveData<Either<JSONObject>> {
        return repository.refreshToken(CredentialHelper().clientId.toString(), CredentialHelper().clientSecret.toString(), CredentialHelper().refreshToken.toString())
    }

    fun saveRefreshToken(token: String, refreshToken: String, clientId: String, clientSecret: String) {
        CredentialHelper().token = token
        CredentialHelper().refreshToken = refreshToken
        CredentialHelper().clientId = clientId
        CredentialHelper().clientSecret = clientSecret
    }

    fun registerPushNotifications(): LiveData<Either<JSONObject>> {
        // Each !! throws NullPointerException if the push token, user or access token is missing.
        return repository.registerRemoteNotifications(
            CredentialHelper().pushToken!!,
            CredentialHelper().user!!,
            "android",
            BrandedApp.instance.customerId,
            CredentialHelper().token!!
        )
    }

    fun unregisterPushNotifications(): LiveData<Either<JSONObject>> {
        return repository.unregisterRemoteNotifications(
            CredentialHelper().pushToken!!,
            CredentialHelper().token!!
        )
    }

    fun deleteProjects() {
        projectRepository.clearAllProjects()
    }

    fun deleteAllNavigations() {
        navigationRepository.clearAllNavigations()
    }

    fun getProject(project: String) {
        // This replaces the field with a new LiveData. Observers of the old one keep watching the
        // old one.
        allBubbles = bubbleRepository.getProjectBubbles(project)
    }
    fun getAllBubblesLiveData(): LiveData<List<Bubble>> {
        return allBubbles
    }

    fun getUserBubblesCall(idProject: String): LiveData<Either<JSONArray>> {
        //Hämta bubblor

        return repository.bookingsBubbles(idProject, CredentialHelper().token.toString())
    }

    fun saveBubbles(bubbles: JSONArray, idProject: String, navigation: Navigation) {
        for (i in 0 until bubbles.length()) {
            // Each bubble starts with empty link fields, whatever the bubble before it held
            var openLinkUrl = ""
            var listId = ""
            var params = ""
            val jsonObject = JSONObject(bubbles.get(i).toString())

            // Non-empty params makes this a choice bubble. Empty params leaves all three link
            // fields empty.
            val isChoice = jsonObject.getString("params") != ""

            if (isChoice) {
                try {
                    // If params is not a JSON object, this throws and the catch treats params as a
                    // comma-separated list instead.
                    val jsonParams = JSONObject(jsonObject.getString("params"))
                    // For openLink, listId becomes the literal "openLink" and the URL comes from
                    // "Url". Otherwise params supplies "text" as listId and "id" as the link. If
                    // "Url" is missing, listId is already "openLink" when the catch runs.
                    if (jsonObject.getString("doAction") == "openLink") {
                        listId = jsonObject.getString("doAction")
                        openLinkUrl = jsonParams.getString("Url")
                    } else {
                        listId = jsonParams.getString("text")
                        openLinkUrl = jsonParams.getString("id")
                    }
                } catch (e: JSONException) {
                    val splitParams = jsonObject.getString("params").split(",")
                    // "a,b" gives "both" and "a" gives "a"; the link fields keep whatever was set
                    // before the exception.
                    params = if (splitParams.size > 1) {
                        "both"
                    } else {
                        splitParams[0]
                    }
                }
            }

            // "list" always wins, overwriting any listId taken from params.
            if (jsonObject.getString("doAction") == "list") {
                listId = jsonObject.getString("doAction")
            }

            val bubble =
                Bubble(
                    jsonObject.getString("bubbleId"),
                    idProject,
                    Html.fromHtml(jsonObject.getString("subTitle"), 0).toString(),
                    jsonObject.getString("iconImg"),
                    i,
                    jsonObject.getColor("color"),
                    jsonObject.getColor("textColor"),
                    jsonObject.getColor("backgroundColor"),
                    isChoice,
                    "",
                    jsonObject.getString("linkedBubble"),
                    listId, openLinkUrl, params, "", true
                )

            // Runs before addBubble for each bubble, so a save is always a clear followed by an
            // insert.
            bubbleRepository.clearBubble(bubble)
            bubbleRepository.addBubble(bubble)

            val newNavItem = Navigation(
                "${idProject}-${jsonObject.getString("bubbleId")}",
                "",
                jsonObject.getString("doAction"),
                "bubble",
                navigation.style,
                ""
            )
            navigationRepository.clearNavigation(newNavItem)
            navigationRepository.addNavigation(newNavItem)
        }
    }
}
