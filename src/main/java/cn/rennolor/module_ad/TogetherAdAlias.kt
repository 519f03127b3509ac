/*
 * Defines one constant string alias per ad placement kind, so each placement is named by a
 * distinct lowercase key.
 */
package cn.rennolor.module_ad

object TogetherAdAlias {

    /** “开屏广告”别名 */
    const val AD_SPLASH = "ad_splash"
    /** “开屏和原生广告”别名 */
    const val AD_SPLASH_HYBRID = "ad_splash_and_native"
    /** “简单原生广告”别名 */
    const val AD_NATIVE_SIMPLE = "ad_native_simple"
    /** “激励广告”别名 */
    const val AD_REWARD = "ad_reward"
    /** “插屏广告”别名 */
    const val AD_INTER = "ad_inter"
    /** “Banner广告”别名 */
    const val AD_BANNER = "ad_banner"
    /** 列表内“原生广告”别名 */
    const val AD_NATIVE_RECYCLERVIEW = "ad_native_recyclerview"
}
