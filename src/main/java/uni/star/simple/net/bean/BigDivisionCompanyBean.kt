/*
 * Holds three nullable UpgradeBean values under the names v4, v5 and joinRegion.
 */
package uni.star.simple.net.bean

class BigDivisionCompanyBean (
        var v4: UpgradeBean?,
        var v5: UpgradeBean?,
        var joinRegion: UpgradeBean?

)
