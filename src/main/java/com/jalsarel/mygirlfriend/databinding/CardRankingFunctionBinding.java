/*
 * Declares the ranking card binding: it exposes the card and image views as final fields, holds
 * the index, item and presenter variables that a subclass's setters write, and offers static
 * factories. The factories that take no component pass DataBindingUtil's default component to
 * their overloads. Those overloads inflate or bind using the card_ranking_function layout id.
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

public abstract class CardRankingFunctionBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView worldCupImageView;

  /**
   * Protected so the implementing subclass can store the value in its setter and read it when
   * views are refreshed. Until set, index is 0 and the two references are null.
   */
  @Bindable
  protected int mIndex;

  @Bindable
  protected WorldCupItem mWorldCupItem;

  @Bindable
  protected RankingPresenter mPresenter;

  protected CardRankingFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
   * CardRankingFunctionBindingImpl implements each setter by storing the value, marking a dirty
   * bit and requesting a rebind.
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
   * attachToRoot decides whether the inflated card is added to root; with false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static CardRankingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardRankingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardRankingFunctionBinding>inflateInternal(inflater, R.layout.card_ranking_function, root, attachToRoot, component);
  }

  @NonNull
  public static CardRankingFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardRankingFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the card is returned detached.
    return ViewDataBinding.<CardRankingFunctionBinding>inflateInternal(inflater, R.layout.card_ranking_function, null, false, component);
  }

  public static CardRankingFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardRankingFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from card_ranking_function; the result is cast to this type.
    return (CardRankingFunctionBinding)bind(component, view, R.layout.card_ranking_function);
  }
}
