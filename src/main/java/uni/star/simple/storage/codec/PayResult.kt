package uni.star.simple.storage.codec

/**
 * The map Alipay's PayTask.payV2 answers with: "resultStatus" (9000 paid, 6001 cancelled, other
 * codes failed), "result" and "memo".
 */
class PayResult(rawResult: Map<String?, String?>?) {

    private val resultStatus: String? = rawResult?.get("resultStatus")
    private val result: String? = rawResult?.get("result")

    fun getResultStatus(): String? = resultStatus

    fun getResult(): String? = result
}
