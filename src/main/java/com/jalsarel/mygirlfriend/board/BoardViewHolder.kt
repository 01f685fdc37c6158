/*
 * Holds one data-bound row for a board message. from inflates the row against the parent without
 * attaching it, leaving attachment to the RecyclerView. bind gives the layout the view model, the
 * item, the current user's uid and a lifecycle owner, so layout expressions can call the view
 * model and observe LiveData on the item.
 */
package com.jalsarel.mygirlfriend.board

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.jalsarel.mygirlfriend.databinding.BoardDataBinding
import com.jalsarel.mygirlfriend.model.BoardItem

class BoardViewHolder(
    private val binding: BoardDataBinding,
    private val viewModel: BoardsViewModel,
    private val viewLifecycleOwner: LifecycleOwner,
    private val id: String
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun from(
            parent: ViewGroup,
            viewModel: BoardsViewModel,
            lifecycleOwner: LifecycleOwner,
            id: String
        ): BoardViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return BoardViewHolder(
                BoardDataBinding.inflate(layoutInflater, parent, false),
                viewModel,
                lifecycleOwner,
                id
            )
        }
    }

    fun bind(item: BoardItem) {
        binding.apply {
            viewmodel = viewModel
            boardItem = item
            uid = id
            lifecycleOwner = viewLifecycleOwner
        }
        // Applies the new values at once, so a recycled row does not show the previous item's data
        // for a frame.
        binding.executePendingBindings()
    }
}
