/*
 * Formats Date values and epoch milliseconds into strings with fixed SimpleDateFormat patterns,
 * and times code with a stopwatch. Most format methods build a new formatter on each call and
 * choose its pattern from an int code. A code that matches no branch leaves the formatter null, so
 * the !! throws. The two nullable formatter fields are filled only by initDateFormat or the
 * setters, and are read back through the getters. end measures from the startTime that start
 * stored, so start must be called first.
 */
package com.jalsarel.mygirlfriend.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimerUtil {

    private var simpleDateTimeFormat : SimpleDateFormat? = null
    private var simpleDateFormat : SimpleDateFormat? = null

    /**
     * These codes feed getFormattedTime. The date codes from 30 to 50 belong to the one-argument
     * getFormattedDate, not the two-argument one, which takes 0, 1 or 2.
     */
    val SETUP_TIME_FORMAT = 0
    val SETUP_TIME_FORMAT_12 = 10
    val SETUP_TIME_FORMAT_24 = 20
    val SETUP_DATE_FORMAT_DD = 30 // 일/월/년
    val SETUP_DATE_FORMAT_MM = 40 // 월/일/년
    val SETUP_DATE_FORMAT_YY = 50 // 년/월/일

    private var startTime : Long = 0
    private var endTime : Long  = 0
    private val LOG_TAG = TimerUtil::class.java.simpleName

    fun getFormattedTime(timeFormatType: Int, date : Date ) : String {
        var simpleDateFormat: SimpleDateFormat? = null
        if (timeFormatType == SETUP_TIME_FORMAT) {
            // "hh" gives the 1 to 12 hour with no AM/PM marker, so 13:05 prints as "01:05".
            simpleDateFormat = SimpleDateFormat("hh:mm")
        } else if (timeFormatType == SETUP_TIME_FORMAT_12) {
            // "hh" is the 1 to 12 hour, shown after the AM/PM marker.
            simpleDateFormat = SimpleDateFormat("aa hh:mm")
        } else if (timeFormatType == SETUP_TIME_FORMAT_24) {
            // "kk" runs from 1 to 24, so midnight prints as "24:00".
            simpleDateFormat = SimpleDateFormat("kk:mm")
        }
        return simpleDateFormat!!.format(date)
    }

    /**
     * timeStampStr must hold epoch milliseconds in decimal digits; otherwise toLong throws
     * NumberFormatException.
     */
    fun getDate(timeStampStr : String) : String {
        val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy")
        val netDate = Date(timeStampStr.toLong())
        return simpleDateFormat.format(netDate)
    }

    fun getFormattedDate(date: Date): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm")
        return simpleDateFormat.format(date)
    }

    /**
     * Only the codes 0, 1 and 2 are handled here; any other value throws.
     */
    fun getFormattedDate(formatType: Int, date: Date): String {
        var simpleDateFormat: SimpleDateFormat? = null
        when (formatType) {
            0 -> simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
            1 -> simpleDateFormat = SimpleDateFormat("MM.dd.yyyy")
            2 -> simpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
        }
        return simpleDateFormat!!.format(date)
    }

    fun getSimpleDateTimeFormat(): SimpleDateFormat? {
        return simpleDateTimeFormat
    }

    fun setSimpleDateTimeFormat(simpleDateTimeFormat: SimpleDateFormat?) {
        this.simpleDateTimeFormat = simpleDateTimeFormat
    }

    fun getSimpleDateFormat(): SimpleDateFormat? {
        return simpleDateFormat
    }

    fun setSimpleDateFormat(simpleDateFormat: SimpleDateFormat?) {
        this.simpleDateFormat = simpleDateFormat
    }


    fun initDateFormat() {
        // Uses the same pattern as getDateTimeString, in the default locale.
        simpleDateTimeFormat = SimpleDateFormat("M.d(E)  a hh:mm", Locale.getDefault())
        simpleDateFormat = SimpleDateFormat("M.d(E)", Locale.getDefault())
    }

    fun getDateTimeString(milliseconds: Long) : String{
        // DateFormat.format(Object) takes the Long as milliseconds since the epoch.
        return SimpleDateFormat("M.d(E)  a hh:mm", Locale.getDefault()).format(milliseconds)

    }

    fun getFormattedDate(formatType: Int): String {
        val date = Date()
        var simpleDateFormat: SimpleDateFormat? = null
        when (formatType) {
            // "EEE" appends the short weekday name in the default locale, for example
            // "05.03.2024.Tue".
            SETUP_DATE_FORMAT_DD -> simpleDateFormat = SimpleDateFormat("dd.MM.yyyy.EEE")
            SETUP_DATE_FORMAT_MM -> simpleDateFormat = SimpleDateFormat("MM.dd.yyyy.EEE")
            SETUP_DATE_FORMAT_YY -> simpleDateFormat = SimpleDateFormat("yyyy.MM.dd.EEE")
        }
        return simpleDateFormat!!.format(date)
    }

    fun start() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Returns the milliseconds since the last start() inside a banner. If start was never called,
     * startTime is 0 and the result is the whole epoch time.
     */
    fun end(name: String) : String {
        val sb = StringBuilder()
        endTime = System.currentTimeMillis()
        sb.append("==============================================================\n")
        sb.append("[$name Time : ${endTime - startTime} ]\n")
        sb.append("==============================================================\n\n")
        return sb.toString()
    }
}
