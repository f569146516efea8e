package com.quanero.android.allprograms.models

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.quanero.android.common.data.rest.dto.ProgramObject

object ProgramsMapper : Function<List<ProgramObject>, LiveData<List<ProgramObject>>> {

    /**
     * Passes the list through unchanged, null included, as a new LiveData for switchMap to follow.
     */
    override fun apply(input: List<ProgramObject>?): MutableLiveData<List<ProgramObject>> {
        val data = MutableLiveData<List<ProgramObject>>()
        data.value = input
        return data
    }
}
