package uni.star.simple.net.bean

/**
 *
 *    @param: freight 运费
 *
 */

class FreightBean(
    var freight: Double?
)
