/*
 * Drives the Me tab and the screens reached from it against the stub server. The areas covered are
 * VIP display, profile editing, phone rebinding, binding a first phone after a WeChat login,
 * password change, settings, the update check, feedback and messages. Each test acts through the
 * UI, then reads the result back from the server through user() or from the stored preferences, so
 * both the form and the saved state are checked. Dialogs are answered by confirm and pick, picture
 * selection is simulated by choosePictures, and verification codes come from the server's lastCode
 * in place of a text message.
 */
package com.jallevo

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import com.jallevo.base.Results
import com.jallevo.http.ApiException
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.about.AboutFragment
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.ui.feedback.FeedBackFragment
import com.jallevo.ui.invite.InviteFragment
import com.jallevo.ui.invite.InviteRecordFragment
import com.jallevo.ui.login.CountryCodeFragment
import com.jallevo.ui.login.LoginActivity
import com.jallevo.ui.main.home.HomeFragment
import com.jallevo.ui.main.music.BgAudioActivity
import com.jallevo.ui.main.user.UserFragment
import com.jallevo.ui.mallhistory.MallHisFragment
import com.jallevo.ui.msg.MsgDetailFragment
import com.jallevo.ui.msg.MsgFragment
import com.jallevo.ui.password.ChangePasswordFragment
import com.jallevo.ui.phone.BindNewCodeFragment
import com.jallevo.ui.phone.BindPhoneFragment
import com.jallevo.ui.phone.ChangePhoneFragment
import com.jallevo.ui.phone.CheckPhoneFragment
import com.jallevo.ui.score.ScoreFragment
import com.jallevo.ui.setting.SettingFragment
import com.jallevo.ui.splash.SplashActivity
import com.jallevo.ui.user.UserInfoFragment
import com.jallevo.ui.vip.OpenVipFragment
import com.jallevo.ui.wallet.WalletFragment
import com.jallevo.ui.wallet.WalletRemoteDataSource
import com.jallevo.utils.processApiResponseData
import com.jallevo.widget.ImageEmptyView
import com.jallevo.http.service.bean.MsgInfoModel
import com.jallevo.http.service.bean.IndustryModel
import com.jallevo.wxapi.WXEntryActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_country_code.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserTest : MeTabTest() {

    /**
     * Evaluated on each access and reads the same preferences file name the app's repository uses,
     * so assertions see whatever the app has stored by that point.
     */
    private val prefs get() = UserInfoRepository.getInstance(RuntimeEnvironment.getApplication().getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE))

    /**
     * Sets the text directly on the field, with no key events; the call throws if the id is not in
     * this fragment's view.
     */
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /**
     * Blocks on the user endpoint and unwraps its data, giving the server's current record for the
     * logged-in account.
     */
    private fun user() = runBlocking { services.userService.postUser().processApiResponseData() }

    /** Confirms the shown dialog (an AppCompat one, or the pickers' platform one). */
    private fun confirm() {
        // If the latest dialog is not an AppCompat AlertDialog, the Elvis falls through to the
        // platform AlertDialog cast, which throws for any other dialog type. The idle afterwards
        // runs the work the click posted before the caller asserts.
        val dialog = ShadowDialog.getLatestDialog()
        (dialog as? androidx.appcompat.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ?: (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Turns the picker's first wheel to this row and confirms. */
    private fun pick(row: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Depth-first search in child order that returns the first NumberPicker in the tree, so
        // with several wheels only the first one is turned.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        // The !! fails the test at once if the latest dialog contains no NumberPicker.
        wheel(dialog.window!!.decorView)!!.value = row
        confirm()
    }

    /** A picture on the device, handed back as the picture selector's callback does. */
    private fun choosePictures(vararg names: String) {
        // Waiting for the listener ensures the screen has opened the selector before a result is
        // injected, and the chooseMode check shows that the screen asked for images only.
        waitUntil { PictureSelectionConfig.listener != null }
        assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode)
        PictureSelectionConfig.listener.onResult(names.map { name ->
            val file = File(RuntimeEnvironment.getApplication().filesDir, "$name.png")
            // Each name becomes a real 40×40 PNG in filesDir, so any code that reads or uploads
            // the path finds an actual image file.
            file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            LocalMedia().apply { path = file.path }
        }.toMutableList())
        // Resets the selector's static configuration, so nothing from this selection carries into
        // the next one.
        PictureSelectionConfig.destroy()
    }

    @Test
    fun meTabShowsTheVipUserAndOpensEachRow() {
        // The waitUntil covers the profile request answering on another thread. The checks below
        // expect this account to be shown as a VIP.
        val me = meTab("13900000000")
        waitUntil { me.text(R.id.tvName) == "朋友小王" && me.text(R.id.tvOpenVip) == "续约VIP" }
        // The expected date comes from the server's own record: substring(0, 10) keeps the first
        // ten characters, so a value that begins "2030-01-31" gives "2030-01-31".
        val end = user().vipEndDate!!.substring(0, 10)
        assertEquals("您的vip将在 $end 到期", me.text(R.id.tvEndDate))
        assertEquals(View.VISIBLE, me.requireView().findViewById<View>(R.id.vipTag).visibility)
        assertEquals(true, prefs.isVIP)
        assertEquals("13900000000", prefs.mobile)

        // The map keeps insertion order, so the rows are visited as listed. Each click must land
        // on its own screen with a view, and back returns to UserFragment so the next row is
        // clicked from the Me tab.
        mapOf(
            R.id.scoreLayout to ScoreFragment::class, R.id.msg to MsgFragment::class, R.id.ivAvatar to UserInfoFragment::class,
            R.id.settingLayout to SettingFragment::class, R.id.openVipLayout to OpenVipFragment::class, R.id.openInviteLayout to InviteFragment::class,
            R.id.tvWallet to WalletFragment::class, R.id.feedBackLin to FeedBackFragment::class, R.id.inviteLin to InviteRecordFragment::class,
            R.id.buyLin to MallHisFragment::class
        ).forEach { (row, screen) ->
            me.click(row)
            waitUntil { screen.isInstance(main.screen()) && main.screen().view != null }
            back(UserFragment::class)
        }

        // The phone row asks for confirmation first. Only after confirming is a dial intent
        // started, and its number must equal the displayed one once trimmed.
        me.click(R.id.phoneLin)
        confirm()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + me.text(R.id.phoneNum).trim(), dial.dataString)
    }

    @Test
    fun profileEditsWithPickersAndAvatarAndRefusesAnEmptyNickname() {
        val me = meTab()
        val info = tap<UserInfoFragment>(R.id.ivAvatar, me)
        assertEquals("演示用户", info.text(R.id.nameEdit))
        assertEquals("男", info.text(R.id.sexEdit))
        assertEquals("上海上海浦东新区", info.text(R.id.cityEdit))

        info.click(R.id.sexEdit)
        // Row 1 shows the second option, yet the saved record checked at the end holds 0 for it,
        // so the stored sex code is not the row index.
        pick(1)
        assertEquals("女", info.text(R.id.sexEdit))
        // The expected labels are read from the same endpoint with levels "1" and "2" instead of
        // being written out, so the test follows the stub data. Indexes 2 and 1 are the rows
        // picked below.
        val industries = runBlocking { services.userService.getIndustry(IndustryModel("1")).processApiResponseData().data }
        val jobs = runBlocking { services.userService.getIndustry(IndustryModel("2")).processApiResponseData().data }
        // Click, pick and check all sit inside the condition, so each round opens the picker again
        // and retries until the field shows the expected label. This covers option lists that
        // arrive after the dialog first opens.
        waitUntil { info.click(R.id.busEdit); pick(2); info.text(R.id.busEdit) == industries[2].configValue }
        waitUntil { info.click(R.id.jobEdit); pick(1); info.text(R.id.jobEdit) == jobs[1].configValue }
        // The city pick ends with province, city and district joined into one label; the saved
        // record later holds them as three separate fields.
        waitUntil { info.click(R.id.cityEdit); pick(2); info.text(R.id.cityEdit) == "广东省广州市越秀区" }

        grant()
        info.click(R.id.ivAvatar)
        choosePictures("avatar")

        // Two spaces must be refused like an empty nickname, so the check applies to the text
        // after trimming.
        info.type(R.id.nameEdit, "  ")
        info.click(R.id.tvRightTitle)
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        info.type(R.id.nameEdit, "新名字")
        info.click(R.id.tvRightTitle)
        toast("保存成功")
        waitUntil { main.screen() is UserFragment && me.text(R.id.tvName) == "新名字" }

        // The saved record shows that every picked value reached the server, and not only the
        // form.
        val saved = user()
        assertEquals(listOf("新名字", 0, industries[2].configValue, jobs[1].configValue, "广东省", "广州市", "越秀区"),
            listOf(saved.nickName, saved.sex, saved.industry, saved.position, saved.province, saved.city, saved.area))
        assertTrue(saved.avatarUrl!!.contains("/u1-"))
        // Reopening the profile checks that the edited values are loaded back from the saved data.
        val again = tap<UserInfoFragment>(R.id.ivAvatar, me)
        assertEquals(listOf("新名字", "女", industries[2].configValue, "广东省广州市越秀区"),
            listOf(again.text(R.id.nameEdit), again.text(R.id.sexEdit), again.text(R.id.busEdit), again.text(R.id.cityEdit)))
    }

    @Test
    fun changeTheBoundPhoneThenTheNextChangeStartsFromIt() {
        val settings = tap<SettingFragment>(R.id.settingLayout, meTab())
        val change = tap<ChangePhoneFragment>(R.id.ll_bind_phone, settings)
        // The change starts from the number that logIn() used.
        assertEquals("您已绑定手机号：13800000000", change.text(R.id.phoneNum))
        val check = tap<CheckPhoneFragment>(R.id.comment_submit, change)
        // A submit with no code is refused before any request is made.
        check.click(R.id.comment_submit)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        check.click(R.id.tvSendCode)
        // The stub server records the last code sent to each number. Waiting covers the send
        // request running off the main thread.
        waitUntil { server.lastCode("13800000000") != null }
        check.type(R.id.etCode, server.lastCode("13800000000"))
        val bind = tap<BindPhoneFragment>(R.id.comment_submit, check)

        // Ten digits are refused before any code is requested. The eleven-digit number on the next
        // attempt is accepted.
        bind.type(R.id.etPhone, "1381111222")
        bind.click(R.id.tvSendCode)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        bind.type(R.id.etPhone, "13811112222")
        bind.click(R.id.tvSendCode)
        waitUntil { server.lastCode("13811112222") != null }
        bind.type(R.id.etCode, server.lastCode("13811112222"))
        bind.click(R.id.comment_submit)
        toast("修改成功")
        // On success the screen returns to settings, and both the server record and the
        // preferences hold the new number.
        waitUntil { main.screen() is SettingFragment }
        assertEquals("13811112222", user().mobile)
        assertEquals("13811112222", prefs.mobile)

        // The second round starts from the new number, showing that the change flow reads the
        // current binding rather than the login number.
        val next = tap<ChangePhoneFragment>(R.id.ll_bind_phone, settings)
        assertEquals("您已绑定手机号：13811112222", next.text(R.id.phoneNum))
        val check2 = tap<CheckPhoneFragment>(R.id.comment_submit, next)
        check2.click(R.id.tvSendCode)
        // The "60s" label shows the countdown has started, which happens only after the code was
        // sent.
        waitUntil { server.lastCode("13811112222") != null && check2.text(R.id.tvSendCode) == "60s" }

        // An area code picked on the new-number screen is that screen's alone.
        check2.type(R.id.etCode, server.lastCode("13811112222"))
        val bind2 = tap<BindPhoneFragment>(R.id.comment_submit, check2)
        // The picker activity is launched by the test, and the assertion on bind2 shows that its
        // choice reaches the bind screen that is open.
        val picker = launch(CountryCodeActivity::class.java).supportFragmentManager.fragments.single() as CountryCodeFragment
        waitUntil { picker.mRecyclerView.adapter?.itemCount ?: 0 > 0 }
        // Filtering by the region name leaves the matching entry in the first row, whose code is
        // +852.
        picker.mClearEditText.setText("香港")
        picker.mRecyclerView.rows()[0].performClick()
        assertEquals("+852", bind2.text(R.id.mTvAreaCode))
        back(CheckPhoneFragment::class)
        // Clears earlier toasts, so the assertion below can only see the toast from this submit.
        ShadowToast.reset()
        check2.type(R.id.etPhone, "12345")
        check2.click(R.id.comment_submit)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstPhoneBindsWithAPickedAreaCodeAfterWechatLogin() {
        val login = launch(LoginActivity::class.java)
        val host = login.supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment
        // A response with errCode 0 stands for a successful authorisation. For this code, the
        // login screen is expected to move to the new-phone binding destination.
        launch(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { code = "wx-code-2"; errCode = 0 })
        waitUntil { host.navController.currentDestination?.id == R.id.bindNewPhoneFragment && host.childFragmentManager.primaryNavigationFragment?.view != null }
        val bindNew = host.childFragmentManager.primaryNavigationFragment!!

        bindNew.click(R.id.mTvAreaCode)
        // Clicking the area field only asks for the picker activity. The test launches it itself,
        // because Robolectric records started activities without running them.
        assertEquals(CountryCodeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val picker = launch(CountryCodeActivity::class.java)
        val countries = picker.supportFragmentManager.fragments.single() as CountryCodeFragment
        waitUntil { countries.mRecyclerView.adapter?.itemCount ?: 0 > 0 }
        countries.mClearEditText.setText("香港")
        countries.mRecyclerView.rows()[0].performClick()
        assertEquals("+852", bindNew.text(R.id.mTvAreaCode))

        // An eight-digit number is accepted under +852. The code goes to the prefixed number,
        // "+852" + "61234567" = "+85261234567", while the stored mobile is the bare number.
        bindNew.type(R.id.etPhone, "61234567")
        bindNew.click(R.id.comment_submit)
        waitUntil { host.childFragmentManager.primaryNavigationFragment is BindNewCodeFragment && host.childFragmentManager.primaryNavigationFragment!!.view != null }
        val code = host.childFragmentManager.primaryNavigationFragment!!
        assertEquals("验证码已发送至手机+85261234567", code.text(R.id.tvPhoneDesc))
        // Entering the code alone completes the binding; there is no submit click.
        code.type(R.id.et_code, server.lastCode("+85261234567"))
        toast("绑定成功")
        // Binding ends the login flow: the login activity finishes and opens MainActivity.
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("61234567", prefs.mobile)
        assertEquals("61234567", user().mobile)
    }

    @Test
    fun passwordChangeChecksItsFieldsThenLogsInWithTheNewOne() {
        val settings = tap<SettingFragment>(R.id.settingLayout, meTab())
        val change = tap<ChangePasswordFragment>(R.id.ll_change_pass_word, settings)
        assertEquals("13800000000", change.text(R.id.etPhone))
        // Each submit stops at the first failing check, in this order: code, new password present,
        // length, then both entries matching.
        change.click(R.id.comment_submit)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        change.click(R.id.tvSendCode)
        waitUntil { server.lastCode("13800000000") != null }
        change.type(R.id.etCode, server.lastCode("13800000000"))
        change.click(R.id.comment_submit)
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast())
        // "65432" is five characters, one short of the six-character minimum, so the length check
        // fires even though both entries match.
        change.type(R.id.passWord1, "65432")
        change.type(R.id.passWord2, "65432")
        change.click(R.id.comment_submit)
        assertEquals("新密码不能低于6位数", ShadowToast.getTextOfLatestToast())
        change.type(R.id.passWord1, "654321")
        change.click(R.id.comment_submit)
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast())
        change.type(R.id.passWord2, "654321")
        change.click(R.id.comment_submit)
        toast("修改密码成功")
        waitUntil { main.screen() is SettingFragment }
        // The new password logs in. The old one makes logIn throw ApiException, which runCatching
        // captures instead of failing the test.
        assertTrue(logIn(password = "654321") is Results.Success)
        assertTrue(runCatching { logIn(password = "123456") }.exceptionOrNull() is ApiException)

        // From "forgot password" on the login screen, with the number typed there.
        val login = launch(LoginActivity::class.java)
        val host = login.supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment
        login.findViewById<View>(R.id.tv_forget_password).performClick()
        // The first click moves the login graph to loginFragment2. The second click, from that
        // screen, opens the password change with the number typed there already filled in.
        waitUntil { host.navController.currentDestination?.id == R.id.loginFragment2 }
        login.findViewById<EditText>(R.id.etPhone).setText("13900000000")
        login.findViewById<View>(R.id.tv_forget_password).performClick()
        waitUntil { host.childFragmentManager.primaryNavigationFragment is ChangePasswordFragment && host.childFragmentManager.primaryNavigationFragment!!.view != null }
        assertEquals("13900000000", host.childFragmentManager.primaryNavigationFragment!!.text(R.id.etPhone))
    }

    @Test
    fun settingsClearCacheOpenRowsAndSignOut() {
        // A 4096-byte file in cacheDir makes the reported size non-zero, so it shows in KB; after
        // clearing, the label reads "0K".
        File(RuntimeEnvironment.getApplication().cacheDir, "cached").writeBytes(ByteArray(4096))
        val again = tap<SettingFragment>(R.id.settingLayout, meTab())
        assertTrue(again.text(R.id.tv_cache_size).endsWith("KB"))
        again.click(R.id.ll_cleanup_cache)
        assertEquals("清除后图片和音频需要重新加载", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        confirm()
        assertEquals("0K", again.text(R.id.tv_cache_size))

        mapOf(R.id.ll_user_info to UserInfoFragment::class, R.id.ll_change_pass_word to ChangePasswordFragment::class,
            R.id.ll_bind_phone to ChangePhoneFragment::class, R.id.ll_about to AboutFragment::class).forEach { (row, screen) ->
            again.click(row)
            waitUntil { screen.isInstance(main.screen()) && main.screen().view != null }
            back(SettingFragment::class)
        }
        // The volume row opens BgAudioActivity as a separate activity rather than a screen in the
        // navigation graph.
        again.click(R.id.ll_volume)
        assertEquals(BgAudioActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Signing out finishes MainActivity, starts the login screen and empties the stored token.
        // A new splash then takes the logged-out route.
        again.click(R.id.mBtnSignOut)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("", prefs.accessToken)
        val splash = launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // Logged in again in the same run: the main screen shows, though the cache was cleared.
        logIn()
        assertTrue(openMain().screen() is HomeFragment)
    }

    @Test
    fun updateCheckPromptsTheServersNewestVersionOrSaysWhyNot() {
        val settings = tap<SettingFragment>(R.id.settingLayout, meTab())
        settings.click(R.id.ll_update)
        // The version request answers on another thread, so the prompt is waited for rather than
        // read at once.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("2.0.0 版上线了：新增睡眠冥想专辑，播放更流畅。", shadowOf(prompt).message)
        confirm()
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(server.baseUrl().replace("/api/", "/media/apk/jallevo-2.0.0.apk"), download.dataString)

        // With the server stopped, the next check fails to connect, and the toast carries that
        // exception's message.
        server.stop()
        settings.click(R.id.ll_update)
        toast("Connection refused")
    }

    @Test
    fun feedbackRefusesEmptyTextAndSendsTextWithPictures() {
        val feedback = tap<FeedBackFragment>(R.id.feedBackLin, meTab())
        // Submitting with no text is refused before anything is sent.
        feedback.click(R.id.comment_submit)
        assertEquals("请输入您的建议！", ShadowToast.getTextOfLatestToast())

        grant()
        // Kept as a lambda so that each call reads the grid again after it changes.
        val tiles = { feedback.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).items() }
        tiles()[0].performClick()
        choosePictures("one", "two")
        // Two pictures make three tiles: the two pictures plus the add entry, which is the "" at
        // the end of mImgPathList.
        waitUntil { tiles().size == 3 }
        assertEquals("", feedback.mImgPathList.last())
        // A tile that showed a picture, bound again to the add entry, shows the add icon.
        val grid = feedback.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val tile = grid.findViewHolderForAdapterPosition(0)!!
        // Drawables inflated from the same resource share a constantState even when the instances
        // differ, so comparing constantState identifies the add icon.
        val icon = { tile.itemView.findViewById<ImageView>(R.id.img_feedback).drawable?.constantState }
        val add = feedback.resources.getDrawable(R.drawable.feedback_ic_add, null).constantState
        // Waits until tile 0 shows a loaded picture instead of the add icon, so the rebind below
        // truly changes its image.
        waitUntil { icon() != null && icon() != add }
        (grid.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(tile, 2)
        assertEquals(add, icon())
        // Tapping a picture tile asks before deleting. Confirming removes "one", leaving "two" and
        // the add entry.
        tiles()[0].performClick()
        assertEquals("删除后需重新选择", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        confirm()
        assertEquals(listOf("two", ""), feedback.mImgPathList.map { File(it).nameWithoutExtension })

        feedback.type(R.id.et_context, "希望增加更多课程")
        feedback.click(R.id.comment_submit)
        toast("提交成功")
        waitUntil { main.screen() is UserFragment }
    }

    @Test
    fun messagesPageShowCategoriesAndAnEmptyList() {
        val me = meTab("13900000000")
        val recharge = WalletRemoteDataSource(services)
        // Creates ten orders of 1 to 10 with method "2", and marks each one paid on the server.
        // Its out_trade_no is taken from the URL-encoded order data, where %22 and %3A are the
        // encoded quote and colon.
        repeat(10) {
            val order = runBlocking { recharge.getOrderMethod("${it + 1}", "2") } as Results.Success
            assertTrue(server.markPaid(Regex("out_trade_no%22%3A%22(\\w+)%22").find(order.data.toString())!!.groupValues[1]))
        }
        // Total count of system notices on the server, used below to bound the size after a second
        // page is loaded.
        val all = runBlocking { services.userService.postMsgInfoList(MsgInfoModel("1", 1)).processApiResponseData().count }
        // The bell opens the categories, each opening its own notices.
        val types = tap<MsgFragment>(R.id.msg, me)
        // The bell opens a list of exactly two categories.
        waitUntil { types.rows().size == 2 }
        assertEquals(listOf("系统通知", "赞和评论"), types.rows().map { it.findViewById<TextView>(R.id.title).text })
        // The first category's dot is visible after the ten payments added notices to it.
        assertEquals(View.VISIBLE, types.rows()[0].findViewById<View>(R.id.bluePoint).visibility)
        types.rows()[0].performClick()
        // The first page holds ten rows, and the newest notice, for the order of 10, is first.
        waitUntil { main.screen() is MsgDetailFragment && main.screen().view != null && main.screen().rows().size == 10 }
        val notices = main.screen()
        assertTrue(notices.rows()[0].texts().contains("您的订单《充值10元》已支付成功（支付宝）。"))
        notices.loadMore()
        // A second page adds up to ten more, so with all at 25 the list stops at min(25, 20) = 20
        // rows.
        waitUntil { notices.rows().size == minOf(all, 20) }
        assertTrue(notices.rows().flatMap { it.texts() }.contains("欢迎来到这里，愿每个夜晚都有好梦。"))
        back(MsgFragment::class)

        types.rows()[1].performClick()
        // The second category has no entries. Once loading ends, the list holds a single item
        // whose first child is the empty view.
        waitUntil { main.screen() is MsgDetailFragment && main.screen().view != null && !main.screen().loading() }
        val comments = main.screen().requireView().findViewById<RecyclerView>(R.id.mRecyclerView).items()
        assertTrue((comments.single() as ViewGroup).getChildAt(0) is ImageEmptyView)
    }
}
