/*
 * Searches products by name and shows either a results list or a row of recent-search chips in
 * place of it. Typing, the keyboard's search action, or tapping a chip calls search, which hides
 * the history, asks the view model for page 1 and saves the term to shared preferences. Results
 * come back through the observed search LiveData into loadData, which pages them into the adapter.
 * Pull-to-refresh and load-more reuse the current text, with the pageIndex field tracking the last
 * page received.
 */
package com.jallevo.ui.course

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.SearchData
import com.jallevo.entity.SearchItem
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.utils.DipPxUtils
import com.jallevo.utils.EditTextUtil
import com.jallevo.utils.JumpCourseUtil
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.ext.observe
import kotlinx.android.synthetic.main.fragment_search.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class SearchFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_search

    val mViewModel: AudioCourseViewModel by instance()
    private val mAdapter = SearchAdapter()

    /**
     * Extends the parent container and adds the course module, so mViewModel is resolved from this
     * combined graph.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(audioCourseKodeinModule)
    }

    /**
     * Last page number delivered by loadData; load-more asks for the page after it.
     */
    private var pageIndex = 1
    private var history = ArrayList<String>()

    override fun initView(view: View) {

        binds()


    }

    //绑定
    private fun binds() {
        //观察搜索数据
        observe(mViewModel.searchLivedata) { it ->
            loadData(it)
        }

        refreshLayout.setOnRefreshListener {
            // Refresh always restarts at page 1 with whatever text is in the box now.
            mViewModel.postProductListByName(etSearch.text.toString(), 1)
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.postProductListByName(etSearch.text.toString(), pageIndex + 1)
        }

        mRecyclerView.adapter = mAdapter

        mAdapter.addFooterView(FooterEmptyView(context))

        mRecyclerView.setHasFixedSize(true)

        mAdapter.setOnItemClickListener { _, _, position ->

            JumpCourseUtil.jump(
                this@SearchFragment, mAdapter.data[position].productDetailType,
                mAdapter.data[position].productId
            )
        }
        // Must be assigned before initHis or search read it, so it sits ahead of initHis at the
        // end of binds.
        sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)

        etSearch.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the box swaps the results out for the saved history and hides the clear
                // button.
                if(s.toString().isEmpty()){
                    clearBtn.visibility = View.GONE
                    showHistory(true)
                }else{
                    clearBtn.visibility = View.VISIBLE
                }
            }

        })

        // Only the keyboard's search action runs a query; returning true consumes it, and false
        // leaves other actions to the default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
        tvCancle.setOnClickListener { findNavController().navigateUp() }

        ivDelete.setOnClickListener {
            // Writing null removes the key, so a later initHis finds nothing and leaves the chip
            // row as it is.
            sharedPreferences.edit().putString(SEARCH_HIS_KEY,null).apply()
            history.clear()
                historyFlow.removeAllViews()
        }
        clearBtn.setOnClickListener {
            EditTextUtil.showKeyboard(activity,etSearch)
            // Setting empty text fires afterTextChanged, which brings the history back.
            etSearch.setText("")

        }
        initHis()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        EditTextUtil.hideKeyboard(activity,etSearch)
    }
    private lateinit var sharedPreferences : SharedPreferences
    private val SEARCH_HIS_KEY = "searchHistoryKey"
    private fun initHis(){
        val his = sharedPreferences.getString(SEARCH_HIS_KEY,null)
        if(his != null){
            history.clear()
            // Terms are stored comma-joined, so a term that itself holds a comma comes back as
            // several chips.
            his.split(",").forEach { history.add(it) }
            if(history.isEmpty()){
                historyLayout.hide()
                return
            }
            historyLayout.show()
            val spacing = DipPxUtils.dip2px(activity!!,10f).toInt()
            val verticalSpacing = DipPxUtils.dip2px(activity!!,5f).toInt()
            var lp = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            // Each chip gets 10dp above and to its right; padding below is 10dp across and 5dp
            // down.
            lp.setMargins(0,spacing,spacing,0)
            historyFlow.removeAllViews()
            history.forEach {
                var tv = TextView(context)
                tv.setOnClickListener { _ ->
                    etSearch.setText(it)
                    search()
                }
                tv.text = it
                tv.setBackgroundResource(R.drawable.ic_gray_corner_bg)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f)
                tv.setTextColor(Color.WHITE)
                tv.setPadding(spacing,verticalSpacing,spacing,verticalSpacing)
                historyFlow.addView(tv,lp)
            }

        }

    }
    private fun showHistory(show:Boolean){
        if (show){
            historyLayout.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
            initHis()
        }else{
            historyLayout.visibility = View.GONE
            refreshLayout.visibility = View.VISIBLE
            clearData()
        }
    }

    //查询商品
    fun search() {
        // An empty query shows history instead of requesting results.
        if(etSearch.text.length == 0 ){
            showHistory(true)
        }else{
            EditTextUtil.hideKeyboard(activity,etSearch)
            showHistory(false)
            val text = etSearch.text.toString()
            mViewModel.postProductListByName(text, 1)
            val his = sharedPreferences.getString(SEARCH_HIS_KEY,"")
            // Keeps each term once with the newest first: history [a, b] plus a search for b
            // becomes [b, a], saved as "b,a".
            if(history.contains(text)){
                history.remove(text)
                history.add(0,text)
            }else{
                history.add(0,text)
            }
            var join = ""
            history.forEachIndexed { index, s ->
                if(index == 0){
                    join += s
                }else
                    join += ",$s"
            }
            sharedPreferences.edit().putString(SEARCH_HIS_KEY,join).apply()


        }

    }

    //加载数据
    fun loadData(data: SearchData) {
        val pageIndex = data.pageIndex
        val count = data.count

        // Page 1 replaces the list; any later page is appended to it.
        val list = data.data as MutableList<SearchItem>
        if (pageIndex == 1) {
            mAdapter.setNewData(list)
        } else {

            mAdapter.addData(list)

        }
        this.pageIndex = pageIndex
        // With count 25 and pages of 10, 10 and 5, the adapter reaches 25 after the third page and
        // load-more is switched off.
        if (mAdapter.data.size == count) {
            //no more data: disable loading more
            refreshLayout.setEnableLoadMore(false)
        } else {
            refreshLayout.setEnableLoadMore(true)
        }
        //finish loading
        refreshLayout.finishLoadMore()

        //finish refreshing
        refreshLayout.finishRefresh()

    }
    /**
     * Empties the adapter so stale results are not shown when the list returns.
     */
    private fun clearData(){
        mAdapter.setNewData(null)
    }
}
