/*
 * Builds the personal centre: a header naming the current user, a three-column grid of account
 * shortcuts, a grid of settings items and a second-page banner ad. Taps on the header, the VIP
 * icon and the account grid all go through goPersonal or goVip, which send logged-out users to the
 * middle login screen instead. The screen registers with EventBus in init and unregisters in
 * onDestroy, so a MessageEvent with isRefreshUser set redraws the header on the main thread. The
 * fifth settings item toggles the personalised recommendation state held by TTAdManagerHolder and
 * swaps its own icon to match.
 */
package com.cyderel.film.camera.activity

import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.cyderel.film.camera.R
import com.cyderel.film.camera.ad.AdActivity
import com.cyderel.film.camera.ad.TTAdManagerHolder
import com.cyderel.film.camera.adapter.MineAdapter
import com.cyderel.film.camera.entity.MessageEvent
import com.cyderel.film.camera.loginAndVip.UserManager
import com.cyderel.film.camera.loginAndVip.ui.LoginMiddleActivity
import com.cyderel.film.camera.loginAndVip.ui.UserActivity
import com.cyderel.film.camera.loginAndVip.ui.VipActivity
import kotlinx.android.synthetic.main.activity_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_mine
    }

    override fun init() {
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().register(this)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }


        // 显示用户信息
        showUserInfo()

        // 用户信息(登录与否)
        tv_personal.setOnClickListener {
            goPersonal()
        }
        iv_vip.setOnClickListener {
            goVip()
        }


        // Positions in this list match the click cases below: 0 opens VIP and 1 opens the personal
        // page.
        val accountAdapter = MineAdapter(
            arrayListOf(
                R.mipmap.ic_mine_vip_btn,
                R.mipmap.ic_mine_personal_btn
            )
        )

        accountAdapter.setOnItemClickListener { _, _, i ->
            when (i) {
                0 -> {
                    goVip()
                }
                1 -> {
                    goPersonal()
                }
            }
        }

        // With three columns, the two account icons fill the first two cells of one row.
        recycler_mine1.layoutManager = GridLayoutManager(this, 3)
        recycler_mine1.adapter = accountAdapter


        // Order matters because the click handler dispatches by position: 0 is feedback, 1 is
        // about us, 2 is privacy policy, 3 is user agreement, and the notice icon added next sits
        // at 4.
        val iconList: ArrayList<Int> = arrayListOf(
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )
        // The notice icon is picked from the stored state, so the grid shows the current setting
        // when the screen opens.
        if (TTAdManagerHolder.getNoticeState()) {
            iconList.add(R.mipmap.icon_set_notice_open)
        } else {
            iconList.add(R.mipmap.icon_set_notice_close)
        }

        val mineAdapter = MineAdapter(
            iconList
        )

        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity<FeedbackActivity>()
                }
                1 -> {
                    startActivity<AboutUsActivity>()
                }
                2 -> {
                    PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowPolicy)
                }
                3 -> {
                    PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowUserAgreement)
                }
                4 -> {
                    // 个性化推荐开关
                    if (TTAdManagerHolder.getNoticeState()) {
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_close)
                        TTAdManagerHolder.updateNotice(false)
                        Toast.makeText(this, "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_open)
                        TTAdManagerHolder.updateNotice(true)
                        Toast.makeText(this, "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }

        recycler_mine.layoutManager = GridLayoutManager(this, 3)
        recycler_mine.adapter = mineAdapter

        // The banner is shown in bannerView through AdActivity after both grids are set up.
        showSecondPageAd(bannerView)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showUserInfo() {
        if (UserManager.getInstance().isLogin) {
            val user = UserManager.getInstance().curUser
            // A loginType of "1" shows username; any other type shows nickName.
            if ("1" == user.loginType) {
                tv_personal.text = user.username
            } else {
                tv_personal.text = user.nickName
            }
        } else {
            tv_personal.text = "登录/注册"
        }
    }

    private fun goPersonal() {
        if (UserManager.getInstance().isLogin) {
            startActivity<UserActivity>()
        } else {
            // Passes false here, while goVip passes true; what the flag does is decided in
            // LoginMiddleActivity.
            LoginMiddleActivity.showMiddleLogin(this, false)
        }
    }

    private fun goVip() {
        if (UserManager.getInstance().isLogin) {
            startActivity<VipActivity>()
        } else {
            LoginMiddleActivity.showMiddleLogin(this@MineActivity, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(messageEvent: MessageEvent?) {
        if (messageEvent == null) {
            return
        }

        // Only events flagged isRefreshUser redraw the header; other events are ignored.
        if (messageEvent.isRefreshUser) {
            showUserInfo()
        }
    }
}
