/*
 * Edits the signed-in user's profile. initData fills the form from UserManager.INSTANCE, and taps
 * on most fields open option pickers or other screens instead of plain typing. Industry and job
 * choices come from view-model results observed in initView. The region picker reads
 * province.json, parsed on a background coroutine. The avatar is one image picked in
 * PictureSelector after storage and camera permissions are granted. saveUser gathers every field,
 * encodes a newly picked avatar as Base64 and hands one SaveUserInfo to the view model, whose save
 * result shows a toast and leaves the screen on success.
 */
package com.jallevo.ui.user

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.SystemConfigItem
import com.jallevo.entity.Industry
import com.jallevo.http.service.bean.SaveUserInfo
import com.jallevo.manager.UserManager
import com.jallevo.utils.BitmapUtil
import com.jallevo.utils.DipPxUtils
import com.jallevo.utils.GetJsonDataUtil
import com.jallevo.utils.ImageHandleUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.io.File

class UserInfoFragment : BaseFragment() {
    /**
     * Holds the file URI of the picked avatar. It stays null until an image is picked, and while
     * it is null saveUser sends an empty image string.
     */
    private var mUri: Uri? = null
    private val REQUEST_CODE_CHOOSE = 23
    override val layoutId: Int = R.layout.fragment_user_info

