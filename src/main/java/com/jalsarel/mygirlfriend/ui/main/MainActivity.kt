/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a tab strip over a ViewPager of
 * fragments, plus banner and interstitial ads. During onCreate it streams the
 * "worldcup/today_in_beauty" children into GlobalData.firebaseWorldcupItemList, wires
 * double-back-to-exit, and runs a one-time join-bonus transaction on the signed-in user's record.
 * While the activity is resumed, a value listener on that record keeps mUser and the drawer header
 * current; it is attached in onResume and removed in onPause. Heart and level-score changes go
 * through Firebase transactions, so each one works on the latest server copy of the user record.
 */
package com.jalsarel.mygirlfriend.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.admixer.ads.AdInfo
import com.admixer.ads.InterstitialAd
import com.ezhome.rxfirebase2.database.RxFirebaseDatabase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalsarel.mygirlfriend.BaseActivity
import com.jalsarel.mygirlfriend.BuildConfig
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.SettingsActivity
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.fragment.PostFragment
import com.jalsarel.mygirlfriend.fragment.RankingFragment
import com.jalsarel.mygirlfriend.fragment.WorldcupFragment
import com.jalsarel.mygirlfriend.model.GlobalData
import com.jalsarel.mygirlfriend.model.Point
import com.jalsarel.mygirlfriend.model.User
import com.jalsarel.mygirlfriend.model.WorldCupItem
import com.jalsarel.mygirlfriend.popup.NickNameDialog
import com.jalsarel.mygirlfriend.util.ActivityUtil
import com.jalsarel.mygirlfriend.util.Log
import com.jalsarel.mygirlfriend.util.RemoteConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import me.leolin.shortcutbadger.ShortcutBadger

import pub.devrel.easypermissions.EasyPermissions

import rx.Subscription

class MainActivity : BaseActivity(), MainContract.View, NavigationView.OnNavigationItemSelectedListener {

    companion object {
        internal val TAG = MainActivity::class.java.simpleName
        /**
         * Window for exiting on a second back press: 2000 ms.
         */
        val BACK_KEY_DURATION = TimeUnit.SECONDS.toMillis(2)
        /**
         * One-time bonus that userCheck adds when the record's join flag is false, e.g. hart 10
         * becomes 510.
         */
        internal  const val JOIN_HART = 500
    }

    override lateinit var presenter: MainContract.Presenter

    /**
     * Latest user record from loadUser; it stays null until a snapshot parses to a User. The
     * settings icon that opens showPopup, which reads it with !!, is only wired once this is set.
     */
    var mUser: User? = null
    /**
     * Header view cached by initializeNavigationView so getMyInfo can write the fan line later.
     */
    var fanTextView: TextView? = null
    var settingImageView: ImageView? = null
    var nickNameDialog: NickNameDialog? = null
    var mWorldcupItem: WorldCupItem? = null

    private var interstitialAd: InterstitialAd? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * Seeded with 0 so the first real press is paired with 0; that gap always exceeds
     * BACK_KEY_DURATION, so it shows the hint instead of finishing.
     */
    private val backPressedSubject = BehaviorSubject.createDefault(0L)
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * mFragmentList and mFragmentTitleList are parallel: addFrag appends to both, so index n is
     * the fragment and title of tab n.
     */
    private val mFragmentList = ArrayList<Fragment?>()
    private val mFragmentTitleList = ArrayList<String?>()
    /**
     * This subscription is an RxJava 1 handle, so it is held apart from compositeDisposable and
     * released on its own in onDestroy.
     */
    private var worldcupSubscription: Subscription? = null
    /**
     * Resolved on first use with the uid current at that moment, then reused for the rest of the
     * activity's life.
     */
    private val userRef: DatabaseReference by lazy { mDatabase.child("users").child(getUid()) }
    /**
     * Handle kept so onPause can detach exactly the listener that loadUser registered.
     */
    private var userListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        presenter = MainPresenter(this)
        presenter.start()

        initAdmixer()
        start()

        FirebaseMessaging.getInstance().subscribeToTopic("today_in_beauty")
        FirebaseInstanceId.getInstance().token
        removeBadger()

