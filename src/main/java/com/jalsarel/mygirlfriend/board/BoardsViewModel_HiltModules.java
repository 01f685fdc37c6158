/*
 * Registers BoardsViewModel with Hilt's view-model lookup in two halves. BindsModule puts the
 * instance into a map of ViewModel keyed by the class name. KeyModule adds that same name to a set
 * of keys.
 */
package com.jalsarel.mygirlfriend.board;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BoardsViewModel_HiltModules {
  private BoardsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.jalsarel.mygirlfriend.board.BoardsViewModel")
    public abstract ViewModel binds(BoardsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalsarel.mygirlfriend.board.BoardsViewModel";
    }
  }
}
