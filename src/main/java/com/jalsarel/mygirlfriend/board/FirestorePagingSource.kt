package com.jalsarel.mygirlfriend.board

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.jalsarel.mygirlfriend.model.BoardItem
import kotlinx.coroutines.tasks.await

/**
 * Pages the board query (already ordered and limited by the caller). A page's key is its own
 * snapshot; the next page starts after the last document of the current one.
 */
class FirestorePagingSource(private val query: Query) : PagingSource<QuerySnapshot, BoardItem>() {

    /**
     * Every page read so far, in order, so pages dropped for maxSize can be prepended again
     * from their neighbours.
     */
    private val pages = mutableListOf<QuerySnapshot>()

    override suspend fun load(params: LoadParams<QuerySnapshot>): LoadResult<QuerySnapshot, BoardItem> {
        return try {
            // A null key means the first load, so the query runs and its snapshot is recorded as
            // the first page.
            val current = params.key ?: query.get().await().also { pages.add(it) }
            // Identity, not equality, is used because the key is the very snapshot stored in
            // pages.
            val index = pages.indexOfFirst { it === current }
            // A page already read is reused, so a dropped page is not fetched again; otherwise the
            // next page is fetched now and remembered.
            val next = pages.getOrNull(index + 1) ?: nextPage(current)?.also { pages.add(it) }
            LoadResult.Page(
                data = current.toObjects(BoardItem::class.java),
                prevKey = pages.getOrNull(index - 1),
                nextKey = next
            )
        } catch (e: Exception) {
            // Any failure, including a failed await, becomes an error result that the pager can
            // retry.
            LoadResult.Error(e)
        }
    }

    /** Null when the current page is empty or nothing follows it. */
    private suspend fun nextPage(current: QuerySnapshot): QuerySnapshot? {
        // An empty current page has no cursor to start after, so paging ends.
        val last = current.documents.lastOrNull() ?: return null
        val next = query.startAfter(last).get().await()
        // An empty following page ends paging here rather than one load later.
        return if (next.documents.isEmpty()) null else next
    }

    /** A refresh always starts again from the newest message. */
    override fun getRefreshKey(state: PagingState<QuerySnapshot, BoardItem>): QuerySnapshot? = null
}
