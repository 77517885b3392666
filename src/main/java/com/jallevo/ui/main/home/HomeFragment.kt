/*
 * Hosts the home screen: a tag list laid over a ViewPager of five theme video pages. initView
 * registers the view model observers and starts the first refresh, sets up the list with a header
 * and footer, and then builds the themes and the pager and restores the theme index saved in
 * ACache. Scrolling the list fades its background from transparent toward 90% of the current theme
 * color. Changing page swaps that color, posts the AppTheme on EventBus and saves the index.
 * Tapping the header hides the overlay views, and a tap on the pager without a drag shows them
 * again, except in landscape.
 */
package com.jallevo.ui.main.home

import android.os.Bundle
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.jallevo.R
import com.jallevo.entity.AppTheme
import com.jallevo.entity.Tag
import com.jallevo.event.ShowViewsEvent
import com.jallevo.extensions.showOrHide
import com.jallevo.utils.ACache
import com.jallevo.utils.MediaPlayerController
import com.jallevo.utils.removeAllAnimation
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.HomeHeaderView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.fragment_home.*

import kotlin.math.max
import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

const val APP_THEME_INDEX_TAG = "app_theme_tag"

class HomeFragment : BaseFragment() {

    /**
     * The container is built lazily from the parent binding plus homeKodeinModule, and mViewModel
     * below is resolved from it by instance().
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(homeKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_home

    /**
     * Set in onPause so that onResume restarts the current page only after a real pause, and not
     * on the first resume.
     */
    private var isPause: Boolean = false
    /**
     * True while the screen is in landscape; it stops the pager tap from showing the overlay views
     * again.
     */
    private var isLand: Boolean = false
    private var fragments = mutableListOf<HomeVideoFragment>()
    private val  mViewModel: HomeViewModel by instance()
    //默认背景色
    private var bgColor = Color.parseColor("#0992FF")
    private val MIN_MOVE_DISTANCE = 10
    private val mAdapter : HomeAdapter = HomeAdapter()
    
