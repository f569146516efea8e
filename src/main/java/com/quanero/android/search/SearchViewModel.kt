/*
 * Turns query strings into search results. search records in searchState whether the query is
 * empty and then publishes the query in queryData. results then switches either to a repository
 * search with the URL-encoded query or to a source that never emits.
 */
package com.quanero.android.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import android.text.TextUtils
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.model.Resource
import java.net.URLEncoder
import javax.inject.Inject

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var repository: ContentRepository

    enum class SearchState {
        OK, // results returned, if any found
        EMPTY // query was empty, results null
    }

    private val searchState: MutableLiveData<SearchState> = MutableLiveData()

    private val queryData : MutableLiveData<String> = MutableLiveData()

    init {
        // Fills repository from the application component.
        AQuaneRoApplication.getApplication().component.inject(this)
    }

    val results: LiveData<Resource<List<ProgramObject>>> = Transformations.switchMap(queryData) {
        // Reads searchState at the moment the query changes, which is why search sets the state
        // first.
        return@switchMap if (searchState.value == SearchState.OK)
            repository.searchPrograms(URLEncoder.encode(it, "UTF-8") ?: "")
        else EmptyResultsLiveData()
    }

    fun getQuery(): String? = queryData.value

    fun getState(): MutableLiveData<SearchState> = searchState

    fun search(query: String?) {
        // Null and "" both count as empty.
        if (TextUtils.isEmpty(query)) {
            searchState.value = SearchState.EMPTY
        } else {
            searchState.value = SearchState.OK
        }

        queryData.value = query
    }
}
