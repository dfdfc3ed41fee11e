/*
 * Holds the file name of the local database.
 */
package uni.star.simple.storage.db

object DbConfig {
    // 本地库文件名
    const val DB_NAME: String = "local.db"
}
