/*
 * Shows the ranking list: setup subscribes to the shared view model's rank data, attaches a
 * fixed-size list with an empty-state footer, and then requests the rank. Each result passes the
 * user's own score to the optional listener and replaces the list rows.
 */
package com.jallevo.ui.score

import android.view.View
import com.jallevo.R
import com.jallevo.entity.RankData
import com.jallevo.entity.SortData
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.ext.observe
import kotlinx.android.synthetic.main.fragment_my_rank.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MyRankFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_my_rank

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)

        import(scoreKodeinModule)
    }

    /**
     * Resolved from this fragment's own Kodein, which extends the parent container with the score
     * module.
     */
    private val mViewModel: ScoreViewModel by instance()

    private val mAdapter: RankAdapter = RankAdapter()

    private var listener: OnScoreCountListener? = null

    fun setListener(listener: OnScoreCountListener) {
        this.listener = listener
    }

    override fun initView(view: View) {
        super.initView(view)
        observe(this, mViewModel.rankData, ::loadData)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setHasFixedSize(true)
        val footer = FooterEmptyView(context)
        mAdapter.addFooterView(footer)

        mViewModel.getRank()

    }


    fun loadData(data: RankData) {
        // With no listener set, the score is simply not reported.
        listener?.onScoreCount(data.userPersonal.scoreCount.toInt())
        mAdapter.setNewData(data.sortListData as MutableList<SortData>)
    }

}
