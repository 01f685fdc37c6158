/*
 * Holds one flag, blind, which is true when it is not given.
 */
package com.jalsarel.mygirlfriend.model

data class BlockItem(
    val blind: Boolean = true
)
