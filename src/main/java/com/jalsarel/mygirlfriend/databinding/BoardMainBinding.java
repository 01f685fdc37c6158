/*
 * Typed handle on the board_main layout. It exposes ten views and no bindable variables, so
 * whoever holds it pushes all content and listeners directly rather than through expressions. The
 * views cover an ad area, a writing area with an editable text field, a list with progress and
 * refresh indicators, and a web view area. The inflate overloads build the tree and the binding
 * together, while bind wraps an existing tree. Overloads without a component argument forward to
 * the deprecated ones with DataBindingUtil's default component.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.admixer.ads.AdView;
import com.jalsarel.mygirlfriend.R;

public abstract class BoardMainBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final ConstraintLayout adsLayout;

  @NonNull
  public final AppCompatTextView commentText;

  @NonNull
  public final ConstraintLayout edgeLayout;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatImageView refreshIcon;

  @NonNull
  public final AppCompatEditText writeEditText;

  @NonNull
  public final WebView wvEdge;

  /**
   * All ten references are final and non-null and are set once here, so they stay fixed for the
   * binding's lifetime.
   */
  protected BoardMainBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull AdView adView, @NonNull ConstraintLayout adsLayout,
      @NonNull AppCompatTextView commentText, @NonNull ConstraintLayout edgeLayout,
      @NonNull ConstraintLayout editLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatImageView refreshIcon,
      @NonNull AppCompatEditText writeEditText, @NonNull WebView wvEdge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.adsLayout = adsLayout;
    this.commentText = commentText;
    this.edgeLayout = edgeLayout;
    this.editLayout = editLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refreshIcon = refreshIcon;
    this.writeEditText = writeEditText;
    this.wvEdge = wvEdge;
  }

  /**
   * With attachToRoot true the tree is added to root at once. With false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static BoardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each path ends at board_main, so any binding from this class wraps that layout.
    return ViewDataBinding.<BoardMainBinding>inflateInternal(inflater, R.layout.board_main, root, attachToRoot, component);
  }

  @NonNull
  public static BoardMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; an activity would then pass getRoot() to setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BoardMainBinding>inflateInternal(inflater, R.layout.board_main, null, false, component);
  }

  @NonNull
  public static BoardMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (BoardMainBinding)bind(component, view, R.layout.board_main);
  }
}