    override fun initView(view: View) {
        
        binds()

        mRecyclerView.adapter = mAdapter
        val mHeaderView = HomeHeaderView(context)
        // Tapping the header hides the list, the refresh layout and the icons; a drag-free tap on
        // the pager brings them back.
        mHeaderView.setOnClickListener { showViews(false) }
        mAdapter.addHeaderView(mHeaderView)

        mRecyclerView.removeAllAnimation()
        // A third of the screen height, or 200 px when there is no context. On a 1920 px tall
        // screen, for example, the fade reaches full strength after 640 px of scroll.
        val displayMetrics = context?.resources?.displayMetrics
        // 模拟滚动距离
        val mmHeight = if (displayMetrics != null) displayMetrics.heightPixels.toFloat() / 3 else 200f
        //自定义事件
        mAdapter.registerListener{
                // Product type 6 opens eightSongFragment and any other type opens
                // audioCourseFragment; both receive productId as a string argument.
                itemAction {
                        if(it.productType == 6){
                            findNavController().navigate(R.id.eightSongFragment, Bundle().apply { putString("productId", it.productId) })
                        }else{
                            findNavController().navigate(R.id.audioCourseFragment, Bundle().apply { putString("productId", it.productId) })

                        }

                }

    }

        val mHeightView = View(activity)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var mmRvScrollY = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mHeightView.scrollBy(0, dy)
                mmRvScrollY += dy
                // mmRvScrollY adds up every dy since the listener was added, so it follows the
                // list's offset. f = offset / mmHeight × 0.9, capped at 0.9. With mmHeight 640, an
                // offset of 320 gives f 0.45, which is alpha 114 of 255.
                val f = if (mmRvScrollY / mmHeight >= 1) .9f
                else mmRvScrollY / mmHeight * .9f
                mRecyclerView.setBackgroundColor(getColorWithAlpha(f, bgColor))
            }
        })
        mAdapter.addFooterView(FooterEmptyView(context))

        initTheme()

    }

    /**
     * 初始化五套主题
     */
    private fun initTheme(){
        // All five themes are built the same way from colors, mipmap resources and two asset URIs;
        // themeChange reads bgColorValue and bgMusicPath from each one.
        val v1Path =Uri.parse("file:///android_asset/video/v1.mp4")
        val a1Path = Uri.parse("file:///android_asset/audio/a1.mp3")
        val a1A = Color.parseColor("#4C8A16")
        val a1B = Color.parseColor("#020400")
        val bgA = Color.parseColor("#486D18")
        val theme1 = AppTheme(bgA, R.mipmap.bg_01, a1A, a1B, a1Path, v1Path, R.mipmap.video_cover_01)

        val v2Path =Uri.parse("file:///android_asset/video/v2.mp4")
        val a2Path = Uri.parse("file:///android_asset/audio/a2.mp3")
        val a2A = Color.parseColor("#18584E")
        val a2B = Color.parseColor("#063631")
        val bgB = Color.parseColor("#10492C")
        val theme2 = AppTheme(bgB, R.mipmap.bg_02, a2A, a2B, a2Path, v2Path, R.mipmap.video_cover_02)

        val v3Path =Uri.parse("file:///android_asset/video/v3.mp4")
        val a3Path = Uri.parse("file:///android_asset/audio/a3.mp3")
        val a3A = Color.parseColor("#935B13")
        val a3B = Color.parseColor("#3C2E20")
        val bgC = Color.parseColor("#553920")
        val theme3 = AppTheme(bgC, R.mipmap.bg_03, a3A, a3B, a3Path, v3Path, R.mipmap.video_cover_03)

        val v4Path =Uri.parse("file:///android_asset/video/v4.mp4")
        val a4Path = Uri.parse("file:///android_asset/audio/a4.mp3")
        val a4A = Color.parseColor("#AC8C54")
        val a4B = Color.parseColor("#5A4139")
        val bgD= Color.parseColor("#F4CBA5")
        val theme4 = AppTheme(bgD, R.mipmap.bg_04, a4A, a4B, a4Path, v4Path, R.mipmap.video_cover_04)

        val v5Path =Uri.parse("file:///android_asset/video/v5.mp4")
        val a5Path = Uri.parse("file:///android_asset/audio/a5.mp3")
        val a5A = Color.parseColor("#3080EB")
        val a5B = Color.parseColor("#1A2E6E")
        val bgF = Color.parseColor("#4C98FF")
        val theme5 = AppTheme(bgF, R.mipmap.bg_05, a5A, a5B, a5Path, v5Path, R.mipmap.video_cover_05)


        // The order of this list is the page order: index i is pager page i and is also the index
        // stored in ACache.
        themeList.add(theme1)
        themeList.add(theme2)
        themeList.add(theme3)
        themeList.add(theme4)
        themeList.add(theme5)

        initViewPager()

        // 恢复上次保存的主题，默认显示第一个
        val tag = ACache.get(context).getAsObject(APP_THEME_INDEX_TAG)
        // Restores the saved index, or uses page 0 when none is saved. The explicit themeChange
        // call, with isInit true, is what starts the theme's background audio, because page-change
        // callbacks pass false.
        if (tag == null) {
            viewPager.currentItem = 0
            themeChange(0)
        } else {
            viewPager.currentItem = tag as Int
            themeChange(tag)
        }
    }
    private val themeList = arrayListOf<AppTheme>()

    private fun binds() {

        // Starts the first refresh here, and each pull-down repeats it; data arrives in onTagList
        // and load-state changes arrive in onNewState.
        observe(mViewModel.loadState, this::onNewState)
        observe(mViewModel.dataList, this::onTagList)
        mViewModel.refreshDataSource()

        ivSearch.setOnClickListener {
            this@HomeFragment.findNavController().navigate(R.id.searchFragment)
        }
//        下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener {
            mViewModel.refreshDataSource()
        }

