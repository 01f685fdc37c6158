/**
 * Stand-in for Firestore's @IgnoreExtraProperties (not served here): stored fields with no matching
 * property are skipped without a warning when the document becomes a bean.
 */
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {}
