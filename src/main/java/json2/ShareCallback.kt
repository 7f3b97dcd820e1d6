package json2

/**
 * onSuccess may receive an empty string when no share text comes back.
 */
interface ShareCallback {
    // 分享内容
    fun onSuccess(shareText: String?);

    // 取消分享
    fun onCancel();

    // 分享失败
    fun onError();
}
