package router

/**
 * desc   :  Url 处理器
 */
abstract class RouterHandler {

    /**
     * @param link 待处理的url地址
     * @return true  处理成功， false 处理失败
     */
    abstract fun handle(link: String): Boolean
}
