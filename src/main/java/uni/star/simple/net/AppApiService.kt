/*
 * Declares the app's HTTP contract for Retrofit, where each annotated method describes one request
 * (verb, path, query or form fields, or a raw body). Retrofit's generated proxy turns each call
 * into an Observable that yields the decoded reply, wrapped in BaseBean for a single value or
 * BaseListBean for a list. Most paths are relative and resolve against the base URL given to the
 * Retrofit builder, while the group near the end carries full addresses and snake_case keys. The
 * methods share no state, so flows such as creating an order, confirming it and paying by its
 * paySn are built by callers chaining the returned Observables. Null query and form arguments are
 * dropped from the request, while non-null Kotlin defaults are filled in at the call site and
 * sent.
 */
package uni.star.simple.net

import io.reactivex.Observable

import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.retrofit.net.BaseListBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.ApplyDouyinBean
import uni.star.simple.net.bean.ApplyRegimentBean
import uni.star.simple.net.bean.AreaBean
import uni.star.simple.net.bean.ArticleBean
import uni.star.simple.net.bean.BigConfirmOrderBean
import uni.star.simple.net.bean.BigCreateOrderBean
import uni.star.simple.net.bean.BigDivisionCompanyBean
import uni.star.simple.net.bean.BigProductBean
import uni.star.simple.net.bean.BigProductListBean
import uni.star.simple.net.bean.BigProfitBean
import uni.star.simple.net.bean.BrandBean
import uni.star.simple.net.bean.BuyListBean
import uni.star.simple.net.bean.CartBean
import uni.star.simple.net.bean.CartItemBean
import uni.star.simple.net.bean.CartNumBean
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.net.bean.CollectionAccountBean
import uni.star.simple.net.bean.CommandToUrlBean
import uni.star.simple.net.bean.ConfirmOrderBean
import uni.star.simple.net.bean.CreateOrderSuccessBean
import uni.star.simple.net.bean.DoudianActivityConfigBean
import uni.star.simple.net.bean.DyInviteBean
import uni.star.simple.net.bean.EndorseApplyBean
import uni.star.simple.net.bean.EndorseCompleteBean
import uni.star.simple.net.bean.EndorseGoodsBean
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.net.bean.EndorseTopBean
import uni.star.simple.net.bean.ExChangeOrderBean
import uni.star.simple.net.bean.ExChangeProductBean
import uni.star.simple.net.bean.ExpressBean
import uni.star.simple.net.bean.ExpressCompanyBean
import uni.star.simple.net.bean.FansBean
import uni.star.simple.net.bean.FansCountBean
import uni.star.simple.net.bean.FansDetailBean
import uni.star.simple.net.bean.FansOrderBean
import uni.star.simple.net.bean.FollowLiveRoomBean
import uni.star.simple.net.bean.FreightBean
import uni.star.simple.net.bean.GiftTypeBean
import uni.star.simple.net.bean.GoodsBean
import uni.star.simple.net.bean.GoodsClassBean
import uni.star.simple.net.bean.GradeBean
import uni.star.simple.net.bean.HealthyDetailsBean
import uni.star.simple.net.bean.HealthyLifeBean
import uni.star.simple.net.bean.HistoryProfitBean
import uni.star.simple.net.bean.HomeBean
import uni.star.simple.net.bean.HomeLiveRoomBean
import uni.star.simple.net.bean.HomeTiktokProductBean
import uni.star.simple.net.bean.HomeTiktokProductListBean
import uni.star.simple.net.bean.HotProductBean
import uni.star.simple.net.bean.IndexApvListBean
import uni.star.simple.net.bean.InvitationBean
import uni.star.simple.net.bean.InvitationLiveRoomStatisticsBean
import uni.star.simple.net.bean.InviteLiveRoomBean
import uni.star.simple.net.bean.JoinRegionsBean
import uni.star.simple.net.bean.LevelConditionBean
import uni.star.simple.net.bean.LiveRoomBean
import uni.star.simple.net.bean.LiveRoomDetailBean
import uni.star.simple.net.bean.LiveRoomFollowHistoryBean
import uni.star.simple.net.bean.LiveRoomProductBean
import uni.star.simple.net.bean.LiveRoomTypeBean
import uni.star.simple.net.bean.LiveSettlementBean
import uni.star.simple.net.bean.LiveVideoDetailBean
import uni.star.simple.net.bean.LoginBean
import uni.star.simple.net.bean.LoginDataBean
import uni.star.simple.net.bean.MealBean
import uni.star.simple.net.bean.MemberProfitBean
import uni.star.simple.net.bean.MessageBean
import uni.star.simple.net.bean.MessageDetailBean
import uni.star.simple.net.bean.MessageListBea
import uni.star.simple.net.bean.MyCenterPintuanBean
import uni.star.simple.net.bean.MyPintuanBean
import uni.star.simple.net.bean.MyRecommendBean
import uni.star.simple.net.bean.OrderBean
import uni.star.simple.net.bean.OrderDetailBean
import uni.star.simple.net.bean.OrderDetailListBean
import uni.star.simple.net.bean.OrderProfitBean
import uni.star.simple.net.bean.OtherProfitBean
import uni.star.simple.net.bean.PHPDefaultAddressBean
import uni.star.simple.net.bean.PHPPayTypeBean
import uni.star.simple.net.bean.PHPwxPayInfoBean
import uni.star.simple.net.bean.PackagePurchaseBean
import uni.star.simple.net.bean.PayAmountBean
import uni.star.simple.net.bean.PayBean
import uni.star.simple.net.bean.PayWxBean
import uni.star.simple.net.bean.PaymentBean
import uni.star.simple.net.bean.PdLogBean
import uni.star.simple.net.bean.PintuanBean
import uni.star.simple.net.bean.PintuanCheckBean
import uni.star.simple.net.bean.PintuanHeadBean
import uni.star.simple.net.bean.PintuanProductBean
import uni.star.simple.net.bean.PointExchangeStarConditionBean
import uni.star.simple.net.bean.PointExchangeStarRecordBean
import uni.star.simple.net.bean.PointListBean
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.ProfitDetailSetBean
import uni.star.simple.net.bean.ProfitTotalBean
import uni.star.simple.net.bean.ProvinceBean
import uni.star.simple.net.bean.PtConfirmOrderBean
import uni.star.simple.net.bean.PtOrderBean
import uni.star.simple.net.bean.PtOrderDetailBean
import uni.star.simple.net.bean.PurchaseRecordBean
import uni.star.simple.net.bean.QuestionBean
import uni.star.simple.net.bean.RecommendProfitBean
import uni.star.simple.net.bean.RefundListBean
import uni.star.simple.net.bean.RefundreasonBean
import uni.star.simple.net.bean.RegimentBean
import uni.star.simple.net.bean.RegimentDetailBean
import uni.star.simple.net.bean.ReturnGoodsDetailBean
import uni.star.simple.net.bean.SellerAddrBean
import uni.star.simple.net.bean.ShareConvertBean
import uni.star.simple.net.bean.SignListBean
import uni.star.simple.net.bean.SpecBean
import uni.star.simple.net.bean.StarLevelBean
import uni.star.simple.net.bean.SupplyChainBean
import uni.star.simple.net.bean.SupplyChainDetailBean
import uni.star.simple.net.bean.SupplyChainOrderBean
import uni.star.simple.net.bean.SupplyChainOrderBuyPeopleBean
import uni.star.simple.net.bean.TaskListBean
import uni.star.simple.net.bean.TaskProfitBean
import uni.star.simple.net.bean.TeamHeadProfitBean
import uni.star.simple.net.bean.TeamOrderBean
import uni.star.simple.net.bean.TeamStatisticeBean
import uni.star.simple.net.bean.ThreeBindBean
import uni.star.simple.net.bean.TiktokLiveRoomBean
import uni.star.simple.net.bean.TiktokLiveRoomDetailBean
import uni.star.simple.net.bean.TiktokLiveRoomProductBean
import uni.star.simple.net.bean.TiktokOrderBean
import uni.star.simple.net.bean.TiktokStoreBean
import uni.star.simple.net.bean.TiktokUpgradeLiveRoomBean
import uni.star.simple.net.bean.ToCommandBean
import uni.star.simple.net.bean.TradeBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.net.bean.VersionBean
import uni.star.simple.net.bean.VideoProductBean
import uni.star.simple.net.bean.VideoProfitBean
import uni.star.simple.net.bean.VideoTandianSettlementBean
import uni.star.simple.net.bean.VideoTandianSettlementDetailBean
import uni.star.simple.net.bean.VideoXuanshangSettlementDetailBean
import uni.star.simple.net.bean.VipDescBean
import uni.star.simple.net.bean.WalletBean
import uni.star.simple.net.bean.XingStarBean
import uni.star.simple.net.bean.XingStarListBean
import uni.star.simple.net.bean.XingStarProfitBean
import uni.star.simple.net.bean.XingbooProfitBean
import uni.star.simple.net.bean.YdUserBean

/**
 * Retrofit implements this interface through create(). The Observable return types need an RxJava
 * 2 call adapter registered on that Retrofit instance, and a converter that can build every bean
 * type. With Retrofit's RxJava adapter, the HTTP call runs when the Observable is subscribed, so a
 * returned value that nobody subscribes to sends nothing.
 */
interface AppApiService {

    /**
     * Fixed root addresses for a test server and the live server; each getter builds the string on
     * every read. No method in this interface reads either one, and Retrofit resolves relative
     * paths only against the base URL passed to its builder, which must end in a slash.
     */
    val test_url: String get() = "http://test.shop.example/api/"
    val base_url: String get() = "https://shop.example/api/"

    /**
     * No argument identifies the member, so the server has to tell whose profile to return from
     * something other than this method's parameters.
     */
    @GET("api/member/getDetail")
    fun getMember(): Observable<BaseBean<UserBean>>

