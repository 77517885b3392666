/*
 * Shared helpers for screen tests, plus the wallet, score-centre and invite tests, all starting
 * from a logged-in user's me tab against the ServerTest server. The top-level extensions read
 * fragments' views: items lays a RecyclerView out at a fixed width so its adapter binds children,
 * rows keeps the items that show text, texts flattens visible text, and loadMore and loading drive
 * the refresh layout and the GifView overlay. MeTabTest keeps the MainActivity that meTab opens;
 * tap, back and toast all read it, so meTab must run first. WalletTest reads balances and scores
 * back from the server with runBlocking to check what each flow credited.
 */
package com.jallevo

import android.Manifest
import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallevo.base.BaseApplication
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.DayShareModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.http.service.bean.WalletHisModel
import com.jallevo.ui.MainActivity
import com.jallevo.ui.invite.InviteFragment
import com.jallevo.ui.invite.InviteHisFragment
import com.jallevo.ui.invite.InviteRecordFragment
import com.jallevo.ui.main.user.UserFragment
import com.jallevo.ui.order.ConfirmOrderFragment
import com.jallevo.ui.score.ScoreFragment
import com.jallevo.ui.score.ScoreHistoryFragment
import com.jallevo.ui.score.ScoreListFragment
import com.jallevo.ui.wallet.WalletFragment
import com.jallevo.ui.wallet.WalletHistoryFragment
import com.jallevo.ui.wallet.WalletRemoteDataSource
import com.jallevo.ui.web.WebFragment
import com.jallevo.utils.processApiResponseData
import com.cunoraz.gifview.library.GifView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder
import java.time.Duration
import kotlin.math.abs
import kotlin.reflect.KClass

// Helpers shared with UserTest.

val services: ServiceManager
    get() {
        // A new delegate resolves the ServiceManager from Kodein on each read of the getter;
        // nothing is cached between reads.
        val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()
        return services
    }

/**
 * check fails the test when performClick returns false, which happens when the view has no click
 * listener.
 */
fun Fragment.click(id: Int) = check(requireView().findViewById<View>(id).performClick())

fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

/** The list's items (the footer left out), laid out on a phone-sized screen so that the adapter binds them. */
fun RecyclerView.items(): List<View> {
    // Width exactly 1080 and height at most 50000 leave room for the list to lay out every item in
    // one pass, not just a screenful.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    // Only ViewGroup children that hold children of their own pass the filter; a leaf view such as
    // a footer is dropped.
    return (0 until childCount).map { getChildAt(it) }.filter { it is ViewGroup && it.childCount > 0 }
}

/** The items that show text: the rows of a list, without its empty view. */
fun RecyclerView.rows() = items().filter { it.texts().any(String::isNotEmpty) }

/**
 * Defaults to the mRecyclerView list that most screens here use.
 */
fun Fragment.rows(id: Int = R.id.mRecyclerView) = requireView().findViewById<RecyclerView>(id).rows()

