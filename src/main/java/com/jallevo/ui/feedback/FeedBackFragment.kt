/*
 * Runs the feedback screen: a text box, a four-column grid of chosen pictures, and a submit button
 * that hands the text and an optional picture to FeedBackViewModel. mImgPathList is the grid's
 * data and always ends with an empty string that renders as the add tile. Tapping that tile asks
 * for storage and camera permission and opens the gallery, while tapping a picture offers to
 * delete it. Submitting base64-encodes the first list entry when it holds a path. The view model's
 * load state toggles a loading dialog, and a success result shows a toast and navigates back.
 */
package com.jallevo.ui.feedback

import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.ui.user.GlideEngine
import com.jallevo.utils.BitmapUtil
import com.jallevo.utils.ImageHandleUtils
import com.jallevo.utils.StringUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.io.File

class FeedBackFragment : BaseFragment(){
    private val REQUEST_CODE_CHOOSE = 2000

    /**
     * Child container that inherits the parent bindings and adds feedBackKodeinModule; mViewModel
     * is resolved from it.
     */
    override val kodein = Kodein.lazy(false){
        extend(parentKodein)
        import(feedBackKodeinModule)
    }
    override val layoutId: Int
        get() = R.layout.fragment_feed_back

    /**
     * Starts with only the empty add-tile entry; picture paths are inserted in front of it, so
     * index size-1 stays the add tile.
     */
    val mImgPathList:MutableList<String> = mutableListOf("")

    val mViewModel: FeedBackViewModel by instance()

    private val mAdapter = FeedBackAdapter()
    override fun initView(view: View) {
        super.initView(view)
        val mTvTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        mTvTitle.text="意见反馈"
        val mToolbarBack=requireView().findViewById<RelativeLayout>(R.id.toolbarBack)
        mToolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        // dataLivedata feeds loadData and loadState feeds changeLoadState, so the outcome of save
        // arrives through these two observers.
        observe(mViewModel.dataLivedata,::loadData)
        observe(mViewModel.loadState,::changeLoadState)

        val recyclerView=requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(context, 4)

        // Spare width across a row is split into twelve parts for the item decoration; with no
        // activity the spacing is zero.
        val windowWidth = activity?.windowManager?.defaultDisplay?.width
        val padding = if (windowWidth == null) 0 else {
            val marginsWidth = (resources.getDimension(R.dimen.padding_15dp)*2).toInt()
            val itemsWidth = (resources.getDimension(R.dimen.pic_item_width)*4).toInt()
            val leftoverWidth = windowWidth-marginsWidth-itemsWidth
            // For example a 1080 px window, a 45 px margin dimension and a 200 px item width leave
            // 1080-90-800 = 190, giving 15 px.
            leftoverWidth / 12
        }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(SpaceItemDecoration(padding, 4))
        // setNewInstance hands this same list to the adapter, so addData and remove in other
        // methods also change mImgPathList, which the click handler and submit read.
        mAdapter.setNewInstance(mImgPathList)
        mAdapter.setOnItemClickListener { _, _, position ->
            if(mImgPathList[position] == ""){
                // The gallery opens only after both permission groups are granted; a denial shows
                // a toast and nothing else.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE,Permission.Group.CAMERA)
                    .onGranted {
                        // 第三方相册
                        openPic()
                    }
                    .onDenied {
                        Toast.makeText(
                            BaseApplication.INSTANCE,
                            "请开启相应的权限",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    .start()
            }else{
                showDeleteImageDialog(position)
            }

        }
        requireView().findViewById<TextView>(R.id.comment_submit).setOnClickListener(View.OnClickListener {
            val etContext=requireView().findViewById<EditText>(R.id.et_context)
            val content: Editable = etContext.text
            // An empty box stops the submit with a prompt; the text is trimmed only when it is
            // passed to save.
            if (content.length == 0) {
                Toast.makeText(
                    BaseApplication.INSTANCE,
                    "请输入您的建议！",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Only the first entry is sent; when no picture was chosen it is the empty
                // add-tile string and is passed unchanged.
                var img = mImgPathList[0]
                if (img.isNotEmpty()){
                    // 图片转为 Base64 字符串
                    val bitmap = BitmapUtil.getBitmapFromUri(activity, Uri.fromFile(File(img)))
                    img = ImageHandleUtils.bitmapToStringBase64(bitmap)
                }
                mViewModel.save(requireView().findViewById<EditText>(R.id.et_context).text.toString().trim(),img)
            }
        })
    }

    /**
     * Any state other than Loading hides the dialog, so both success and error end the spinner.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading)
            showLoadDialog()
        else
            hideLoadDialog()
    }


    /**
     * 弹出提示框
     */
    fun showDeleteImageDialog(position: Int) {
        val context = context
        context?.let{

            val ad: AlertDialog.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ad = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
            } else {
                ad = AlertDialog.Builder(context)
            }
            // Confirming removes the entry at the tapped position from the adapter and the shared
            // list; cancelling leaves it.
            ad.setTitle("确定删除图片么？")
                .setMessage(StringUtil.getTrimmedString(requireView().findViewById<TextView>(R.id.phoneNum)))
                .setPositiveButton("确定") { dialog, which -> mAdapter.remove(position) }
                .setNegativeButton("取消", null)
                .create()
                .show()
        }
    }

    /**
     * A false result does nothing here; only success shows a toast and leaves the screen.
     */
    private fun loadData(success: Boolean) {
        if (success){
            Toast.makeText(BaseApplication.INSTANCE, "提交成功", Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
        }
    }

    /**
     * Opens a multi-select gallery of images only; the chosen paths reach the grid through
     * onResult.
     */
    fun openPic() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.MULTIPLE) // 单选 or 多选
            .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    // Uses androidQToPath when present and falls back to path, so each picked item
                    // adds one path.
                    val mSelectImgList = ArrayList<String>()
                    result?.let {
                        for (i in result.indices) {
                            if (i < result.size) {
                                val media = result[i]
                                // 图片的path
                                mSelectImgList.add(if (media?.androidQToPath.isNullOrEmpty()) media?.path!! else media?.androidQToPath!!)
                            }
                        }
                    }
                    // Inserting at size-1 keeps the empty add tile last: ["a", ""] with two picks
                    // becomes ["a", p1, p2, ""].
                    mAdapter.addData(mImgPathList.size-1,mSelectImgList)
                }

                // Cancelling the gallery leaves the list unchanged.
                override fun onCancel() {
                }
            })
    }

    /**
     * Shifts each grid item right according to its column.
     */
    class SpaceItemDecoration(private val space: Int, private val column: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val viewPosition = parent.getChildAdapterPosition(view)
            val viewPositionMod = viewPosition % column
            // The offset grows with the column: with space 15 and 4 columns, position 6 is column
            // 2 and gets a left offset of 30; the other sides keep what super set.
            outRect.left = space * viewPositionMod
        }
    }
}
