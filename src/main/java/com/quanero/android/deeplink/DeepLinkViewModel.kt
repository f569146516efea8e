/*
 * Turns an incoming deep-link Uri into a Resource naming the screen to open. handleUri clears
 * every target's Bundle, pushes the Uri into uriLiveData and reports its utm_source. destinations
 * reacts through switchMap: it answers sign-up and password-reset paths locally and hands every
 * other Uri to the injected repository. Injection in init must finish before any Uri arrives,
 * because the fallback branch reads repository.
 */
package com.quanero.android.deeplink

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import android.net.Uri
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.content.repository.util.AbsentLiveData
import com.quanero.android.core.user.UserService
import javax.inject.Inject

class DeepLinkViewModel(application: Application) : AndroidViewModel(application) {
    private val uriLiveData = MutableLiveData<Uri>()
    val destinations: LiveData<Resource<DeepLinkTarget>> = Transformations.switchMap(uriLiveData, {
        // An empty path yields AbsentLiveData; a null Uri or a null path skips this branch and
        // falls through the later checks to the repository.
        if (it?.path != null && it.path!!.isEmpty()) {
            AbsentLiveData.create<Resource<DeepLinkTarget>>()
        } else if (it?.path == "/opprett-konto") {
            val signupData = MutableLiveData<Resource<DeepLinkTarget>>()
            signupData.value = Resource.ResourceFactory.success(DeepLinkTarget.SIGNUP)
            signupData
        } else if (it?.path?.contains("reset") == true && it.pathSegments != null && it.pathSegments!!.size == 2) {
            val resetData = MutableLiveData<Resource<DeepLinkTarget>>()
            // The second path segment is handed on to the password reset screen
            DeepLinkTarget.RESETPASS.value.putString("bundle_link_key", it.pathSegments[1])
            resetData.value = Resource.ResourceFactory.success(DeepLinkTarget.RESETPASS)
            resetData
        } else {
            repository.resolveDeepLink(it)
        }
    })

    @Inject
    lateinit var repository: ContentRepository

    @Inject
    lateinit var userSession: UserService

    @Inject
    lateinit var googleAnalyticsHelper: AnalyticsTracker

    init {
        AQuaneRoApplication.getApplication().component.inject(this)
    }

    private fun trackUtmSource(uri: Uri?) {
        // A null Uri or a missing parameter is reported as "unknown".
        val source = uri?.getQueryParameter("utm_source") ?: "unknown"
        googleAnalyticsHelper.trackReferral(source)
    }

    fun handleUri(uri: Uri?) {
        // Clearing first keeps arguments from an earlier link, such as a reset token, out of the
        // next result, because the Bundles live in the enum and outlive this model.
        DeepLinkTarget.values().forEach { it.value.clear() }
        uriLiveData.value = uri
        trackUtmSource(uri)
    }
}
