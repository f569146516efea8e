/*
 * Turns a page Resource into a new LiveData that already holds its status, so observers of
 * pageData receive the status as soon as switchMap attaches it.
 */
package com.quanero.android.contentpage

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.content.repository.model.Resource

internal object PageDataMapper : Function<Resource<List<ContentBlock>>, LiveData<Resource.Status>> {
    override fun apply(input: Resource<List<ContentBlock>>) : MutableLiveData<Resource.Status> {
        return MutableLiveData<Resource.Status>().apply {
            value = input.status
        }
    }
}
