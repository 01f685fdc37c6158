/*
 * Typed handle on the item_board row layout. Besides its view references it carries three bindable
 * variables: the BoardItem shown in the row, a uid string, and the BoardsViewModel that receives
 * clicks. Callers inflate or bind a row and then set the three variables. Each abstract setter is
 * implemented by the subclass, which stores the value in the protected field and schedules a
 * rebind rather than touching views at once. The getters just read those fields back. The view
 * fields are final and assigned once in the constructor.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.R;
import com.jalsarel.mygirlfriend.board.BoardsViewModel;
import com.jalsarel.mygirlfriend.model.BoardItem;

public abstract class BoardDataBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView blindContent;

  @NonNull
  public final AppCompatTextView blockedTextView;

  @NonNull
  public final AppCompatTextView boardAccessDate;

  @NonNull
  public final AppCompatTextView boardDeleteView;

  @NonNull
  public final AppCompatTextView contentTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView nickNameTextView;

  @NonNull
  public final ConstraintLayout productContainer;

  /**
   * Null until setBoardItem is called; the subclass reads it on each rebind and on each click.
   */
  @Bindable
  protected BoardItem mBoardItem;

  @Bindable
  protected String mUid;

  @Bindable
  protected BoardsViewModel mViewmodel;

  protected BoardDataBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull AppCompatTextView blindContent,
      @NonNull AppCompatTextView blockedTextView, @NonNull AppCompatTextView boardAccessDate,
      @NonNull AppCompatTextView boardDeleteView, @NonNull AppCompatTextView contentTextView,
      @NonNull View divider, @NonNull AppCompatTextView nickNameTextView,
      @NonNull ConstraintLayout productContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blindContent = blindContent;
    this.blockedTextView = blockedTextView;
    this.boardAccessDate = boardAccessDate;
    this.boardDeleteView = boardDeleteView;
    this.contentTextView = contentTextView;
    this.divider = divider;
    this.nickNameTextView = nickNameTextView;
    this.productContainer = productContainer;
  }

  /**
   * The subclass stores the item, marks it dirty and requests a rebind, so the views update on the
   * next pass rather than inside this call.
   */
  public abstract void setBoardItem(@Nullable BoardItem boardItem);

  @Nullable
  public BoardItem getBoardItem() {
    return mBoardItem;
  }

  /**
   * Follows the same deferred path as setBoardItem; the value only affects views after the next
   * pass.
   */
  public abstract void setUid(@Nullable String uid);

  @Nullable
  public String getUid() {
    return mUid;
  }

  public abstract void setViewmodel(@Nullable BoardsViewModel viewmodel);

  /**
   * Returns null until setViewmodel has been called.
   */
  @Nullable
  public BoardsViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Pass the parent and false, as list adapters do. Layout parameters then come from the parent
   * while the list attaches the view itself.
   */
  @NonNull
  public static BoardDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every overload ends at item_board, so each binding obtained from this class wraps that
    // layout.
    return ViewDataBinding.<BoardDataBinding>inflateInternal(inflater, R.layout.item_board, root, attachToRoot, component);
  }

  @NonNull
  public static BoardDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BoardDataBinding>inflateInternal(inflater, R.layout.item_board, null, false, component);
  }

  @NonNull
  public static BoardDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (BoardDataBinding)bind(component, view, R.layout.item_board);
  }
}
