/*
 * Shared database property and collection keys, plus the item count per page.
 */
package com.jalsarel.mygirlfriend.util

object Constants {

    const val DATE_PROPERTY = "date"
    const val NAME_PROPERTY = "name"
    const val BOARDS_COLLECTION = "boards"
    const val MESSAGES_COLLECTION = "message"

    const val PAGE_SIZE = 10

}
