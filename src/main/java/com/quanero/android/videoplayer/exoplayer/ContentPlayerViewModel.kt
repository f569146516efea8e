/*
 * Turns one content page URL into a tree of LiveData chains built with switchMap. The page request
 * yields the program object. From the program come the stream URL, push-next, suggestions and
 * server time. The stream URL result gates ad data, client stream statistics and stream progress,
 * and server time yields a duration. Each public MediatorLiveData only forwards one derived
 * source, so observers get nothing until setPayableContentUrl supplies a URL. Field injection runs
 * first in init because the lambdas and createStatisticsParams read the injected services.
 */
package com.quanero.android.videoplayer.exoplayer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import android.text.TextUtils
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.PushNext
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.common.data.rest.dto.SuggestionsBlock
import com.quanero.android.common.statistics.clientstream.ClientStreamBody
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse
import com.quanero.android.common.statistics.ga.ClientStream
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.util.AbsentLiveData
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.AdvertisingIdTask
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.user.UserService
import com.quanero.android.videoplayer.ad.models.Freewheel
import no.quanero.android.R
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class ContentPlayerViewModel(application : Application) : AndroidViewModel(application) {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var contentRepository: ContentRepository

    /**
     * The single input of every chain below. Setting it makes each switchMap drop its previous
     * inner source and build a new one.
     */
    private val payableContentUrl = MutableLiveData<String>()
    val programObject = MediatorLiveData<Resource<ProgramObject>>()

    val streamUrl = MediatorLiveData<Resource<String>>()
    val freewheel = MediatorLiveData<Resource<Freewheel>>()
    val clientStream = MediatorLiveData<Resource<ClientStreamResponse>>()

    val pushNext = MediatorLiveData<Resource<PushNext>>()
    val suggestions = MediatorLiveData<Resource<SuggestionsBlock>>()

    val relatedClips = MediatorLiveData<Resource<List<ProgramObject>>>()
    val streamProgress = MediatorLiveData<Resource<StreamProgress>>()
    val programDate = MediatorLiveData<Resource<Date>>()
    val duration = MediatorLiveData<Resource<Long>>()

    /**
     * Seeded in init from the stored subtitle preference, and updated by onTrackSelectionChanged.
     */
    val audioLanguage = MutableLiveData<String>()


    init {
        // Both lateinit fields are read by the switchMap lambdas and createStatisticsParams.
        // Reading them before this call would throw UninitializedPropertyAccessException.
        AQuaneRoApplication.getApplication().component.inject(this)

        audioLanguage.value = AQuaneRoApplication.getApplication().subtitlePreference

        // A null or empty URL gives an AbsentLiveData instead of a repository request, so nothing
        // downstream receives data.
        val contentPlayerPage = Transformations.switchMap(payableContentUrl) { url ->
            if(!TextUtils.isEmpty(url))
                contentRepository.getPlayerItems(url)
            else
                AbsentLiveData.create<Resource<List<ContentBlock>>>()
        }

        // Only a SUCCESS response produces a value. Loading and error responses return a LiveData
        // that never emits, so the sources chained on the program wait. The page's current value
        // read here is the same response the lambda received.
        val contentProgramObject = Transformations.switchMap(contentPlayerPage) { response ->
            val liveData = MutableLiveData<ProgramObject?>()
            if(response.status == Resource.Status.SUCCESS){
                val contentBlock = contentPlayerPage.value?.data!!.first {
                    it.name == "player"
                }
                val program = contentBlock.content?.program
                liveData.value = program
            }
            liveData
        }

        // A program without a stream href never requests a stream URL, which also stalls
        // freewheel, client stream and stream progress.
        val contentStream = Transformations.switchMap(contentProgramObject) { program ->
            program?.links?.stream?.href?.let {
                contentRepository.getStreamUrl(it)
            } ?: AbsentLiveData.create<Resource<String>>()
        }

        // A null program leaves the returned LiveData empty. A program without pushNext
        // recommendations emits Resource.error() instead.
        val pushNextSource = Transformations.switchMap(contentProgramObject) { program ->
            val pushNextLiveData = MutableLiveData<Resource<PushNext>>()
            if(contentProgramObject.value != null && program != null) {
                val pushNext = contentProgramObject.value!!.embedded?.recommendations?.pushNext

                pushNextLiveData.value = pushNext?.let { Resource.success(it) } ?: Resource.error()
            }
            pushNextLiveData
        }

        // A suggestions block that is present but has zero items counts as an error, the same as a
        // missing block.
        val suggestionsSource = Transformations.switchMap(contentProgramObject) { program ->
            val recommendationsLiveData = MutableLiveData<Resource<SuggestionsBlock>>()
            if(contentProgramObject.value != null && program != null) {
                val recommendations = contentProgramObject.value!!.embedded?.recommendations?.suggestions

                recommendationsLiveData.value =
                        if(recommendations?.items?.isNotEmpty() == true)
                            Resource.success(recommendations)
                        else
                            Resource.error()
            }
            recommendationsLiveData
        }

        // Unlike the program lookup, firstOrNull is used here, so a page without a "relatedClips"
        // block emits Resource.error().
        val relatedClipsSource = Transformations.switchMap(contentPlayerPage) { response ->
            val liveData = MutableLiveData<Resource<List<ProgramObject>>>()
            if(response.status == Resource.Status.SUCCESS) {
                val clips = contentPlayerPage.value?.data?.firstOrNull {
                    it.name == "relatedClips"
                }?.content?.clips

                liveData.value = clips?.let { Resource.success(it) } ?: Resource.error()
            }
            liveData
        }

        // Runs only once the stream URL resource carries data. A program without freewheel ad info
        // emits nothing at all rather than an error.
        val freewheelSource = Transformations.switchMap(contentStream) { streamUrl ->
            val freewheelLiveData = MutableLiveData<Resource<Freewheel>>()
            if(contentProgramObject.value != null && streamUrl?.data != null) {
                val freewheel = contentProgramObject.value?.embedded?.adInfo?.embedded?.freewheel

                if(freewheel != null)
                    freewheelLiveData.value = Resource.success(Freewheel(freewheel))
            }
            freewheelLiveData
        }

        // Emits loading while the stream URL has no data. It emits error when client streaming is
        // switched off in the application or the program has no clientStream tracking, and success
        // otherwise.
        val clientStreamSource : LiveData<Resource<ClientStream>> = Transformations.switchMap(contentStream){ streamUrl ->
            val clientStreamLiveData= MutableLiveData<Resource<ClientStream>>()
            if (contentProgramObject != null && streamUrl?.data != null) {
                val clientStream = if(AQuaneRoApplication.getApplication().isClientStreamEnabled) contentProgramObject.value?.embedded?.tracking?.trackings?.clientStream else null

                if(clientStream != null) {
                    clientStreamLiveData.setValue(Resource.success(clientStream))
                }
                else {
                    clientStreamLiveData.setValue(Resource.error())
                }
            }
            else {
                clientStreamLiveData.setValue(Resource.loading())
            }
            clientStreamLiveData
        }

        // Loading sends no request. An error or a missing tracking payload becomes a local error
        // without any network call. Only a usable payload is posted to the URL from
        // createStatisticsParams.
        val clientStreamRequest = Transformations.switchMap(clientStreamSource) { resource ->
            if(resource.status == Resource.Status.LOADING)
                AbsentLiveData.create<Resource<ClientStreamResponse>>()
            else
                if(resource.data?.data == null) {
                    val errorResponse = MutableLiveData<Resource<ClientStreamResponse>>()
                    errorResponse.setValue(Resource.error())
                    errorResponse
                }
                else {
                    val (payload, url) = createStatisticsParams(resource,
                            contentStream.value?.data)

                    contentRepository.postClientStream(url, payload)
                }
        }

        // Logged-out users never fetch content. Logged-in users fetch it only after the stream URL
        // resource has data and the program has a content link.
        val streamProgressInput = Transformations.switchMap(contentStream) { url ->
            if(!userService.isLoggedIn) {
                AbsentLiveData.create<Resource<ContentBlock>>()

            } else {
                val contentUrl = if (url.data != null) contentProgramObject.value?.links?.content?.href else null
                contentUrl?.let { contentRepository.getContent(it) }
                ?: AbsentLiveData.create<Resource<ContentBlock>>()
            }
        }

        // Uses the last entry of streamProgresses. A missing or empty list emits nothing, so
        // streamProgress keeps its previous value.
        val streamProgressSource = Transformations.switchMap(streamProgressInput) { response ->
            val streamProgressList = response?.data?.content?.streamProgresses?.lastOrNull()

            val streamProgressLiveData = MutableLiveData<Resource<StreamProgress>>()
            streamProgressList?.let {
                streamProgressLiveData.value = Resource.success(it)
            }
            streamProgressLiveData
        }

        // Server time is requested only for playable programs and feeds the duration calculation
        // below.
        val programDateSource = Transformations.switchMap(contentProgramObject) { program ->
            if(program != null && program.isPlayable) {
                contentRepository.getServerTime()
            } else {
                AbsentLiveData.create<Resource<Date>>()
            }
        }

        // Duration is broadcast start minus server time. For example, a start of 10:00 and a
        // server time of 09:30 give 1,800,000 ms. A missing start time counts as 0, which makes
        // the difference negative.
        val durationSource = Transformations.switchMap(programDateSource) { response ->
            val liveData = MutableLiveData<Resource<Long>>()
            val date = response?.data
            if(date != null) {
                val startTime = contentProgramObject.value?.broadcast?.startTime?.time ?: 0L
                var duration = startTime - date.time
                // A duration that is not positive falls back to 24 hours in milliseconds.
                if(duration <=0) {
                    duration = 86400000
                }
                liveData.value = Resource.success(duration)
            } else {
                // Without a server time the same 24-hour value of 86,400,000 ms is used.
                liveData.value = Resource.success(86400000)
            }
            liveData
        }

        // Mirrors the page response directly rather than the derived program source, so page
        // errors also reach observers. Loading responses leave the value unchanged.
        programObject.addSource(contentPlayerPage) { response ->
            if(response?.status == Resource.Status.SUCCESS) {
                val contentBlock = contentPlayerPage.value?.data!!.first {
                    it.name == "player"
                }
                val program = contentBlock.content?.program
                // A player block with no program leaves the previous value in place.
                program?.let { programObject.value = Resource.success(it) }
            } else if(response?.status == Resource.Status.ERROR) {
                // The error carries the response code and the second element of its info pair.
                programObject.value =
                        Resource.error(
                                response.code!!,
                                response.info!!.second,
                                null)
            }
        }

        // These mediators only pass values through. A MediatorLiveData observes its sources only
        // while it has an active observer, so each chain runs only while someone watches the
        // matching public field.
        streamUrl.addSource(contentStream) { streamUrl ->
            this@ContentPlayerViewModel.streamUrl.value = streamUrl
        }

        freewheel.addSource(freewheelSource) { freewheel ->
            this@ContentPlayerViewModel.freewheel.value = freewheel
        }

        pushNext.addSource(pushNextSource) { pushNext ->
            this@ContentPlayerViewModel.pushNext.value = pushNext
        }

        suggestions.addSource(suggestionsSource) { suggestions ->
            this@ContentPlayerViewModel.suggestions.value = suggestions
        }

        relatedClips.addSource(relatedClipsSource) { relatedClips ->
            this@ContentPlayerViewModel.relatedClips.value = relatedClips
        }

        clientStream.addSource(clientStreamRequest) { clientStream ->
            this@ContentPlayerViewModel.clientStream.value = clientStream
        }

        streamProgress.addSource(streamProgressSource) { streamProgress ->
            this@ContentPlayerViewModel.streamProgress.value = streamProgress
        }

        programDate.addSource(programDateSource) { date ->
            this@ContentPlayerViewModel.programDate.value = date
        }

        duration.addSource(durationSource) { durationData ->
            this@ContentPlayerViewModel.duration.value = durationData
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. Each call restarts every chain from
     * the page request.
     */
    fun setPayableContentUrl(mUrl : String) {
        payableContentUrl.value = mUrl
    }

    fun onTrackSelectionChanged(selection: ExoTrackSelection?) {
        // A null selection, or a format without a language, falls back to "no".
        val language = selection?.selectedFormat?.language ?: "no"
        audioLanguage.value = language
        // Persisting the value lets the next view model start from it in init.
        AQuaneRoApplication.getApplication().subtitlePreference = audioLanguage.value
    }

    /**
     * Sends how far the program has been watched to the server's stream progress.
     */
    fun saveStreamProgress(program: ProgramObject, positionMs: Long, durationMs: Long) {
        // A program without an id sends nothing.
        program.id?.let { contentRepository.saveStreamProgress(it, positionMs, durationMs) }
    }

    /**
     * Builds the client stream statistics body and returns it paired with the configured client
     * stream endpoint.
     */
    private fun createStatisticsParams(resource: Resource<ClientStream>?,
                                       streamUrl: String?) : Pair<ClientStreamBody, String> {
        // The pattern yields 12 digits, so 14:05:09 on 3 March 2024 formats as 240303140509.
        val format = SimpleDateFormat("yyMMddHHmmss", DateFormatter.LOCALE)
        val timeStamp = format.format(Date())

        // User id is null for logged-out users, which also marks the body as anonymous below.
        val userId = if(userService.isLoggedIn) userService.user.userId else null
        var deviceId = ""
        AQuaneRoApplication.getApplication().loadAdvertisingId(object : AdvertisingIdTask.Callback {
            override fun onAdvertisingIdFetched(advertisingId: String) {
                // The hash code is widened to Long and shifted into the upper 32 bits, so the low
                // 8 hex digits are always zero. A hash of 1 gives 0000000100000000, and a hash of
                // -1 sign-extends to ffffffff00000000.
                deviceId = String.format("%016x", advertisingId.hashCode().toLong() shl 32)
            }
        })

        // A logged-in user whose id is empty also counts as anonymous.
        val anonymous = TextUtils.isEmpty(userId)
        val sdkVersion = String.format("%s/Android/%s",
                AQuaneRoApplication.getApplication().getString(R.string.app_name),
                "4.5.2")

        // Joins the tracking id, a dash and the 12-digit timestamp. A null id is rendered as the
        // text "null". For example, a 25-character id gives 38 characters, and cutting to 32 drops
        // the last six timestamp digits.
        val rawSessionId = "${resource?.data?.data?.id}-$timeStamp"
        // The session id is cut to at most 32 characters.
        val sessionId = if(rawSessionId.length >= 32) rawSessionId.subSequence(0, 32).toString() else rawSessionId

        val payload = ClientStreamBody(
                sdkVersion,
                sessionId,
                deviceId,
                userId,
                anonymous,
                streamUrl,
                resource?.data)

        // The endpoint comes from the application's API environment and does not depend on the
        // program or the resource.
        val clientStreamUrl = AQuaneRoApplication.getApplication().apiEnvironment.clientStreamUrl
        return Pair(payload, clientStreamUrl)
    }
}
