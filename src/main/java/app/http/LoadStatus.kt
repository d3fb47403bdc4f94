/*
 * The three states a request moves through, from LOADING to SUCCESS or FAILED.
 */
package app.http

enum class LoadStatus {
    /**
     * 加载状态
     */
    LOADING,
    /**
     * 加载成功
     */
    SUCCESS,
    /**
     * 加载失败
     */
    FAILED
}
