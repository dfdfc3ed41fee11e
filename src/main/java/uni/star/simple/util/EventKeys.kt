package uni.star.simple.util

/**
 * Groups the analytics event keys as string constants. Every value starts with um_key_, and most
 * also carry click_. No two constants share a value, so each one names a separate event. A
 * constant's name does not always match its value, so when adding or searching for a key, go by
 * the string and not the name.
 */
object EventKeys {
    const val TASK_CENTER_CLICK = "um_key_click_task_center"
    const val TEAM_CLICK = "um_key_click_team"
    const val SUPPLY_CLICK = "um_key_click_supply"
    const val LIVE_SETTLE_IN_CLICK = "um_key_click_live_settle_in"
    const val SHIP_ADDRESS_CLICK = "um_key_click_ship_address"
    const val CUSTOMER_SERVICE_CLICK = "um_key_click_customer_service"
    const val ABOUT_US_CLICK = "um_key_click_about_us"
    const val FEEDBACK_CLICK = "um_key_click_feedback"
    /**
     * The value uses xingxuan where the name says STORE, and STORE_APPLETS_CLICK follows the same
     * pattern.
     */
    const val STORE_SETTLE_IN_CLICK = "um_key_click_xingxuan_settle_in"
    const val STORE_APPLETS_CLICK = "um_key_click_xingxuan_applets"
    const val POINT_CHANGE_CLICK = "um_key_click_point_change"
    /**
     * This is one of the keys without click_ in its value, so it does not fit the pattern of the
     * keys around it.
     */
    const val POINT_CHANGE_PRODUCT_DETAIL = "um_key_point_change_product_detail"
    const val CHANGE_PRODUCT_SHARE_CLICK = "um_key_click_change_product_share"
    const val CHANGE_PRODUCT_CLICK = "um_key_click_change_product"
    const val BURST_PRODUCT_CLICK = "um_key_click_burst_product"
    const val ONEDOLLAR_CLICK = "um_key_click_onedollar"
    const val ONEPOINT_CLICK = "um_key_click_onepoint"
    const val BYBT_CLICK = "um_key_click_bybt"
    const val DJMS_CLICK = "um_key_click_djms"
    /**
     * The name says STAR, but the value ends in xingstar.
     */
    const val STAR_CLICK = "um_key_click_xingstar"
    const val XRMD_CLICK = "um_key_click_xrmd"
    const val BRAND_CLICK = "um_key_click_brand"
    const val LOGIN_OUT_CLICK = "um_key_click_login_out"
    const val SET_WECHAT_TX_CLICK = "um_key_click_set_wechat_tx"
    const val UN_WECHAT_TX_CLICK = "um_key_click_un_wechat_tx"
    const val SET_ALI_TX_CLICK = "um_key_click_set_ali_tx"
    /**
     * CODE_LOGIN, THREE_LOGIN, ONE_KEY_LOGIN and SEND_CODE carry no click_ in their values.
     */
    const val CODE_LOGIN = "um_key_code_login"
    const val ZYSC_CLICK = "um_key_click_zysc"
    const val THREE_LOGIN = "um_key_three_login"
    const val MRYX_CLICK = "um_key_click_mryx"
    const val ONE_KEY_LOGIN = "um_key_one_key_login"
    const val PINTUAN_CLICK = "um_key_click_pintuan"
    const val SEND_CODE = "um_key_send_code"
    const val SHARE_PINTUAN_PRODUCT = "um_key_share_pintuan_product"
    /**
     * SHARE_PINTUAN_PRODUCT and HOME_SEARCH also leave out click_, and the share keys put share_
     * right after um_key_.
     */
    const val HOME_SEARCH = "um_key_home_search"
    const val HOME_MESSAGE_CLICK = "um_key_click_home_message"
    const val BAODAN_CLICK = "um_key_click_baodan"
    const val FUDAI_CLICK = "um_key_click_fudai"
    /**
     * The TIKTOK keys use tiktok in their values as well, with TIKTOK_PRODUCT_SHARE in the share_
     * form.
     */
    const val TIKTOK_LIVE_PRODUCT_CLICK = "um_key_click_tiktok_live_product"
    const val TIKTOK_PRODUCT_CLICK = "um_key_click_tiktok_product"
    const val TIKTOK_PRODUCT_SHARE = "um_key_share_tiktok_product"
    const val BUY_TIKTOK_PRODUCT_CLICK = "um_key_click_buy_tiktok_product"
    const val LIVE_SEARCH_CLICK = "um_key_click_live_search"
    const val LIVE_DETAIL_CLICK = "um_key_click_live_detail"
    const val LIVE_SHARE_CLICK = "um_key_click_live_share"
    const val LIVE_COLLECT_CLICK = "um_key_click_live_collect"
    const val LIVE_COPY_PASS_CLICK = "um_key_click_live_copy_pass"
    const val LIVE_JOIN_CLICK = "um_key_click_live_join"
    /**
     * From here to the end, every value is um_key_click_ followed by the lowercase name with CLICK
     * removed.
     */
    const val PERSONAL_CLICK = "um_key_click_personal"
    const val PROFIT_CLICK = "um_key_click_profit"
    const val ORDER_CLICK = "um_key_click_order"
    const val FANS_CLICK = "um_key_click_fans"
    const val INVITATION_CLICK = "um_key_click_invitation"
    const val WALLET_CLICK = "um_key_click_wallet"
    const val WITHDRAWAL_CLICK = "um_key_click_withdrawal"
    const val SIGN_IN_CLICK = "um_key_click_sign_in"
}
