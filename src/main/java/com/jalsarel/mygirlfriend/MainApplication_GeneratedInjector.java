/*
 * One injection method for MainApplication, implemented by SingletonC in the Hilt components.
 */
package com.jalsarel.mygirlfriend;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
