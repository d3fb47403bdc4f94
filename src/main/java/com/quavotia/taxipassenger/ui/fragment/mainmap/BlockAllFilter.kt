package com.quavotia.taxipassenger.ui.fragment.mainmap

import app.http.LoadState

/**
 * Rejects every load state without inspecting it.
 */
private object BlockAllFilter : Function1<LoadState, Boolean> {
    override fun invoke(state: LoadState): Boolean = false
}
