package com.jalsarel.mygirlfriend.board

import androidx.recyclerview.widget.DiffUtil
import com.jalsarel.mygirlfriend.model.BoardItem

class BoardsDiffCallback : DiffUtil.ItemCallback<BoardItem>() {

    /**
     * Identity is boardId alone, so two items with the same id count as the same row.
     */
    override fun areItemsTheSame(oldItem: BoardItem, newItem: BoardItem): Boolean =
        oldItem.boardId == newItem.boardId

    /** Data-class equality, which includes the items' own LiveData, so a reloaded item is rebound. */
    override fun areContentsTheSame(oldItem: BoardItem, newItem: BoardItem): Boolean =
        oldItem == newItem
}
