/*
 * Shows a horizontally paged banner of poster images, each overlaid with the current user's
 * nickname and a shared QR code, and lets the user share or save the poster on screen. The view
 * model's image model flows through postLoadImage into the adapter, which loads each poster and
 * the QR image with Glide. A loading dialog stays up until the QR download reports completion or
 * fails. The selected page is tracked in pageIndex, and each action button turns that page into a
 * bitmap with getBitmap before passing it to the share helper or to saveBitmap.
 */
package com.jallevo.ui.invite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.InviteImageModel
import com.jallevo.manager.UserManager
import com.jallevo.ui.main.eveningUser.UserViewModel
import com.jallevo.ui.main.user.userKodeinModule
import com.jallevo.utils.BitmapUtil
import com.jallevo.utils.ShareUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.glide.ProgressInterceptor
import com.dalnebex.architecture.core.glide.ProgressListener
import com.dalnebex.architecture.core.image.GlideApp
import com.umeng.socialize.bean.SHARE_MEDIA
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.relex.circleindicator.CircleIndicator3

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class InviteFragment : BaseFragment() {

    /**
     * Built on first access, it extends the parent container and adds the invite and user modules,
     * which supply the two view models resolved below.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(inviteKodeinModule)
        import(userKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_invite

    private val mViewModel: InviteViewModel by instance()
    private val mUserViewModel: UserViewModel by instance()

    /**
     * Position of the selected banner page, written by onPageSelected and read by getBitmap to
     * pick the child to capture; it starts at 0, the first poster.
     */
    private var pageIndex: Int = 0

    /**
     * Starts empty and is filled by postLoadImage; as an inner class it reads the fragment's
     * current mQrCodeUrl each time it binds a page.
     */
    private val mAdapter: ImageAdapter = ImageAdapter(ArrayList())

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "邀请好友"
        requireView().findViewById<TextView>(R.id.tvRightTitle).text = "邀请记录"
        // The image model goes to postLoadImage and load states go to changeLoadState; both
        // observers are registered before the load is requested at the end of initView.
        observe(mViewModel.imgLiveData, ::postLoadImage)
        observe(mViewModel.loadState, ::changeLoadState)
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<TextView>(R.id.tvRightTitle).setOnClickListener { findNavController().navigate(R.id.inviteRecordFragment) }
        requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner).apply {
            // No loop: pager positions are the posters', for the dots and for getBitmap.
            setAdapter(mAdapter, false)
        }
        requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner).addOnPageChangeListener(object : OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps pageIndex in step with the page the user lands on.
            override fun onPageSelected(position: Int) {
                pageIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner).apply {
            isAutoLoop(false)
            setBannerGalleryEffect(20, 20, 0.92f)
        }
        // While no poster page can be captured, a tap does nothing; only when a bitmap exists are
        // the WeChat share and the setEveryDayShare call made.
        requireView().findViewById<LinearLayout>(R.id.wxButton).setOnClickListener { v ->
            val bitmap: Bitmap = getBitmap() ?: return@setOnClickListener
            ShareUtils.shareImage(activity, bitmap, bitmap, SHARE_MEDIA.WEIXIN)
            mUserViewModel.setEveryDayShare()
        }
        // Same flow as the WeChat button, with WEIXIN_CIRCLE as the target.
        requireView().findViewById<LinearLayout>(R.id.friendButton).setOnClickListener { v ->
            val bitmap: Bitmap = getBitmap() ?: return@setOnClickListener
            ShareUtils.shareImage(activity, bitmap, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
            mUserViewModel.setEveryDayShare()
        }
        requireView().findViewById<LinearLayout>(R.id.saveButton).setOnClickListener {
            // The page is captured before the permission request, so the saved image is the page
            // shown at the tap even if the user swipes while the dialog is open; it is turned into
            // bytes only once storage permission is granted, and a denial only shows a toast.
            val bitmap: Bitmap = getBitmap() ?: return@setOnClickListener
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        saveBitmap(BitmapUtil.bitmapToBytes(bitmap))
                    }
                    .onDenied {
                        Toast.makeText(BaseApplication.INSTANCE, "请开启存储的权限", Toast.LENGTH_SHORT).show()
                    }
                    .start()
        }
        // Starts the load whose result arrives through imgLiveData.
        mViewModel.postLoadImage()
    }

    /**
     * Returns the poster of the selected page as a new bitmap, or null when that page has no
     * laid-out ViewGroup yet.
     */
    fun getBitmap(): Bitmap? {
        requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner).apply {
            // With the gallery effect, neighbouring pages are laid out too, so RecyclerView
            // children are visible views rather than adapter positions. On the first page nothing
            // sits to its left and the current page is child 0; on any later page the previous
            // page is child 0, so the current one is child 1. Before the posters are laid out
            // there is no such child, and nothing to capture.
            val realView: ViewGroup = (if (pageIndex == 0)
                (viewPager2.getChildAt(0) as RecyclerView).getChildAt(0)
            else
                (viewPager2.getChildAt(0) as RecyclerView).getChildAt(1)) as? ViewGroup ?: return null
            // Only the item's first child is drawn, not the whole item view.
            return viewConversionBitmap(realView.getChildAt(0))
        }
    }

    /**
     * QR code address shared by every poster page; the adapter reads it when a page is bound.
     */
    var mQrCodeUrl = ""
    /**
     * The QR address is set before posters are added, because notifyDataSetChanged leads to binds
     * that load mQrCodeUrl; posters are appended, so a second delivery adds to the existing list
     * instead of replacing it.
     */
    fun postLoadImage(img: InviteImageModel) {
        mQrCodeUrl = img.shareQRcode
        mAdapter.updateData(img.imgBgList)
        // The indicator is given the pager after the data update, so it sees the posters already
        // in the adapter; it is attached again on every delivery.
        requireView().findViewById<CircleIndicator3>(R.id.indicator).setViewPager(requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner).viewPager2)
    }

    /**
     * Only Loading is handled here; the dialog is closed through hideLoad by the adapter's QR
     * callbacks, not by a later load state.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size; for example, a 720 by 1280 view
     * gives a 720 by 1280 bitmap.
     */
    fun viewConversionBitmap(v: View): Bitmap {
        val w: Int = v.width
        val h: Int = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        // Lays the view out at the origin with its own size, so it draws into the canvas starting
        // at (0, 0).
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    /**
     * Writes already encoded image bytes to a fixed file in external storage, then registers it
     * with the media store and the media scanner.
     */
    fun saveBitmap(bytes: ByteArray) {
        // Without mounted external storage nothing is written and only a toast is shown.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(BaseApplication.INSTANCE, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show()
            return
        }
        var fos: FileOutputStream? = null
        try {
            val dirPath: String = Environment.getExternalStorageDirectory().canonicalPath + "/WugeDownload/InviteImage"
            val dirFile = File(dirPath)  //目录转化成文件夹
            if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                dirFile.mkdirs()
            }                          //文件夹有啦

            // The file name is fixed, so each save overwrites the previous one.
            val filePath = "$dirPath/inviting_friends.png"
            fos = FileOutputStream(filePath)
            fos.write(bytes)
            Toast.makeText(BaseApplication.INSTANCE, "图片已保存到$dirPath", Toast.LENGTH_SHORT).show()
            //保存图片后发送广播通知更新数据库
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val fileName = File(filePath)
            val bmpPath = fileName.absolutePath
            try {
                // A FileNotFoundException from the media insert is only logged, so the scan
                // broadcast below is still sent.
                MediaStore.Images.Media.insertImage(context!!.contentResolver, bmpPath, filePath, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // The scan broadcast points at the same file that was just written.
            intent.data = Uri.fromFile(fileName)
            context!!.sendBroadcast(intent)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(BaseApplication.INSTANCE, "图片保存失败", Toast.LENGTH_SHORT).show()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Banner adapter over poster URLs; every page shows the same QR code and nickname on top of
     * its own poster.
     */
    inner class ImageAdapter(mDatas: List<String>) : BannerAdapter<String, ImageHolder>(mDatas) {

        /**
         * Appends the given URLs and redraws all pages; a null list throws at the !! check.
         */
        fun updateData(data: List<String>?) {
            mDatas.addAll(data!!)
            notifyDataSetChanged()
        }

        //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            // Inflates from the fragment's activity, so it needs the fragment to be attached.
            val view = LayoutInflater.from(activity!!).inflate(R.layout.item_banner_invite, parent, false)
            return ImageHolder(view)
        }

        /**
         * Each bind registers a progress listener keyed by the QR URL and starts two Glide loads,
         * one for the QR image and one for the poster.
         */
        override fun onBindView(holder: ImageHolder?, data: String?, position: Int, size: Int) {
            holder!!.name.text = UserManager.INSTANCE.nickName
            // A report of 100 percent closes the loading dialog, switching to the main dispatcher
            // first.
            ProgressInterceptor.addListener(mQrCodeUrl, object : ProgressListener {
                override fun onProgress(progress: Int) {
                    if (progress == 100) {
                        GlobalScope.launch(Dispatchers.Main) {
                            hideLoad()
                        }
                    }
                }
            })
            val qrTarget = object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // Once the QR image arrives, it is shown and the listener for that URL is removed.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    holder.qrView.setImageDrawable(resource)
                    ProgressInterceptor.removeListener(mQrCodeUrl)
                }

                // On failure the listener is removed and the dialog is closed here, since no 100
                // percent report will follow.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    ProgressInterceptor.removeListener(mQrCodeUrl)
                    GlobalScope.launch(Dispatchers.Main) {
                        hideLoad()
                    }
                }
            }
            // Disk and memory caching are off for the QR image, so it is always downloaded and its
            // progress, which closes the loading overlay, is always reported.
            GlideApp.with(holder.name.context)
                    .load(mQrCodeUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(qrTarget)
            val posterTarget = object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The poster is set as the RelativeLayout's background rather than as an
                    // image, so views inside that layout draw over it.
                    holder.imageView.setBackgroundDrawable(resource)
                }
            }
            GlideApp.with(holder.name.context).load(data).dontAnimate()
                    .apply(RequestOptions().transform(CenterCrop()))
                    .into(posterTarget)
        }
    }

    /**
     * Holds the poster container, QR image and nickname views of one banner page, each looked up
     * once when the page is inflated.
     */
    inner class ImageHolder : RecyclerView.ViewHolder {
        var imageView: RelativeLayout
        var qrView: ImageView
        var name: TextView

        constructor(view: View) : super(view) {
            imageView = view.findViewById(R.id.image_view)
            qrView = view.findViewById(R.id.image_qrcode)
            name = view.findViewById(R.id.name)
        }

    }

    /**
     * Called from the adapter's Glide callbacks to close the dialog opened by changeLoadState.
     */
    fun hideLoad() {
        hideLoadDialog()
    }
}
