/*
 * Shows the purchase options for a product passed in arguments under the key product. If that
 * argument is missing, initView returns before anything is bound. Otherwise binds sets up the
 * toolbar, attaches a PayAdapter for the product and fills the list with the option keys the
 * product enables.
 */
package com.jallevo.ui.pay

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.entity.ProductDetail
import com.jallevo.utils.DipPxUtils
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import org.kodein.di.Kodein

class PayFragment :BaseFragment(){

    override val layoutId: Int = R.layout.fragment_pay
    override val kodein: Kodein = Kodein.lazy { extend(parentKodein) }
    /**
     * Option keys passed to the adapter; their insertion order (VIP, MONEY, SCORE) is the row
     * order.
     */
    private val dataList = ArrayList<String>()
    private var product:ProductDetail?=null
    override fun initView(view: View) {
        super.initView(view)
        // Without a product, the toolbar and list are left unbound.
        if (arguments?.getSerializable("product") == null){
            return
        }
        product = arguments?.getSerializable("product") as ProductDetail
        binds()

    }

    private fun binds(){
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "收听全集"
        requireView().findViewById<ImageView>(R.id.toolbarBackImg).setImageResource(R.mipmap.icon_cancel)
        // 40dp is converted to pixels so the icon keeps the same physical size across screen
        // densities.
        requireView().findViewById<ImageView>(R.id.toolbarBackImg).layoutParams.height = DipPxUtils.dip2px(requireContext(),40.0f).toInt()
        requireView().findViewById<ImageView>(R.id.toolbarBackImg).layoutParams.width = DipPxUtils.dip2px(requireContext(),40.0f).toInt()
        requireView().findViewById<ImageView>(R.id.toolbarBackImg).background = resources.getDrawable(R.drawable.cancel_img_bg)


        val adapter = PayAdapter(product!!)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        // The footer comes after the data rows, and PayAdapter's last-row check counts only data,
        // so the footer does not change which row hides its divider.
        adapter.addFooterView(FooterEmptyView(context))
        //vip、积分兑换、金额买断3种按商品配置展示
        if(product!!.isVipLimit!!){
            dataList.add("VIP")
        }
        if(product!!.lightSpot!!>0){
            dataList.add("MONEY")
        }
        if(product!!.buyScore!!>0){
            dataList.add("SCORE")
        }
        // The adapter gets data only after the list is fully built.
        adapter.setNewData(dataList)
    }
}
