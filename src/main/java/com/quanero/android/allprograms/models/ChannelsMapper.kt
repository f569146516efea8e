/*
 * Turns a repository result into the channel filter options: only a SUCCESS result is mapped,
 * taking the channels of the "all-programs" block's category group as FilterItem entries, with a
 * null id becoming 0. A missing block or group gives an empty list, and other statuses get
 * AbsentLiveData.create() instead.
 */
package com.quanero.android.allprograms.models

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quanero.android.common.data.rest.dto.CategoryChannel
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.content.repository.util.AbsentLiveData
import com.quanero.android.content.repository.model.Resource

object ChannelsMapper : Function<Resource<List<ContentBlock>>, LiveData<List<FilterItem>>> {

    override fun apply(input: Resource<List<ContentBlock>>): LiveData<List<FilterItem>> {
        return if(input.status == Resource.Status.SUCCESS) {
            val data = MutableLiveData<List<FilterItem>>()
            val channels: List<CategoryChannel> = input.data?.firstOrNull { it.id == "all-programs" }?.categoryGroup?.channels ?: emptyList()

            data.value = channels.map {
                FilterItem(it.id?.toLong() ?: 0, it.name)
            }
            data
        } else {
            AbsentLiveData.create()
        }
    }
}
