/*
 * Shows the user's score screen as a two-row list. The top row shows the score total and links to
 * the history and mall screens. The bottom row holds two nested lists, tasks and ranking, and two
 * buttons switch between them. Task and rank responses from the view model both write the shared
 * scoreCount and rebind the top row, while the load state drives the dialog and the
 * pull-to-refresh indicator. initView sets up the observers before it asks for rank and then
 * tasks, and a pull-to-refresh repeats both requests.
 */
package com.jallevo.ui.score

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.constant.Constant
import com.jallevo.entity.ItemChild
import com.jallevo.entity.RankData
import com.jallevo.entity.ScorePage
import com.jallevo.entity.SortData
import com.jallevo.entity.TaskListData
import com.jallevo.extensions.hide
import com.jallevo.extensions.invisible
import com.jallevo.extensions.show
import com.jallevo.extensions.replaceFragment
import com.jallevo.utils.DipPxUtils
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import kotlinx.android.synthetic.main.fragment_score.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ScoreFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_score

    /**
     * Built on first access: it extends the parent graph and adds scoreKodeinModule, from which
     * mViewModel is resolved through instance().
     */
    override val kodein: Kodein = Kodein.lazy {

        extend(parentKodein)

        import(scoreKodeinModule)
    }

    /**
     * Indexed the same way as titleList, so the title at index i swaps fragments[i] into the
     * container.
     */
    var fragments = mutableListOf<Fragment>(MyTaskFragment(), MyRankFragment())

    private val mTaskAdapter = TaskAdapter()

    private val mRankAdapter = RankAdapter()

    /**
     * Order must match fragments, because both lists are looked up by the same index.
     */
    var titleList: List<String> = mutableListOf("我的任务", "排行榜")

    /**
     * The two rows of scoreAdapter. ScoreAdapter registers item type 0 for the top layout and 1
     * for the bottom layout.
     */
    private var pageList = mutableListOf(ScorePage(0), ScorePage(1))

    private val mViewModel: ScoreViewModel by instance()

    /**
     * Both loadData overloads write this field, so the top row shows whichever response came last.
     * For example, a rank total of 250 followed by a task total of 240 leaves 240 on screen.
     */
    private var scoreCount = 0

    /**
     * Must be declared after pageList, because Kotlin runs property initializers in order and
     * pageList would still be null if this came first.
     */
    private val scoreAdapter = ScoreAdapter(pageList)

    override fun initView(view: View) {
        super.initView(view)
        toolbarTitle.text = "我的积分"

        tvRightTitle.text = "积分规则"
        // The same name is used for both observers; the overload is chosen by the LiveData's
        // element type, TaskListData or RankData.
        observe(mViewModel.taskData, ::loadData)
        observe(mViewModel.rankData, ::loadData)
        observe(mViewModel.loadState, ::changeLoadState)

        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }

        tvRightTitle.setOnClickListener {
            findNavController().navigate(
                R.id.webFragment, Bundle().apply {
                    putString("url", Constant.urlScoreRule())
                }
            )
        }

        // Only pull-to-refresh is enabled; both lists load in full, with no paging.
        refreshLayout.setEnableLoadMore(false)

        refreshLayout.setOnRefreshListener {
            mViewModel.getRank()
            mViewModel.getTask()
        }

        mRecyclerView.adapter = scoreAdapter
        // Zero change duration means each notifyItemChanged(0) redraws the score without a
        // cross-fade flicker.
        mRecyclerView.itemAnimator?.changeDuration = 0
        // Footers are added once here, and the same adapter instances are reattached on every
        // bottom-row bind.
        mTaskAdapter.addFooterView(FooterEmptyView(context))
        mRankAdapter.addFooterView(FooterEmptyView(context))

        // The first fetch; its results arrive through the observers set above.
        mViewModel.getRank()
        mViewModel.getTask()

    }

    private val commonNavigatorAdapter: CommonNavigatorAdapter =
        object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.textSize = 14F
                val tp = simplePagerTitleView.paint
                tp.isFakeBoldText = true // 设置粗体
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_99ffffff)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.white)
                simplePagerTitleView.setOnClickListener {
                    replaceFragment(R.id.container, fragments[index], "index$index")
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {

                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.white))
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = DipPxUtils.dip2px(context!!, 20.0F)
                indicator.lineHeight = DipPxUtils.dip2px(context, 3F)
                return indicator
            }
        }

    /**
     * Every state other than Loading closes the dialog and ends the refresh, including errors.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Also closes the dialog and ends the refresh itself, not only through changeLoadState.
     */
    fun loadData(data: TaskListData) {
        hideLoadDialog()
        refreshLayout.finishRefresh()

        // The task adapter takes whole sections as items: entry 0 holds dayList and entry 1 holds
        // ruleList.
        val list = mutableListOf<List<ItemChild>>()
        list.add(data.data.dayList as MutableList<ItemChild>)
        list.add(data.data.ruleList as MutableList<ItemChild>)
        scoreCount = data.data.userTotalCapital.scoreCount.toInt()
        // Only the top row is rebound, so the nested lists in row 1 keep their state.
        scoreAdapter.notifyItemChanged(0)
        mTaskAdapter.setNewData(list)
    }

    /**
     * Same flow as the task overload, but the ranking is a flat list of SortData.
     */
    fun loadData(data: RankData) {
        hideLoadDialog()
        refreshLayout.finishRefresh()
        scoreCount = data.userPersonal.scoreCount.toInt()
        scoreAdapter.notifyItemChanged(0)
        mRankAdapter.setNewData(data.sortListData as MutableList<SortData>)
    }

    inner class ScoreAdapter(data: MutableList<ScorePage>) :
        BaseMultiItemQuickAdapter<ScorePage, BaseViewHolder>(data) {

        /**
         * Runs on every bind of either row, including each notifyItemChanged(0) from loadData.
         */
        override fun convert(helper: BaseViewHolder, item: ScorePage) {

            // Any view type other than 0 is treated as the bottom row.
            if (helper.itemViewType != 0) {

                val mRecyclerView1 = helper.getView<RecyclerView>(R.id.mRecyclerView1)
                val mRecyclerView2 = helper.getView<RecyclerView>(R.id.mRecyclerView2)

                // The fields are reassigned here, so data set through mTaskAdapter and
                // mRankAdapter shows in these lists with no extra wiring.
                mRecyclerView1.adapter = mTaskAdapter

                mRecyclerView2.adapter = mRankAdapter
                // Each list is made non-focusable in touch mode before requesting focus.
                mRecyclerView1.isFocusableInTouchMode = false
                mRecyclerView1.requestFocus()
                mRecyclerView2.isFocusableInTouchMode = false
                mRecyclerView2.requestFocus()
                mRecyclerView1.hasFixedSize()
                mRecyclerView2.hasFixedSize()
                val btn1 = helper.getView<ViewGroup>(R.id.btn1)
                val btn2 = helper.getView<ViewGroup>(R.id.btn2)
                val bv1 = helper.getView<View>(R.id.bv1)
                val bv2 = helper.getView<View>(R.id.bv2)
                val tv1 = helper.getView<TextView>(R.id.tv1)
                val tv2 = helper.getView<TextView>(R.id.tv2)
                // The first tab shows tasks and hides the ranking. Its underline bv1 is shown
                // while bv2 only turns invisible, so the layout keeps its space. The selected
                // title gets full-opacity white and the other a translucent white.
                btn1.setOnClickListener {
                    mRecyclerView1.show()
                    mRecyclerView2.hide()
                    bv1.show()
                    bv2.invisible()
                    tv1.setTextColor(Color.parseColor("#ffffffff"))
                    tv2.setTextColor(Color.parseColor("#ccffffff"))
                }
                // Mirror of btn1: shows the ranking, hides tasks and swaps the underline and text
                // colours.
                btn2.setOnClickListener {
                    mRecyclerView1.hide()
                    mRecyclerView2.show()
                    bv1.invisible()
                    bv2.show()
                    tv2.setTextColor(Color.parseColor("#ffffffff"))
                    tv1.setTextColor(Color.parseColor("#ccffffff"))
                }
            } else {
                // Top row: the total is read from scoreCount at bind time, so it stays 0 until the
                // first response arrives.
                var scoreCountView = helper.getView<TextView>(R.id.scoreCount)
                var scoreView = helper.getView<TextView>(R.id.score)
                var scoreMallView = helper.getView<TextView>(R.id.scoreMall)
                scoreCountView.text = scoreCount.toString()
                scoreView.setOnClickListener {
                    // Navigates through the fragment's NavController, since this is an inner
                    // class.
                    findNavController().navigate(R.id.scoreHistoryFragment)
                }
                scoreMallView.setOnClickListener {
                    findNavController().navigate(R.id.scoreListFragment)
                }
            }

        }

        /**
         * Registers a layout for each item type: 0 for the top row and 1 for the bottom row,
         * matching the check in convert.
         */
        init {
            addItemType(0, R.layout.item_score_top)
            addItemType(1, R.layout.item_score_bottom)
        }
    }

}
