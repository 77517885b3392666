/*
 * Shows daily tasks and rule tasks in a pull-to-refresh list. Setup subscribes to the view model's
 * task data, adds an empty-state footer and requests tasks, and each pull requests them again.
 * Each result ends the refresh, reports the user's total score to the listener, and sets a
 * two-element list with daily tasks first and rules second.
 */
package com.jallevo.ui.score

import android.view.View
import com.jallevo.R
import com.jallevo.entity.ItemChild
import com.jallevo.entity.TaskListData
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.ext.observe
import kotlinx.android.synthetic.main.fragment_my_task.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MyTaskFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_my_task

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)

        import(scoreKodeinModule)
    }

    private val mViewModel: ScoreViewModel by instance()

    private val mAdapter: TaskAdapter = TaskAdapter()

    /**
     * Must be set through setListener before the first task result arrives, because loadData calls
     * it without a null check.
     */
    private lateinit var listener: OnScoreCountListener

    fun setListener(listener: OnScoreCountListener) {
        this.listener = listener
    }

    override fun initView(view: View) {
        super.initView(view)
        observe(this, mViewModel.taskData, ::loadData)
        mRecyclerView.adapter = mAdapter
        val footer = FooterEmptyView(context)
        mAdapter.addFooterView(footer)

        mViewModel.getTask()

        refreshLayout.setOnRefreshListener {
            mViewModel.getTask()
        }
    }


    fun loadData(data: TaskListData) {
        refreshLayout.finishRefresh()
        val list: MutableList<List<ItemChild>> = ArrayList()
        list.add(data.data.dayList as MutableList<ItemChild>)
        list.add(data.data.ruleList as MutableList<ItemChild>)
        listener.onScoreCount(data.data.userTotalCapital.scoreCount.toInt())
        mAdapter.setNewData(list)
    }

}
