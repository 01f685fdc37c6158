/*
 * Fills one list item with a ranked entry. Rank text comes from the index; name, content and score
 * text plus an image come from the item; and a click on the inner layout hands the item to the
 * presenter. Setters store the value, OR a bit into mDirtyFlags (0x1 index, 0x2 presenter, 0x4
 * item) and request a rebind, while invalidateAll sets 0x8. executeBindings later swaps the mask
 * to zero under the lock and refreshes only the views whose bits are set. 0x10 and 0x20 are added
 * during a pass to choose between empty and formatted content text.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.R;

public class WhatTodayItemBindingImpl extends WhatTodayItemBinding implements com.jalsarel.mygirlfriend.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views found by id alone; the seven slots are all filled from
        // the layout itself.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback2;

    public WhatTodayItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WhatTodayItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root card and slot 2 the image. Slots 1 and 3 to 6 are the inner layout
        // and four text views stored privately below.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            );
        this.cardView.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.worldCupImageView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.jalsarel.mygirlfriend.generated.callback.OnClickListener(this, 1);
        // Runs after every view field and mCallback2 are assigned, so the pending first pass can
        // use them. Its 0x8 bit makes that pass refresh everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 by itself forces a full refresh, since every test in executeBindings (0xc,
                // 0x9, 0x8) includes it.
                mDirtyFlags = 0x8L;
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
        // Ids 2, 3 and 6 stand for index, presenter and item, and other ids return false. Casting
        // to int unboxes, so passing null for the index throws NullPointerException.
        if (2 == variableId) {
            setIndex((int) variable);
        }
        else if (3 == variableId) {
            setPresenter((com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter) variable);
        }
        else if (6 == variableId) {
            setWorldCupItem((com.jalsarel.mygirlfriend.model.WorldCupItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The bit is ORed in before requestRebind so the scheduled pass picks it up.
     * notifyPropertyChanged(2) reports the index change to observers of this binding.
     */
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * No test in executeBindings checks 0x2, so changing the presenter alone updates no view.
     * Clicks use whatever mPresenter holds when they happen.
     */
    public void setPresenter(@Nullable com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * 0x4 lies within the 0xc test, so the next pass redraws the name, content, score and image.
     */
    public void setWorldCupItem(@Nullable com.jalsarel.mygirlfriend.model.WorldCupItem WorldCupItem) {
        this.mWorldCupItem = WorldCupItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the mask under the lock lets a setter that runs mid-pass set a new
        // bit and schedule another rebind rather than being dropped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int index = mIndex;
        com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter presenter = mPresenter;
        java.lang.String androidxDatabindingAdaptersTextViewTextMboundView3AndroidStringRankingCountIndex = null;
        java.lang.String androidxDatabindingAdaptersTextViewTextMboundView6AndroidStringWorldCupScoreWorldCupItemScore = null;
        com.jalsarel.mygirlfriend.model.WorldCupItem worldCupItem = mWorldCupItem;
        java.lang.String androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent = null;
        java.lang.String worldCupItemName = null;
        long worldCupItemScore = 0L;
        java.lang.String worldCupItemStarImagePath = null;
        java.lang.String worldCupItemContent = null;
        boolean worldCupItemContentIsEmpty = false;

        // 0xc means a new item or a full invalidate. If the item is null, the name, path and
        // content stay null and the score text is formatted with 0.
        if ((dirtyFlags & 0xcL) != 0) {
                if (worldCupItem != null) {
                    // read worldCupItem.score
                    worldCupItemScore = worldCupItem.getScore();
                    // read worldCupItem.name
                    worldCupItemName = worldCupItem.getName();
                    // read worldCupItem.starImagePath
                    worldCupItemStarImagePath = worldCupItem.getStarImagePath();
                    // read worldCupItem.content
                    worldCupItemContent = worldCupItem.getContent();
                }


                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView6, @string/world_cup_score)
                androidxDatabindingAdaptersTextViewTextMboundView6AndroidStringWorldCupScoreWorldCupItemScore = mboundView6.getResources().getString(R.string.world_cup_score, worldCupItemScore);
            if((dirtyFlags & 0xcL) != 0) {
                // Null content is treated as not empty and goes down the 0x20 branch. The inner
                // repeats of the 0xc test always hold at this point.
                worldCupItemContentIsEmpty = (worldCupItemContent!=null) ? worldCupItemContent.isEmpty() : false;
                if((dirtyFlags & 0xcL) != 0) {
                    if(worldCupItemContentIsEmpty) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }

        // 0x9 means a new index or a full invalidate. For example, setIndex(5) alone leaves only
        // 0x1, so the rank text is reformatted with 5 and nothing else changes.
        if ((dirtyFlags & 0x9L) != 0) {
            // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView3, @string/ranking_count)
            androidxDatabindingAdaptersTextViewTextMboundView3AndroidStringRankingCountIndex = mboundView3.getResources().getString(R.string.ranking_count, index);
        }

        // Runs only when this pass found the content non-empty or null; the content is read again
        // and formatted into the content text.
        if ((dirtyFlags & 0x20L) != 0) {
                if (worldCupItem != null) {
                    // read worldCupItem.content
                    worldCupItemContent = worldCupItem.getContent();
                }


                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView5, @string/world_cup_content)
                androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent = mboundView5.getResources().getString(R.string.world_cup_content, worldCupItemContent);
        }

        // Empty content replaces the formatted text with an empty string, so content "" shows ""
        // in mboundView5.
        if (worldCupItemContentIsEmpty) {
            androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent = "";
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, androidxDatabindingAdaptersTextViewTextMboundView3AndroidStringRankingCountIndex);
        }
        // The four item-driven views update together, and loadImage gets a null path when no item
        // is set.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, worldCupItemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, androidxDatabindingAdaptersTextViewTextMboundView6AndroidStringWorldCupScoreWorldCupItemScore);
            com.jalsarel.mygirlfriend.ext.ExtensionsKt.loadImage(this.worldCupImageView, worldCupItemStarImagePath);
        }
        // mCallback2 is attached only on a full invalidate, so later index or item changes leave
        // the listener as it is.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView1.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter presenter = mPresenter;
        // worldCupItem
        com.jalsarel.mygirlfriend.model.WorldCupItem worldCupItem = mWorldCupItem;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // The presenter is checked when the click arrives. Without one the click does nothing, and
        // a null item is handed to onImageClick as is.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onImageClick(worldCupItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): index
        flag 1 (0x2L): presenter
        flag 2 (0x4L): worldCupItem
        flag 3 (0x8L): null
        flag 4 (0x10L): worldCupItem.content.empty ? "" : @string/world_cup_content
        flag 5 (0x20L): worldCupItem.content.empty ? "" : @string/world_cup_content
    flag mapping end*/
}