//        禁用上拉加载
        mSwipeRefreshLayout.setEnableLoadMore(false)
        mSwipeRefreshLayout.setEnableNestedScroll(true)


    }

    override fun onPause() {
        super.onPause()
        isPause = true
        val itemIndex =viewPager.currentItem
        // Calls releaseOrPlay(true) on the visible page only; the other pages are left as they
        // are.
        fragments[itemIndex].releaseOrPlay(true)
    }

    override fun onResume() {
        super.onResume()
        if(isPause){
            val itemIndex =viewPager.currentItem
            // Mirrors onPause by passing false, for the page that is visible now.
            fragments[itemIndex].releaseOrPlay(false)
            isPause  = false
        }
    }


    /**
     * 初始化ViewPager和主题切换
     */
    private fun initViewPager() {

        // One HomeVideoFragment per theme, each given its index; getItem and getCount read this
        // list.
        themeList.forEachIndexed { index, appTheme ->
            fragments.add(HomeVideoFragment(appTheme,index))
        }
        // Uses the activity's fragment manager; the !! throws if the fragment has no activity.
        viewPager.adapter = ViewPageAdapter(activity?.supportFragmentManager!!)
        // A limit of 5 covers all five pages, so every page fragment stays attached while swiping.
        viewPager.offscreenPageLimit = 5
        // 未发生滑动的点击显示视图
        viewPager.setOnTouchListener(object : View.OnTouchListener {
            // flag becomes 1 once a move passes the threshold and is reset on each ACTION_DOWN;
            // mOrigin holds the x position of the down event.
            var flag = 0
            var mOrigin = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action){
                    MotionEvent.ACTION_DOWN -> {
                        // 记录起始的位置
                        mOrigin = event.x
                        flag = 0
                    }
                    MotionEvent.ACTION_MOVE -> {
                        //记录滑动绝对值
                        val value = event.x - mOrigin
                        // The move counts as a drag once horizontal travel from ACTION_DOWN
                        // exceeds MIN_MOVE_DISTANCE (10 px); only a gesture that never did is
                        // taken as a tap.
                        if( (if (value<0) -value else value)  > MIN_MOVE_DISTANCE){
                            flag = 1
                        }

                    }
                    MotionEvent.ACTION_UP -> {
                        // A release with no drag shows the overlay views, but not in landscape.
                        if(flag ==0 && !isLand){
                            showViews(true)
                        }
                    }
                }

                // Returning false lets the ViewPager still handle the same events, so swipes keep
                // working.
                return false
            }


        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Passes isInit false, so a swipe recolors the list, posts the theme and saves it,
                // but does not call playAsync.
                themeChange(position, false)
            }
        })
    }

    /**
     * show or hide view
     */
    fun showViews(show: Boolean) {
//      展开内部控制UI  显示
        mRecyclerView.showOrHide(show)
        // The refresh layout over the video goes too, so that a tap reaches the video.
        mSwipeRefreshLayout.showOrHide(show)
        ivSearch.showOrHide(show)
        ivImg.showOrHide(show)
        EventBus.getDefault().post(ShowViewsEvent(show))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the overlay views and keeps them hidden, because the pager tap checks
        // isLand; portrait shows them again.
        isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE  //是否横屏
        showViews(newConfig.orientation !=  Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * 主题变化
     */
    fun themeChange(position: Int, isInit: Boolean = true) {

        if (isInit) {
            //音频是否静音
            val isMute = MediaPlayerController.getInstance(context).volume
            MediaPlayerController.getInstance(context).playAsync(themeList[position].bgMusicPath)
            if (isMute!= 0f){
                MediaPlayerController.getInstance(context).audioStatusChange(false)
            }
        }
        bgColor = themeList[position].bgColorValue
        // Alpha 0 makes the list background fully transparent in the new color, whatever
        // mmRvScrollY holds; the next scroll brings the fade back.
        mRecyclerView.setBackgroundColor(getColorWithAlpha(0f, bgColor))
        // Posts the AppTheme object itself on the default EventBus for its subscribers.
        EventBus.getDefault().post(themeList[position])
        //持久化当前主题
        ACache.get(context).put(APP_THEME_INDEX_TAG, position)
    }

    private fun onTagList(list: List<Tag>) {

        mSwipeRefreshLayout.finishRefresh()
        // Reads list[0] directly, so an empty list throws. The first tag's products are marked
        // VERTICAL, matching the vertical layout that HomeAdapter gives its first Tag row.
        list[0].productList.forEach {
            it.orientation = RecyclerView.VERTICAL
        }


        mAdapter.setNewData(list.toMutableList())
    }

    private fun onNewState(loadState: LoadState) {
        when (loadState) {
            is LoadState.Loading -> {

            }
            else -> {
                // Any state other than Loading ends the refresh animation, so a failed load also
                // stops the spinner.
                mSwipeRefreshLayout.finishRefresh()
            }
        }
    }



    inner class ViewPageAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }

    //将透明度合成到颜色的最高字节
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        // Clamps alpha×255 to 0..255 and shifts it into the top byte. rgb keeps only the low 24
        // bits, so adding the two equals OR-ing them. For example, alpha 0.9 with 0x0992FF gives
        // 0xE50992FF, because 0.9×255 truncates to 229.
        val a = min(255, max(0, (alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb
    }


}
