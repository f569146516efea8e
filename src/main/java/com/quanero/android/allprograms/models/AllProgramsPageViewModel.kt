/*
 * Builds the observable state of a page listing programs, narrowed by an optional category and
 * channel filter. The repository result from getAllPrograms feeds three mappers that derive the
 * load status, the category list and the channel list. A MediatorLiveData recomputes the filtered
 * program list whenever that result succeeds or either selection changes. filterPrograms reads the
 * latest repository value and both selections directly, so each recomputation sees the current
 * state of all three. The UI observes the getters and calls selectCategory and selectChannel to
 * change the filters.
 */
package com.quanero.android.allprograms.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.model.Resource
import javax.inject.Inject

class AllProgramsPageViewModel(application: Application) : AndroidViewModel(application) {
    private val programsMediator: MediatorLiveData<List<ProgramObject>> = MediatorLiveData()
    private val selectedCategoryData = MutableLiveData<FilterItem>()
    private val selectedChannelData = MutableLiveData<FilterItem>()
    private val statusLiveData: LiveData<Resource.Status>
    private val programsLiveData: LiveData<List<ProgramObject>>
    private val categoriesLiveData: LiveData<List<FilterItem>>
    private val channelsLiveData: LiveData<List<FilterItem>>

    @Inject
    lateinit var repository: ContentRepository

    private val categoriesResult: LiveData<Resource<List<ContentBlock>>>

    init {
        // Injection must run before the next line, since repository is lateinit and reading it
        // earlier throws.
        AQuaneRoApplication.getApplication().component.inject(this)
        categoriesResult = repository.getAllPrograms()

        statusLiveData = Transformations.switchMap(categoriesResult, CategoryStatusMapper)

        programsMediator.addSource(categoriesResult,
                object : Observer<Resource<List<ContentBlock>>> {
                    override fun onChanged(it: Resource<List<ContentBlock>>?) {
                        // Only a SUCCESS result replaces the list, filtered by any selection made
                        // before it came; loading and error results leave the last emitted list
                        // in place.
                        if (it?.status == Resource.Status.SUCCESS) {
                            val programs = it.data?.firstOrNull { it.id == "all-programs" }?.content?.programs
                            // When the block has no programs list the value becomes null;
                            // otherwise it is the filtered list from filterPrograms, which reads
                            // categoriesResult, already holding this same result.
                            programsMediator.value = programs?.let { filterPrograms() }
                        }
                    }
                })

        // A selection change refilters the last repository value; if no program list has arrived
        // yet, filterPrograms gives an empty list.
        programsMediator.addSource(selectedCategoryData, object : Observer<FilterItem> {
            override fun onChanged(t: FilterItem?) {
                programsMediator.value = filterPrograms()
            }
        })

        programsMediator.addSource(selectedChannelData, object : Observer<FilterItem> {
            override fun onChanged(t: FilterItem?) {
                programsMediator.value = filterPrograms()
            }
        })

        programsLiveData = Transformations.switchMap(programsMediator, ProgramsMapper)
        categoriesLiveData = Transformations.switchMap(categoriesResult, CategoriesMapper)
        channelsLiveData = Transformations.switchMap(categoriesResult, ChannelsMapper)
    }

    private fun filterPrograms(): List<ProgramObject> {
        val allPrograms = categoriesResult.value?.data?.firstOrNull { it.id == "all-programs" }?.content?.programs
        // Counts how many filters are set, 0 to 2; a program is kept only when it matches that
        // many of them.
        val selectedSize = (if (selectedCategoryData.value == null) 0 else 1)+(if (selectedChannelData.value == null)0 else 1)

        // With no filter set this is a copy of the full list, or empty when no program list is
        // present.
        if(selectedSize==0) return allPrograms?.toList() ?: emptyList()
        if(allPrograms == null) return emptyList()

        val list = mutableListOf<ProgramObject>()

        // A selected filter with id -1 matches every program.
        for(program in allPrograms){
            var selected = 0

            selectedChannelData.value?.let { channel ->
                if(channel.id == -1L || program.channelTags?.any { it.value == channel.id.toString() }==true){
                    selected++
                }
            }

            selectedCategoryData.value?.let { category ->
                if(category.id == -1L || program.categoryTags?.any { it.value == category.id.toString() }==true){
                    selected++
                }
            }

            // Example: with both filters set, a program matching the channel but not the category
            // reaches 1 of 2 and is dropped.
            if(selected == selectedSize){
                list.add(program)
            }
        }

        return list
    }

    fun getCategories(): LiveData<List<FilterItem>> {
        return categoriesLiveData
    }

    fun getChannels(): LiveData<List<FilterItem>> {
        return channelsLiveData
    }

    fun getSelectedCategory(): FilterItem? {
        return selectedCategoryData.value
    }

    fun getSelectedChannel(): FilterItem? {
        return selectedChannelData.value
    }

    fun getStatus(): LiveData<Resource.Status> {
        return statusLiveData
    }

    fun getPrograms(): LiveData<List<ProgramObject>> {
        return programsLiveData
    }

    /**
     * Uses setValue, so it must be called on the main thread; the mediator then emits a refiltered
     * list.
     */
    fun selectCategory(selectedCategory: FilterItem) {
        this.selectedCategoryData.value = selectedCategory
    }

    fun selectChannel(selectedChannel: FilterItem) {
        this.selectedChannelData.value = selectedChannel
    }

}
