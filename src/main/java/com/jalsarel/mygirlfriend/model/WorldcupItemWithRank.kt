/*
 * Pairs a WhatTodayGameInfo with a score, rank and update version for one entry of a ranked list.
 */
package com.jalsarel.mygirlfriend.model

import com.jalsarel.mygirlfriend.util.WhatTodayGameInfo

class WorldcupItemWithRank {


    var whatTodayGameInfo: WhatTodayGameInfo? = null
    internal var score = 0
    var rank = 0
    var updateVersion = 0

    /**
     * Returns the stored score times ten, so setScore(7) reads back as 70 while toString prints 7.
     */
    fun getScore(): Int {
        return score * 10
    }

    fun setScore(score: Int) {
        this.score = score
    }

    override fun toString(): String {
        return "WorldcupItemWithRank{" +
                "whatTodayGameInfo=" + whatTodayGameInfo +
                ", score=" + score +
                ", rank=" + rank +
                ", updateVersion=" + updateVersion +
                '}'
    }
}
