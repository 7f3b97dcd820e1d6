/*
 * Supplies the request fields for the API client. The access token comes from the AccountConfig
 * singleton and can be null. Brand, device id, buvid, session id, locale, OS version and platform
 * are delegated to ApiFieldDefaults with this config passed in. Channel, user agent, mobile app
 * name and version code 20704 are constants.
 */
package app.comic

import app.login.AccountConfig
import com.bilibili.api.BiliConfig
import app.api.defaults.ApiFieldDefaults
import java.util.TreeMap

class ComicApiConfig : BiliConfig.ConfigSource {

    @Override
    override fun getAccessToken(): String? {
        val accountConfig = AccountConfig
        return AccountConfig.getInstance().getAccessToken()
    }

    /**
     * Returns a new empty TreeMap on each call, so entries added by one caller never reach
     * another.
     */
    @Override
    override fun getExtraParams(): Map<String, String> {
        return TreeMap()
    }

    @Override
    override fun getChannel(): String {
        return "google"
    }

    @Override
    override fun getUserAgent(): String {
        return "Mozilla/5.0 MangaReader/2.7.1"
    }

    @Override
    override fun getBrand(): String {
        return ApiFieldDefaults.getBrand(this)
    }

    @Override
    override fun getDeviceId(): String {
        return ApiFieldDefaults.getDeviceId(this)
    }

    @Override
    override fun getBuvid(): String {
        return ApiFieldDefaults.getBuvid(this)
    }

    @Override
    override fun getSessionId(): String {
        return ApiFieldDefaults.getSessionId(this)
    }

    @Override
    override fun getLocale(): String {
        return ApiFieldDefaults.getLocale(this)
    }

    @Override
    override fun getMobiApp(): String {
        return "android_comic_intl"
    }

    @Override
    override fun getOsVersion(): String {
        return ApiFieldDefaults.getOsVersion(this)
    }

    @Override
    override fun getVersionCode(): Int {
        return 20704
    }

    @Override
    override fun getPlatform(): String {
        return ApiFieldDefaults.getPlatform(this)
    }
}
