/*
 * Declares one method that supplies injected dependencies to a given BoardEditActivity.
 */
package com.jalsarel.mygirlfriend.board;

public interface BoardEditActivity_GeneratedInjector {
  void injectBoardEditActivity(BoardEditActivity boardEditActivity);
}
