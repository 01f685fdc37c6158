/*
 * Declares the binding for the what_today_item layout. The card and image views are final fields,
 * the index, item and presenter variables are protected fields written by a subclass's setters,
 * and static factories create instances. Overloads that lack a component use DataBindingUtil's
 * default component and forward to the ones that inflate or bind with the what_today_item layout
 * id.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.R;
import com.jalsarel.mygirlfriend.fragment.presenter.RankingPresenter;
import com.jalsarel.mygirlfriend.model.WorldCupItem;

public abstract class WhatTodayItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView worldCupImageView;

  /**
   * Protected so the subclass setter can store the value and its refresh pass can read it. Index
   * is 0 and the references are null until set.
   */
  @Bindable
  protected int mIndex;

  @Bindable
  protected WorldCupItem mWorldCupItem;

  @Bindable
  protected RankingPresenter mPresenter;

  protected WhatTodayItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView worldCupImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.worldCupImageView = worldCupImageView;
  }

  @Nullable
  public int getIndex() {
    return mIndex;
  }

  /**
   * WhatTodayItemBindingImpl implements each setter by saving the value, marking a dirty bit and
   * requesting a rebind.
   */
  public abstract void setIndex(@Nullable int index);

  @Nullable
  public WorldCupItem getWorldCupItem() {
    return mWorldCupItem;
  }

  public abstract void setWorldCupItem(@Nullable WorldCupItem item);

  @Nullable
  public RankingPresenter getPresenter() {
    return mPresenter;
  }

  public abstract void setPresenter(@Nullable RankingPresenter presenter);

  /**
   * With attachToRoot false the new item is not added to root, which then only supplies layout
   * parameters.
   */
  @NonNull
  public static WhatTodayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WhatTodayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WhatTodayItemBinding>inflateInternal(inflater, R.layout.what_today_item, root, attachToRoot, component);
  }

  @NonNull
  public static WhatTodayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WhatTodayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item comes back detached.
    return ViewDataBinding.<WhatTodayItemBinding>inflateInternal(inflater, R.layout.what_today_item, null, false, component);
  }

  public static WhatTodayItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WhatTodayItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from what_today_item; the result is cast to this type.
    return (WhatTodayItemBinding)bind(component, view, R.layout.what_today_item);
  }
}
