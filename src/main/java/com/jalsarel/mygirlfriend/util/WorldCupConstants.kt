/*
 * Holds login type codes 2 to 4 and one argument key.
 */
package com.jalsarel.mygirlfriend.util

object WorldCupConstants {
    val GOOGLE_LOGIN_TYPE = 2
    val FACEBOOK_LOGIN_TYPE = 3
    val ANONYMOUS_LOGIN_TYPE = 4
    val ARG_PARMA = "ARG_PARMA"
}
