/*
 * Holds an ask and answer pair, its addTime and integer type.
 */
package uni.star.simple.net.bean

class QuestionBean(
    var addTime: String?,
    var answer: String?,
    var ask: String?,
    var type: Int?
)
