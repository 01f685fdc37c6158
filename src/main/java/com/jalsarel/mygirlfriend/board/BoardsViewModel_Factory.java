/*
 * Supplies BoardsViewModel to Dagger. The factory itself is one shared instance, but get() builds
 * a new view model on every call because the constructor takes no dependencies.
 */
package com.jalsarel.mygirlfriend.board;

import dagger.internal.Factory;

public final class BoardsViewModel_Factory implements Factory<BoardsViewModel> {
  @Override
  public BoardsViewModel get() {
    return newInstance();
  }

  public static BoardsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BoardsViewModel newInstance() {
    return new BoardsViewModel();
  }

  /**
   * The holder class delays creating the shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final BoardsViewModel_Factory INSTANCE = new BoardsViewModel_Factory();
  }
}
