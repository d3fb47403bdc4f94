/*
 * Turns a LoadState into SmartRefreshLayout calls; a null layout makes each branch a no-op.
 */
package app.ext

import app.http.LoadState
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 扩展函数：接收 LoadState 对象来控制刷新状态
 *
 */
fun SmartRefreshLayout?.applyRefreshState(state: LoadState?) {
    // Branches are tried in order, so isLoading wins over isNoMore and isRefresh, and a null state
    // finishes both refresh and load-more.
    when {
        // 加载结束
        state == null -> {
            this?.finishRefresh()
            this?.finishLoadMore()
        }

        state.isLoading -> {
            // While loading, a load-more resets the no-more flag, and a refresh enables load-more
            // unless isNoMore is set.
            if (!state.isRefresh) {
                this?.resetNoMoreData()
            } else {
                this?.setEnableLoadMore(!state.isNoMore)
            }
        }

        // 无更多数据
        state.isNoMore -> {
            this?.setEnableLoadMore(false)
        }

        // 刷新成功
        state.isRefresh -> {
            this?.finishRefresh()
        }
        else -> {
            // 分页loading结束
            this?.finishLoadMore()
        }
    }
}
