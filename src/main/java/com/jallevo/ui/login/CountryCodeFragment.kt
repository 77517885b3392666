/*
 * Lets the user pick a country calling code from a list that LoginViewModel loads, with a text and
 * pinyin-initials search box and a letter side bar for jumping. initData requests the data, and
 * each countryCode emission fills the lists and builds the adapter. Typing refilters the shown
 * list from the full copy. Tapping a row posts a CountryCodeEvent on EventBus and finishes the
 * activity. The adapter and the title decoration both read mDataList, so that list is only changed
 * in place.
 */
package com.jallevo.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jallevo.R
import com.jallevo.entity.CountryCodeDataJson
import com.jallevo.entity.SortModel
import com.jallevo.event.CountryCodeEvent
import com.jallevo.utils.PinyinComparator
import com.jallevo.utils.PinyinUtils
import com.jallevo.widget.TitleItemDecoration
import com.jallevo.widget.WaveSideBar
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.activity_country_code.*

import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 选择国家区号页面
 */
class CountryCodeFragment : BaseFragment() {

    /**
     * Full list as loaded; filtering always starts from this, never from mDataList.
     */
    private var sortModelList: MutableList<SortModel> = ArrayList()
    /**
     * Rows on screen. The adapter and decoration keep this same instance, so it is cleared and
     * refilled rather than reassigned.
     */
    private val mDataList: MutableList<SortModel> = ArrayList()
    private var mAdapter: SortAdapter? = null
    private var mComparator: PinyinComparator? = null
    private var manager: LinearLayoutManager? = null
    private var mDecoration: TitleItemDecoration? = null

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
    }

    override val layoutId: Int = R.layout.activity_country_code

    private val mViewModel: LoginViewModel by instance<LoginViewModel>()

    override fun initView(view: View) {
        initViews()
    }

    private fun initViews() {
        toolbarTitle.text = "选择区号"
        toolbarBack.setOnClickListener { activity?.finish() }
        mComparator = PinyinComparator()
        mSideBar.setOnTouchLetterChangeListener(object : WaveSideBar.OnTouchLetterChangeListener {
            override fun onLetterChange(s: String?) {
                mAdapter ?: return
                // Maps the letter's first character to the first row of that section; -1 means no
                // row starts with it, so no scroll happens.
                val position: Int = mAdapter!!.getPositionForSection(s!!.toCharArray()[0])
                if (position != -1) {
                    manager?.scrollToPositionWithOffset(position, 0)
                }
            }
        })
        observe(mViewModel.countryCode, ::setData)
        manager = LinearLayoutManager(activity)
        manager!!.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        mClearEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterData(s.toString())
            }
        })
    }

    override fun initData() {
        observe(mViewModel.loadState, ::changeLoadState)
        mViewModel.postCountryCode()
    }

    private fun changeLoadState(loadState: LoadState) {
        // Every state other than Loading, errors included, hides the dialog.
        if (loadState is LoadState.Loading) showLoadDialog()
        else hideLoadDialog()
    }

    /**
     * Both lists get the same entries: sortModelList keeps the full set for filtering, and
     * mDataList is what gets drawn.
     */
    private fun setData(dataJson: CountryCodeDataJson) {
        mDataList.addAll(dataJson.data)
        sortModelList.addAll(dataJson.data)
        mAdapter = SortAdapter(activity, mDataList)
        mRecyclerView.adapter = mAdapter
        mDecoration = TitleItemDecoration(activity, mDataList)
        mRecyclerView.addItemDecoration(mDecoration!!)
        mAdapter?.setOnItemClickListener(object : SortAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes mDataList, the filtered list, so the code sent matches the
                // tapped row even after a search.
                EventBus.getDefault().post(CountryCodeEvent(mDataList[position].code))
                activity?.finish()
            }
        })
    }

    private fun filterData(filterStr: String) {
        var filterDataList: MutableList<SortModel> = ArrayList()
        // An empty query restores the full list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList.addAll(sortModelList)
        } else {
            filterDataList.clear()
            sortModelList.forEach {
                val name: String = it.area
                // Keeps an entry if its area contains the query, or if its pinyin initials start
                // with the query as-is, lowercased or uppercased. For example, if the initials are
                // "ZG", then "ZG" matches the original form and "zg" matches the lowercase form.
                if (name.indexOf(filterStr) != -1
                        || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toLowerCase()
                                .startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toUpperCase()
                                .startsWith(filterStr)
                ) {
                    filterDataList.add(it)
                }
            }
        }
        // Refilled in place so the adapter and the decoration both see the new rows.
        mDataList.clear()
        mDataList.addAll(filterDataList)
        // The adapter is still null if the user types before the data arrives, so one is built on
        // mDataList. Otherwise the whole list is redrawn.
        if (mAdapter == null) {
            mAdapter = SortAdapter(activity, mDataList)
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

}
