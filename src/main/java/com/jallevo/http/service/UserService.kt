/*
 * Declares the app's main Retrofit endpoints: profile, tasks, ranking, wallet and score history,
 * mall and gift lists, orders and payment, invitations, messages, home and navigation content,
 * product audio and collections. Nearly every call POSTs a request model to a path relative to the
 * Retrofit base URL and returns Response<BaseResponse<T>>. Because these are suspend functions,
 * they must run in a coroutine, and an HTTP error status comes back inside the Response instead of
 * being thrown. Only the two GET calls differ: queryRepos returns an unwrapped list, and
 * boutiqueList uses an absolute URL.
 */
package com.jallevo.http.service

import com.jallevo.entity.AppTheme
import com.jallevo.entity.BaseResponse
import com.jallevo.entity.CategoryDetailListInfo
import com.jallevo.entity.CategoryListInfo
import com.jallevo.entity.EightSongData
import com.jallevo.entity.GiftData
import com.jallevo.entity.HomeMainInfo
import com.jallevo.entity.Industry
import com.jallevo.entity.InvitationRecord
import com.jallevo.entity.InviteImageModel
import com.jallevo.entity.MallDetailListInfo
import com.jallevo.entity.MallHis
import com.jallevo.entity.MsgData
import com.jallevo.entity.MsgInfoData
import com.jallevo.entity.OrderDetail
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.ProductDataMainInfo
import com.jallevo.entity.RankData
import com.jallevo.entity.Repo
import com.jallevo.entity.ScoreHisData
import com.jallevo.entity.ScoreListData
import com.jallevo.entity.SearchData
import com.jallevo.entity.TaskListData
import com.jallevo.entity.TeaDetail
import com.jallevo.entity.UserInfo
import com.jallevo.entity.WalletResponse
import com.jallevo.http.service.bean.AdviceModel
import com.jallevo.http.service.bean.AppBgModel
import com.jallevo.http.service.bean.CollectionModel
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.CreateChangeOrderModel
import com.jallevo.http.service.bean.DayShareModel
import com.jallevo.http.service.bean.EightSongModel
import com.jallevo.http.service.bean.GiftModel
import com.jallevo.http.service.bean.HomeIndexModel
import com.jallevo.http.service.bean.IndustryModel
import com.jallevo.http.service.bean.InviteModel
import com.jallevo.http.service.bean.MallHisModel
import com.jallevo.http.service.bean.MsgInfoModel
import com.jallevo.http.service.bean.NavigationtypeModel
import com.jallevo.http.service.bean.OrderDetailModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.http.service.bean.ProductModel
import com.jallevo.http.service.bean.SaveUserInfo
import com.jallevo.http.service.bean.ScoreHisModel
import com.jallevo.http.service.bean.ScoreListModel
import com.jallevo.http.service.bean.SearchModel
import com.jallevo.http.service.bean.TeaModel
import com.jallevo.http.service.bean.UserInfoModel
import com.jallevo.http.service.bean.ViewCountModel
import com.jallevo.http.service.bean.WalletHisModel
import com.jallevo.ui.main.home.RecommendResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /**
     * Takes no parameters, so the POST goes out with an empty body; the same holds for every other
     * parameterless POST here.
     */
    @POST("User/PostUser")
    suspend fun postUser(): Response<BaseResponse<UserInfo>>

    @POST("User/PostGetUserTaskList")
    suspend fun postTaskList(): Response<BaseResponse<TaskListData>>

    @POST("User/PostGetUserScoreSort")
    suspend fun postRankList(): Response<BaseResponse<RankData>>

    @POST("Product/PostVIPDetail")
    suspend fun postVIPDetail(): Response<BaseResponse<Any>>

    /**
     * The path begins with lowercase user/ while most others use User/; Retrofit sends the string
     * exactly as written.
     */
    @POST("user/PostMyBuyList")
    suspend fun postWalletHis(@Body model: WalletHisModel): Response<BaseResponse<WalletResponse>>

    @POST("Goods/PostGoodsOrderListByCategory")
    suspend fun PostMallHisIndexList(@Body model: MallHisModel): Response<BaseResponse<MallHis>>

    @POST("Order/PostOrderDetail")
    suspend fun searchOrder (@Body model: OrderDetailModel): Response<BaseResponse<OrderDetail>>

    @POST("Home/PostBgConfig")
    suspend fun postAppBg (@Body model: AppBgModel): Response<BaseResponse<AppTheme>>

    @POST("Invite/PostGetUserInviteDetailList")
    suspend fun postInviteList (@Body model: InviteModel): Response<BaseResponse<InvitationRecord>>

    /**
     * Takes the same InviteModel body and InvitationRecord payload as postInviteList; only the
     * path differs.
     */
    @POST("Invite/PostGetUserVIPInviteDetailList")
    suspend fun postInvitePayList (@Body model: InviteModel): Response<BaseResponse<InvitationRecord>>

    @POST("Teacher/PostTeacherDetail")
    suspend fun teaDetail (@Body model: TeaModel): Response<BaseResponse<TeaDetail>>

    /**
     * Overloaded by postProductList with an EightSongModel body further down; Kotlin picks the
     * overload from the argument's type, and the two reach different paths with different payload
     * types.
     */
    @POST("Home/PostHomeSearch")
    suspend fun postProductList (@Body model: SearchModel): Response<BaseResponse<SearchData>>

    @POST("Goods/PostGoodsScoreProductList")
    suspend fun postScoreList (@Body model: ScoreListModel): Response<BaseResponse<ScoreListData>>

    @POST("user/PostGetUserScoreInfoList")
    suspend fun postScoreHis (@Body model: ScoreHisModel): Response<BaseResponse<ScoreHisData>>

    /**
     * Sends an empty body to the V2 index-list path and parses the result as MallDetailListInfo.
     */
    @POST("goods/PostGoodsIndexListV2")
    suspend fun PostGoodsIndexList (): Response<BaseResponse<MallDetailListInfo>>

    @POST("Goods/PostGoodsGiftList")
    suspend fun PostGiftIndexList (@Body model: GiftModel): Response<BaseResponse<GiftData>>

    @POST("Home/PostIndexList")
    suspend fun postIndexList (@Body homeIndexModel: HomeIndexModel): Response<BaseResponse<HomeMainInfo>>

    /**
     * Shares the CollectionModel body and the Int payload with userCollection; the two calls
     * differ only in path.
     */
    @POST("User/PostCancelCollection")
    suspend fun cancelCollection (@Body model: CollectionModel): Response<BaseResponse<Int>>

    /**
     * getUserPic and getUserPic2 have identical paths, parameters and result types, so they issue
     * the same request.
     */
    @POST("user/PostGetShareImgInfo")
    suspend fun getUserPic (): Response<BaseResponse<InviteImageModel>>

    @POST("user/PostGetShareImgInfo")
    suspend fun getUserPic2 (): Response<BaseResponse<InviteImageModel>>

    /**
     * Both navigation calls take a NavigationtypeModel; this one parses detail lists, and the next
     * parses the category list.
     */
    @POST("Home/PostHomeNavigationDetailList")
    suspend fun postVipIndexList(@Body navigationtypeModel: NavigationtypeModel): Response<BaseResponse<CategoryDetailListInfo>>

    @POST("Home/PostHomeNavigationList")
    suspend fun postHomeNavigationCategoryList (@Body navigationtypeModel: NavigationtypeModel): Response<BaseResponse<CategoryListInfo>>

    /**
     * The payload is typed Any, so only the BaseResponse wrapper fields carry a known shape.
     */
    @POST("Order/PostCreateChangeOrder")
    suspend fun createOrderMethod (@Body createChangeOrderModel: CreateChangeOrderModel): Response<BaseResponse<Any>>

    /**
     * createPayMethod2 repeats this path, body and result type exactly.
     */
    @POST("Order/PostSubmitOrder")
    suspend fun createPayMethod (@Body model: PayModel): Response<BaseResponse<OrderInfoData>>

    @POST("Order/PostSubmitOrder")
    suspend fun createPayMethod2 (@Body model: PayModel): Response<BaseResponse<OrderInfoData>>

    @POST("User/PostUserMessageType")
    suspend fun postMsgList (): Response<BaseResponse<MsgData>>

    @POST("User/PostUserMessageDetailList")
    suspend fun postMsgInfoList (@Body model: MsgInfoModel): Response<BaseResponse<MsgInfoData>>

    @POST("product/PostModuleByProductId")
    suspend fun postProductList (@Body model: EightSongModel): Response<BaseResponse<EightSongData>>

    /**
     * The username is substituted into the path and the three values are appended as query
     * parameters. For example, ("abc", 2, 20, "updated") requests
     * users/abc/repos?page=2&per_page=20&sort=updated relative to the base URL. The result is a
     * bare List<Repo>, not wrapped in BaseResponse.
     */
    @GET("users/{username}/repos?")
    suspend fun queryRepos(@Path("username") username: String,
                           @Query("page") pageIndex: Int,
                           @Query("per_page") perPage: Int,
                           @Query("sort") sort: String): Response<List<Repo>>

    /**
     * Takes a ConfirmModel body on the payment path; the payload is typed Any.
     */
    @POST("Payment/PostPayOrder")
    suspend fun postConfirm (@Body model: ConfirmModel): Response<BaseResponse<Any>>

    @POST("User/SetEveryDayShare")
    suspend fun setEveryDayShare (@Body model: DayShareModel): Response<BaseResponse<Any>>

    /**
     * Same path and body as MusicHttpService.postAudioByDetailId, declared here as a suspend
     * function.
     */
    @POST("product/PostAudioByDetailId")
    suspend fun postAudioByDetailId(
        @Body productModel: ProductModel
    ): Response<BaseResponse<ProductDataMainInfo>>

    /**
     * The absolute URL replaces the Retrofit base URL, so this request goes to that host. Calling
     * it without an argument sends sexType=1. The response is parsed directly as
     * RecommendResponse, without the BaseResponse wrapper.
     */
    @GET("http://app.u17.com/v3/appV3_3/android/phone/comic/boutiqueListNew")
    suspend fun boutiqueList(
        @Query("sexType") sexType: Int = 1
    ): Response<RecommendResponse>

    @POST("User/PostSaveUserAdvise")
    suspend fun getSaveAdvice(
        @Body adviceModel: AdviceModel
    ): Response<BaseResponse<Any>>

    /**
     * The request model is sent to the system-config path, and the payload is parsed as Industry.
     */
    @POST("systemconfig/PostSystemConfig")
    suspend fun getIndustry(
        @Body industry: IndustryModel
    ): Response<BaseResponse<Industry>>

    @POST("User/PostSaveUser")
    suspend fun getSaveUser(
        @Body user: SaveUserInfo
    ): Response<BaseResponse<Any>>

    /**
     * Posts to the verification-code login path that LoginService.codeLogin uses, but with a
     * UserInfoModel body, and returns UserInfo.
     */
    @POST("User/PostVCodeLogin")
    suspend fun getUserInfo(
        @Body userInfoModel: UserInfoModel
    ): Response<BaseResponse<UserInfo>>

    /**
     * Records a view via ViewCountModel; the payload is a single Int.
     */
    @POST("Product/PostSaveObjectViewCount")
    suspend fun viewCount(
        @Body model: ViewCountModel
    ): Response<BaseResponse<Int>>

    @POST("User/PostSaveUserCollection")
    suspend fun userCollection(
        @Body model: CollectionModel
    ): Response<BaseResponse<Int>>
}
