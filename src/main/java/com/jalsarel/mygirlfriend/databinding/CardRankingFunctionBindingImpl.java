/*
 * Shows one ranked item in a card: rank text comes from the index, name, content, score text and
 * an image come from the item, and a click on the inner layout reports the item to the presenter.
 * Each setter stores its value, ORs a bit into mDirtyFlags (0x1 index, 0x2 presenter, 0x4 item)
 * and requests a rebind; invalidateAll sets 0x8 instead. executeBindings later takes and clears
 * the mask under the lock and refreshes only the views whose mask bits are set. Bits 0x10 and 0x20
 * are set only inside a pass, to pick between an empty and a formatted content text.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.R;

public class CardRankingFunctionBindingImpl extends CardRankingFunctionBinding implements com.jalsarel.mygirlfriend.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views reached by id alone; all seven slots are filled from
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
    private final android.view.View.OnClickListener mCallback1;

    public CardRankingFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CardRankingFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root card and slot 2 the image. The other slots are the inner layout and
        // the four text views kept privately below.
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
        mCallback1 = new com.jalsarel.mygirlfriend.generated.callback.OnClickListener(this, 1);
        // Called last so the pending first pass finds every view field and mCallback1 assigned.
        // Its 0x8 bit makes that pass refresh every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full refresh, because it is part of the 0xc, 0x9 and
                // 0x8 tests in executeBindings.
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
        // Variable ids 2, 3 and 6 are this layout's index, presenter and item; any other id
        // returns false. The (int) cast unboxes, so a null index throws NullPointerException.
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
     * The bit is set before requestRebind so the scheduled pass sees it. notifyPropertyChanged(2)
     * informs anyone observing this binding's index property.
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
     * Bit 0x2 is in none of the tests in executeBindings, so a new presenter changes no view. The
     * click handler reads mPresenter at the moment of the click.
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
     * Bit 0x4 falls inside the 0xc test, so the name, content, score and image are refreshed on
     * the next pass.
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
        // Copying and clearing under the lock means a setter called during the pass sets a fresh
        // bit and triggers another rebind instead of being lost.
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

        // 0xc covers a new item or a full invalidate. With a null item the strings stay null and
        // the score stays 0, so the score text is formatted with 0.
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
                // A null content counts as not empty and takes the 0x20 branch. The nested tests
                // repeat the outer condition and are always true here.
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

        // 0x9 covers a new index or a full invalidate. For example, setIndex(3) alone leaves only
        // 0x1, so only the rank text is reformatted, with 3.
        if ((dirtyFlags & 0x9L) != 0) {
            // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView3, @string/ranking_count)
            androidxDatabindingAdaptersTextViewTextMboundView3AndroidStringRankingCountIndex = mboundView3.getResources().getString(R.string.ranking_count, index);
        }

        // Reached only when this pass found the content non-empty or null; the content is read
        // again and formatted into the content text.
        if ((dirtyFlags & 0x20L) != 0) {
                if (worldCupItem != null) {
                    // read worldCupItem.content
                    worldCupItemContent = worldCupItem.getContent();
                }


                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView5, @string/world_cup_content)
                androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent = mboundView5.getResources().getString(R.string.world_cup_content, worldCupItemContent);
        }

        // Empty content gives an empty content text rather than the formatted one; for example,
        // content "" yields "" in mboundView5.
        if (worldCupItemContentIsEmpty) {
            androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent = "";
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, androidxDatabindingAdaptersTextViewTextMboundView3AndroidStringRankingCountIndex);
        }
        // All item-derived views update together, and loadImage receives a null path when the item
        // is null.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, worldCupItemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, androidxDatabindingAdaptersTextViewTextMboundView5AndroidStringWorldCupContentWorldCupItemContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, androidxDatabindingAdaptersTextViewTextMboundView6AndroidStringWorldCupScoreWorldCupItemScore);
            com.jalsarel.mygirlfriend.ext.ExtensionsKt.loadImage(this.worldCupImageView, worldCupItemStarImagePath);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener is attached only on a full invalidate, so item or index changes never
            // reattach it.
            this.mboundView1.setOnClickListener(mCallback1);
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



        // The presenter is checked at click time. With no presenter set the click is ignored, and
        // a null item is passed through unchanged.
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
