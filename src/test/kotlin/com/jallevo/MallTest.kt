/*
 * Exercises the mall tab against the test server: exchanging points, buying and sharing a gift,
 * the pay screen's options, Alipay and WeChat payment, and the purchase history. Tests log in,
 * open MainActivity, select the mall tab and move between destinations by tapping rows and
 * buttons, waiting on each one with waitFor. Server state is read back through call, which runs a
 * ServiceManager request and unwraps its Success result, so a score or balance change shown in the
 * UI is also checked where it is stored. Payment answers are injected from the test: PayTask's
 * test answer for Alipay, WXPayEntryActivity.onResp for WeChat, and recordingWechat's list for
 * what was sent to WeChat. The numbers the tests assert, such as 670 points and a 421 balance,
 * come from the server's fixed data for the logged-in user.
 */
package com.jallevo

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallevo.base.BaseApplication
import com.jallevo.base.Results
import com.jallevo.di.BASE_WX_URL
import com.jallevo.entity.HisItem
import com.jallevo.entity.OrderInfo
import com.jallevo.entity.ProductDetail
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.http.service.bean.ProductModel
import com.jallevo.models.MediaID
import com.jallevo.ui.MainActivity
import com.jallevo.ui.main.mall.MallAdapter
import com.jallevo.ui.mallhistory.MallHisFragment
import com.jallevo.ui.mallhistory.MallHisItemAdapter
import com.jallevo.utils.processApiResponse
import com.jallevo.wxapi.WXPayEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.net.URL
import java.time.Duration

