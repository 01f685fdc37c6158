/*
 * Plain integer ids for the data-binding variables; DataBinderMapperImpl turns them back into
 * names.
 */
package com.jalsarel.mygirlfriend;

public class BR {
  public static final int _all = 0;

  public static final int boardItem = 1;

  public static final int index = 2;

  public static final int presenter = 3;

  public static final int uid = 4;

  public static final int viewmodel = 5;

  public static final int worldCupItem = 6;
}
