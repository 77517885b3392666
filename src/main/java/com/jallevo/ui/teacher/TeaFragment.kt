/*
 * Shows one teacher's profile and a paged two-column grid of their products, fetched through the
 * injected view model. initView wires the refresh and load-more listeners, subscribes to two
 * LiveData streams and requests page 1. loadData then fills the header and either replaces or
 * appends the adapter data, based on the page index in the response. The pageIndex field keeps the
 * last page received so that load-more asks for the next one, and changeLoadState closes the
 * dialog and the refresh indicators once loading ends.
 */
package com.jallevo.ui.teacher

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.ProductDetailData
import com.jallevo.http.service.bean.TeaModel
import com.jallevo.ui.course.AudioCourseViewModel
import com.jallevo.ui.course.TeaDetailViewState
import com.jallevo.ui.course.audioCourseKodeinModule
import com.jallevo.ui.decoration.SpaceItemDecoration
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_tea.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Argument key under which callers pass the teacher id that initView reads.
 */
const val TEACHER_ID = "teacher_id"

class TeaFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_tea

    /**
     * Child container that inherits the parent bindings and adds the audio course module, so the
     * view model below can be resolved.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(audioCourseKodeinModule)
    }

    val mViewModel by instance<AudioCourseViewModel>()
    private var spaceItemDecoration = SpaceItemDecoration(30, 0, true, 1)

    private val mAdapter = TeaAdapter()

    /**
     * Last page index returned by the server. It is set in loadData, not when a request is sent,
     * so a failed load-more asks for the same next page again.
     */
    private var pageIndex = 1

    override fun initView(view: View) {
        super.initView(view)
        // A missing argument gives null, and orEmpty below then sends an empty id.
        val teacherId = arguments?.getString(TEACHER_ID, "")
        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }

        observe(this, mViewModel.teaLivedata, ::loadData)
        observe(this, mViewModel.loadState, ::changeLoadState)
        refreshLayout.setOnRefreshListener {
            mViewModel.teaDetail(TeaModel(1, teacherId.orEmpty()))
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.teaDetail(TeaModel(pageIndex + 1, teacherId.orEmpty()))
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.addItemDecoration(spaceItemDecoration)
        mViewModel.teaDetail(TeaModel(1, teacherId.orEmpty()))

        // productDetailType 6 opens the eightSong screen and every other type opens the audio
        // course screen; both receive the product id.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data[position].productDetailType == 6){
                findNavController().navigate(R.id.eightSongFragment, bundleOf(
                        "productId" to mAdapter.data[position]
                                .productId))
            }else{
                findNavController().navigate(R.id.audioCourseFragment, bundleOf(
                        "productId" to mAdapter.data[position]
                                .productId))
            }
        }
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    private fun loadData(state: TeaDetailViewState) {
        if (state.success) {
            val teacher = state.data?.data?.teacher

            GlideApp.with(this).load(teacher?.headerSrc)
                    .placeholder(R.mipmap.img_head_default)
                    .dontAnimate()
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(100, 0)))
                    .into(ivAvatar)
            detail.text = teacher?.introduce
            toolbarTitle.text = teacher?.name
            // The page index echoed in the response, not the one requested, decides between
            // replacing and appending: page 1 resets the list, as on pull to refresh.
            val pageIndex = state.data?.pageIndex!!
            val totalCount = state.data!!.count
            val tempData = state.data!!.data.productDetailData as MutableList<ProductDetailData>
            if (pageIndex == 1) {
                mAdapter.setNewData(tempData)
            } else {
                mAdapter.addData(tempData)
            }
            this.pageIndex = pageIndex

            // Load-more is turned off only when the loaded count exactly equals the server count:
            // with 20 of 20 items it stops, and with 18 of 20 it stays on.
            if (mAdapter.data.size == totalCount)
                refreshLayout.setEnableLoadMore(false)
            else
                refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            Toast.makeText(BaseApplication.INSTANCE, state.throwable?.message ?: "", Toast.LENGTH_SHORT).show()
        }
    }
}