    /**
     * Posts account, source and verificationCode as a form body. A null argument is left out of
     * the body instead of being sent empty, so login(a, s, null) posts only account and source.
     */
    @FormUrlEncoded
    @POST("api/login/login")
    fun login(
        @Field("account") account: String?,
        @Field("source") source: String?,
        @Field("verificationCode") verificationCode: String?
    ): Observable<BaseBean<LoginBean>>

    @FormUrlEncoded
    @POST("api/login/tripartiteLogin")
    fun threeLogin(
        @Field("identification") identification: String?,
        @Field("tripartiteType") tripartiteType: String?,
        @Field("account") account: String?,
        @Field("inviterId") inviterId: String?,
        @Field("memberAvatar") memberAvatar: String?,
        @Field("memberNickname") memberNickname: String?,
        @Field("source") source: String?,
        @Field("verificationCode") verificationCode: String?
    ): Observable<BaseBean<LoginBean>>

    /**
     * Despite the get prefix this is a form POST. It repeats login's three fields, with
     * memberMobile in place of account, and its payload is untyped.
     */
    @FormUrlEncoded
    @POST("api/login/addBindPhone")
    fun getBindPhone(@Field("memberMobile") memberMobile: String?,
                     @Field("source") source: String?,
                     @Field("verificationCode") verificationCode: String?): Observable<BaseBean<Any>>

    /**
     * smsType is an Int but is form-encoded as text, so smsType = 2 puts smsType=2 in the body;
     * smsTypeUpdate is a separate string field sent beside it.
     */
    @FormUrlEncoded
    @POST("api/common/getCode")
    fun sendCode(
        @Field("account") account: String?,
        @Field("smsType") smsType: Int?,
        @Field("smsTypeUpdate") smsTypeUpdate: String?,
        @Field("source") source: String?
    ): Observable<BaseBean<Any>>

    /**
     * Posts liveRoomId as a form field. The Any payload leaves the reply's shape unpinned, so a
     * caller that reads it must inspect it at runtime.
     */
    @FormUrlEncoded
    @POST("api/member/getDouYinAttention")
    fun getDouYinAttention(@Field("liveRoomId") liveRoomId: String?): Observable<BaseBean<Any>>
    /**
     * Read side of the endorse application that saveEndorseApply posts as a form.
     */
    @GET("api/member/getEndorseApply")
    fun getEndorseApply(): Observable<BaseBean<EndorseApplyBean>>
    /**
     * profileImage is a plain string form field, so this call uploads no file bytes and can only
     * carry a reference the caller already has. The trailing comma after it adds no parameter.
     */
    @FormUrlEncoded
    @POST("api/member/saveEndorseApply")
    fun saveEndorseApply(
        @Field("mobile") mobile: String?,
        @Field("address") address: String?,
        @Field("wechatAccount") wechatAccount: String?,
        @Field("description") description: String?,
        @Field("profileImage") profileImage: String?,
    ): Observable<BaseBean<Any>>

    @GET("api/common/getBlackAndWhite")
    fun getBlackAndWhite(): Observable<BaseBean<Any>>

    /**
     * Sends the old and new numbers, each with its own code, in one request. Form fields go out in
     * declaration order: newCode, newMobile, oldCode, oldMobile.
     */
    @FormUrlEncoded
    @POST("api/member/updateMobile")
    fun updateMobile(
        @Field("newCode") newCode: String?,
        @Field("newMobile") newMobile: String?,
        @Field("oldCode") oldCode: String?,
        @Field("oldMobile") oldMobile: String?
    ): Observable<BaseBean<Any>>

