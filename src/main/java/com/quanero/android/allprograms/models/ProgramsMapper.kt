/*
 * Wraps each filtered program list, null included, in a new LiveData so switchMap in the view
 * model passes it straight through to observers.
 */
package com.quanero.android.allprograms.models

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quanero.android.common.data.rest.dto.ProgramObject

object ProgramsMapper : Function<List<ProgramObject>, LiveData<List<ProgramObject>>> {

    override fun apply(input: List<ProgramObject>?): MutableLiveData<List<ProgramObject>> {
        val data = MutableLiveData<List<ProgramObject>>()
        data.value = input
        return data
    }
}
