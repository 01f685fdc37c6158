/*
 * Declares one method that supplies injected dependencies to a given BoardMainActivity.
 */
package com.jalsarel.mygirlfriend.board;

public interface BoardMainActivity_GeneratedInjector {
  void injectBoardMainActivity(BoardMainActivity boardMainActivity);
}
