/*
 * Shows a start card that opens the world cup game screen. onCreate reads an optional string
 * argument, set by newInstance, into mParam. The view is then inflated and bound with ButterKnife.
 * Once the activity is created, a tap on the card builds a WhatTodayInfo and starts the game
 * activity with it as an extra.
 */
package com.jalsarel.mygirlfriend.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.model.WhatTodayInfo
import com.jalsarel.mygirlfriend.ui.game.WorldCupGameActivity

/**
 * A simple [Fragment] subclass.
 * Use the [WorldcupFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WorldcupFragment : Fragment() {
    /**
     * Holds the string argument; it stays null when the fragment is created without arguments.
     */
    private var mParam: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam = it.getString(ARG_PARAM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_worldcup, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each tap builds a new info object that carries the same path string RankingFragment
        // uses, and adds the new-task flag to the launch intent.
        requireView().findViewById<CardView>(R.id.startView).setOnClickListener {
            val info = WhatTodayInfo().apply {
                this.whatTodayJsonPath = "today_in_beauty"
            }
            val intent = Intent(activity, WorldCupGameActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("INFO", info)
            }
            startActivity(intent)
        }
    }

    companion object {
        private val ARG_PARAM = "param"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun newInstance(param: String) =
                WorldcupFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM, param)
                    }
                }
    }
}