    //解析数据
    @Volatile private var options1Items: List<JsonBean> = ArrayList()
    /**
     * Second picker level: entry i holds the city names of province i in options1Items, so the two
     * lists must stay index-aligned.
     */
    private val options2Items: MutableList<MutableList<String>> = ArrayList()
    /**
     * Third picker level: [i][j] holds the area names of city j in province i, built in the same
     * loop as options2Items.
     */
    private val options3Items: MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * Resolved through the kodein property below, which extends the parent container with
     * userInfoKodeinModule.
     */
    val mViewModel: UserInfoViewModel by instance()

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(userInfoKodeinModule)
    }

    /**
     * Filled by the industry and jobs observers; until those results arrive, the two pickers open
     * with no entries.
     */
    private var industryList: List<SystemConfigItem> = ArrayList()
    private var jobList: List<SystemConfigItem> = ArrayList()


    /**
     * Registers the observers before calling getIndustry and getJobs so their results reach
     * industry and jobs, wires every tap handler, and starts region parsing off the main thread.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "个人信息"
        requireView().findViewById<TextView>(R.id.tvRightTitle).text = "保存"
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        observe(mViewModel.industry, ::industry)
        observe(mViewModel.jobs, ::jobs)
        observe(mViewModel.save, ::save)
        observe(mViewModel.loadState, ::changeLoadState)
        mViewModel.getIndustry()
        mViewModel.getJobs()

        // Shows the stored avatar URL, center-cropped and rounded with a 35 dp radius converted to
        // pixels; the default head image shows while it loads.
        GlideApp.with(this).load(
            UserManager.INSTANCE.avatarUrl
        )
            .placeholder(R.mipmap.img_head_default)
            .dontAnimate()
            .apply(
                RequestOptions().transform(
                    CenterCrop(), RoundedCornersTransformation(
                        DipPxUtils.dip2px(context!!, 35f).toInt(), 0
                    )
                )
            ).into(requireView().findViewById<ImageView>(R.id.ivAvatar))


        // A non-empty stored mobile number leads to the change-phone screen, an empty one to the
        // bind-new-phone screen.
        requireView().findViewById<EditText>(R.id.phoneEdit).setOnClickListener {
            val userInfo = UserManager.INSTANCE
            if (userInfo.mobile!!.isNotEmpty()) {
                findNavController().navigate(R.id.changPhoneFragment)
            }else {
                findNavController().navigate(R.id.bindNewPhoneFragment)
            }
        }

        // Both permission groups must be granted before the gallery opens; a denial only shows a
        // toast asking the user to enable them.
        requireView().findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                AndPermission.with(this@UserInfoFragment)
                    .runtime()
                    .permission(
                        Permission.Group.STORAGE,
                        Permission.Group.CAMERA
                    )
                    .onGranted {
                        openPic()

                    }
                    .onDenied {
                        Toast.makeText(BaseApplication.INSTANCE,"请开启相应的权限",Toast.LENGTH_SHORT).show()
                    }
                    .start()
            }
        })
        requireView().findViewById<EditText>(R.id.cityEdit).setOnClickListener {
            showPickerView()
        }


        requireView().findViewById<EditText>(R.id.sexEdit).setOnClickListener {
            showSexView()
        }
        requireView().findViewById<EditText>(R.id.busEdit).setOnClickListener {
            showIndustry()
        }
        requireView()
            .findViewById<EditText>(R.id.jobEdit)
            .setOnClickListener {
                showJob()
            }
        requireView().findViewById<TextView>(R.id.tvRightTitle).setOnClickListener {
            saveUser()
        }
        // Runs in GlobalScope, so the parsing is not cancelled when the fragment goes away; it
        // reads the activity through initJsonData.
        GlobalScope.launch {
            initJsonData()
        }
    }

    /**
     * Any state other than Loading hides the load dialog.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    /**
     * Opens the gallery for images only in single-select mode; cancelling leaves mUri and the
     * avatar unchanged.
     */
    fun openPic() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .selectionMode(PictureConfig.SINGLE)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Only the first item is used, matching single-select mode.
                    val img = result?.get(0)
                    if (img != null) {
                        // Prefers androidQToPath when it is set and falls back to path otherwise,
                        // wrapping either as a file URI.
                        mUri = if (img.androidQToPath.isNullOrEmpty()) {
                            Uri.fromFile(File(img.path))
                        } else {
                            Uri.fromFile(File(img.androidQToPath))
                        }
                    }
                    // Runs even when no item came back, in which case it reloads the current mUri.
                    resetAvatar()
                }

                override fun onCancel() {
                }

            });
    }

    /**
     * Loads mUri into the avatar view with a fixed corner radius of 100 pixels, unlike the
     * dp-based radius used in initView.
     */
    fun resetAvatar() {
        GlideApp.with(context!!).load(mUri).placeholder(R.mipmap.img_head_default)
            .dontAnimate() // 防止闪动
            .apply(
                RequestOptions().transform(
                    CenterCrop(), RoundedCornersTransformation(
                        100, 0
                    )
                )
            ).into(requireView().findViewById<ImageView>(R.id.ivAvatar))
    }

    /**
     * Only the nickname is checked; every other field is sent as trimmed text, even when empty.
     */
    fun saveUser() {
        val name = requireView().findViewById<EditText>(R.id.nameEdit).text.trim().toString()
        val length = requireView().findViewById<EditText>(R.id.nameEdit).text.trim().length
        // A nickname made only of whitespace trims to length 0 and stops the save with a toast.
        if (length == 0) {
            Toast.makeText(BaseApplication.INSTANCE, "昵称不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val sex = requireView().findViewById<EditText>(R.id.sexEdit).text.trim().toString()
        // Maps the first sex label to "1" and the second to "0"; any other text, such as an empty
        // field, also becomes "1". This mirrors initData, where only sex 1 shows the first label.
        val sexString = when(sex) {
            "男" -> "1"
            "女" -> "0"
            else -> "1"
        }
        val weixin = requireView().findViewById<EditText>(R.id.wxEdit).text.trim().toString()
        val phone = requireView().findViewById<EditText>(R.id.phoneEdit).text.trim().toString()
        val bus = requireView().findViewById<EditText>(R.id.busEdit).text.trim().toString()
        val job = requireView().findViewById<EditText>(R.id.jobEdit).text.trim().toString()
        val company = requireView().findViewById<EditText>(R.id.copEdit).text.trim().toString()


        // The picked image is decoded from mUri and Base64-encoded into the request itself;
        // without a new pick, the image field is an empty string.
        val res = if (mUri == null) ""
        else ImageHandleUtils.bitmapToStringBase64(
            BitmapUtil.getBitmapFromUri(activity, mUri)    //将图片转为base64字符串
        )
        val userInfo = UserManager.INSTANCE
        // 未重新选择地区时沿用已保存的地区
        val province = if (provinceSelect.isNullOrEmpty()) userInfo.province ?: "" else provinceSelect
        val city = if (citySelect.isNullOrEmpty()) userInfo.city ?: "" else citySelect
        val area = if (areaSelect.isNullOrEmpty()) userInfo.area ?: "" else areaSelect
        mViewModel.saveUserInfo(
            SaveUserInfo(
                userInfo.loginId,
                province,
                city,
                area,
                bus,
                job,
                name,
                weixin,
                res,
                sexString,
                phone,
                company
            )
        )
    }

    /**
     * Re-reads the mobile number on every resume, so a number changed on the phone screens shows
     * up after navigating back.
     */
    override fun onResume() {
        super.onResume()
        val userInfo = UserManager.INSTANCE
        requireView().findViewById<EditText>(R.id.phoneEdit).setText(userInfo.mobile)
    }

    /**
     * Fills the form from the cached user. The region field joins province, city and area with no
     * separator, the same format the region picker writes.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        val userInfo = UserManager.INSTANCE
        requireView().findViewById<EditText>(R.id.phoneEdit).setText(userInfo.mobile)
        requireView().findViewById<EditText>(R.id.nameEdit).setText(userInfo.nickName)
        requireView().findViewById<EditText>(R.id.sexEdit).setText(if (userInfo.sex == 1) "男" else "女")
        requireView().findViewById<EditText>(R.id.wxEdit).setText(userInfo.weiXin)
        requireView().findViewById<EditText>(R.id.busEdit).setText(userInfo.industry)
        requireView().findViewById<EditText>(R.id.jobEdit).setText(userInfo.position)
        requireView().findViewById<EditText>(R.id.copEdit).setText(userInfo.companyName)
        requireView().findViewById<EditText>(R.id.cityEdit).setText("${userInfo.province}${userInfo.city}${userInfo.area}")
    }

    /**
     * Replaces the industry list with the data from the latest result; showIndustry reads it again
     * each time it opens.
     */
    private fun industry(industry: Industry) {
        industryList = industry.data
    }

    private fun jobs(jobs: Industry) {
        jobList = jobs.data
    }

    /**
     * Hides the load dialog itself as well. On success it toasts and navigates up; on failure it
     * toasts and keeps the form for another try.
     */
    private fun save(saved: Boolean) {
        hideLoadDialog()
        if (saved)  {
            Toast.makeText(BaseApplication.INSTANCE, "保存成功", Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
        } else {
            Toast.makeText(BaseApplication.INSTANCE, "保存失败,请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the display names from configValue on every open, so the selected index options1 maps
     * straight back into that list. Only the name text lands in busEdit, which saveUser sends.
     */
    private fun showIndustry() {
        val industryNames = mutableListOf<String>()
        for (item in industryList) {
            industryNames.add(item.configValue)
        }
        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                requireView().findViewById<EditText>(R.id.busEdit).setText(industryNames[options1])
            })
                .setTitleText("行业选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        pvOptions.setPicker(industryNames)
        pvOptions.show()
    }

    /**
     * Same flow as showIndustry, but over jobList and writing into jobEdit.
     */
    private fun showJob() {
        val jobNames = mutableListOf<String>()
        for (item in jobList) {
            jobNames.add(item.configValue)
        }
        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                requireView().findViewById<EditText>(R.id.jobEdit).setText(jobNames[options1])
            })
                .setTitleText("职业选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        pvOptions.setPicker(jobNames)
        pvOptions.show()
    }

    /**
     * Offers the two fixed labels that saveUser maps back to "1" and "0".
     */
    private fun showSexView() {
        val sexList = listOf("男", "女")
        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                requireView().findViewById<EditText>(R.id.sexEdit).setText(sexList[options1])
            })
                .setTitleText("性别选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        pvOptions.setPicker(sexList)
        pvOptions.show()
    }

    /**
     * Region chosen during this visit. These stay empty until the picker confirms, which tells
     * saveUser to fall back to the stored region.
     */
    private var provinceSelect = ""
    private var citySelect = ""
    private var areaSelect = ""

    /**
     * Shows the three-level region picker over options1Items, options2Items and options3Items,
     * whose indices must line up for each province.
     */
    private fun showPickerView() { // 弹出选择器
        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, _ ->
                //返回的分别是三个级别的选中位置
                provinceSelect = if (options1Items.size>0)
                    options1Items[options1].pickerViewText
                else
                    ""

                // Each level falls back to an empty string when its data is missing. For example,
                // a province with no cities yields just the province name, and a city with no
                // areas yields province plus city.
                citySelect = if (options2Items.size>0
                    && options2Items[options1].size > 0)
                    options2Items[options1][options2]
                else ""

                areaSelect = if (options2Items.size > 0
                    && options3Items[options1].size > 0
                    && options3Items[options1][options2].size > 0)
                    options3Items[options1][options2][options3]
                else ""
                // Joins the names with no separator; for example, province A, city B and area C
                // show as "ABC".
                val s = "$provinceSelect$citySelect$areaSelect"
                requireView().findViewById<EditText>(R.id.cityEdit).setText(s)

            })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /**
     * Reads province.json through GetJsonDataUtil and turns it into the three index-aligned picker
     * lists, appending to options2Items and options3Items.
     */
    fun initJsonData() { //解析数据
        val jsonData = GetJsonDataUtil().getJson(activity, "province.json") //读取 province.json 数据
        val jsonBean = parseData(jsonData) //用Gson 转成实体
        // For each province, collects its city names into cityList and each city's areas into a
        // parallel list, so city c and area list c share an index.
        for (i in jsonBean.indices) { //遍历省份
            val cityList: MutableList<String> =
                ArrayList() //该省的城市列表（第二级）
            val provinceAreaList: MutableList<MutableList<String>> =
                ArrayList() //该省的所有地区列表（第三极）
            for (c in jsonBean[i].cityList.indices) { //遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName) //添加城市
                val cityAreaList: MutableList<String> =
                    ArrayList() //该城市的所有地区列表
                cityAreaList.addAll(jsonBean[i].cityList[c].area)
                provinceAreaList.add(cityAreaList) //添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList)
            /**
             * 添加地区数据
             */
            options3Items.add(provinceAreaList)
        }
        /**
         * 添加省份数据
         */
        // Set last, so that the picker gets the provinces only once their cities and areas are in.
        options1Items = jsonBean
    }

    /**
     * Parses the JSON array text element by element with Gson into JsonBean objects.
     */
    fun parseData(result: String?): ArrayList<JsonBean> { //Gson 解析
        val detail: ArrayList<JsonBean> = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            // A failure such as malformed text is only logged. The entries parsed before it are
            // returned, possibly none, which leaves the region picker empty.
            e.printStackTrace()
        }
        return detail
    }
}
