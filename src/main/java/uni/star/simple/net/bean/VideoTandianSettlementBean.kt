/*
 * Holds tandian award, video and shop figures as nullable Strings, stored unchanged in mutable
 * properties.
 */
package uni.star.simple.net.bean

class VideoTandianSettlementBean(tandianAwardMonth: String?, tandianAwardToDay: String?, tandianAwardTotal: String?, tandianShopTotal: String?, tandianVideoMonth: String?, tandianVideoToday: String?, tandianVideoTotal: String?) {


    /**
     * Award and video figures each have today, month and total forms; the shop figure has only a
     * total.
     */
    var tandianAwardMonth = tandianAwardMonth
    var tandianAwardToDay = tandianAwardToDay
    var tandianAwardTotal = tandianAwardTotal
    var tandianShopTotal = tandianShopTotal
    var tandianVideoMonth = tandianVideoMonth
    var tandianVideoToday = tandianVideoToday
    var tandianVideoTotal = tandianVideoTotal
}
