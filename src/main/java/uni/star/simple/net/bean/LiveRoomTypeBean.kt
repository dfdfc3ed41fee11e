/*
 * Describes one live-room category with nullable, mutable fields.
 */
package uni.star.simple.net.bean

import org.jetbrains.annotations.Nullable
import java.io.Serializable

/**
 * Implements Serializable, so any added field must also have a serializable type.
 */
class LiveRoomTypeBean(
    @Nullable var id: Int?,//类型ID
    @Nullable var shShow: String?,//是否显示
    @Nullable var typeLogo: String?,//类型LOGO
    @Nullable var typeName: String?, //类型名称
) : Serializable