/** The shown texts of a view and its children. */
fun View.texts(): List<String> = when {
    // A view that isn't VISIBLE contributes nothing, and neither do its children.
    visibility != View.VISIBLE -> emptyList()
    // Any TextView, Buttons included, is taken as a leaf, and its children aren't searched.
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Pulls the list up past its end, as a user's swipe asks for the next page. */
fun Fragment.loadMore() {
    // The returned flag is ignored; the idle lets the layout's delayed start run on the paused
    // main looper.
    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

/** The loading overlay BaseFragment puts over the screen. */
fun Fragment.loading(): Boolean {
    // Depth-first search for the first GifView in the tree; the !! below fails the test when the
    // screen has none.
    fun find(v: View): GifView? = v as? GifView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(requireView())!!.visibility == View.VISIBLE
}

/**
 * Grants storage and camera permissions to the Robolectric application before the invite save path
 * checks them.
 */
fun grant() = shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
)

/** Tests that start on the me tab of a logged-in user and go on through its screens. */
abstract class MeTabTest : ServerTest() {

    // Set by meTab; tap, back and toast read it.
    lateinit var main: MainActivity

    // R.id.more is the bottom-navigation item whose screen is UserFragment.
    fun meTab(phone: String = "13800000000"): UserFragment {
        logIn(phone)
        main = openMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.more
        // The test also waits for the view, because callers click its children straight away.
        waitUntil { main.screen() is UserFragment && main.screen().view != null }
        return main.screen() as UserFragment
    }

    /** Taps the view and waits for the screen it opens. */
    inline fun <reified T : Fragment> tap(id: Int, on: Fragment = main.screen()): T {
        // on defaults to the screen shown at call time; reified T makes the is check possible at
        // runtime, and the wait also requires the new screen's view.
        on.click(id)
        waitUntil { main.screen() is T && main.screen().view != null }
        return main.screen() as T
    }

    fun back(to: KClass<out Fragment>) {
        // Goes through the activity's back handling, as the system back button does, then waits
        // until the shown screen is of the given class.
        main.onBackPressed()
        waitUntil { to.isInstance(main.screen()) }
    }

    // showedToast looks through every toast shown so far, not just the latest, so a toast that
    // another replaced still counts.
    fun toast(text: String) = waitUntil { ShadowToast.showedToast(text) }
}

@RunWith(RobolectricTestRunner::class)
class WalletTest : MeTabTest() {

    @After
    fun unpaid() = PayTask.answerForTest("6001")

    /**
     * Reads the balance from the server rather than the screen, so the asserts see what was
     * actually credited.
     */
    private fun balance() = runBlocking { services.userService.postUser().processApiResponseData().integralValue }

    private fun score() = runBlocking { services.userService.postUser().processApiResponseData().scoreCount }

    /** The Alipay order string's out_trade_no. */
    private fun orderNo(alipay: String) = Regex("out_trade_no\":\"(\\w+)").find(URLDecoder.decode(alipay, "UTF-8"))!!.groupValues[1]

    /**
     * Opens the recharge dialog for the selected tile, then picks a provider by its button id.
     */
    private fun WalletFragment.pay(button: Int) {
        click(R.id.btnRecharge)
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    }

    @Test
    fun walletRechargesTheSelectedAmountUnpaidUntilPaid() {
        val wallet = tap<WalletFragment>(R.id.tvWallet, meTab())
        val before = balance()
        // The screen shows the Float's toString, so a balance of 100f reads "100.0".
        waitUntil { wallet.text(R.id.tvIntegralValue) == before.toString() }
        val tiles = wallet.rows()
        assertEquals(listOf("98吴歌币", "98元"), tiles[0].texts())
        assertEquals(6, tiles.size)
        // A tile counts as selected when its walletLayout background was built from
        // gray_5dp_with_line_bg; the Robolectric shadow records that resource id.
        fun selected() = wallet.rows().map { shadowOf(it.findViewById<View>(R.id.walletLayout).background).createdFromResId == R.drawable.gray_5dp_with_line_bg }
        // On opening, the third tile is the selected one.
        assertEquals(listOf(false, false, true, false, false, false), selected())
        tiles[0].performClick()
        assertEquals(listOf(true, false, false, false, false, false), selected())

        // Alipay's stand-in answers unpaid: nothing is credited.
        wallet.pay(R.id.pay_dialog_alipay)
        toast("取消支付")
        // alipayData holds the URL-encoded order string; decoded, it carries 98.00 for the 98
        // tile.
        val order = wallet.mViewModel.alipayData.value!!
        assertTrue(URLDecoder.decode(order, "UTF-8").contains("\"total_amount\":\"98.00\""))
        // A delta of 0 means the balance must stay exactly the same.
        assertEquals(before, balance(), 0f)

        // WeChat isn't installed here: the order is made, nothing is paid.
        wallet.pay(R.id.pay_dialog_wechat)
        waitUntil { wallet.mViewModel.payData.value != null }
        // packagestr carries the fixed WeChat app-payment value Sign=WXPay.
        assertEquals("Sign=WXPay", wallet.mViewModel.payData.value!!.packagestr)
        assertEquals(before, balance(), 0f)

        // The FAQ link opens the web screen with the money-rule url from Constant.
        assertEquals(com.jallevo.constant.Constant.urlMoneyRule(), tap<WebFragment>(R.id.tvFaq, wallet).requireArguments().getString("url"))
        back(WalletFragment::class)

        PayTask.answerForTest("9000")
        wallet.pay(R.id.pay_dialog_alipay)
        toast("支付成功")
        val paid = wallet.mViewModel.alipayData.value!!
        // The provider's notification reaches the server; back on the wallet the balance shows it.
        assertTrue(server.markPaid(orderNo(paid)))
        tap<WalletHistoryFragment>(R.id.tvRightTitle).requireView().findViewById<View>(R.id.toolbarBack).performClick()
        // Coming back from the history makes the wallet show again; the wait expects before + 98,
        // so 100.0 becomes 198.0.
        waitUntil { main.screen() is WalletFragment && wallet.text(R.id.tvIntegralValue) == (before + 98).toString() }
    }

    @Test
    fun walletHistoryPages() {
        val wallet = tap<WalletFragment>(R.id.tvWallet, meTab())
        // Orders are made through the data source, skipping the UI, for amounts it + 1, that is 1
        // to 10, with method "2".
        val recharge = WalletRemoteDataSource(services)
        repeat(10) {
            // The cast fails the test on an error result; the success data's string form is the
            // order string that orderNo parses.
            val order = runBlocking { recharge.getOrderMethod("${it + 1}", "2") } as com.jallevo.base.Results.Success
            assertTrue(server.markPaid(orderNo(order.data.toString())))
        }
        val history = tap<WalletHistoryFragment>(R.id.tvRightTitle, wallet)
        // The first page shows ten rows.
        waitUntil { history.rows().size == 10 }
        // The first row is the recharge of 10, the last one made; in its texts, index 0 is the
        // kind and index 2 the signed amount.
        assertEquals(listOf("充值", "+10"), history.rows()[0].texts().let { listOf(it[0], it[2]) })
        history.loadMore()
        // count is the server's total number of history entries, which the list must reach after
        // one more page.
        val all = runBlocking { services.userService.postWalletHis(WalletHisModel(1)).processApiResponseData().count }
        waitUntil { history.rows().size == all }
        // At least one entry is a spending, shown with a leading minus.
        assertTrue(history.rows().any { row -> row.texts().any { it.startsWith("-") } })
    }

    @Test
    fun scoreCentreShowsTasksRankHistoryAndExchanges() {
        val centre = tap<ScoreFragment>(R.id.scoreLayout, meTab())
        val score = score()
        // A lambda, so each call finds the rank list again after the outer list rebinds.
        val rank = { centre.rows()[1].findViewById<RecyclerView>(R.id.mRecyclerView2) }
        // Two rows: the header with the score, and the section holding the task lists and the rank
        // list.
        waitUntil { centre.rows().size == 2 && centre.rows()[0].texts().contains("$score") && rank().rows().size > 3 }
        val bottom = centre.rows()[1].texts()
        assertTrue(bottom.containsAll(listOf("每日任务", "常规任务", "分享课程", "去分享", "注册APP", "已完成", "排行榜")))
        assertEquals("晨跑的猫", rank().rows()[0].findViewById<TextView>(R.id.nickname).text)
        assertEquals("4", rank().rows()[3].findViewById<TextView>(R.id.sortNum).text)
        // btn2 switches the section to the rank list, which must then be visible.
        centre.rows()[1].findViewById<View>(R.id.btn2).performClick()
        assertEquals(View.VISIBLE, rank().visibility)

        // Pull to refresh shows what the server now holds.
        runBlocking { services.userService.setEveryDayShare(DayShareModel()) }
        // The server's daily-share call adds 5 to the score, so the refresh must show score + 5;
        // 20 would become 25.
        centre.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { centre.rows()[0].texts().contains("${score + 5}") }

        // The lists are nested: row 1 of mRecyclerView1 holds a recycle list of task rows, and the
        // second task's jump button leads to UserInfoFragment.
        val tasks = { centre.rows()[1].findViewById<RecyclerView>(R.id.mRecyclerView1).rows()[1].findViewById<RecyclerView>(R.id.recycle).rows() }
        tasks()[1].findViewById<View>(R.id.btnJump).performClick()
        waitUntil { main.screen() is com.jallevo.ui.user.UserInfoFragment }
        back(ScoreFragment::class)

        val rules = tap<WebFragment>(R.id.tvRightTitle, centre)
        assertEquals(com.jallevo.constant.Constant.urlScoreRule(), rules.requireArguments().getString("url"))
        back(ScoreFragment::class)

        // Tapping the score opens its history, whose first entry is the +5 share just made.
        centre.rows()[0].findViewById<View>(R.id.score).performClick()
        waitUntil { main.screen() is ScoreHistoryFragment && main.screen().rows().size >= 2 }
        assertEquals(listOf("分享课程", "+5"), main.screen().rows()[0].texts().let { listOf(it[0], it[2]) })
        back(ScoreFragment::class)

        // The exchange list: an owned course is refused, another opens the order.
        runBlocking {
            // Buys p105 on channel 5 and confirms the order, so the exchange list then treats that
            // course as owned.
            val order = services.userService.createPayMethod(PayModel("5", "p105", "1")).processApiResponseData().order
            services.userService.postConfirm(ConfirmModel(channel_code = "5", orderid = order.orderId)).processApiResponseData()
        }
        centre.rows()[0].findViewById<View>(R.id.scoreMall).performClick()
        // The exchange list shows five courses.
        waitUntil { main.screen() is ScoreListFragment && main.screen().rows().size == 5 }
        val list = main.screen()
        // The owned course is found by its title rather than its position.
        val owned = list.rows().indexOfFirst { it.texts().contains("亲子共读") }
        list.rows()[owned].performClick()
        assertEquals("该课程已购买", ShadowToast.getTextOfLatestToast())
        list.rows()[0].performClick()
        waitUntil { main.screen() is ConfirmOrderFragment }
        // Another course opens ConfirmOrderFragment with a PayModel for p103 on channel 5;
        // assertEquals compares it through PayModel's equals.
        assertEquals(PayModel("5", "p103", "1"), main.screen().requireArguments().getSerializable("payModel"))

        // A pull to refresh that the server doesn't answer still ends.
        back(ScoreListFragment::class)
        back(ScoreFragment::class)
        // With the server stopped the refresh request fails, and the refresh must still finish.
        server.stop()
        val refresh = centre.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { !refresh.isRefreshing }
    }

    @Test
    fun shareFromInvitePageMarksTheDailyTaskDone() {
        val me = meTab()
        me.click(R.id.openInviteLayout)
        // Runs the navigation transaction now, so main.screen() is the invite screen without a
        // wait.
        me.parentFragmentManager.executePendingTransactions()
        val invite = main.screen() as InviteFragment
        // Tapped before the posters have come, there is nothing to share or save yet.
        invite.click(R.id.friendButton)
        invite.click(R.id.saveButton)
        // Waits for three posters and for the loading overlay to go away.
        waitUntil { invite.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).realCount == 3 && !invite.loading() }
        invite.click(R.id.wxButton)
        // The share marks the first daily task over (isOver 1) on the server; the test keeps
        // polling until it does.
        waitUntil { runBlocking { services.userService.postTaskList().processApiResponseData() }.data.dayList[0].isOver == 1 }
        back(UserFragment::class)
        val centre = tap<ScoreFragment>(R.id.scoreLayout)
        // Each step may be null while the nested lists bind, so the lookup yields null until the
        // task row exists.
        fun task() = centre.rows().getOrNull(1)?.findViewById<RecyclerView>(R.id.mRecyclerView1)?.rows()?.firstOrNull()
            ?.findViewById<RecyclerView>(R.id.recycle)?.rows()?.firstOrNull()
        waitUntil { task() != null }
        assertEquals(listOf("分享课程", "+5", "已完成"), task()!!.texts())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun invitePosterSharedIsThePosterShown() = recordingWechat { sent ->
        val invite = tap<InviteFragment>(R.id.openInviteLayout, meTab())
        val banner = invite.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
        waitUntil { banner.realCount == 3 && !invite.loading() }
        // The indicator has one dot per poster.
        assertEquals(3, invite.requireView().findViewById<ViewGroup>(R.id.indicator).childCount)
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // Each poster is one colour: the shared picture's corner is the shown poster's colour.
        fun shown() = (pages.findViewHolderForAdapterPosition(banner.currentItem)?.itemView?.findViewById<View>(R.id.image_view)?.background as? BitmapDrawable)?.bitmap?.getPixel(0, 0)
        // Covers the first poster and the last one.
        for (poster in listOf(0, 2)) {
            // Swiped to, as a user would.
            banner.setCurrentItem(poster, true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitUntil { shown() != null }
            invite.click(R.id.wxButton)
            // The last message the recording API received; its WXImageObject bytes decode to the
            // shared bitmap.
            val image = ((sent.last() as SendMessageToWX.Req).message.mediaObject as WXImageObject).imageData
            val corner = BitmapFactory.decodeByteArray(image, 0, image.size).getPixel(0, 0)
            // Shifts of 16, 8 and 0 pick the red, green and blue channels; each must differ by
            // less than 12, so 200 against 195 passes.
            assertTrue(listOf(16, 8, 0).all { abs((corner shr it and 255) - (shown()!! shr it and 255)) < 12 })
        }
    }

    @Test
    fun invitePostersWithQrCodeSaveAndRecords() {
        val invite = tap<InviteFragment>(R.id.openInviteLayout, meTab())
        val banner = invite.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
        // The first child of the banner's inner pages list.
        val page = { (banner.viewPager2.getChildAt(0) as RecyclerView).getChildAt(0) }
        // Three posters; the loading overlay closes once the QR picture has come down.
        waitUntil { banner.realCount == 3 && page()?.findViewById<android.widget.ImageView>(R.id.image_qrcode)?.drawable != null && !invite.loading() }
        // The poster shows the logged-in user's name.
        assertEquals("演示用户", page().findViewById<TextView>(R.id.name).text)

        // Permissions are granted, but external storage isn't mounted yet, so the first save ends
        // in the SD-card toast.
        grant()
        invite.click(R.id.saveButton)
        toast("请检查SD卡是否可用")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        invite.click(R.id.saveButton)
        // Saves go under external storage in WugeDownload/InviteImage, and the toast names that
        // directory.
        val dir = File(Environment.getExternalStorageDirectory().canonicalPath, "WugeDownload/InviteImage")
        toast("图片已保存到$dir")
        assertTrue(File(dir, "inviting_friends.png").length() > 0)

        val records = tap<InviteRecordFragment>(R.id.tvRightTitle, invite)
        // The record pages are the InviteHisFragments in the records screen's child fragment
        // manager; there are two here.
        val pages = records.childFragmentManager.fragments.filterIsInstance<InviteHisFragment>()
        waitUntil { pages.all { it.view != null && it.rows().isNotEmpty() } }
        // Page 0 lists all three invited users; page 1 lists only one.
        assertEquals(listOf("安静的树", "晨跑的猫", "朋友小王"), pages[0].rows().map { it.findViewById<TextView>(R.id.userName).text })
        assertEquals("共3人", pages[0].text(R.id.countNum))
        assertEquals(listOf("朋友小王"), pages[1].rows().map { it.findViewById<TextView>(R.id.userName).text })
        // The phone number is masked: its middle four digits are shown as stars.
        assertEquals("139****0000", pages[1].rows()[0].findViewById<TextView>(R.id.phone).text)
    }
}
