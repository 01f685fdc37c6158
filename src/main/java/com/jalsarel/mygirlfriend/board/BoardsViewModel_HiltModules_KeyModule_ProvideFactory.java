/*
 * Exposes KeyModule's class-name key as a Dagger Factory. provide() forwards to the module and
 * rejects a null result, and get() returns the same string on each call.
 */
package com.jalsarel.mygirlfriend.board;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoardsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BoardsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if the module method ever returns
    // null.
    return Preconditions.checkNotNullFromProvides(BoardsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BoardsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BoardsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
