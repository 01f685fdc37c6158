/*
 * Maps data-binding layout resources to their binding classes and translates between tag strings,
 * layout ids and binding variable ids. getDataBinder first turns an R.layout id into a small local
 * code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against one exact
 * string before constructing the matching binding. getLayoutId runs the other way, from tag string
 * to R.layout id, and convertBrIdToString turns a BR constant into its name. The lookup tables
 * live in nested holder classes and must stay in step with the switch and with BR.
 */
package com.jalsarel.mygirlfriend;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalsarel.mygirlfriend.databinding.ActivityBoardEditBindingImpl;
import com.jalsarel.mygirlfriend.databinding.BoardDataBindingImpl;
import com.jalsarel.mygirlfriend.databinding.BoardMainBindingImpl;
import com.jalsarel.mygirlfriend.databinding.CardRankingFunctionBindingImpl;
import com.jalsarel.mygirlfriend.databinding.WhatTodayItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because the lookup's missing-key value, 0, means the layout is not
   * registered here.
   */
  private static final int LAYOUT_ACTIVITYBOARDEDIT = 1;

  private static final int LAYOUT_BOARDMAIN = 2;

  private static final int LAYOUT_CARDRANKINGFUNCTION = 3;

  private static final int LAYOUT_ITEMBOARD = 4;

  private static final int LAYOUT_WHATTODAYITEM = 5;

  /**
   * Sized for the five layouts registered below and filled once when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_board_edit, LAYOUT_ACTIVITYBOARDEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.board_main, LAYOUT_BOARDMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_ranking_function, LAYOUT_CARDRANKINGFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_board, LAYOUT_ITEMBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.what_today_item, LAYOUT_WHATTODAYITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray returns 0 for an unregistered id, so any layout outside the five falls
    // through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout needs a tagged root; an untagged view throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOARDEDIT: {
          // Only this exact tag is accepted: a board_main view passed with the activity_board_edit
          // id throws IllegalArgumentException naming the tag it received.
          if("layout/activity_board_edit_0".equals(tag)) {
            return new ActivityBoardEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_board_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_BOARDMAIN: {
          if("layout/board_main_0".equals(tag)) {
            return new BoardMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for board_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDRANKINGFUNCTION: {
          if("layout/card_ranking_function_0".equals(tag)) {
            return new CardRankingFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_ranking_function is invalid. Received: " + tag);
        }
        // The item_board layout is built as BoardDataBindingImpl, a class name not derived from
        // the layout name.
        case  LAYOUT_ITEMBOARD: {
          if("layout/item_board_0".equals(tag)) {
            return new BoardDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_board is invalid. Received: " + tag);
        }
        case  LAYOUT_WHATTODAYITEM: {
          if("layout/what_today_item_0".equals(tag)) {
            return new WhatTodayItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for what_today_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty root array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a registered layout an untagged first root throws; otherwise the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the value that means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id outside 0 to 6; for example, 3 gives "presenter",
    // matching BR.presenter.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Registers the library's base-adapter mapper as a dependency alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes fill their tables only on first access, and Java class initialization runs that
   * once.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "boardItem");
      sKeys.put(2, "index");
      sKeys.put(3, "presenter");
      sKeys.put(4, "uid");
      sKeys.put(5, "viewmodel");
      sKeys.put(6, "worldCupItem");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_board_edit_0", com.jalsarel.mygirlfriend.R.layout.activity_board_edit);
      sKeys.put("layout/board_main_0", com.jalsarel.mygirlfriend.R.layout.board_main);
      sKeys.put("layout/card_ranking_function_0", com.jalsarel.mygirlfriend.R.layout.card_ranking_function);
      sKeys.put("layout/item_board_0", com.jalsarel.mygirlfriend.R.layout.item_board);
      sKeys.put("layout/what_today_item_0", com.jalsarel.mygirlfriend.R.layout.what_today_item);
    }
  }
}
