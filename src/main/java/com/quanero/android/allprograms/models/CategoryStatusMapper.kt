/*
 * Wraps the status of each repository result, whatever it is, in a new LiveData so switchMap emits
 * it as the page's status stream.
 */
package com.quanero.android.allprograms.models

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.content.repository.model.Resource

object CategoryStatusMapper : Function<Resource<List<ContentBlock>>, LiveData<Resource.Status>> {
    override fun apply(input: Resource<List<ContentBlock>>): MutableLiveData<Resource.Status> {
        val data = MutableLiveData<Resource.Status>()
        data.value = input.status
        return data
    }

}
