/*
 * Stores and serves bubble data for a project through repositories taken from Injection.
 * saveBubbles parses a JSON array of bubbles and writes each one as a Bubble and as a child
 * Navigation entry of the given navigation. Other methods expose remote calls for user bubbles,
 * token refresh and push unregistration as LiveData. Credentials come from a new CredentialHelper
 * built at each use. getProject must run before getAllBubblesLiveData, since only getProject fills
 * the bubble list.
 */
package com.melrovex.deltagare.feature.bubbles

import android.text.Html
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melrovex.deltagare.CredentialHelper
import com.melrovex.deltagare.app.Injection
import com.melrovex.deltagare.app.getColor
import com.melrovex.deltagare.model.Either
import com.melrovex.deltagare.model.bubble.Bubble
import com.melrovex.deltagare.model.navigation.Navigation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BubbleViewModel : ViewModel() {
  private val repository = Injection.provideRepository()
  private val navigationRepository = Injection.provideNavigationRepository()
  private val projectRepository = Injection.provideProjectsRepository()
  private val bubbleRepository = Injection.provideBubblesRepository()

  /**
   * Lateinit and set only in getProject; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var allBubbles: LiveData<List<Bubble>>

  fun getNavigationCall(idProject: String): LiveData<Navigation> =
    navigationRepository.getNavigation(idProject)

  fun saveNavigation(navigation: Navigation) {
    navigationRepository.updateNavigation(navigation)
  }

  private var projectToDelete: String? = null

  fun getProject(project: String){
    projectToDelete = project

    allBubbles = bubbleRepository.getProjectBubbles(project)
  }

  fun deleteProjects(){
    projectRepository.clearAllProjects()
  }

  fun deleteAllNavigations(){
    navigationRepository.clearAllNavigations()
  }


  /**
   * A null push token or access token throws at the !! before any request is made.
   */
  fun unregisterPushNotifications(): LiveData<Either<JSONObject>> =
    repository.unregisterRemoteNotifications(
      CredentialHelper().pushToken!!,
      CredentialHelper().token!!
    )

  /**
   * A missing required key throws JSONException out of the loop, and bubbles processed before it
   * stay saved.
   */
  @Throws(JSONException::class)
  fun saveBubbles(
    bubbles: JSONArray, idProject: String,
    navigation: Navigation
  ) {
    for (i in 0 until bubbles.length()) {

      val thisBubble = JSONObject(bubbles.get(i).toString())

      // Save bubble in database
      val bubbleId = thisBubble.getString("bubbleId")
      // The subtitle is stored as plain text, with its HTML markup dropped.
      val subtitle: Spanned =
        Html.fromHtml(thisBubble.getString("subTitle"), Html.FROM_HTML_MODE_LEGACY)

      val subTitle = subtitle.toString()
      val iconImg = thisBubble.getString("iconImg")
      // The array position becomes the display order, so the first element gets 0.
      val order = i
      val color = thisBubble.getColor("color")
      val textColor = thisBubble.getColor("textColor")
      val backgroundColor = thisBubble.getColor("backgroundColor")
      val tabId = ""
      val linkedBubble = thisBubble.getString("linkedBubble")

      var bubbleAction = ""
      var idBatch = ""
      var calendarType = ""
      val presentationInformation = ""

      // Empty params means no parameters; otherwise they are read as JSON, or as a calendar type
      // list if that parse fails.
      val hasParams: Boolean = thisBubble.getString("params") != ""
      if (hasParams) {
        var paramsAreJson = false
        try {
          val params = thisBubble.getString("params")
          val json = JSONObject(params)
          // JSON params are never a calendar type list; a missing key below leaves what was read.
          paramsAreJson = true

          // openLink bubbles keep the action name and take Url as idBatch; other actions take both
          // values from the params object.
          if (thisBubble.getString("doAction") == "openLink") {
            bubbleAction = thisBubble.getString("doAction")
            idBatch = json.getString("Url")
          } else {
            bubbleAction = json.getString("text")
            idBatch = json.getString("id")
          }
        } catch (e: JSONException) {
        }

        // Params that are not a JSON object are a comma-separated calendar type list
        if (!paramsAreJson){
          val params = thisBubble.getString("params")
          val parts = params.split(",")

          // For example, params a,b splits into two parts and gives both, while a single part is
          // stored as it is.
          if (parts.size > 1) {
            calendarType = "both"
          } else {
            calendarType = parts[0]
          }
        }

      }
      // A list action replaces any action set from params above.
      if (thisBubble.getString("doAction") == "list") {
        bubbleAction = thisBubble.getString("doAction")
      }


      val dbBubble = Bubble(
        bubbleId, idProject, subTitle, iconImg, order, color,
        textColor, backgroundColor, hasParams,
        tabId, linkedBubble, bubbleAction, idBatch, calendarType, presentationInformation, true
      )

      bubbleRepository.clearBubble(dbBubble)
      bubbleRepository.addBubble(dbBubble)


      // Save Navigation for Bubbles
      val actualNav = navigation.actualNavigation + "-" + thisBubble.getString("bubbleId")
      val bubbleNavigation = Navigation(
        actualNav, "",
        thisBubble.getString("doAction"), "bubble", navigation.style, ""
      )

      navigationRepository.clearNavigation(bubbleNavigation)
      navigationRepository.addNavigation(bubbleNavigation)
    }
  }

  fun getUserBubblesCall(idProject: String): LiveData<Either<JSONArray>> =
    repository.bookingsBubbles(idProject, CredentialHelper().token.toString())


  fun refreshTokenBubbles(): LiveData<Either<JSONObject>> =
    repository.refreshToken(
      CredentialHelper().clientId.toString(),
      CredentialHelper().clientSecret.toString(),
      CredentialHelper().refreshToken.toString()
    )

  fun getAllBubblesLiveData(): LiveData<List<Bubble>> {
    return allBubbles
  }

  fun saveRefreshToken(
    token: String, refreshToken: String, clientId: String,
    clientSecret: String
  ) {
    CredentialHelper().token = token
    CredentialHelper().refreshToken = refreshToken
    CredentialHelper().clientId = clientId
    CredentialHelper().clientSecret = clientSecret
  }

  fun deleteBubbles(bubbles: List<Bubble>) {
    bubbleRepository.clearProjectBubbles(bubbles)
  }

}
