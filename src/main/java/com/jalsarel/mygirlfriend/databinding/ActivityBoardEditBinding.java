/*
 * Typed handle on the activity_board_edit layout. It holds final references to six views: an ad
 * view, an editable text field, text labels and a registration button. It also offers static ways
 * to obtain it. The inflate overloads create the view tree and the binding together, while bind
 * wraps a view tree that already exists. The data-binding library chooses the concrete class from
 * the layout id. Each overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil's default component, so both paths end in the same library call.
 */
package com.jalsarel.mygirlfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.admixer.ads.AdView;
import com.jalsarel.mygirlfriend.R;

public abstract class ActivityBoardEditBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final AppCompatEditText boardEditText;

  @NonNull
  public final AppCompatTextView boardLimitTextView;

  @NonNull
  public final AppCompatTextView boardUserIdTextView;

  @NonNull
  public final TextView registrationButton;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * The subclass passes in views it has already located. The base class records the root and the
   * count of watched fields before each final reference is assigned once.
   */
  protected ActivityBoardEditBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull AdView adView, @NonNull AppCompatEditText boardEditText,
      @NonNull AppCompatTextView boardLimitTextView,
      @NonNull AppCompatTextView boardUserIdTextView, @NonNull TextView registrationButton,
      @NonNull AppCompatTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.boardEditText = boardEditText;
    this.boardLimitTextView = boardLimitTextView;
    this.boardUserIdTextView = boardUserIdTextView;
    this.registrationButton = registrationButton;
    this.textView = textView;
  }

  /**
   * With attachToRoot true the new tree is added to root. With false, root only supplies layout
   * parameters and the caller adds the view later.
   */
  @NonNull
  public static ActivityBoardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBoardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBoardEditBinding>inflateInternal(inflater, R.layout.activity_board_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBoardEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBoardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBoardEditBinding>inflateInternal(inflater, R.layout.activity_board_edit, null, false, component);
  }

  @NonNull
  public static ActivityBoardEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBoardEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBoardEditBinding)bind(component, view, R.layout.activity_board_edit);
  }
}