/**
 * The screen qualifier gives a tall 1800dp window, so that longer lists lay out more of their rows
 * at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class MallTest : ServerTest() {

    /**
     * Resolved lazily from the application's Kodein container; it is the same ServiceManager the
     * app's screens use.
     */
    private val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()

    /**
     * Puts PayTask back to the unpaid answer after each test. The Alipay test sets "9000" to get a
     * success, and this keeps that answer from carrying over into the next test.
     */
    @After
    fun unpaid() = PayTask.answerForTest("6001")

    /**
     * Runs a service call on the current thread and returns the data of its Success result. Any
     * other result fails the cast and therefore the test, so callers only use this for requests
     * that must succeed.
     */
    private fun <T> call(block: suspend ServiceManager.() -> retrofit2.Response<com.jallevo.entity.BaseResponse<T>>): T =
        (runBlocking { processApiResponse(services.block()) } as Results.Success).data

    /**
     * Fetches the user fresh from the server, so scores and balances are checked against stored
     * values rather than what the screens show.
     */
    private fun user(): UserInfo = call { userService.postUser() }

    private fun MainActivity.openMall(): Fragment {
        // Selecting the item on the bottom bar switches tabs the same way a tap does.
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.mall
        waitFor(R.id.mallFragment)
        return screen()
    }

    private fun MainActivity.back(to: Int) {
        // navigateUp on the current screen's controller, followed by a wait for the expected
        // destination, so the next step sees the screen it targets.
        screen().findNavController().navigateUp()
        waitFor(to)
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    private fun Fragment.text(id: Int) = (view(id) as TextView).text.toString()

    private fun Fragment.click(id: Int) = view(id).performClick()

    /**
     * The safe cast gives null while the list has no MallAdapter yet, which lets waitUntil poll
     * this before the mall has loaded.
     */
    private fun mallGroups(mall: Fragment) = (mall.view(R.id.mRecyclerView) as RecyclerView).adapter as? MallAdapter

    @Test
    fun mallTabExchangesScoreAndRefreshesAfterThePurchase() {
        logIn()
        val main = openMain()
        val mall = main.openMall()
        waitUntil { mallGroups(mall)?.data?.size == 3 }
        val groups = mallGroups(mall)!!.data
        assertEquals(listOf("赠送好友", "积分兑换", "热门兑换"), groups.map { it.tagName })
        assertEquals(listOf("正念减压礼包", "情绪管理礼包", "修心八颂礼包", "职场沟通礼包"), groups[0].productList.map { it!!.name })
        // Gift products in the first group have orientation 1, and exchange products in the second
        // have orientation 0.
        assertTrue(groups[0].productList.all { it!!.orientation == 1 } && groups[1].productList.all { it!!.orientation == 0 })

        // 200 of the user's 670 points.
        mall.requireView().row("亲子共读").findViewById<View>(R.id.contentView).performClick()
        main.waitFor(R.id.confirmOrderFragment)
        val order = main.screen()
        // The order screen loads the user's points asynchronously, so the test waits for the 670
        // to appear before reading the price.
        waitUntil { order.text(R.id.leftScore) == "670分" }
        assertEquals("积分200.0", order.text(R.id.price))
        // For an exchange paid in points, the pointLin block stays hidden.
        assertEquals(View.GONE, order.view(R.id.pointLin).visibility)
        order.click(R.id.confirm)
        main.waitFor(R.id.mallFragment)
        assertEquals("确认订单成功", ShadowToast.getTextOfLatestToast())
        // 670 minus the 200-point price leaves 470 on the server.
        assertEquals(470, user().scoreCount)

        // The mall heard of the purchase and reloaded: the course is now the user's.
        waitUntil { mallGroups(mall)!!.data[1].productList.first { it!!.productId == "p105" }!!.isFree }
        // A row for a course the user now owns no longer opens an order; waitUntil { true } lets
        // queued main-thread work run before the destination is checked.
        mall.requireView().row("亲子共读").findViewById<View>(R.id.contentView).performClick()
        waitUntil { true }
        assertEquals(R.id.mallFragment, main.destination())
    }

    @Test
    fun exchangeBeyondTheUsersScoreIsRefused() {
        logIn()
        val main = openMain()
        val mall = main.openMall()
        waitUntil { mallGroups(mall)?.data?.size == 3 }
        mall.requireView().row("修心八颂").findViewById<View>(R.id.contentView).performClick()
        main.waitFor(R.id.confirmOrderFragment)
        val order = main.screen()
        waitUntil { order.text(R.id.leftScore) == "670分" }
        assertEquals("积分800.0", order.text(R.id.price))
        order.click(R.id.confirm)
        // The server refuses the 800-point order, and the toast shows its error code 1 in front of
        // its message with the current 670 points.
        waitUntil { ShadowToast.getTextOfLatestToast() == "1：积分不足，当前积分670" }
        assertEquals(R.id.confirmOrderFragment, main.destination())
        // Neither the screen nor the stored score changes after a refused order.
        assertEquals(670, user().scoreCount)
    }

    @Test
    fun giftBoughtWithBalanceSharesOneLinkFromBothScreens() = recordingWechat { sent ->
        logIn()
        val main = openMain()
        val mall = main.openMall()
        waitUntil { mallGroups(mall)?.data?.size == 3 }
        // tvMore is taken as the first view with that id, which belongs to the first group, the
        // gifts.
        mall.requireView().views().first { it.id == R.id.tvMore }.performClick()
        main.waitFor(R.id.giftFragment)
        val gifts = main.screen()
        waitUntil { (gifts.view(R.id.mRecyclerView) as RecyclerView).adapter!!.itemCount == 5 }
        gifts.requireView().row("情绪管理礼包").findViewById<View>(R.id.sendBtn).performClick()

        main.waitFor(R.id.confirmOrderFragment)
        val order = main.screen()
        // With a balance of 421 covering the 49 price, the recharge button stays hidden, and
        // select1 checks the balance option.
        waitUntil { order.text(R.id.leftMoney) == "￥421.0" }
        assertEquals("￥49.0", order.text(R.id.price))
        assertEquals(View.GONE, order.view(R.id.recharge).visibility)
        order.click(R.id.select1)
        assertTrue((order.view(R.id.check1) as CheckBox).isChecked)
        order.click(R.id.confirm)

        main.waitFor(R.id.confirmFinishFragment)
        val finish = main.screen()
        // The order comes in the finish screen's arguments, and its orderId is what the share link
        // carries.
        val info = finish.requireArguments().getSerializable("orderInfo") as OrderInfo
        assertEquals("情绪管理礼包", finish.text(R.id.title))
        assertEquals("演示用户", finish.text(R.id.name))
        finish.click(R.id.share)
        val link = BASE_WX_URL + "share/gift?orderId=" + info.orderId
        // sent is read as the list of requests handed to WeChat; the lambda takes the webpage URL
        // from the latest one.
        val shared = { ((sent.last() as SendMessageToWX.Req).message.mediaObject as WXWebpageObject).webpageUrl }
        assertEquals(link, shared())
        // The link opens the gift's claim page.
        assertTrue(URL(link).readText().contains("演示用户 送给你《情绪管理课》"))

        finish.click(R.id.progress)
        main.waitFor(R.id.giftProgressFragment)
        val progress = main.screen()
        waitUntil { progress.text(R.id.status) == "赠送中..." }
        assertEquals("情绪管理课", progress.text(R.id.title))
        assertEquals("支付方式：余额", progress.text(R.id.orderWay))
        progress.click(R.id.share)
        // Sharing from the progress screen sends a second request that carries the same link as
        // the first.
        assertEquals(2, sent.size)
        assertEquals(link, shared())

        // Back leads past the finished screen to the gift list: the order is not submitted again.
        main.back(R.id.confirmFinishFragment)
        // 421 minus 49 leaves 372 on the server, which shows the gift was paid once even after
        // going back through the finished screen.
        main.back(R.id.giftFragment)
        waitUntil { true }
        assertEquals(372f, user().integralValue)
    }

    /**
     * The first episode of the product's detail, the object a course page passes on to the pay
     * screen.
     */
    private fun episode(productId: String) = call { userService.postAudioByDetailId(ProductModel(productId)) }.data.audioList[0]

    /** The pay screen for a product, opened as the course page opens it, with its rows' shown blocks. */
    private fun MainActivity.payScreen(productId: String): Pair<Fragment, List<View>> {
        // The product is passed as a Serializable argument under "product", as the pay screen
        // reads it.
        screen().findNavController().navigate(R.id.payFragment, Bundle().apply { putSerializable("product", episode(productId)) })
        waitFor(R.id.payFragment)
        val rv = screen().view(R.id.mRecyclerView) as RecyclerView
        waitUntil { rv.childCount > 0 }
        // Collects the rows of every adapter item but the last. Each needs a laid-out view holder,
        // and the !! throws if one has not been created yet.
        val rows = (0 until rv.adapter!!.itemCount - 1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        return screen() to rows
    }

    /**
     * Lists which of the three option blocks (VIP, money, score) a row shows, so each row's offer
     * can be compared as a list of ids.
     */
    private fun View.shown() = listOf(R.id.linVip, R.id.linMoney, R.id.linScore).filter { findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun payScreenOffersTheProductsWaysAndRoutesEach() {
        logIn()
        val main = openMain()
        main.openMall()

        // VIP-limited with a price: VIP or buy.
        var (pay, rows) = main.payScreen("p108")
        // Its product comes back whole from a parcel, as saved state keeps it.
        val parcel = Parcel.obtain().apply { writeBundle(pay.requireArguments()); setDataPosition(0) }
        val kept = parcel.readBundle(ProductDetail::class.java.classLoader)!!.getSerializable("product") as ProductDetail
        // The restored product equals a freshly fetched one, and its mediaId and browsable flag
        // are derived correctly after the round trip.
        assertEquals(listOf(episode("p108"), MediaID("9", kept.productId).asString(), true), listOf(kept, kept.mediaId, kept.isBrowsable))
        assertEquals(listOf(listOf(R.id.linVip), listOf(R.id.linMoney)), rows.map { it.shown() })
        assertEquals("￥19购买收听全集", rows[1].findViewById<TextView>(R.id.tvMoney).text)
        // The VIP button leads to openVipFragment; going up from there returns to the mall.
        rows[0].findViewById<View>(R.id.btnVip).performClick()
        main.waitFor(R.id.openVipFragment)
        main.back(R.id.mallFragment)

        // Price and score: the score row opens its order in points.
        rows = main.payScreen("p103").second
        assertEquals(listOf(listOf(R.id.linMoney), listOf(R.id.linScore)), rows.map { it.shown() })
        assertEquals("使用300积分兑换全集", rows[1].findViewById<TextView>(R.id.tvScore).text)
        rows[1].findViewById<View>(R.id.btnScore).performClick()
        main.waitFor(R.id.confirmOrderFragment)
        // The score route opens the order priced in points (300.0) instead of money.
        waitUntil { main.screen().text(R.id.price) == "积分300.0" }
        main.back(R.id.mallFragment)

        // 998 against a balance of 421: no balance option, the way to recharge instead.
        rows = main.payScreen("p110").second
        // Only the money block is shown, because the balance of 421 cannot cover the 998 price.
        assertEquals(listOf(listOf(R.id.linMoney)), rows.map { it.shown() })
        rows[0].findViewById<View>(R.id.btnBuy).performClick()
        main.waitFor(R.id.confirmOrderFragment)
        val order = main.screen()
        waitUntil { order.text(R.id.leftMoney) == "￥421.0" }
        assertEquals("￥998.0", order.text(R.id.price))
        assertEquals(View.VISIBLE, order.view(R.id.recharge).visibility)
        // The recharge button takes the place of the balance checkbox, which is hidden.
        assertEquals(View.GONE, order.view(R.id.check1).visibility)
        // Confirming anyway asks for balance, which the server refuses.
        order.click(R.id.confirm)
        waitUntil { ShadowToast.getTextOfLatestToast() == "1：余额不足，请先充值" }
        assertEquals(R.id.confirmOrderFragment, main.destination())
        // The refused order leaves the stored balance at 421.
        assertEquals(421f, user().integralValue)
        order.click(R.id.recharge)
        main.waitFor(R.id.walletFragment)
    }

    @Test
    fun confirmOrderThroughAlipayAndWechatAnswersUnpaidUntilPaid() = recordingWechat { sent ->
        logIn()
        val main = openMain()
        // The same PayModel arguments open the order screen twice, once for each payment route.
        val args = Bundle().apply { putSerializable("payModel", PayModel("4", "p103", "1")) }
        main.openMall().findNavController().navigate(R.id.confirmOrderFragment, args)
        main.waitFor(R.id.confirmOrderFragment)
        var order = main.screen()
        waitUntil { order.text(R.id.leftMoney) == "￥421.0" }
        // select3 picks the Alipay route, so confirming goes through PayTask, which still holds
        // the unpaid answer from the reset after the previous test.
        order.click(R.id.select3)
        order.click(R.id.confirm)
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消支付" }
        assertEquals(R.id.confirmOrderFragment, main.destination())
        // The success answer makes the next confirm pay and return to the mall.
        PayTask.answerForTest("9000")
        order.click(R.id.confirm)
        main.waitFor(R.id.mallFragment)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())

        main.screen().findNavController().navigate(R.id.confirmOrderFragment, args)
        main.waitFor(R.id.confirmOrderFragment)
        order = main.screen()
        waitUntil { order.text(R.id.leftMoney) == "￥421.0" }
        // select2 picks WeChat: confirming hands a PayReq to WeChat and then waits for its answer.
        order.click(R.id.select2)
        order.click(R.id.confirm)
        // sent is written from another thread, so it is read under its own lock.
        waitUntil { synchronized(sent) { sent.isNotEmpty() } }
        val req = sent.single() as PayReq
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        waitUntil { true }
        // A cancelled WeChat answer leaves the order screen open.
        assertEquals(R.id.confirmOrderFragment, main.destination())
        // The server's order id is the prepayId without its "wx" prefix; marking it paid lets the
        // next OK answer find the order settled.
        assertTrue(server.markPaid(req.prepayId.removePrefix("wx")))
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        main.waitFor(R.id.mallFragment)
        // After payment, the product detail on the server shows p103 as free for the user.
        assertTrue(call { userService.postAudioByDetailId(ProductModel("p103")) }.data.product.isFree)
    }

    /**
     * The list data behind a history page, read straight from its adapter.
     */
    private fun records(page: Fragment) = ((page.view(R.id.mRecyclerView) as RecyclerView).adapter as MallHisItemAdapter).data

    @Test
    fun purchaseHistoryTabsPageRecordsAndOpenTheirProducts() {
        logIn()
        // Eight more purchases with balance: courses and gifts, eleven records in all.
        for ((id, type) in listOf("p103" to "1", "p115" to "1", "p117" to "1", "p108" to "1", "p106" to "1", "g1" to "5", "g2" to "5", "g4" to "5")) {
            // Each purchase is made directly through the API: create the order, then confirm it
            // with the order's id.
            val order = call { userService.createPayMethod(PayModel("4", id, type)) }.order
            call { userService.postConfirm(ConfirmModel("1", "4", order.orderId)) }
        }
        val main = openMain()
        main.openMall().click(R.id.tvRightTitle)
        main.waitFor(R.id.mallHisFragment)
        val his = main.screen() as MallHisFragment
        assertEquals(listOf("全部", "消费", "赠送", "礼物"),
            his.view(R.id.magicIndicator).views().filterIsInstance<TextView>().map { it.text.toString() }.toList())

        val pages = his.childFragmentManager
        // Pages are looked up by their category argument, since the child manager may hold any of
        // the pager's pages; category 0 is the all-records tab.
        val all = { pages.fragments.first { it.requireArguments().getInt("category") == 0 } }
        waitUntil { all().view != null && records(all()).size == 10 }
        val refresh = all().view(R.id.refreshLayout) as SmartRefreshLayout
        // The first page holds 10 records. autoLoadMore returns true and starts the next load,
        // then the two-second idle lets it finish. The later call returns false once all 11
        // records are loaded.
        assertTrue(refresh.autoLoadMore())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { records(all()).size == 11 }
        assertFalse(refresh.autoLoadMore())
        // Of the purchases above, four gift records remain unclaimed.
        assertEquals(4, records(all()).count { it.priceText == "未领取" })

        // Opens the first record that matches, through its row in the all tab, and waits for the
        // destination that record type leads to.
        fun open(record: (HisItem) -> Boolean, destination: Int) {
            val rv = all().view(R.id.mRecyclerView) as RecyclerView
            rv.findViewHolderForAdapterPosition(records(all()).indexOfFirst(record))!!.itemView.performClick()
            main.waitFor(destination)
        }
        // A record received from a friend opens that course's page, here p111.
        open({ it.priceText == "朋友赠送" }, R.id.audioCourseFragment)
        assertEquals("p111", main.screen().requireArguments().getString("productId"))
        main.back(R.id.mallHisFragment)
        open({ it.productId == "p106" }, R.id.eightSongFragment)
        main.back(R.id.mallHisFragment)
        // An unclaimed gift opens its progress screen, which shows the gift as still being given.
        open({ it.priceText == "未领取" }, R.id.giftProgressFragment)
        waitUntil { main.screen().text(R.id.status) == "赠送中..." }
        main.back(R.id.mallHisFragment)

        // Received gifts only.
        his.view(R.id.magicIndicator).views().filterIsInstance<TextView>().last().performClick()
        // The last tab title moves the pager to page 3, the received-gifts page.
        assertEquals(3, (his.view(R.id.viewPager) as ViewPager).currentItem)
        val received = { pages.fragments.first { it.requireArguments().getInt("category") == 3 } }
        waitUntil { received().view != null && records(received()).isNotEmpty() }
        assertEquals(listOf("职场沟通" to "朋友赠送"), records(received()).map { it.orderName to it.priceText })
    }

    @Test
    fun claimedGiftShowsWhoTookIt() {
        // The friend whose gift the demo user took.
        logIn("13900000000")
        val main = openMain()
        main.openMall().click(R.id.tvRightTitle)
        main.waitFor(R.id.mallHisFragment)
        val his = main.screen()
        his.view(R.id.magicIndicator).views().filterIsInstance<TextView>().first { it.text == "赠送" }.performClick()
        // Category 2 is the page of the tab picked above by its title.
        val given = { his.childFragmentManager.fragments.first { it.requireArguments().getInt("category") == 2 } }
        waitUntil { given().view != null && records(given()).isNotEmpty() }
        assertEquals(listOf("已领取"), records(given()).map { it.priceText })
        given().requireView().row("已领取").performClick()
        main.waitFor(R.id.giftProgressFragment)
        val progress = main.screen()
        waitUntil { progress.text(R.id.status) == "赠送完成" }
        assertEquals("演示用户", progress.text(R.id.userName))
        // A claimed gift shows the taker's name and the finishLin block.
        assertEquals(View.VISIBLE, progress.view(R.id.finishLin).visibility)
    }
}