    @POST("api/messageCenter/updateIsRead")
    fun updateMessageUnRead(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * One endpoint covers every profile attribute: field names the attribute and value carries its
     * new text, and the server decides which names it accepts.
     */
    @FormUrlEncoded
    @POST("api/member/updateInfo")
    fun updateMember(
        @Field("field") field: String?,
        @Field("value") value: String?
    ): Observable<BaseBean<Any>>

    @GET("api/index/getLoginData")
    fun getLoginData(): Observable<BaseBean<LoginDataBean>>

    /**
     * Kotlin prefers the candidate that leaves the fewest defaults unused, so calls with zero or
     * one argument resolve here. getCategoryListApi() sends activityType=0, and
     * getCategoryListApi(3) sends activityType=3; neither sends pennyBuy.
     */
    @GET("api/category/getList")
    fun getCategoryListApi(@Query("activityType") activityType: Int? = 0): Observable<BaseListBean<CategoryListBean>>
    /**
     * Reached only when pennyBuy is passed or named, for example getCategoryListApi(3, 1), which
     * sends activityType=3&pennyBuy=1. A single argument resolves to the overload above instead.
     */
    @GET("api/category/getList")
    fun getCategoryListApi(@Query("activityType") activityType: Int?, @Query("pennyBuy") pennyBuy: Int? = 0): Observable<BaseListBean<CategoryListBean>>

    @GET("api/goods/getGoodsClassList")
    fun getGoodsClassListApi(): Observable<BaseListBean<GoodsClassBean>>

    /**
     * pageNo and pageSize go straight into the query string, so the first page number is whatever
     * the server counts from.
     */
    @GET("api/shoppingCart/getPageList")
    fun getCartListApi(@Query("pageNo") pageNo: Int?, @Query("pageSize") pageSize: Int?): Observable<BaseBean<CartBean>>

    /**
     * Returns the cart count without the item list.
     */
    @GET("api/shoppingCart/getCount")
    fun getCartGoodsNum(): Observable<BaseBean<CartNumBean>>

    /**
     * Deletion is a POST whose body the caller builds; which cart entries it names is not typed
     * here.
     */
    @POST("api/shoppingCart/deleteShoppingCart")
    fun getDeleteCartApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * Null filters drop out while the four defaults are always sent. getProductListApi("7", null,
     * 1, 20) queries firstCid=7&pageNo=1&pageSize=20&pennyBuy=0&searchType=0&sortType=0&lastId=0,
     * with title absent.
     */
    @GET("api/product/getPageList")
    fun getProductListApi(
        @Query("firstCid") firstCid: String?,
        @Query("title") title: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("pennyBuy") pennyBuy: Int? = 0,
        @Query("searchType") searchType: String? = "0",
        @Query("sortType") sortType: String? = "0",
        @Query("lastId") lastId: Int? = 0
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * days is a string query and no page size is sent, so page length is left to the server.
     * lastId defaults to 0 and is sent unless the caller passes null.
     */
    @GET("api/product/getMaxOrderNum")
    fun getMaxOrderNum(
        @Query("days") days: String?,
        @Query("firstCid") firstCid: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("lastId") lastId: Int? = 0
    ): Observable<BaseBean<HomeTiktokProductBean>>

    @GET("api/liveCategory/getList")
    fun getLiveCategoryListApi(): Observable<BaseListBean<CategoryListBean>>

    /**
     * liveSource defaults to 1, and null name, type or state filters are omitted.
     * getLiveListApi(null, null, null, 1, 20) therefore queries pageNo=1&pageSize=20&liveSource=1.
     */
    @GET("api/live/room/getListByPage")
    fun getLiveListApi(
        @Query("liveName") liveName: String?, @Query("typeId") typeId: String?, @Query(
            "liveState"
        ) liveState: String?, @Query("pageNo") pageNo: Int?, @Query("pageSize") pageSize: Int?, @Query(
            "liveSource"
        ) liveSource: Int? = 1
    ): Observable<BaseBean<LiveRoomBean>>

    /**
     * Same path, filtered only by liveStoreId, with no paging or liveSource sent. A one-argument
     * call always lands here because the other overload has five parameters without defaults.
     */
    @GET("api/live/room/getListByPage")
    fun getLiveListApi(@Query("liveStoreId") liveStoreId: String?): Observable<BaseBean<LiveRoomBean>>

    /**
     * isIndex defaults to an empty string, which Retrofit still sends as isIndex= with no value;
     * passing null leaves the key out.
     */
    @GET("api/live/goods/getListByPage")
    fun getLiveDetailProductListApi(
        @Query("source") source: Int?,
        @Query("goodsClassId") goodsClassId: String?,
        @Query("goodsName") goodsName: String?,
        @Query("roomId") roomId: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("isIndex") isIndex: String? = ""
    ): Observable<BaseBean<LiveRoomProductBean>>

    /**
     * Omitting source sends source=1.
     */
    @GET("api/live/room/getRoomType")
    fun getLiveRoomTypeApi(@Query("source") source: Int? = 1): Observable<BaseListBean<LiveRoomTypeBean>>

    /**
     * Store detail keyed by an Int storeId.
     */
    @GET("api/live/store/getDetail")
    fun getBrandDetailApi(@Query("storeId") storeId: Int?): Observable<BaseBean<BrandBean>>

    /**
     * Paged follow list with no other filter.
     */
    @GET("api/live/store/getFollowList")
    fun getFollowListApi(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<FollowLiveRoomBean>>

    /**
     * Overloaded name: this Int version calls live/room/getRoomDetail, while the String version
     * further down calls live/getDetail with another result type. A bare null argument matches
     * both signatures and fails to compile without a cast.
     */
    @GET("api/live/room/getRoomDetail")
    fun getLiveRoomDetailApi(@Query("roomId") roomId: Int?): Observable<BaseBean<LiveRoomDetailBean>>

    /**
     * The one-argument form hits live/goods/getDetail, and the two-argument overload near the end
     * targets liveProduct/getDetail, so the argument count alone picks the endpoint.
     */
    @GET("api/live/goods/getDetail")
    fun getLiveProductDetailApi(@Query("id") id: String?): Observable<BaseBean<ProductDetailsBean>>

    /**
     * Here source is a String, while getLiveDetailProductListApi takes it as an Int; both reach
     * the server as text.
     */
    @GET("api/product/getDetail")
    fun getProductDetailById(
        @Query("productId") productId: String?,
        @Query("source") source: String?
    ): Observable<BaseBean<ProductDetailsBean>>

    /**
     * xbOrderType defaults to an empty string and is sent even when unused. getOrderListApi(null,
     * 1, 10) queries pageNo=1&pageSize=10&xbOrderType=, with orderState absent.
     */
    @GET("api/order/getListByPage")
    fun getOrderListApi(
        @Query("orderState") orderState: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("xbOrderType") xbOrderType: String? = ""
    ): Observable<BaseBean<OrderBean>>

    /**
     * orderSn identifies one order here, whereas the next two calls are keyed by paySn and read
     * that payment's order goods and its amount.
     */
    @GET("api/order/getDetailByOrderSn")
    fun getOrderDetailApi(@Query("orderSn") orderSn: String?): Observable<BaseBean<OrderDetailListBean>>

    @GET("api/order/getOrderGoodsByPaySn")
    fun getOrderDetailMoreApi(@Query("paySn") paySn: String?): Observable<BaseBean<OrderDetailBean>>

    @GET("api/order/getOrderByPaySn")
    fun getOrderByPaySnApi(@Query("paySn") paySn: String?): Observable<BaseBean<PayAmountBean>>

    /**
     * Paged messages for one classifyId; getMessageListApi below returns an unpaged list of a
     * different bean.
     */
    @GET("api/messageCenter/getList")
    fun getMessageApi(
        @Query("classifyId") classifyId: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<MessageListBea>>

    @GET("api/messageCenter/getDetail")
    fun getMessageDetailApi(@Query("id") id: Int?): Observable<BaseBean<MessageDetailBean>>

    @GET("api/messageCenter/getIndexList")
    fun getMessageListApi(): Observable<BaseListBean<MessageBean>>

    /**
     * The payload is a bare Int inside BaseBean, so the converter must map the data element
     * straight to a number.
     */
    @GET("api/messageCenter/getUnreadCount")
    fun getUnreadCountApi(): Observable<BaseBean<Int>>

    /**
     * goodType and goodsName both filter the exchange catalogue. When both are null only the
     * paging keys are sent.
     */
    @GET("api/exchange/getListByPage")
    fun getExChangeProductListApi(
        @Query("goodType") goodType: String?,
        @Query("goodsName") goodsName: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<ExChangeProductBean>>

    /**
     * Returns ProductDetailsBean, the same type that several other detail endpoints in this
     * interface return.
     */
    @GET("api/exchange/getDetail")
    fun getExChangeProductDetailApi(@Query("id") id: String?): Observable<BaseBean<ProductDetailsBean>>

    /**
     * Same path as getOrderListApi, but xbOrderType is a required Int instead of a defaulted
     * String, and the reply is parsed as ExChangeOrderBean. The server sees identical text either
     * way: 2 and "2" both send xbOrderType=2.
     */
    @GET("api/order/getListByPage")
    fun getExChangeOrderApi(
        @Query("orderState") orderState: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("xbOrderType") xbOrderType: Int?
    ): Observable<BaseBean<ExChangeOrderBean>>

    /**
     * Confirms receipt with a caller-built body, handled as described for updateMessageUnRead.
     */
    @POST("api/order/updateConfirmReceipt")
    fun updateConfirmReceipt(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * The single lookup key is the query parameter named no.
     */
    @GET("api/express/getExpress")
    fun getExpressApi(@Query("no") no: String?): Observable<BaseBean<ExpressBean>>

    /**
     * apMark is the only filter; null sends the request without it.
     */
    @GET("api/adv/getList")
    fun getAdvListApi(@Query("apMark") apMark: String?): Observable<BaseListBean<IndexApvListBean>>

    /**
     * The query key is sent under the exact spelling fensType. Renaming the Kotlin parameter
     * changes nothing on the wire, but editing the annotation string changes what the server
     * receives.
     */
    @GET("api/member/getFansList")
    fun getFansListApi(
        @Query("fensType") fensType: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<FansBean>>

    @GET("api/address/getList")
    fun getAddressListApi(): Observable<BaseListBean<AddressBean>>

    @GET("api/address/getDefault")
    fun getDefaultAddress(): Observable<BaseBean<AddressBean>>

    /**
     * Takes no parent id, so the whole area list comes back in one response parsed into
     * ProvinceBean entries.
     */
    @GET("api/address/getAreaList")
    fun getProvince(): Observable<BaseListBean<ProvinceBean>>

    /**
     * Sends addressId together with the Int addressIsDefault; this signature does not restrict
     * which values the flag may take.
     */
    @FormUrlEncoded
    @POST("api/address/updateDefault")
    fun setDefaultAddress(
        @Field("addressId") addressId: String?,
        @Field("addressIsDefault") addressIsDefault: Int?
    ): Observable<BaseBean<Any>>

    /**
     * With a null addressId the form body is empty, but the request is still sent.
     */
    @FormUrlEncoded
    @POST("api/address/deleteAddress")
    fun getDeleteAddress(@Field("addressId") addressId: String?): Observable<BaseBean<Any>>

    /**
     * Moves a cart line to another goodsId and returns a CartItemBean for that line.
     */
    @FormUrlEncoded
    @POST("api/shoppingCart/updateSpec")
    fun updateCartSpec(
        @Field("cartId") cartId: Int?,
        @Field("goodsId") goodsId: Int?
    ): Observable<BaseBean<CartItemBean>>

    /**
     * All four fields are Int; a null one is dropped from the form instead of being sent as zero.
     */
    @FormUrlEncoded
    @POST("api/shoppingCart/addShoppingCart")
    fun getAddCartApi(
        @Field("goodsId") goodsId: Int?,
        @Field("goodsNum") goodsNum: Int?,
        @Field("goodsType") goodsType: Int?,
        @Field("id") id: Int?
    ): Observable<BaseBean<Any>>

    /**
     * Specs are keyed by goodsCommonid, not by the goodsId that the cart calls use.
     */
    @GET("api/goods/getGoodsSpec")
    fun getGoodsSpecApi(@Query("goodsCommonid") goodsCommonid: String?): Observable<BaseBean<SpecBean>>

    /**
     * Posts cartId and goodsNum as form fields; the server receives whatever count the caller
     * computed.
     */
    @FormUrlEncoded
    @POST("api/shoppingCart/updateGoodsNum")
    fun updateCartGoodsNum(
        @Field("cartId") cartId: Int?,
        @Field("goodsNum") goodsNum: Int?
    ): Observable<BaseBean<Any>>

    @GET("api/goods/getFirstClassify")
    fun getFirstClassify(@Query("firstId") firstId: String?): Observable<BaseBean<HealthyDetailsBean>>

    /**
     * image is a string field like profileImage in saveEndorseApply, and fbType is the only Int.
     */
    @FormUrlEncoded
    @POST("api/feedback/save")
    fun getFeedBackApi(
        @Field("contacts") contacts: String?,
        @Field("fbContent") fbContent: String?,
        @Field("mobile") mobile: String?,
        @Field("fbType") fbType: Int?,
        @Field("image") image: String?
    ): Observable<BaseBean<Any>>

    /**
     * Nine form fields sent in declaration order. picture is a string, so images are referenced
     * rather than uploaded by this call.
     */
    @FormUrlEncoded
    @POST("api/supplier/save")
    fun getSupplierApi(
        @Field("companyType") companyType: Int?,
        @Field("corporateName") corporateName: String?,
        @Field("mainCategories") mainCategories: String?,
        @Field("mainBrand") mainBrand: String?,
        @Field("contacts") contacts: String?,
        @Field("contactNumber") contactNumber: String?,
        @Field("address") address: String?,
        @Field("productIntroduction") productIntroduction: String?,
        @Field("picture") picture: String?
    ): Observable<BaseBean<Any>>

    /**
     * timestamp defaults to an empty string, which is still sent as timestamp= with no value. Pass
     * a value to send one, or null to drop the key.
     */
    @GET("api/wallet/getCurrGrade")
    fun getCurrGradeApi(@Query("timestamp") timestamp: String? = ""): Observable<BaseBean<GradeBean>>

    @GET("api/wallet/getInfo")
    fun getWalletApi(@Query("type") type: Int?): Observable<BaseBean<WalletBean>>

    /**
     * Paging only, on a different path from getPdlogListApi.
     */
    @GET("api/wallet/getPdlog")
    fun getPdlog(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<PdLogBean>>

    /**
     * Identical path, parameters and result type to getPaymentList further down, so either name
     * produces the same request.
     */
    @GET("api/payment/getPaymentList")
    fun getPaymentTypeApi(
        @Query("platform") platform: String?,
        @Query("type") type: Int?
    ): Observable<BaseListBean<PaymentBean>>

    /**
     * pdcAmount is a String, so the amount is sent exactly as the caller formats it, with no
     * numeric conversion.
     */
    @FormUrlEncoded
    @POST("api/wallet/savePdlog")
    fun getWithdrawalApi(
        @Field("invoicePhoto") invoicePhoto: String?,
        @Field("pdcAmount") pdcAmount: String?,
        @Field("pdcBankType") pdcBankType: String?
    ): Observable<BaseBean<Any>>

    /**
     * memberbankType filters the saved accounts; saveMemberbank and relieveMemberbank use the same
     * field name to write and remove entries.
     */
    @GET("api/wallet/getMemberbankList")
    fun getMemberbankListApi(@Query("memberbankType") memberbankType: String?): Observable<BaseListBean<CollectionAccountBean>>

    /**
     * The query key is spelled plantform here, unlike platform in the payment calls; the
     * annotation string is what the server receives.
     */
    @GET("api/version/getLatestVersion")
    fun getLatestVersion(@Query("plantform") plantform: String?,
                         @Query("versionNo") versionNo: String?): Observable<BaseBean<VersionBean>>

    /**
     * The payload is a bare String inside BaseBean, produced for the given path query.
     */
    @GET("api/qrcode/createQrcode")
    fun createQrcode(@Query("path") path: String?): Observable<BaseBean<String>>

    @GET("api/chatGpt/getMealList")
    fun getMealList(): Observable<BaseListBean<MealBean>>

    /**
     * The payload is a bare Int whose meaning is decided by the server.
     */
    @GET("api/version/baoPinPlanSwitch")
    fun baoPinPlanSwitch(): Observable<BaseBean<Int>>

    @GET("api/chatGpt/getVipDescList")
    fun getVipDescList(): Observable<BaseListBean<VipDescBean>>

    /**
     * shareType is an Int while buyinId and productId are strings; getLiveToCommand takes the same
     * buyinId and productId pair as query parameters instead of form fields.
     */
    @FormUrlEncoded
    @POST("api/doudianShare/share")
    fun getTiktokShareApi(
        @Field("shareType") shareType: Int?,
        @Field("buyinId") buyinId: String?,
        @Field("productId") productId: String?
    ): Observable<BaseBean<Any>>

    @GET("api/dyShopRealname/getTrade")
    fun getTradeApi(): Observable<BaseListBean<TradeBean>>

    /**
     * Saves the store data from a caller-built body; getTiktokAuthDataApi reads a TiktokStoreBean
     * back from the same path group.
     */
    @POST("api/dyShopRealname/save")
    fun getTiktokStoreSaveApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/dyShopRealname/get")
    fun getTiktokAuthDataApi(): Observable<BaseBean<TiktokStoreBean>>

    /**
     * flowPoint filters the list; getfansOrderPageList near the end takes the same three
     * parameters on another path.
     */
    @GET("api/doudianOrder/getPageList")
    fun getTiktokOrderListApi(
        @Query("flowPoint") flowPoint: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<TiktokOrderBean>>

    /**
     * source is an Int query that selects which settlement figures come back.
     */
    @GET("api/earnings/getOrderSettlement")
    fun getOrderSettlement(@Query("source") source: Int?): Observable<BaseBean<OrderProfitBean>>

    @GET("api/team/getJoinRegions")
    fun getJoinRegions(): Observable<BaseListBean<JoinRegionsBean>>
    /**
     * Nine form fields, of which openingLevel is the only Int. The trailing comma after joinRegion
     * is allowed Kotlin syntax and adds no parameter.
     */
    @FormUrlEncoded
    @POST("api/team/saveUpgrade")
    fun saveUpgrade(@Field("region") region: String?,
                    @Field("fullName") fullName: String?,
                    @Field("telephone") telephone: String?,
                    @Field("engagedInIndustry") engagedInIndustry: String?,
                    @Field("unifiedSocialCreditCode") unifiedSocialCreditCode: String?,
                    @Field("businessLicenseAddress") businessLicenseAddress: String?,
                    @Field("openingLevel") openingLevel: Int?,
                    @Field("photosOfBusinessLicense") photosOfBusinessLicense: String?,
                    @Field("joinRegion") joinRegion: String?,): Observable<BaseBean<Any>>

    /**
     * Eighteen form fields. shipmentsTime is the only Int, so every price, count and text field is
     * sent as a string exactly as typed.
     */
    @FormUrlEncoded
    @POST("api/starGoods/save")
    fun getStarSaveApi(
        @Field("storeName") storeName: String?,
        @Field("storePoints") storePoints: String?,
        @Field("gcId1") gcId1: String?,
        @Field("gcId2") gcId2: String?,
        @Field("goodsName") goodsName: String?,
        @Field("brandName") brandName: String?,
        @Field("goodsAdvword") goodsAdvword: String?,
        @Field("shipmentsTime") shipmentsTime: Int?,
        @Field("goodsStorageToday") goodsStorageToday: String?,
        @Field("goodsPrice") goodsPrice: String?,
        @Field("goodsMarketprice") goodsMarketprice: String?,
        @Field("goodsSpecText") goodsSpecText: String?,
        @Field("goodsCommission") goodsCommission: String?,
        @Field("goodsServiceCharge") goodsServiceCharge: String?,
        @Field("relationName") relationName: String?,
        @Field("relationMobile") relationMobile: String?,
        @Field("goodsRemark") goodsRemark: String?,
        @Field("goodsImage") goodsImage: String?
    ): Observable<BaseBean<Any>>


    @POST("api/payment/alipay")
    @FormUrlEncoded
    fun getAliPay(
        @Field("paySn") paySn: String?,
        @Field("paymentCode") paymentCode: String?
    ): Observable<BaseBean<String>>

    /**
     * Same two fields as getAliPay; the reply is parsed into PayWxBean.
     */
    @POST("api/payment/wechat")
    @FormUrlEncoded
    fun getWxPay(
        @Field("paySn") paySn: String?,
        @Field("paymentCode") paymentCode: String?
    ): Observable<BaseBean<PayWxBean>>

    /**
     * Same fields and result type as getWxPay, but under the wallet path; getBigAlipay posts the
     * same pair under wallet and returns a String.
     */
    @POST("api/wallet/wechat")
    @FormUrlEncoded
    fun getBigWechatPay(
        @Field("paySn") paySn: String?,
        @Field("paymentCode") paymentCode: String?
    ): Observable<BaseBean<PayWxBean>>

    /**
     * type is an Int query alongside paging.
     */
    @GET("api/task/getInviteLiveRoomList")
    fun getInviteLiveRoomList(
        @Query("type") type: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<InviteLiveRoomBean>>


    /**
     * type is the only query; getAttentionLiveRoomStatistics returns the same bean type and takes
     * no parameters.
     */
    @GET("api/member/getInviteLiveRoomStatistics")
    fun getInviteLiveRoomStatistics(@Query("type") type: Int?): Observable<BaseBean<InvitationLiveRoomStatisticsBean>>
    /**
     * Follow and unfollow share the live/store path and both take caller-built bodies.
     * getFollowLiveRoomApi and getUnFollowLiveRoomApi below follow the same pattern on other live
     * paths.
     */
    @POST("api/live/store/saveFollow")
    fun getFollowLiveRoom(@Body body: RequestBody?): Observable<BaseBean<Any>>
    @POST("api/live/store/deleteFollow")
    fun getunFollowLiveRoom(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/category/getCouponCategoryList")
    fun getCouponCategoryList(): Observable<BaseListBean<CategoryListBean>>
    /**
     * Paged coupon products filtered by firstCid; a null firstCid leaves the key out.
     */
    @GET("api/product/getCouponProductList")
    fun getCouponProductListApi(
        @Query("firstCid") firstCid: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * Overload resolution goes by argument types. getProductActivityPageList("9", 1) must land
     * here because only this overload takes a String first, and it sends
     * firstCid=9&pageNo=1&activityType=5&lastId=0.
     */
    @GET("api/productActivity/getProductActivityPageList")
    fun getProductActivityPageList(
        @Query("firstCid") firstCid: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("activityType") activityType: Int? = 5,
        @Query("lastId") lastId: Int? = 0
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * A call whose first argument is an Int, such as getProductActivityPageList(2), can match only
     * this overload and sends pageNo=2&searchType=0&sortType=0&activityType=4.
     */
    @GET("api/productActivity/getProductActivityPageList")
    fun getProductActivityPageList(
        @Query("pageNo") pageNo: Int?,
        @Query("searchType") searchType: String? = "0",
        @Query("sortType") sortType: String? = "0",
        @Query("activityType") activityType: Int? = 4
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * activityType has a default but comes before the required pageNo, so using the default means
     * naming the later arguments. getEightFestivalPageList(firstCid = "1", pageNo = 1, pageSize =
     * 20) sends activityType=0.
     */
    @GET("api/productActivity/getEightFestivalPageList")
    fun getEightFestivalPageList(
        @Query("firstCid") firstCid: String?,
        @Query("activityType") activityType: Int? = 0,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * All five filters are optional in effect, since null ones are left out of the query.
     */
    @GET("api/pickupgoods/getListByPage")
    fun getListByPage(
        @Query("gcId1") gcId1: String?,
        @Query("goodsName") goodsName: String?,
        @Query("orderBy") orderBy: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<GoodsBean>>

    /**
     * Same path as getListByPage without goodsName or orderBy; omitting them sends the same query
     * as passing null there.
     */
    @GET("api/pickupgoods/getListByPage")
    fun getMarketProductApi(
        @Query("gcId1") gcId1: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<GoodsBean>>

    @GET("api/pickupgoods/getDetail")
    fun getProductDetail(
        @Query("id") id: String?
    ): Observable<BaseBean<ProductDetailsBean>>

    /**
     * Retrofit URL-encodes the url value into the query string, so callers pass it unencoded.
     */
    @GET("api/product/getUrlToCommand")
    fun getUrlToCommand(
        @Query("url") url: String?,
        @Query("source") source: String?
    ): Observable<BaseBean<ToCommandBean>>

    @GET("api/article/getList")
    fun getArticleListApi(@Query("acCode") acCode: String?): Observable<BaseListBean<ArticleBean>>

    @GET("api/giftbag/goods/getGiftbag")
    fun getGiftBagApi(): Observable<BaseListBean<GiftTypeBean>>

    /**
     * Paged goods for one Int giftbagId; getgiftProductDetailApi near the end reads a single item
     * by a String id.
     */
    @GET("api/giftbag/goods/getListByPage")
    fun getGiftBagListApi(
        @Query("giftbagId") giftbagId: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<GoodsBean>>

    @GET("api/sign/getSignList")
    fun getSignListApi(): Observable<BaseListBean<SignListBean>>

    /**
     * A POST with no parameters: Retrofit sends an empty request body, and the payload is a bare
     * String.
     */
    @POST("api/sign/save")
    fun getSign(): Observable<BaseBean<String>>

    @GET("api/common/getExpressList")
    fun getExpressList(): Observable<BaseListBean<ExpressCompanyBean>>

    /**
     * Cancels through a caller-built body; cancelPtOrder further down cancels through a pay_sn
     * form field on the full-address host.
     */
    @POST("api/order/cancelOrder")
    fun getCancelOrderApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * Sends goodsId and orderSn; a null one is simply missing from the query.
     */
    @GET("api/refund/getRefundreason")
    fun getRefundreason(
        @Query("goodsId") goodsId: Int?,
        @Query("orderSn") orderSn: String?
    ): Observable<BaseBean<RefundreasonBean>>

    /**
     * Deletion also goes through a caller-built body.
     */
    @POST("api/order/deleteOrder")
    fun getDeleteOrderApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/member/getTripartiteList")
    fun getTripartiteList(): Observable<BaseListBean<ThreeBindBean>>

    /**
     * Links an outside account to the current member using the same identification and
     * tripartiteType pair that threeLogin posts.
     */
    @FormUrlEncoded
    @POST("api/member/bindTripartite")
    fun bindTripartite(
        @Field("identification") identification: String?,
        @Field("tripartiteType") tripartiteType: String?,
        @Field("memberAvatar") memberAvatar: String?,
        @Field("memberNickname") memberNickname: String?
    ): Observable<BaseBean<Any>>

    /**
     * Unlinking sends only tripartiteType.
     */
    @FormUrlEncoded
    @POST("api/member/relieveTripartite")
    fun relieveTripartite(@Field("tripartiteType") tripartiteType: String?): Observable<BaseBean<Any>>

    /**
     * Single-field form POST; a null inviteCode leaves the form body empty.
     */
    @POST("api/login/addInviteCode")
    @FormUrlEncoded
    fun addInvitation(@Field("inviteCode") inviteCode: String?): Observable<BaseBean<Any>>

    /**
     * The Kotlin name differs from the path's last segment, getNum; only the annotation decides
     * which endpoint is called.
     */
    @GET("api/chatGpt/getNum")
    fun getInfo(): Observable<BaseBean<Any>>

    /**
     * memberId is a String query.
     */
    @GET("api/member/getFansDetail")
    fun getFansDetail(@Query("memberId") memberId: String?): Observable<BaseBean<FansDetailBean>>

    /**
     * A bodiless POST like getSign, so Retrofit sends an empty body.
     */
    @POST("api/login/unsubscribe")
    fun getUnsubscribeApi(): Observable<BaseBean<Any>>

    @GET("api/live/room/getLiveRoomJoin")
    fun getLiveRoomJoin(): Observable<BaseBean<LiveSettlementBean>>

    /**
     * Cancels with a caller-built body, whereas getStarSaveApi creates through form fields, so the
     * two calls encode their data differently.
     */
    @POST("api/starGoods/cancel")
    fun getunStarSaveApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/starGoods/getList")
    fun getStarSaveListApi(): Observable<BaseListBean<XingStarBean>>

    /**
     * Detail by Int starGoodsId, returning the same XingStarBean type as each entry of
     * getStarSaveListApi.
     */
    @GET("api/starGoods/getDetail")
    fun getStarSaveDetail(@Query("starGoodsId") starGoodsId: Int?): Observable<BaseBean<XingStarBean>>

    /**
     * Produces the same request as getPaymentTypeApi.
     */
    @GET("api/payment/getPaymentList")
    fun getPaymentList(
        @Query("platform") platform: String?,
        @Query("type") type: Int?
    ): Observable<BaseListBean<PaymentBean>>

    /**
     * lgType filters the log entries, and the reply is parsed into XingStarListBean.
     */
    @GET("api/wallet/getPdlogList")
    fun getPdlogListApi(
        @Query("lgType") lgType: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<XingStarListBean>>

    @GET("api/earnings/getDyordersettlement")
    fun getDyordersettlement(): Observable<BaseBean<XingStarProfitBean>>

    @GET("api/earnings/getTeamSettlement")
    fun getTeamSettlement(): Observable<BaseBean<XingbooProfitBean>>

    @GET("api/member/getTeamMember")
    fun getTeamStatisticeApi(): Observable<BaseBean<TeamStatisticeBean>>

    @GET("api/team/getTeamOrderInfo")
    fun getTeamOrderInfo(): Observable<BaseBean<TeamOrderBean>>

    @GET("api/earnings/getTeamHeadSettlement")
    fun getTeamHeadSettlement(): Observable<BaseBean<TeamHeadProfitBean>>

    /**
     * The same ranteTypes key appears on the detail and history calls below, so passing one value
     * to all three keeps their queries consistent.
     */
    @GET("api/earnings/getCommonSettlement")
    fun getCommonSettlement(@Query("ranteTypes") ranteTypes: Int?): Observable<BaseBean<TeamHeadProfitBean>>

    /**
     * month defaults to null and is therefore omitted, but it sits before the required ranteTypes,
     * so skipping it takes named arguments. getCommonSettlementDetail("1", 1, 20, ranteTypes = 3)
     * sends moneyStatus=1&pageNo=1&pageSize=20&ranteTypes=3.
     */
    @GET("api/earnings/getCommonSettlementDetail")
    fun getCommonSettlementDetail(
        @Query("moneyStatus") moneyStatus: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("month") month: String? = null,
        @Query("ranteTypes") ranteTypes: Int?,
    ): Observable<BaseBean<ProfitDetailSetBean>>

    /**
     * groupBy plus a time window and paging; a null startTime or endTime removes that key from the
     * query.
     */
    @GET("api/earnings/getCommonSettlementHistoryList")
    fun getCommonSettlementHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("ranteTypes") ranteTypes: Int?,
    ): Observable<BaseBean<HistoryProfitBean>>

    /**
     * Same five parameters as getVideoSettlementHistoryList and getVideoXuanShangHistoryList; only
     * the path differs.
     */
    @GET("api/earnings/getTeamHeadHistoryList")
    fun getTeamHeadHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HistoryProfitBean>>

    @GET("api/earnings/getVideoSettlementHistoryList")
    fun getVideoSettlementHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HistoryProfitBean>>

    @GET("api/earnings/getVideoXuanShangHistoryList")
    fun getVideoXuanShangHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HistoryProfitBean>>

    /**
     * Like getCommonSettlementDetail without ranteTypes; month is last, so it can be left off
     * positionally.
     */
    @GET("api/earnings/getTeamHeadSettlementDetail")
    fun getTeamHeadSettlementDetail(
        @Query("moneyStatus") moneyStatus: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("month") month: String? = null
    ): Observable<BaseBean<ProfitDetailSetBean>>

    @GET("api/earnings/getOtherOrderSettlement")
    fun getOtherOrderSettlement(): Observable<BaseBean<OtherProfitBean>>

    /**
     * The optional strings here default to null and are dropped. The history call below defaults
     * startTime and endTime to empty strings, which Retrofit sends as startTime=&endTime=.
     */
    @GET("api/earnings/getOtherOrderSettlementDetail")
    fun getOtherOrderSettlementDetail(
        @Query("moneyStatus") moneyStatus: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("source") source: String?,
        @Query("month") month: String? = null,
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
    ): Observable<BaseBean<ProfitDetailSetBean>>

    /**
     * getOtherOrderHistoryList(1, 1, 20) queries
     * groupBy=1&pageNo=1&pageSize=20&startTime=&endTime=.
     */
    @GET("api/earnings/getOtherOrderHistoryList")
    fun getOtherOrderHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("startTime") startTime: String? = "",
        @Query("endTime") endTime: String? = ""
    ): Observable<BaseBean<HistoryProfitBean>>

    /**
     * Same parameter shape and default pattern as getOtherOrderSettlementDetail, pointed at the
     * order settlement path.
     */
    @GET("api/earnings/getOrderSettlementDetail")
    fun getOrderSettlementDetailApi(
        @Query("moneyStatus") moneyStatus: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("source") source: String?,
        @Query("month") month: String? = null,
        @Query("startTime") startTime: String? = null,
        @Query("endTime") endTime: String? = null,
    ): Observable<BaseBean<ProfitDetailSetBean>>

    /**
     * Same empty-string defaults as getOtherOrderHistoryList, so both time keys are present even
     * when unused.
     */
    @GET("api/earnings/getOrderSettlementHistoryList")
    fun getOrderSettlementHistoryList(
        @Query("groupBy") groupBy: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("startTime") startTime: String? = "",
        @Query("endTime") endTime: String? = ""
    ): Observable<BaseBean<HistoryProfitBean>>

    /**
     * The four account fields have no default and must be passed. Avatar and nickname default to
     * empty strings, so they are posted as empty fields unless given.
     */
    @FormUrlEncoded
    @POST("api/wallet/saveMemberbank")
    fun saveMemberbank(
        @Field("memberbankNo") memberbankNo: String?,
        @Field("memberbankType") memberbankType: String?,
        @Field("memberbankName") memberbankName: String?,
        @Field("memberbankTruename") memberbankTruename: String?,
        @Field("memberAvatar") memberAvatar: String? = "",
        @Field("memberNickname") memberNickname: String? = "",
    ): Observable<BaseBean<Any>>

    /**
     * memberbankType defaults to the literal "wechat", so relieveMemberbank() posts
     * memberbankType=wechat.
     */
    @FormUrlEncoded
    @POST("api/wallet/relieveMemberbank")
    fun relieveMemberbank(@Field("memberbankType") memberbankType: String? = "wechat"): Observable<BaseBean<Any>>

    @GET("api/earnings/getVideoTandianSettlement")
    fun getVideoTandianSettlement(): Observable<BaseBean<VideoTandianSettlementBean>>
    /**
     * No page size is sent, so page length is left to the server; a null time bound drops its key.
     */
    @GET("api/earnings/getVideoTandianSettlementDetail")
    fun getVideoTandianSettlementDetail(
        @Query("pageNo") pageNo: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
    ): Observable<BaseBean<VideoTandianSettlementDetailBean>>

    @GET("api/earnings/getVideoTuiJianSettlement")
    fun getVideoTuiJianSettlement(): Observable<BaseBean<RecommendProfitBean>>
    /**
     * type is an Int query alongside pageNo.
     */
    @GET("api/earnings/getVideoTuiJianSettlementDetail")
    fun getVideoTuiJianSettlementDetail(
        @Query("pageNo") pageNo: Int?,
        @Query("type") type: Int?,
    ): Observable<BaseBean<MyRecommendBean>>

    @GET("api/earnings/getVideoXuanShangSettlement")
    fun getVideoXuanShangSettlement(): Observable<BaseBean<TaskProfitBean>>

    /**
     * Same three queries as getVideoTandianSettlementDetail, on the xuanshang detail path.
     */
    @GET("api/earnings/getVideoXuanshangSettlementDetail")
    fun getVideoXuanshangSettlementDetail(
        @Query("pageNo") pageNo: Int?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
    ): Observable<BaseBean<VideoXuanshangSettlementDetailBean>>

    /**
     * Posts a caller-built body; the neighbouring tiktokCheckUserAuth takes no arguments.
     */
    @POST("api/member/tiktokAuthCodeConversion")
    fun tiktokAuthCodeConversion(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/member/tiktokCheckUserAuth")
    fun tiktokCheckUserAuth(): Observable<BaseBean<Any>>

    @GET("api/earnings/getTotal")
    fun getTotal(): Observable<BaseBean<ProfitTotalBean>>

    /**
     * Reads the points log page by page, while savePointslogApi below writes to it with a
     * caller-built body.
     */
    @GET("api/wallet/getPointslogList")
    fun getPointslogListApi(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<PointListBean>>

    @POST("api/wallet/savePointslog")
    fun savePointslogApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * getRefundReturn and getRefundGoods both take refundId and both parse into
     * ReturnGoodsDetailBean, so one model serves the two paths.
     */
    @GET("api/refund/getRefundReturn")
    fun getRefundReturn(@Query("refundId") refundId: String?): Observable<BaseBean<ReturnGoodsDetailBean>>

    @GET("api/refund/getRefundGoods")
    fun getRefundGoods(@Query("refundId") refundId: String?): Observable<BaseBean<ReturnGoodsDetailBean>>

    /**
     * Unlike the other refund writes, this call and updateRefundState return a bare Int payload.
     */
    @POST("api/refund/updateRefundGoods")
    fun updateRefundGoods(@Body body: RequestBody?): Observable<BaseBean<Int>>

    @POST("api/refund/updateRefundState")
    fun updateRefundState(@Body body: RequestBody?): Observable<BaseBean<Int>>

    /**
     * Confirmation returns an untyped payload.
     */
    @POST("api/refund/confirmRefundGoods")
    fun confirmRefundGoods(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @GET("api/address/getSellerAddress")
    fun getSellerAddress(): Observable<BaseBean<SellerAddrBean>>

    /**
     * xbOrderType defaults to an empty string and is sent as xbOrderType= when unused, matching
     * getOrderListApi.
     */
    @GET("api/refund/getList")
    fun getRefundListApi(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("xbOrderType") xbOrderType: String? = ""
    ): Observable<BaseBean<RefundListBean>>

    /**
     * Uses the same firstId key as getFirstClassify.
     */
    @GET("api/goods/getQuestionList")
    fun getQuestionList(@Query("firstId") firstId: String?): Observable<BaseListBean<QuestionBean>>

    @GET("api/task/getTaskList")
    fun getTaskListApi(): Observable<BaseListBean<TaskListBean>>

    /**
     * videoId is an Int here and in the goods list, while getLiveVideoGoodsDetail takes a String
     * id.
     */
    @GET("api/live/room/getLiveVideoDetail")
    fun getLiveVideoDetail(@Query("videoId") videoId: Int?): Observable<BaseBean<LiveVideoDetailBean>>

    @GET("api/live/goods/getLiveVideoGoodsListByPage")
    fun getLiveVideoGoodsListByPage(
        @Query("videoId") videoId: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<VideoProductBean>>

    @GET("api/live/goods/getLiveVideoGoodsDetail")
    fun getLiveVideoGoodsDetail(@Query("id") id: String?): Observable<BaseBean<ProductDetailsBean>>

    /**
     * Registers a value taken from a caller-built body.
     */
    @POST("api/messageCenter/addRegistrationId")
    fun addRegistrationId(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * Returns PayBean, the same type that getCreateOrderApi returns.
     */
    @POST("api/openai/order/createOrder")
    fun createOrder(@Body body: RequestBody?): Observable<BaseBean<PayBean>>

    /**
     * isRecommend, liveCategoryFirstId and authorName are optional in effect, since null ones are
     * omitted.
     */
    @GET("api/live/getPageList")
    fun getLiveRoomListApi(
        @Query("isRecommend") isRecommend: Int?,
        @Query("liveCategoryFirstId") liveCategoryFirstId: String?,
        @Query("authorName") authorName: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeLiveRoomBean>>

    /**
     * Paged list of the member's collected rooms; getFollowLiveRoomApi and getUnFollowLiveRoomApi
     * below add and remove entries with caller-built bodies.
     */
    @GET("api/live/getLiveCollect")
    fun getLiveRoomFollowListApi(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeLiveRoomBean>>

    @POST("api/live/liveCollect")
    fun getFollowLiveRoomApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    @POST("api/live/delectLiveCollect")
    fun getUnFollowLiveRoomApi(@Body body: RequestBody?): Observable<BaseBean<Any>>

    /**
     * Products for a live author identified by authorBuyinId. lastId defaults to 0 and is sent,
     * and the trailing comma after it adds no parameter.
     */
    @GET("api/liveProduct/getPageList")
    fun getLiveRoomProductDetailApi(
        @Query("authorBuyinId") authorBuyinId: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("lastId") lastId: Int? = 0,
    ): Observable<BaseBean<TiktokLiveRoomProductBean>>

    @GET("api/live/room/getAllTiktokLiveRoom")
    fun getAllTiktokLiveRoom(): Observable<BaseListBean<TiktokLiveRoomBean>>

    /**
     * Two-string overload of getLiveProductDetailApi, targeting liveProduct/getDetail instead of
     * live/goods/getDetail.
     */
    @GET("api/liveProduct/getDetail")
    fun getLiveProductDetailApi(
        @Query("productId") productId: String?,
        @Query("source") source: String?
    ): Observable<BaseBean<ProductDetailsBean>>

    @GET("api/live/getUpgradeLives")
    fun getUpgradeLives(): Observable<BaseBean<TiktokUpgradeLiveRoomBean>>

    /**
     * String overload of getLiveRoomDetailApi; it calls a different path and returns
     * TiktokLiveRoomDetailBean.
     */
    @GET("api/live/getDetail")
    fun getLiveRoomDetailApi(@Query("id") id: String?): Observable<BaseBean<TiktokLiveRoomDetailBean>>

    /**
     * Takes the buyinId and productId pair as query parameters, the same pair getTiktokShareApi
     * posts as form fields.
     */
    @GET("api/live/getLiveToCommand")
    fun getLiveToCommand(
        @Query("buyinId") buyinId: String?,
        @Query("productId") productId: String?
    ): Observable<BaseBean<ToCommandBean>>

    @GET("api/goods/getGoodsShare")
    fun getGoodsShare(@Query("goodsId") goodsId: Int?): Observable<BaseBean<Any>>

    /**
     * A full address in the annotation makes Retrofit ignore the configured base URL, for this
     * method and each later one written the same way. These calls also switch to snake_case keys
     * such as pintuan_status and pay_sn.
     */
    @GET("https://shop.example/api/promotionpintuan/my_center_pintuan")
    fun getMyCenterPintuanApi(): Observable<BaseBean<MyCenterPintuanBean>>

    /**
     * Paged with page rather than pageNo, and with no page size.
     */
    @GET("https://shop.example/api/promotionpintuan/my_pintuan")
    fun getMyPintuanApi(
        @Query("pintuan_status") pintuan_status: String?,
        @Query("page") page: Int?
    ): Observable<BaseBean<MyPintuanBean>>

    /**
     * Cancels by pay_sn on the full-address host, separately from getCancelOrderApi on the
     * relative path.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/order/cancel_order")
    fun cancelPtOrder(@Field("pay_sn") pay_sn: String?): Observable<BaseBean<Any>>

    /**
     * The lookups here and in the next two methods use three different keys (pintuanorder_id,
     * pintuangroup_id and pintuan_id), so an id from one call cannot be assumed to fit another.
     */
    @GET("https://shop.example/api/promotionpintuan/pintuan_record_info")
    fun getPtDetailApi(
        @Query("pintuanorder_id") pintuanorder_id: String?
    ): Observable<BaseBean<PtOrderBean>>

    @GET("https://shop.example/api/promotionpintuan/pintuan_success_info")
    fun getPintuanApi(
        @Query("pintuangroup_id") pintuangroup_id: String?
    ): Observable<BaseBean<PintuanCheckBean>>

    @GET("https://shop.example/api/promotionpintuan/get_head_list")
    fun getPintuanByProductApi(
        @Query("pintuan_id") pintuan_id: String?
    ): Observable<BaseListBean<PintuanHeadBean>>

    /**
     * Takes a caller-built body and returns PtConfirmOrderBean; getCreateOrderApi below posts a
     * body to the confirm path and returns PayBean.
     */
    @POST("https://shop.example/api/order/order_now")
    fun getConfirmOrderApi(@Body body: RequestBody?): Observable<BaseBean<PtConfirmOrderBean>>

    @GET("https://shop.example/api/myorder/order_detail")
    fun getPintuanOrderDetailApi(
        @Query("order_sn") order_sn: String?
    ): Observable<BaseBean<PtOrderDetailBean>>

    @GET("https://shop.example/api/promotionpintuan/goods_detail")
    fun getPintuanDetailApi(
        @Query("pintuan_id") pintuan_id: String?
    ): Observable<BaseBean<PintuanProductBean>>

    /**
     * Five query keys, with sort_type, sort_mode and pintuan_type as Ints; a null goods_name
     * leaves the search term out.
     */
    @GET("https://shop.example/api/promotionpintuan/list")
    fun getPintuanListApi(
        @Query("sort_type") sort_type: Int?,
        @Query("sort_mode") sort_mode: Int?,
        @Query("goods_name") goods_name: String?,
        @Query("page") page: Int?,
        @Query("pintuan_type") pintuan_type: Int?
    ): Observable<BaseBean<PintuanBean>>

    @POST("https://shop.example/api/order/confirm_order")
    fun getCreateOrderApi(@Body body: RequestBody?): Observable<BaseBean<PayBean>>

    /**
     * Same endpoint and fields as getaliPayInfoApi; only the declared result type differs. The
     * converter parses the reply into PHPwxPayInfoBean here and into a String there, so the caller
     * must pick the method whose type fits the reply.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/payment/get_pay_info")
    fun getwxPayInfoApi(
        @Field("pay_sn") pay_sn: String?,
        @Field("pay_type") pay_type: String?
    ): Observable<BaseBean<PHPwxPayInfoBean>>

    /**
     * Reads payment data for one pay_sn.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/payment/get_pay_data")
    fun geyPayTypeApi(
        @Field("pay_sn") pay_sn: String?
    ): Observable<BaseBean<PHPPayTypeBean>>

    @FormUrlEncoded
    @POST("https://shop.example/api/payment/get_pay_info")
    fun getaliPayInfoApi(
        @Field("pay_sn") pay_sn: String?,
        @Field("pay_type") pay_type: String?
    ): Observable<BaseBean<String>>

    /**
     * Four string form fields on the full-address host; null ones are left out of the body.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/promotionpintuan/doutuan_apply")
    fun applyRegimentApi(
        @Field("mobile") mobile: String?,
        @Field("wx_account") wx_account: String?,
        @Field("address") address: String?,
        @Field("reason") reason: String?
    ): Observable<BaseBean<Any>>

    @GET("https://shop.example/api/promotionpintuan/doutuan_apply_info")
    fun getRegimentStatusApi(): Observable<BaseBean<ApplyRegimentBean>>

    /**
     * pintuan_status defaults to an empty string and is sent as pintuan_status= when unused.
     */
    @GET("https://shop.example/api/promotionpintuan/get_tz_pintuan_list")
    fun getRegimentListApi(
        @Query("tz_id") tz_id: String?,
        @Query("page") page: Int?,
        @Query("pintuan_status") pintuan_status: String? = ""
    ): Observable<BaseBean<RegimentBean>>

    @GET("https://shop.example/api/promotionpintuan/tz_detail")
    fun getRegimentDetailApi(
        @Query("tz_id") tz_id: String?
    ): Observable<BaseBean<RegimentDetailBean>>

    /**
     * pintuan_end_at is sent as text exactly as the caller formats it, and the payload is a bare
     * String.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/promotionpintuan/start_group")
    fun getRegimentOpenApi(
        @Field("pintuan_id") pintuan_id: String?,
        @Field("pintuan_end_at") pintuan_end_at: String?,
        @Field("pintuangroup_remark") pintuangroup_remark: String?
    ): Observable<BaseBean<String>>

    /**
     * Returns CreateOrderSuccessBean, the same type as saveEndorseOrder and
     * saveHometownRecordOrder.
     */
    @POST("api/order/saveConfirmOrder")
    fun getConfirmOrdeer(@Body body: RequestBody?): Observable<BaseBean<CreateOrderSuccessBean>>

    @GET("api/giftbag/goods/getDetail")
    fun getgiftProductDetailApi(@Query("id") id: String?): Observable<BaseBean<ProductDetailsBean>>

    @GET("api/team/getBigDivisionCompanyAudit")
    fun getBigDivisionCompanyAudit(): Observable<BaseBean<BigDivisionCompanyBean>>

    /**
     * Paged list; getProductDetails takes an Int id, while the hot-product detail call takes a
     * String id.
     */
    @GET("api/bigProduct/getNewPageList")
    fun getBigProductApi(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<BigProductBean>>

    @GET("api/bigProduct/getProductDetails")
    fun getProductDetails(@Query("id") id: Int?): Observable<BaseBean<BigProductListBean>>

    /**
     * The bigOrder create and save calls each take a caller-built body and each have their own
     * result type, like getCreateOrder and getConfirmOrdeer on the order path.
     */
    @POST("api/bigOrder/createOrder")
    fun bigOrderCreateApi(@Body body: RequestBody?): Observable<BaseBean<BigCreateOrderBean>>

    @POST("api/bigOrder/saveConfirmOrder")
    fun saveConfirmOrder(@Body body: RequestBody?): Observable<BaseBean<BigConfirmOrderBean>>

    /**
     * Wallet-path counterpart of getAliPay, with the same paySn and paymentCode fields and a
     * String payload.
     */
    @FormUrlEncoded
    @POST("api/wallet/alipay")
    fun getBigAlipay(
        @Field("paySn") paySn: String?,
        @Field("paymentCode") paymentCode: String?
    ): Observable<BaseBean<String>>

    @GET("api/earnings/getBigDoudianSettlement")
    fun getBigDoudianSettlement(): Observable<BaseBean<BigProfitBean>>

    /**
     * month defaults to null and comes last, so it can be dropped positionally and is then omitted
     * from the query.
     */
    @GET("api/earnings/getBigDoudianOrderSettlementDetail")
    fun getBigDoudianOrderSettlementDetail(
        @Query("moneyStatus") moneyStatus: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("month") month: String? = null
    ): Observable<BaseBean<ProfitDetailSetBean>>

    /**
     * goodsName defaults to an empty string and is sent as goodsName= unless replaced.
     */
    @GET("api/goods/getHotProduct")
    fun getHotProduct(
        @Query("firstId") firstId: String?,
        @Query("secondId") secondId: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("goodsName") goodsName: String? = ""
    ): Observable<BaseBean<HotProductBean>>

    /**
     * Both this call and getMySupplyChainDetailApi return SupplyChainDetailBean while reading
     * different bigRecord paths.
     */
    @GET("api/bigRecord/getHotProductDetails")
    fun getHotProductDetails(@Query("id") id: String?): Observable<BaseBean<SupplyChainDetailBean>>

    @GET("api/bigRecord/getRecordDetails")
    fun getMySupplyChainDetailApi(@Query("id") id: String?): Observable<BaseBean<SupplyChainDetailBean>>

    /**
     * Orders for one record id; getRecordPeoplePage pages that record's buyers with the same three
     * keys.
     */
    @GET("api/bigRecord/getRecordOrderPage")
    fun getRecordOrderPage(
        @Query("id") id: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<SupplyChainOrderBean>>

    @GET("api/bigRecord/getRecordPeoplePage")
    fun getRecordPeoplePage(
        @Query("id") id: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<SupplyChainOrderBuyPeopleBean>>

    @GET("api/bigRecord/getPageList")
    fun getMySupplyChainListApi(
        @Query("applyStatus") applyStatus: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<SupplyChainBean>>

    /**
     * Returns ConfirmOrderBean, while getConfirmOrdeer above returns CreateOrderSuccessBean; both
     * take caller-built bodies.
     */
    @POST("api/order/createOrder")
    fun getCreateOrder(@Body body: RequestBody?): Observable<BaseBean<ConfirmOrderBean>>

    /**
     * joinRegionId and level are both strings, and the reply is a flat AreaBean list.
     */
    @GET("api/team/getTeamAvailabilityList")
    fun getTeamAvailabilityList(
        @Query("joinRegionId") joinRegionId: String?,
        @Query("level") level: String?
    ): Observable<BaseListBean<AreaBean>>

    @GET("api/product/getPrecinctGoods")
    fun getPrecinctGoods(): Observable<BaseListBean<HomeTiktokProductListBean>>

    /**
     * type is an Int filter alongside paging.
     */
    @GET("api/product/getPrecinctGoodsList")
    fun getPrecinctGoodsList(
        @Query("type") type: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeTiktokProductBean>>

    @GET("api/product/getUpgradeGoodsPageList")
    fun getUpgradeGoodsPageList(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<HomeTiktokProductBean>>

    /**
     * areaId and cityId are Ints; a null one is omitted rather than sent as zero.
     */
    @FormUrlEncoded
    @POST("api/address/addAddress")
    fun addAddressApi(
        @Field("addressDetail") addressDetail: String?,
        @Field("addressIsDefault") addressIsDefault: Int?,
        @Field("addressMobPhone") addressMobPhone: String?,
        @Field("addressRealname") addressRealname: String?,
        @Field("areaId") areaId: Int?,
        @Field("cityId") cityId: Int?
    ): Observable<BaseBean<Any>>

    /**
     * Sends the same six fields as addAddressApi, with addressId added first.
     */
    @FormUrlEncoded
    @POST("api/address/updateAddress")
    fun updateAddress(
        @Field("addressId") addressId: String?,
        @Field("addressDetail") addressDetail: String?,
        @Field("addressIsDefault") addressIsDefault: Int?,
        @Field("addressMobPhone") addressMobPhone: String?,
        @Field("addressRealname") addressRealname: String?,
        @Field("areaId") areaId: Int?,
        @Field("cityId") cityId: Int?
    ): Observable<BaseBean<Any>>

    /**
     * Full-address counterpart of getDefaultAddress, parsed into PHPDefaultAddressBean.
     */
    @GET("https://shop.example/api/address/default_address")
    fun getDefaultAddressApi(): Observable<BaseBean<PHPDefaultAddressBean>>

    /**
     * disbursement is a String, so the amount is posted as typed.
     */
    @FormUrlEncoded
    @POST("api/bigProduct/bigProductChangeProfit")
    fun bigProductChangeProfit(
        @Field("bigProductId") bigProductId: String?,
        @Field("disbursement") disbursement: String?
    ): Observable<BaseBean<Any>>

    /**
     * A GET, so code and phone travel in the query string rather than a body. smsType is a String
     * here but an Int in sendCode.
     */
    @GET("api/member/checkPhoneCode")
    fun checkPhoneCode(
        @Query("code") code: String?,
        @Query("phone") phone: String?,
        @Query("smsType") smsType: String?
    ): Observable<BaseBean<Any>>

    @GET("api/login/logout")
    fun loginOut(): Observable<BaseBean<Any>>

    @GET("api/product/getActivityShareConvert")
    fun getActivityShareConvert(@Query("activityId") activityId: String?): Observable<BaseBean<ShareConvertBean>>

    /**
     * url is non-nullable, so Kotlin rejects null at compile time, unlike getUrlToCommand's
     * String? url. Retrofit URL-encodes the value into the query.
     */
    @GET("api/product/shortUrlToCommand")
    fun shortUrlToCommand(@Query("url") url: String): Observable<BaseBean<CommandToUrlBean>>

    /**
     * pennyBuy has a default but comes before the required pageNo, so positional calls must supply
     * it; to keep 0, name the later arguments.
     */
    @GET("api/product/getPennyBuyPageList")
    fun getPennyBuyPageList(
        @Query("firstCid") firstCid: String?,
        @Query("pennyBuy") pennyBuy: Int? = 0,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("lastId") lastId: Int? = 0
    ): Observable<BaseBean<HomeTiktokProductBean>>

    @GET("api/member/getAttentionLiveRoomList")
    fun getAttentionLiveRoomList(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<LiveRoomFollowHistoryBean>>

    /**
     * No parameters; returns the same bean type as getInviteLiveRoomStatistics.
     */
    @GET("api/member/getAttentionLiveRoomStatistics")
    fun getAttentionLiveRoomStatistics(): Observable<BaseBean<InvitationLiveRoomStatisticsBean>>

    @GET("api/openai/order/getBuyList")
    fun getBuyList(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<BuyListBean>>

    @GET("api/index/getDoudianActivityConfig")
    fun getDoudianActivityConfig(@Query("mixActivityId") mixActivityId: Int?): Observable<BaseBean<DoudianActivityConfigBean>>

    /**
     * The Kotlin name differs from the path invoke/getApi; only the annotation decides the
     * endpoint.
     */
    @GET("api/invoke/getApi")
    fun getDouyinApply(): Observable<BaseBean<ApplyDouyinBean>>

    /**
     * endorseRecordId is the same key used by getOrderFreight and saveEndorseOrder below.
     */
    @GET("api/goods/getEndorseBuyInfo")
    fun getEndorseBuyInfo(@Query("endorseRecordId") endorseRecordId: String?): Observable<BaseBean<DyInviteBean>>

    @GET("api/member/getEndorseCompleteList")
    fun getEndorseCompleteList(): Observable<BaseListBean<EndorseCompleteBean>>

    /**
     * memberId defaults to an empty string and sits before the required pageNo, so keeping the
     * default needs named arguments, and it is then sent as memberId=.
     */
    @GET("api/goods/getEndorseDetailGoodsPage")
    fun getEndorseDetailGoodsPage(
        @Query("endorseStatus") endorseStatus: String?,
        @Query("memberId") memberId: String? = "",
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<EndorseGoodsBean>>

    @GET("api/goods/getEndorseGoodsDetail")
    fun getEndorseGoodsDetail(@Query("id") id: String?): Observable<BaseBean<EndorseGoodsListBean>>

    @GET("api/goods/getEndorseGoodsPageList")
    fun getEndorseGoodsPageList(
        @Query("goodsName") goodsName: String?,
        @Query("orderBy") orderBy: Int?,
        @Query("orderByType") orderByType: Int?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<EndorseGoodsBean>>

    /**
     * getEndorseMemberDetail() sends memberId= with an empty value instead of leaving the key out.
     */
    @GET("api/goods/getEndorseMemberDetail")
    fun getEndorseMemberDetail(@Query("memberId") memberId: String? = ""): Observable<BaseBean<YdUserBean>>

    /**
     * ranteTypes defaults to 20 and is sent unless replaced; byDay and limit have no defaults.
     */
    @GET("api/endorseOrder/getEndorseSettlementTop")
    fun getEndorseSettlementTop(
        @Query("byDay") byDay: Int?,
        @Query("limit") limit: Int?,
        @Query("ranteTypes") ranteTypes: Int? = 20
    ): Observable<BaseBean<EndorseTopBean>>

    /**
     * Queries freight with addressId, endorseRecordId and quantity; saveEndorseOrder posts the
     * same three plus remark, and quantity is a String in both.
     */
    @GET("api/endorseOrder/getOrderFreight")
    fun getOrderFreight(
        @Query("addressId") addressId: String?,
        @Query("endorseRecordId") endorseRecordId: String?,
        @Query("quantity") quantity: String?
    ): Observable<BaseBean<FreightBean>>

    @FormUrlEncoded
    @POST("api/endorseOrder/saveEndorseOrder")
    fun saveEndorseOrder(
        @Field("addressId") addressId: String?,
        @Field("endorseRecordId") endorseRecordId: String?,
        @Field("quantity") quantity: String?,
        @Field("remark") remark: String?
    ): Observable<BaseBean<CreateOrderSuccessBean>>

    /**
     * status is the only Int field.
     */
    @FormUrlEncoded
    @POST("api/goods/saveEndorseRecord")
    fun saveEndorseRecord(
        @Field("endorseGoodsId") endorseGoodsId: String?,
        @Field("status") status: Int?
    ): Observable<BaseBean<Any>>

    @GET("api/member/getFansCount")
    fun getFansCount(): Observable<BaseBean<FansCountBean>>

    /**
     * Same three queries as getTiktokOrderListApi, on the fans order path.
     */
    @GET("api/doudianOrder/getfansOrderPageList")
    fun getfansOrderPageList(
        @Query("flowPoint") flowPoint: String?,
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<FansOrderBean>>

    /**
     * Detail keyed by platformId rather than id, parsed into the shared ProductDetailsBean.
     */
    @GET("api/goods/getHealthyLifeGoodsDetail")
    fun getHealthyLifeGoodsDetail(@Query("platformId") platformId: String?): Observable<BaseBean<ProductDetailsBean>>

    @GET("api/index/getHealthyLifeIndex")
    fun getHealthyLifeIndex(): Observable<BaseListBean<HealthyLifeBean>>

    /**
     * The Kotlin name getHome maps to getIndexCacheData; only the annotation decides the endpoint.
     */
    @GET("api/index/getIndexCacheData")
    fun getHome(): Observable<BaseBean<HomeBean>>

    /**
     * receivingType is a String query here but an Int form field in saveHometownRecordOrder; both
     * reach the server as text.
     */
    @GET("api/order/getHometownRecordPage")
    fun getHometownRecordPage(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("receivingType") receivingType: String?
    ): Observable<BaseBean<PurchaseRecordBean>>

    @FormUrlEncoded
    @POST("api/order/saveHometownRecordOrder")
    fun saveHometownRecordOrder(
        @Field("id") id: String?,
        @Field("receivingType") receivingType: Int?,
        @Field("addressId") addressId: String?,
        @Field("remarks") remarks: String?
    ): Observable<BaseBean<CreateOrderSuccessBean>>

    @GET("api/member/getInvitationImgList")
    fun getInvitationImgList(): Observable<BaseListBean<InvitationBean>>

    @GET("api/member/getProfit")
    fun getMemberProfit(): Observable<BaseBean<MemberProfitBean>>

    @GET("api/wallet/getPointExchangeStarCondition")
    fun getPointExchangeStarCondition(): Observable<BaseBean<PointExchangeStarConditionBean>>

    /**
     * Paging only, with no filter.
     */
    @GET("api/wallet/getPointExchangeStarRecord")
    fun getPointExchangeStarRecord(
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?
    ): Observable<BaseBean<PointExchangeStarRecordBean>>

    @GET("api/giftbag/goods/getSetMealPage")
    fun getSetMealPage(): Observable<BaseBean<PackagePurchaseBean>>

    @GET("api/member/getStarLevelInfo")
    fun getStarLevelInfo(): Observable<BaseBean<StarLevelBean>>

    @GET("api/member/getStarRecommendLevelInfo")
    fun getStarRecommendLevelInfo(): Observable<BaseListBean<LevelConditionBean>>

    @GET("api/earnings/getVideoawardtime")
    fun getVideoawardtime(): Observable<BaseBean<VideoProfitBean>>

    /**
     * Form keys are sent exactly as written in the annotations, such as introductionToLiveBroadca,
     * next to the code field; null values are left out of the body.
     */
    @FormUrlEncoded
    @POST("api/live/room/saveLiveRoomJoin")
    fun saveLiveRoomJoin(
        @Field("code") code: String?,
        @Field("introductionToLiveBroadca") introductionToLiveBroadca: String?,
        @Field("jumpAddressOfLiveBroadca") jumpAddressOfLiveBroadca: String?
    ): Observable<BaseBean<Any>>
}