        val worldcupRef = FirebaseDatabase.getInstance().getReference("worldcup").child("today_in_beauty")
        // Cleared before subscribing so the child-added events, which replay every existing child,
        // don't append duplicates when the activity is created again.
        GlobalData.firebaseWorldcupItemList.clear()
        showProgressDialog()
        // Each existing or new child produces one event. The handler hides the progress dialog and
        // appends the parsed item; a child that doesn't parse to a WorldCupItem is logged but not
        // added.
        worldcupSubscription = RxFirebaseDatabase.getInstance().observeChildAdded(worldcupRef)
                .doOnCompleted {
                    Log.d(TAG, "doOnCompleted")
                }
                .subscribe({
                    hideProgressDialog()
                    val worldcupItem = it.dataSnapshot.getValue(WorldCupItem::class.java)
                    worldcupItem?.let {
                        GlobalData.firebaseWorldcupItemList.add(worldcupItem)
                    }

                    Log.d(TAG, "worldcupItem : " + worldcupItem)
                }, {
                    hideProgressDialog()
                    Log.d(TAG, "it.message " + it.message)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                })
        // The child stream never completes, so the first whole value (after the children already
        // there) closes the dialog, also for an empty node.
        worldcupRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) = hideProgressDialog()
            override fun onCancelled(databaseError: DatabaseError) = hideProgressDialog()
        })


        // init builds the ViewPager and its title list, and it must run before anything reads
        // mFragmentTitleList.
        init() // 기본 데이터 세팅
        addInterstitialView()

        // Grants the join bonus if this user has not received it yet.
        val currentUser = mDatabase.child("users").child(getUid())
        userCheck(currentUser)
        // mUser is normally still null here, so this call only installs the drawer item listener;
        // the header is filled when loadUser delivers the record.
        initializeNavigationView()
    }

    // Finishes when back is pressed twice within BACK_KEY_DURATION, otherwise shows a hint
    private fun start() {
        // buffer(2, 1) emits each consecutive pair of timestamps. Example: presses at 10000 and
        // 11500 give 1500 < 2000, so the activity finishes; presses at 10000 and 13000 give 3000,
        // so the hint toast is shown.
        val disposable = backPressedSubject.buffer(2, 1)
                .map { Pair(it[0], it[1]) }
                .map { it.second - it.first < BACK_KEY_DURATION }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        finish()
                    } else {
                        Toast.makeText(this, getString(R.string.back_pressed_message), Toast.LENGTH_SHORT).show()
                    }
                }, {
                    Log.d(TAG, "message : " + it.message)
                })

        compositeDisposable.add(disposable)
    }

    private fun addInterstitialView() {
        // Creates and starts the interstitial only once per activity instance; later calls return
        // early.
        if (interstitialAd != null) {
            return
        }

        val mAdInfo = AdInfo("26115116")
        mAdInfo.interstitialTimeout = 0
        mAdInfo.maxRetryCountInSlot = -1
        interstitialAd = InterstitialAd(this)
        interstitialAd?.setAdInfo(mAdInfo, this)
        interstitialAd?.startInterstitial()
    }

    private fun initAdmixer() {
        val mAdInfo = AdInfo("26115115")
        mAdInfo.maxRetryCountInSlot = -1
        // The size settings for each ad network are added to the same AdInfo after it is handed to
        // the view.
        val adView = findViewById<com.admixer.ads.AdView>(R.id.adView)
        adView.setAdInfo(mAdInfo, this)
        mAdInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER")
        mAdInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50")
        mAdInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50")
    }

    private fun removeBadger() {
        // Clears the launcher badge and resets the stored count in the "badger" preferences to 0,
        // which keeps the two in step.
        ShortcutBadger.removeCount(applicationContext)
        val preferences = getSharedPreferences("badger", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("badger_count", 0)
        editor.apply()
    }

    fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaults(R.xml.remote_config_defaults)
        // A cache expiry of 0 seconds makes each launch fetch fresh values. The logs after the
        // branch run whether or not activation happened, so they may show defaults.
        remoteConfig.fetch(0)
            .addOnCompleteListener(OnCompleteListener<Void> { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Fetch Succeeded")
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    remoteConfig.activateFetched()
                } else {
                    Log.d(TAG, "Fetch Failed")
                }

                Log.d(TAG, "RemoteConfig.isWtzStart() : " + RemoteConfig.isWtzStart)
                Log.d(TAG, "RemoteConfig.wtzTwo() : " + RemoteConfig.wtzTwo())
            })


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // syncState after registering the toggle makes the drawer indicator match the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle)

        toggle.syncState()
        viewPager = findViewById<ViewPager>(R.id.viewpager)
        // setupViewPager fills mFragmentTitleList, so index 0, the worldcup tab, exists by the
        // next line.
        setupViewPager(viewPager!!)
        supportActionBar!!.title = mFragmentTitleList[0]
        tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)
        // The page listener moves the tab indicator on swipes. The tab listener below moves the
        // pager on taps and sets the toolbar title from the same position.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.d(TAG, "tabSelected getPosition() : " + tab.position)
                viewPager!!.currentItem = tab.position
                supportActionBar!!.title = mFragmentTitleList[tab.position]
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                Log.d(TAG, "tabReSelected:  " + tab.text!!)
            }
        })
    }


    /**
     * Registers a persistent listener. Every change to the user node replaces the session-map
     * entry and mUser, then redraws the header; a missing record leaves both as they were. Because
     * onResume calls this and onPause removes the listener, only one is active while the activity
     * is resumed.
     */
    private fun loadUser() {
        userListener = userRef
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val user = dataSnapshot.getValue(User::class.java)
                    Log.d(TAG, "check user " + user)
                    if (user != null) {
                        GlobalData.sessionMap[getUid()] = user
                        mUser = user
                        initializeNavigationView()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Getting the user failed, log a message
                    Log.w(TAG, "getUser:onCancelled", databaseError.toException())
                }
            })
    }


    /**
     * The transaction may first run against a null local value; returning it unchanged lets
     * Firebase retry with the server copy. A record with an empty email is also left untouched.
     * Once join is set to true, later runs add nothing, so the bonus applies at most once per
     * record.
     */
    private fun userCheck(postRef: DatabaseReference) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                val p = mutableData.getValue(User::class.java)
                if (p == null) {
                    return Transaction.success(mutableData)
                }

                Log.d(TAG, "doTransaction p : " + p)

                if (p.email.isEmpty()) {
                    return Transaction.success(mutableData)
                }

                if(!p.join) {
                    p.hart = p.hart + JOIN_HART
                    p.join = true
                }

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, b: Boolean,
                                    dataSnapshot: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError)
            }
        })
    }

    /**
     * Always installs the item listener. The header is filled only when mUser is set and the uid
     * is non-empty, so calling this again after each user update just rewrites the same views.
     */
    private fun initializeNavigationView() {
        Log.d(TAG, "initializeNavigationView() : " + mUser)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val header = navigationView.getHeaderView(0)

        mUser?.let {

            if(getUid().isEmpty()) {
                return
            }

            val nickTextView = header.findViewById<TextView>(R.id.nick_textView)
            val hartTextView = header.findViewById<TextView>(R.id.hartTextView)
            val levelScoreTextView = header.findViewById<TextView>(R.id.levelScoreTextView)
            fanTextView = header.findViewById<TextView>(R.id.fanTextView)
            settingImageView = header.findViewById<ImageView>(R.id.settingIamgeVIew)
            settingImageView?.visibility = View.VISIBLE
            settingImageView?.setOnClickListener {
                showPopup()
            }

            nickTextView.text = "닉네임 : " + it.username
            hartTextView.text = "하트 : " + it.hart
            levelScoreTextView.text = "레벨 점수 " + it.levelScore

            // Called after the header views, including fanTextView, have been looked up.
            getFanInfo()
        }
    }

    fun getFanInfo() {
        mUser?.let {
        }
    }

    /**
     * Reads worldcup/category/id once and does nothing when either string is empty. With name "A"
     * and empty content the line reads "팬 : A"; with content "B" it reads "팬 : A(B)".
     */
    private fun getMyInfo(category: String, id: String) {

        if (!category.isEmpty() && !id.isEmpty()) {
            Log.d(TAG, "check()")
            FirebaseDatabase.getInstance().reference.child("worldcup").child(category).child(id)
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            mWorldcupItem = dataSnapshot.getValue(WorldCupItem::class.java)
                            mWorldcupItem?.let {

                                val content = it.content
                                val name = it.name

                                if (content.isEmpty()) {
                                    fanTextView?.text = "팬 : $name"
                                } else {
                                    fanTextView?.text = "팬 : $name($content)"
                                }
                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            // Getting the item failed, log a message
                            Log.w(TAG, "getWorldcupItem:onCancelled " + databaseError.toException())
                        }
                    })
        }
    }

    /**
     * OK requires at least 50 hearts in the cached mUser. The new nickname is written directly,
     * then a separate transaction charges the 50 hearts, so the two writes are not atomic.
     */
    private fun showPopup() {
        nickNameDialog = NickNameDialog.Builder(this)
            .setCancelable(true)
            .setOkListener { dlg, which ->

                val user = mUser!!

                if (user.hart >= 50) {
                    val nickName = nickNameDialog?.getNickName()
                    mDatabase.child("users").child(getUid()).child("username").setValue(nickName)
                    val currentUser = mDatabase.child("users").child(getUid())
                    onUserHartCheck(currentUser, 50)
                } else {
                    Toast.makeText(this, "하트가 부족합니다.", Toast.LENGTH_SHORT).show()
                }
            }
            .setNoListener { dialog, which -> }
            .show()
    }

    /**
     * Moves `hart` points from hearts to level score on the server copy, e.g. hart 120 and
     * levelScore 30 with 50 become 70 and 80. A missing record is committed unchanged.
     */
    private fun onUserHartCheck(postRef: DatabaseReference, hart: Long) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                val p = mutableData.getValue(User::class.java)
                if (p == null) {
                    return Transaction.success(mutableData)
                }

                p.hart = p.hart - hart
                p.levelScore = p.levelScore + hart

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, b: Boolean,
                                    dataSnapshot: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete databaseError: " + databaseError)
                Log.d(TAG, "postTransaction:onComplete boolean: " + b)
            }
        })
    }

    /**
     * The order of addFrag calls fixes the tab positions: worldcup, ranking, then the post board
     * only when BuildConfig.IS_POST_FRAGMENT is true.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFrag(WorldcupFragment.newInstance(""), "월드컵")
        adapter.addFrag(RankingFragment(), "랭킹")
        if (BuildConfig.IS_POST_FRAGMENT) adapter.addFrag(PostFragment(), "게시판")
        viewPager.adapter = adapter
    }

    /**
     * An open drawer takes the back press; only presses made with the drawer closed are timed for
     * exiting.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            backPressedSubject.onNext(System.currentTimeMillis())
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.d(TAG, "requestCode : " + requestCode)

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The drawer is closed after any item, including ones no branch handles.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_info -> {
                ActivityUtil.startTermsOfUseActivity(this)
            }
            R.id.nav_setting -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)

            }
            R.id.nav_sign_out -> {
                signOut()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Finishing after starting the sign-in screen removes this activity from the back stack.
     */
    private fun signOut() {
        FirebaseAuth.getInstance().signOut()
        startActivity(Intent(this, SignInActivity::class.java))
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Adds point to hearts unless the record is missing or has an empty username; a negative point
     * lowers them, e.g. hart 100 with -30 becomes 70.
     */
    fun takWithdrawPoints(postRef: DatabaseReference, point: Int) {
        postRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {

                val p = mutableData.getValue(User::class.java)
                if (p == null) {
                    return Transaction.success(mutableData)
                }

                Log.d(TAG, "doTransaction p : " + p)

                if (p.username.isEmpty()) {
                    return Transaction.success(mutableData)
                }

                p.hart = p.hart + point

                // Set value and report transaction success
                mutableData.value = p
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, b: Boolean,
                                    dataSnapshot: DataSnapshot?) {
                // Transaction completed
                Log.d(TAG, "postTransaction:onComplete:" + databaseError)
            }
        })
    }

    /**
     * push() generates a unique child key. The Point map plus a server-filled timestamp is written
     * under that key; if the key is null, updateChildren gets an empty map.
     */
    fun pointSave(postRef: DatabaseReference, point: Int, type: String = "TNKPOINT") {
        val pointInfo = Point(getUid(), type, point)
        val postValues = pointInfo.toMap()
        val key = postRef.push().key
        postValues["timestamp"] = ServerValue.TIMESTAMP
        val childUpdates = HashMap<String, Any>()

        if (key != null)
            childUpdates[key] = postValues
        postRef.updateChildren(childUpdates)
    }


    override fun onResume() {
        super.onResume()

        // Re-attaches the user listener that onPause removed, so the header picks up changes made
        // while the activity was paused.
        loadUser()
        (findViewById<com.admixer.ads.AdView>(R.id.adView)).onResume()
    }

    override fun onPause() {
        super.onPause()
        // Detaches the listener so the header stops updating while the activity is not in front.
        userListener?.let { userRef.removeEventListener(it) }

        (findViewById<com.admixer.ads.AdView>(R.id.adView)).onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the back-press stream, the worldcup stream and the interstitial before the
        // activity's own teardown.
        compositeDisposable.clear()
        worldcupSubscription?.unsubscribe()
        if (interstitialAd != null) {
            interstitialAd?.stopInterstitial()
            interstitialAd = null
        }

        super.onDestroy()
    }

    /**
     * Inner class so it reads the activity's fragment and title lists. getItem's !! holds because
     * addFrag only accepts non-null fragments.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]!!
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]!!
        }

    }
}
