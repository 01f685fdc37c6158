/*
 * Renders one board row from its variables and routes its two click targets back to the view
 * model. Setters and LiveData changes only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later snapshots and clears those bits, reads the BoardItem, and touches only the
 * views whose inputs changed. The bits are 0x1 myBlocked value, 0x2 myDelete value, 0x4 boardItem,
 * 0x8 uid, 0x10 viewmodel and 0x20 full invalidate; 0x40 to 0x200 are set only inside a pass. The
 * two watched LiveData fields occupy local slots 0 and 1, and clicks arrive through
 * _internalCallbackOnClick with source ids 1 and 2.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.R;

public class BoardDataBindingImpl extends BoardDataBinding implements com.jalsarel.mygirlfriend.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the divider is found by id, at slot 10. Slots 0 to 9 come from the tags the layout
        // gives to views that carry binding expressions.
        sViewsWithIds.put(R.id.divider, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView6;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView7;
    /**
     * Attached to blockedTextView; its id 2 routes the click to onBoardBlocked.
     */
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Attached to boardDeleteView; its id 1 routes the click to onBoardDelete.
     */
    private final android.view.View.OnClickListener mCallback3;

    public BoardDataBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BoardDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves the two LiveData slots handled in onFieldChange: 0 for myBlocked and 1
        // for myDelete.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.view.View) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tags mapBindings used to locate each bound view, now that every slot is
        // resolved.
        this.blindContent.setTag(null);
        this.blockedTextView.setTag(null);
        this.boardAccessDate.setTag(null);
        this.boardDeleteView.setTag(null);
        this.contentTextView.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (androidx.constraintlayout.widget.Group) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (androidx.constraintlayout.widget.Group) bindings[7];
        this.mboundView7.setTag(null);
        this.nickNameTextView.setTag(null);
        this.productContainer.setTag(null);
        setRootTag(root);
        // Both listeners are built once and reused. They read mBoardItem and mViewmodel only when
        // a click happens.
        mCallback4 = new com.jalsarel.mygirlfriend.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.jalsarel.mygirlfriend.generated.callback.OnClickListener(this, 1);
        // Sets 0x20 so the first pass evaluates every expression and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask tested in executeBindings, so the next pass refreshes
                // all views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 1, 4 and 5 are variables of this layout. Any other id returns false and changes
        // nothing.
        if (1 == variableId) {
            setBoardItem((com.jalsarel.mygirlfriend.model.BoardItem) variable);
        }
        else if (4 == variableId) {
            setUid((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setViewmodel((com.jalsarel.mygirlfriend.board.BoardsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBoardItem(@Nullable com.jalsarel.mygirlfriend.model.BoardItem BoardItem) {
        this.mBoardItem = BoardItem;
        synchronized(this) {
            // 0x4 reaches masks 0x24, 0x25, 0x26 and 0x2c, so a new item re-reads text, date,
            // name, both LiveData values and the owner check.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setUid(@Nullable java.lang.String Uid) {
        this.mUid = Uid;
        synchronized(this) {
            // 0x8 falls only in mask 0x2c. For example, setUid alone leaves dirtyFlags at 0x8, so
            // the pass recomputes the owner flag for the two Groups and skips every text view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.jalsarel.mygirlfriend.board.BoardsViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x10 is in none of executeBindings' masks, so changing the view model alters no
            // view; it is read only when a click arrives.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Returning true tells the
        // base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBoardItemMyBlocked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBoardItemMyDelete((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBoardItemMyBlocked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BoardItemMyBlocked, int fieldId) {
        // fieldId 0 is the whole-value change reported for LiveData; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 falls only in mask 0x25, so it reruns just the blocked label, blind and
                    // content-adapter calls.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBoardItemMyDelete(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BoardItemMyDelete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 falls only in mask 0x26, so it reruns just the two visibility calls
                    // driven by myDelete.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a setter that runs during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalsarel.mygirlfriend.model.BoardItem boardItem = mBoardItem;
        boolean boardItemGetUidEqualsUid = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> boardItemMyBlocked = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> boardItemMyDelete = null;
        java.lang.String boardItemGetUid = null;
        java.lang.String boardItemContent = null;
        java.lang.String uid = mUid;
        java.lang.Boolean boardItemMyBlockedGetValue = null;
        boolean safeUnboxBoardItemMyBlockedGetValue = false;
        java.lang.String boardContent = null;
        boolean boardItemContentNull = false;
        boolean safeUnboxBoardItemMyDeleteGetValue = false;
        java.lang.String boardItemName = null;
        java.lang.String javaLangStringContentCommaX = null;
        java.util.Date boardItemDate = null;

        // Runs when boardItem changed or on a full invalidate. With a null item all three values
        // stay null.
        if ((dirtyFlags & 0x24L) != 0) {

                if (boardItem != null) {
                    // read boardItem.content
                    boardItemContent = boardItem.getContent();
                    // read boardItem.date
                    boardItemDate = boardItem.getDate();
                    // read boardItem.name
                    boardItemName = boardItem.getName();
                }

                // read boardItem.content == null
                boardItemContentNull = (boardItemContent) == (null);
            // A null content, including the null-item case, becomes "", so contentTextView is
            // emptied instead of keeping text from an earlier item.
            if((dirtyFlags & 0x24L) != 0) {
                if(boardItemContentNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                    // read boardItem.content == null ? "" : boardItem.content
                    javaLangStringContentCommaX = ((boardItemContentNull)) ? ("") : (boardItemContent);
        }
        // Includes 0x1 so a new myBlocked value reruns this block even when the item itself did
        // not change.
        if ((dirtyFlags & 0x25L) != 0) {

                if (boardItem != null) {
                    // read boardItem.myBlocked
                    boardItemMyBlocked = boardItem.getMyBlocked();
                }
                // Points slot 0 at this item's LiveData, or clears the slot when null, so
                // onFieldChange follows whichever item is currently bound.
                updateLiveDataRegistration(0, boardItemMyBlocked);

                if (boardItemMyBlocked != null) {
                    // read boardItem.myBlocked.getValue()
                    boardItemMyBlockedGetValue = boardItemMyBlocked.getValue();
                }
                // safeUnbox turns a null Boolean into false, so an item with no myBlocked value
                // shows the block label, not unblock.
                safeUnboxBoardItemMyBlockedGetValue = ViewDataBinding.safeUnbox(boardItemMyBlockedGetValue);
            if((dirtyFlags & 0x25L) != 0) {
                if(safeUnboxBoardItemMyBlockedGetValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read safeUnbox(boardItem.myBlocked.getValue()) ? @string/unblock : @string/block
            boardContent = ((safeUnboxBoardItemMyBlockedGetValue) ? (blockedTextView.getResources().getString(R.string.unblock)) : (blockedTextView.getResources().getString(R.string.block)));
        }
        if ((dirtyFlags & 0x2cL) != 0) {

                if (boardItem != null) {
                    // read boardItem.uid
                    boardItemGetUid = boardItem.getUid();
                }

                // read boardItem.uid.equals(uid)
                boardItemGetUidEqualsUid = boardItemGetUid != null && boardItemGetUid.equals(uid);
        }
        if ((dirtyFlags & 0x26L) != 0) {

                if (boardItem != null) {
                    // read boardItem.myDelete
                    boardItemMyDelete = boardItem.getMyDelete();
                }
                // Slot 1 follows myDelete the same way slot 0 follows myBlocked.
                updateLiveDataRegistration(1, boardItemMyDelete);

                // If myDelete or its value is null, the flag stays false and both views below
                // receive false.
                if (boardItemMyDelete != null) {
                    // read boardItem.myDelete.getValue()
                    safeUnboxBoardItemMyDeleteGetValue = ViewDataBinding.safeUnbox(boardItemMyDelete.getValue());
                }
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Both adapters get the raw Boolean, which may be null, while the label text above
            // uses the unboxed value.
            com.jalsarel.mygirlfriend.ui.binding.BoardBindingAdapter.blind(this.blindContent, boardItemMyBlockedGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.blockedTextView, boardContent);
            com.jalsarel.mygirlfriend.ui.binding.BoardBindingAdapter.boardContent(this.contentTextView, boardItemMyBlockedGetValue);
        }
        // Only a full invalidate sets 0x20, so the listeners are attached on the first pass and
        // again whenever invalidateAll runs.
        if ((dirtyFlags & 0x20L) != 0) {
            this.blockedTextView.setOnClickListener(mCallback4);
            this.boardDeleteView.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            com.jalsarel.mygirlfriend.ui.binding.BoardBindingAdapter.boardDate(this.boardAccessDate, boardItemDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentTextView, javaLangStringContentCommaX);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameTextView, boardItemName);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            // mboundView1 and productContainer get the same flag through the same adapter, so they
            // always switch together.
            com.jalsarel.mygirlfriend.ui.binding.ViewBindingAdapter.reverseVisibleOrGone(this.mboundView1, safeUnboxBoardItemMyDeleteGetValue);
            com.jalsarel.mygirlfriend.ui.binding.ViewBindingAdapter.reverseVisibleOrGone(this.productContainer, safeUnboxBoardItemMyDeleteGetValue);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // The two Groups get the same owner flag through opposite adapters.
            com.jalsarel.mygirlfriend.ui.binding.ViewBindingAdapter.toVisibleOrGone(this.mboundView6, boardItemGetUidEqualsUid);
            com.jalsarel.mygirlfriend.ui.binding.ViewBindingAdapter.reverseVisibleOrGone(this.mboundView7, boardItemGetUidEqualsUid);
        }
    }
    /**
     * Reads both variables at click time, so a click acts on the currently bound item. With a null
     * view model the click is dropped, while a null item is still passed on.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.jalsarel.mygirlfriend.model.BoardItem boardItem = mBoardItem;
        com.jalsarel.mygirlfriend.board.BoardsViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;

        switch(sourceId) {
            // Source id 2 comes from mCallback4 on blockedTextView.
            case 2: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onBoardBlocked(boardItem);
                }
                break;
            }
            // Source id 1 comes from mCallback3 on boardDeleteView.
            case 1: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onBoardDelete(boardItem);
                }
                break;
            }
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x20 before
     * any pass reads it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
