/*
 * Paging adapter for board messages that builds rows through BoardViewHolder and, each time a row
 * is bound, asks Firestore whether the current user has blocked that message. The answer arrives
 * after binding and is written to the item's myBlocked LiveData, which the bound layout observes
 * through the lifecycle owner.
 */
package com.jalsarel.mygirlfriend.board

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.jalsarel.mygirlfriend.model.BlockItem
import com.jalsarel.mygirlfriend.model.BoardItem

class BoardsAdapter(
    private val viewModel: BoardsViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val boardName: String,
    private val uid: String
) :
    PagingDataAdapter<BoardItem, BoardViewHolder>(BoardsDiffCallback()) {

    private val firestore = FirebaseFirestore.getInstance()
    private val boardsCollection: CollectionReference =
        firestore.collection("boards")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        return BoardViewHolder.from(parent, viewModel, lifecycleOwner, uid)
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        // getItem returns null for placeholder positions, which are then left unbound.
        getItem(position)?.let { item ->
            holder.bind(item)
            myBlockedCheck(item)
        }
    }

    private fun myBlockedCheck(boardItem: BoardItem) {
        // Messages whose blind is already true skip the lookup; null or false still trigger it.
        if (boardItem.blind != true) {
            // The block record lives at boards/<boardName>/message/<boardId>/<uid>/<uid>, one per
            // user per message.
            boardsCollection.document(boardName).collection("message")
                .document(boardItem.boardId ?: "")
                .collection(uid)
                .document(uid)
                .get()
                .addOnSuccessListener { document ->
                    val blockItem = document.toObject(BlockItem::class.java)
                    // A missing document maps to null, which counts as not blocked.
                    if (blockItem != null) {
                        boardItem.myBlocked.value = blockItem.blind
                    } else {
                        boardItem.myBlocked.value = false
                    }
                }
        }
    }
}
