/*
 * Drives the VIP and talk tabs of the main activity against the server that ServerTest provides.
 * The tests check category tabs, paged product lists, banner and row navigation, and the open-VIP
 * payment flows through the balance, Alipay and WeChat. Each test logs in, opens MainActivity,
 * switches bottom-navigation tabs with openTab, and waits on screen() or waitFor until each
 * navigation settles before it asserts. PayTask.answerForTest and server.markPaid steer the
 * payment outcomes, and the @After hook resets the Alipay answer after every test. user() reads
 * the account back from the server so the tests can see what a payment changed.
 */
package com.jallevo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jallevo.base.BaseApplication
import com.jallevo.di.BASE_WX_URL
import com.jallevo.http.service.ServiceManager
import com.jallevo.base.Results
import com.jallevo.entity.UserInfo
import com.jallevo.ui.MainActivity
import com.jallevo.ui.main.eveningtalk.TalkFragment
import com.jallevo.ui.main.vip.VipFragment
import com.jallevo.ui.main.vip.VipInnerAdapter
import com.jallevo.ui.main.vip.VipState
import com.jallevo.ui.main.vip.VipViewModel
import com.jallevo.ui.wallet.WalletFragment
import com.jallevo.utils.processApiResponse
import com.jallevo.wxapi.WXPayEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.youth.banner.Banner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class VipTest : ServerTest() {

    /**
     * Looked up in the application's Kodein container; the delegate resolves the ServiceManager
     * when the property is first read.
     */
    private val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()

    /**
     * Runs after every test, so a test that switched Alipay to "9000" hands the next test the
     * "6001" answer, under which an Alipay tap ends in the 取消支付 toast.
     */
    @After
    fun unpaid() = PayTask.answerForTest("6001")

    /** The user as the server now holds them. */
    private fun user(): UserInfo = (runBlocking { processApiResponse(services.userService.postUser()) } as Results.Success).data

    /**
     * Setting selectedItemId does what the user's tap does; the tab ids double as nested graph
     * ids.
     */
    private fun MainActivity.openTab(tab: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = tab
        // The wait holds until the shown fragment's NavController carries the tab's graph, so
        // callers can use screen() straight after.
        waitUntil { shown()?.findNavController()?.graph?.id == tab }
    }

    /**
     * The found view is dereferenced, so this throws if the id is missing or isn't a TextView in
     * this fragment's view.
     */
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** A tab's category titles and the heart each carries, with its product pages. */
    private fun tabs(screen: Fragment): List<Pair<String, Boolean>> {
        // Index 2 of compoundDrawables is the right-hand drawable, so a tab's Boolean is true only
        // when its title carries one; in the asserts below only the last 我的 tab does.
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tabLayout)
        return (0 until tabs.tabCount).map {
            // Both !! fail the test if a tab has no custom view or the view has no tabText.
            val text = tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabText)
            text.text.toString() to (text.compoundDrawables[2] != null)
        }
    }

    /**
     * Reads the adapter's data rather than the laid-out rows, so the count includes items not yet
     * bound; the cast throws if the page's list uses another adapter.
     */
    private fun products(page: Fragment) =
        (page.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as VipInnerAdapter).data

    @Test
    fun vipTabListsCategoriesPagesProductsAndOpensThem() {
        logIn()
        val main = openMain()
        main.openTab(R.id.vip)
        val vip = main.screen() as VipFragment
        // The pager's fragments appear only after the categories have come from the server, so the
        // list stays empty until then.
        waitUntil { vip.fragments.isNotEmpty() }
        assertEquals(listOf("精选课程" to false, "睡眠冥想" to false, "亲子成长" to false, "我的" to true), tabs(vip))
        // There is one pager page per category tab: four titles and four pages.
        assertEquals(4, vip.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)

        // The first category holds eleven products: a page of ten, then one more. Its first
        // banner links to a web page.
        val page = vip.fragments[0]
        // The wait is on exactly ten, so the later load of page two can't be mistaken for the
        // first load.
        waitUntil { page.view != null && products(page).size == 10 }
        // single() fails the test if the page's tree holds no Banner or more than one.
        val banner = page.requireView().views().filterIsInstance<Banner<*, *>>().single()
        // realCount counts the banner's own pictures, without the extra pages the looping adapter
        // adds.
        assertEquals(2, banner.realCount)
        // Page 1 of the looping banner shows its first picture.
        banner.setCurrentItem(1, false)
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child; through it the
        // test can reach the bound page holder and click it.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // A holder exists only after a layout pass has bound that position.
        waitUntil { pages.findViewHolderForAdapterPosition(1) != null }
        pages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        main.waitFor(R.id.webFragment)
        // The web screen gets the rule page under BASE_WX_URL as its url argument.
        assertEquals(BASE_WX_URL + "rule/vip", main.screen().requireArguments().getString("url"))
        main.screen().findNavController().navigateUp()
        // The test waits to be back on vipFragment before it touches the page's views again.
        main.waitFor(R.id.vipFragment)

        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // autoLoadMore returns true when a load starts; the two-second idle lets the layout's
        // delayed start run on the paused main looper so the request goes out.
        assertTrue(refresh.autoLoadMore())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Ten plus one: the second page adds a single product, so the list reaches 11 and index 10
        // is the new one.
        waitUntil { products(page).size == 11 }
        assertEquals("身心放松", products(page)[10].productName)
        // A short page ends the paging.
        assertTrue(!refresh.autoLoadMore())

        // The eight-song product opens its list, any other the course page.
        page.requireView().row("修心八颂").performClick()
        // p106 is the id of the eight-song product on the test server, passed as the productId
        // argument.
        main.waitFor(R.id.eightSongFragment)
        assertEquals("p106", main.screen().requireArguments().getString("productId"))
        main.screen().findNavController().navigateUp()
        main.waitFor(R.id.vipFragment)
        page.requireView().row("正念减压30讲").performClick()
        // Any other product opens audioCourseFragment; here it is p103.
        main.waitFor(R.id.audioCourseFragment)
        assertEquals("p103", main.screen().requireArguments().getString("productId"))

        // "我的" lists the user's collection in this tab.
        main.screen().findNavController().navigateUp()
        main.waitFor(R.id.vipFragment)
        // Index 3 selects the 我的 page, which loads its data once it is shown.
        vip.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        waitUntil { vip.fragments[3].view != null && products(vip.fragments[3]).isNotEmpty() }
        // The test user's collection on the server holds only p101.
        assertEquals(listOf("p101"), products(vip.fragments[3]).map { it.productId })

        // Another tab and back: the page shown still shows its products.
        main.openTab(R.id.home)
        main.openTab(R.id.vip)
        // The identity check fails if switching tabs recreated the VIP screen instead of keeping
        // it.
        assertTrue(main.screen() === vip)
        val mine = vip.fragments[3].view
        // The kept page view must be attached to the window again, and its list must have laid out
        // more than one child.
        waitUntil { mine?.isAttachedToWindow == true && mine.findViewById<RecyclerView>(R.id.mRecyclerView).childCount > 1 }

        // A success whose answer holds no data leaves the page empty.
        ViewModelProvider(vip.fragments[3]).get(VipViewModel::class.java).categoryDetailListInfoLiveData.value = VipState(true, null, null, 1)
        assertTrue(products(vip.fragments[3]).isEmpty())
    }

    @Test
    fun talkTabOpensItsProductsInsideTheTalkGraph() {
        logIn()
        val main = openMain()
        main.openTab(R.id.talk)
        val talk = main.screen() as TalkFragment
        // The talk tab fills its pager fragments only after its categories arrive.
        waitUntil { talk.fragments.isNotEmpty() }
        assertEquals(listOf("晚安故事" to false, "情感夜话" to false, "我的" to true), tabs(talk))
        // Page arguments carry the category type as a String; the second page gets "1".
        assertEquals("1", talk.fragments[1].requireArguments().getString("type"))

        val page = talk.fragments[0]
        // The first talk page gets two products from the server.
        waitUntil { page.view != null && products(page).isNotEmpty() }
        assertEquals(listOf("晚安故事集", "睡前故事·二"), products(page).map { it.productName })
        page.requireView().row("睡前故事·二").performClick()
        main.waitFor(R.id.audioCourseFragment)
        // The course screen opens inside the talk tab's own graph (R.id.talk), not inside the VIP
        // graph.
        assertEquals(R.id.talk, main.screen().findNavController().graph.id)
        assertEquals("p114", main.screen().requireArguments().getString("productId"))
    }

    /**
     * Opens the VIP tab, then navigates its controller to openVipFragment; waitFor holds until
     * that is the destination, so the screen() returned is the open-VIP fragment.
     */
    private fun MainActivity.openVip(): Fragment {
        openTab(R.id.vip)
        screen().findNavController().navigate(R.id.openVipFragment)
        waitFor(R.id.openVipFragment)
        return screen()
    }

    @Test
    fun openVipWithTooLittleBalanceSendsToWalletAndAlipayAnswersUnpaid() {
        logIn()
        val main = openMain()
        val open = main.openVip()
        assertEquals("开通VIP", open.text(R.id.toolbarTitle))
        // A freshly logged-in test user's balance is below the price, so the row reads 余额不足 and
        // the recharge link shows.
        assertEquals("余额不足", open.text(R.id.pointText))
        assertEquals(View.VISIBLE, open.requireView().findViewById<View>(R.id.pointRecharge).visibility)
        // With too little balance, the point-pay button goes straight to the wallet.
        open.requireView().findViewById<View>(R.id.pointPay).performClick()
        main.waitFor(R.id.walletFragment)
        // No dialog was shown on the way there.
        assertNull(ShadowDialog.getLatestDialog())

        main.screen().findNavController().navigateUp()
        main.waitFor(R.id.openVipFragment)
        open.requireView().findViewById<View>(R.id.aliPay).performClick()
        // Under the answer the @After hook leaves, Alipay ends in the cancel toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消支付" }
        // With "9000" the next tap ends in 支付成功.
        PayTask.answerForTest("9000")
        open.requireView().findViewById<View>(R.id.aliPay).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付成功" }
        // Only the provider's notice completes the order: the user is no VIP yet.
        assertEquals(false, user().isVIP)
    }

    @Test
    fun openVipShowsTheBalanceAfterARechargeInTheWalletAndPaysFromIt() {
        logIn()
        val main = openMain()
        val open = main.openVip()
        assertEquals("余额不足", open.text(R.id.pointText))
        open.requireView().findViewById<View>(R.id.pointPay).performClick()
        main.waitFor(R.id.walletFragment)
        // A recharge of 1998 through WeChat, which its provider then reports paid.
        val wallet = main.screen() as WalletFragment
        // The fourth amount tile is picked before the recharge button opens the pay dialog.
        wallet.rows()[3].performClick()
        wallet.click(R.id.btnRecharge)
        // The pay dialog is the latest one shown; choosing WeChat creates the order, whose payData
        // arrives asynchronously.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pay_dialog_wechat).performClick()
        waitUntil { wallet.mViewModel.payData.value != null }
        // The server's order number is the prepay id without its "wx" prefix; markPaid returns
        // whether that order was found.
        assertTrue(server.markPaid(wallet.mViewModel.payData.value!!.prepayid.removePrefix("wx")))
        // Back from the wallet, the open-VIP screen must read the balance again on return.
        main.onBackPressed()
        main.waitFor(R.id.openVipFragment)

        // Once the balance covers the price, the row switches to 余额支付 and the recharge link is
        // gone.
        waitUntil { open.text(R.id.pointText) == "余额支付" }
        assertEquals(View.GONE, open.requireView().findViewById<View>(R.id.pointRecharge).visibility)
        open.requireView().findViewById<View>(R.id.pointPay).performClick()
        // Paying from the balance first asks for confirmation in an AppCompat AlertDialog; its
        // positive button confirms.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // A successful payment returns to the VIP list with the 开通成功 toast.
        main.waitFor(R.id.vipFragment)
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast())
        assertEquals(true, user().isVIP)
        // 421 is what the server holds once the recharge is credited and the VIP price is taken
        // from it.
        assertEquals(421f, user().integralValue)
    }

    @Test
    fun wechatPayAnswerReachesOpenVipThroughItsCallbackActivity() = recordingWechat { sent ->
        logIn()
        val main = openMain()
        val open = main.openVip()
        open.requireView().findViewById<View>(R.id.weChatPay).performClick()
        // The test reads the recorded requests under a lock on the list itself.
        waitUntil { synchronized(sent) { sent.isNotEmpty() } }
        val req = sent.single() as PayReq
        // WeChat app-payment requests carry the fixed package value Sign=WXPay.
        assertEquals("Sign=WXPay", req.packageValue)
        assertTrue(req.prepayId.startsWith("wx"))

        // WeChat answers through the app's callback activity: a cancel keeps the screen.
        val callback = launch(WXPayEntryActivity::class.java)
        callback.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; prepayId = req.prepayId })
        // An always-true wait just lets the pending main-looper work run before the asserts.
        waitUntil { true }
        assertEquals(R.id.openVipFragment, main.destination())
        // The callback activity finishes itself after a cancel, and navigation stays on
        // openVipFragment.
        assertTrue(callback.isFinishing)

        // The server is marked paid before the success callback; as the Alipay test shows, the
        // app's own success result grants nothing by itself.
        server.markPaid(req.prepayId.removePrefix("wx"))
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; prepayId = req.prepayId })
        main.waitFor(R.id.vipFragment)
        assertEquals(true, user().isVIP)
    }
}
