/*
 * Turns a video id into a stream of loaded playback progress for ChromeCastActivity. loadVideo
 * pushes the id into a trigger, and switchMap replaces the observed repository source with
 * getStreamProgress for the newest id, so observers only see results for that id.
 */
package com.quanero.android.chromecast

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.quanero.android.AQuaneRoApplication
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.model.Resource

import javax.inject.Inject

class ChromeCastViewModel : AndroidViewModel {
    constructor(application: Application) : super(application) {
        AQuaneRoApplication.getApplication().getComponent().inject(this)
    }
    @Inject
    protected lateinit var contentRepository : ContentRepository
    private val videoIdTrigger = MutableLiveData<String>()
    val videoResult: LiveData<Resource<Long>>
    fun loadVideo(videoId: String) {
        videoIdTrigger.setValue(videoId)
    }
    init {
        // contentRepository is read only inside apply, which runs after the constructor body has
        // injected it.
        videoResult = Transformations.switchMap(videoIdTrigger, object: Function<String, LiveData<Resource<Long>>> {
            override fun apply(input: String): LiveData<Resource<Long>> {
                return contentRepository.getStreamProgress(input)
            }
        })
    }
}
