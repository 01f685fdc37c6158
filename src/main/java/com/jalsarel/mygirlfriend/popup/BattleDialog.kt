/*
 * Lets the user choose a bracket size for a list of WorldCupItem objects before a game starts.
 * onCreate calls setRounds, which maps each round label from the string array to 128, 64, 32 and
 * so on, keeps only the labels the item count can fill, and gives them to the spinner. Each
 * spinner selection stores the mapped size in mGameNumber and rewrites the explanation text. OK
 * dismisses the dialog and passes mGameNumber to its callback, Cancel passes -2, and Builder
 * attaches these callbacks before show.
 */
package com.jalsarel.mygirlfriend.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.util.Log

import java.util.Hashtable

class BattleDialog   (private  val mContext: Context, private val worldcupItems : ArrayList<WorldCupItem>) : Dialog(mContext), View.OnClickListener {

    companion object {
        private  val TAG = BattleDialog::class.java.simpleName

    }


    private val res = mContext.resources
    /**
     * Both callbacks receive this dialog plus the chosen size for OK or -2 for Cancel; if one is
     * null, that button only dismisses.
     */
    private var okClickListener : ((Dialog, Int) -> Unit)? = null
    private var cancelClickListener : ((Dialog, Int) -> Unit)? = null

    private var roundSpinner: Spinner? = null

    private lateinit var mGameExplanationTextView: TextView

    /**
     * The largest bracket is 128. setRounds halves this value while it fills the table, and a
     * spinner selection later overwrites it.
     */
    private var mGameNumber = 128

    // round Spinner Array
    private var hashtable: Hashtable<String, Int>? = null
    /**
     * Spinner labels, a subset of the resource array in its order, so every label is also a key of
     * hashtable.
     */
    private var curRoundStrings: ArrayList<String>? = null
    private lateinit var roundSelectAdapter: ArrayAdapter<String>

    /**
     * Resetting to 128 matters because setRounds derives every table value by halving from this
     * starting value.
     */
    init {
        mGameNumber = 128
        setCanceledOnTouchOutside(false)
    }

    /**
     * The dialog is created at once and only receives callbacks here; nothing is laid out until
     * show triggers onCreate.
     */
    class Builder(context: Context, worldcupItems:ArrayList<WorldCupItem>){

        private val dlg = BattleDialog(context, worldcupItems)

        fun getDlg(): BattleDialog{
            return dlg
        }

        fun setOnOkClickListener(l: (Dialog, Int) -> Unit): Builder {
            this.dlg.okClickListener = l
            return this
        }

        fun setOnCancelClickListener(l: (Dialog, Int) -> Unit): Builder {
            this.dlg.cancelClickListener = l
            return this
        }

        fun setOnDismiss(l: (Dialog) -> Unit): Builder {
            this.dlg.setOnDismissListener { l(dlg) }
            return this
        }
        fun setCancelable(cancelable:Boolean) : Builder{
            dlg.setCancelable(cancelable)

            return this
        }

        fun show() : BattleDialog{
            dlg.show()
            return dlg
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.battle_dialog_main)

        this.roundSpinner = findViewById(R.id.roundSpinner)
        this.mGameExplanationTextView = findViewById(R.id.gameExplanationTextView)

        val okButton = findViewById<Button>(R.id.popup_ok_button)
        val cancelButton = findViewById<Button>(R.id.popup_cancel_button)


        okButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)

        // Tapping the explanation text opens the round spinner too.
        this.mGameExplanationTextView.setOnClickListener {
            roundSpinner?.performClick()
        }

        setRounds()

    }

    /**
     * The empty body means the back key does not close the dialog; with outside taps also blocked,
     * only the two buttons end it.
     */
    override fun onBackPressed() {
    }

    override fun onClick(v: View) {
        // Dismissed before either callback runs, so each callback receives a dialog that is
        // already closing.
        this.dismiss()
        if (v.id == R.id.popup_ok_button) {
            if (this.okClickListener != null) {

                // If no spinner selection has arrived yet, mGameNumber still holds the leftover
                // halved value from setRounds.
                this.okClickListener?.let { it(this, mGameNumber) }

                return
            }
        }else  if (v.id == R.id.popup_cancel_button) {

            if (this.cancelClickListener != null) {
                // -2 tells the caller the dialog was cancelled instead of giving a bracket size.
                this.cancelClickListener?.let { it(this, -2) }
            }
        }
    }

    /**
     * Fills the worldcup_game_explanation format with the item count and the bracket size; the
     * text view gets the returned String.
     */
    private fun getGameExplanation(size: String, gameNumber: String): String {

        val string :String =  mContext.getString(R.string.worldcup_game_explanation, size, gameNumber)

        val startIndex = string.indexOf(size)

        val lastIndex = string.lastIndexOf(gameNumber)


        val workingText: Spannable = SpannableStringBuilder(string)
        workingText.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            startIndex + size.length,
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        workingText.setSpan(
            StyleSpan(Typeface.BOLD),
            lastIndex,
            string.length,
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )




        return string
    }

    /**
     * Needs mGameNumber to be 128 on entry, since the whole table is built by halving it.
     */
    private fun setRounds() {

        val roundArr = res.getStringArray(R.array.array_round)

        hashtable = Hashtable()

        // Example with five labels: they map to 128, 64, 32, 16 and 8, and mGameNumber ends at 4.
        // If a label appears twice, the later, smaller value wins.
        for (index in roundArr.indices) {
            hashtable!!.put(roundArr[index], mGameNumber)
            mGameNumber /= 2
        }

        curRoundStrings = ArrayList()
        val roundSize = worldcupItems.size
        var roundNumber = 128




        // keep only the rounds that the item count can fill
        for (s in roundArr) {
            // Example: 40 items fail 128 and 64 and pass 32 and every smaller size, so the list
            // starts at the third label. With fewer items than the last label's size, the spinner
            // gets no entries and mGameNumber is never set by a selection.
            if (roundSize >= roundNumber) {
                curRoundStrings!!.add(s)
            }
            roundNumber /= 2
        }

        // roundNumber here is the threshold after the last halving, not the item count.
        Log.d(TAG, "roundSize : $roundNumber")



        // spinner_item draws the closed spinner and checked_textview each dropdown row.
        roundSelectAdapter = ArrayAdapter(mContext, R.layout.spinner_item, curRoundStrings!!)
        roundSelectAdapter.setDropDownViewResource(R.layout.checked_textview)

        spinnerListener()
    }

    fun getWorldcupItems() : ArrayList<WorldCupItem>{
        return this.worldcupItems
    }

    fun getMContext() : Context{
        return this.mContext
    }

    private fun spinnerListener() {

        this.roundSpinner!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                val roundPos = roundSelectAdapter.getItem(position)


                // Both !! rely on the adapter holding only labels that setRounds put into the
                // table.
                mGameNumber = hashtable!![roundPos]!!

                Log.d(TAG, "roundSelectAdapter : pos : $roundPos")
                Log.d(TAG, "mGameNumber : $mGameNumber")


                // Shows the full item count beside the chosen size, for example 40 items with a 32
                // bracket.
                mGameExplanationTextView.text = getGameExplanation(getWorldcupItems().size.toString(), mGameNumber.toString())

            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        this.roundSpinner!!.adapter = roundSelectAdapter


    }


    /**
     * Returns the same value the OK button would pass to its callback.
     */
    fun getmGameNumber(): Int {
        return mGameNumber
    }

}
