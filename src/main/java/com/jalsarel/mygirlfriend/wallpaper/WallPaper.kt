package com.jalsarel.mygirlfriend.wallpaper

/** One image search result: the full picture's link and its thumbnail's URL. */
data class WallPaper(var link: String = "", var thumbnail: String = "")
