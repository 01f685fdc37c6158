/*
 * Supplies the board screen with a paged stream of messages and with events for block and delete
 * requests. Pages come from a FirestorePagingSource built on a query for the board named by
 * boardName, newest first. The source factory runs only when a new source is needed, so it sees
 * whatever boardName holds at that time; it must be set before the flow is first collected or
 * refreshed.
 */
package com.jalsarel.mygirlfriend.board

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.jalsarel.mygirlfriend.model.BoardItem
import com.jalsarel.mygirlfriend.util.Constants
import com.jalsarel.mygirlfriend.util.Event
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class BoardsViewModel @Inject constructor() : ViewModel() {

    private val _taskBlocked = MutableLiveData<Event<BoardItem>>()
    private val _taskDelete = MutableLiveData<Event<BoardItem>>()

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a collector that resubscribes, such as
     * after a configuration change, reuses them instead of reloading.
     */
    val flow: Flow<PagingData<BoardItem>> = Pager(
        config = PagingConfig(
            pageSize = Constants.PAGE_SIZE,
            enablePlaceholders = true,
            maxSize = 30,
            prefetchDistance = 5,
            initialLoadSize = 40
        ),
        initialKey = null,
        pagingSourceFactory = {
            FirestorePagingSource(getQueryBoardsByName())
        }
    ).flow
        .cachedIn(viewModelScope)

    var boardName = ""

    val taskBlockEvent: LiveData<Event<BoardItem>>
        get() = _taskBlocked

    val taskDeleteEvent: LiveData<Event<BoardItem>>
        get() = _taskDelete

    private fun getQueryBoardsByName(): Query {
        // Sorted by date descending, so the newest message is first, with each query capped at
        // PAGE_SIZE documents.
        return FirebaseFirestore.getInstance().collection("boards")
            .document(boardName).collection("message")
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(Constants.PAGE_SIZE.toLong())
    }

    fun onBoardBlocked(boardItem: BoardItem) {
        // Each call wraps the item in a new Event, so asking again for the same item still
        // produces a fresh value; setting value must happen on the main thread.
        _taskBlocked.value = Event(boardItem)
    }

    fun onBoardDelete(boardItem: BoardItem) {
        _taskDelete.value = Event(boardItem)
    }

}
