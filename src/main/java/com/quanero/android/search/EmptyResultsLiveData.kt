/*
 * Result LiveData that never holds a value, so its observers are never called.
 */
package com.quanero.android.search

import androidx.lifecycle.LiveData
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.model.Resource

class EmptyResultsLiveData() : LiveData<Resource<List<ProgramObject>>>()
