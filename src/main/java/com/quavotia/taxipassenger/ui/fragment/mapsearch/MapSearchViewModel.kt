/*
 * A view model that adds nothing to BaseViewModel.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import com.quavotia.taxipassenger.ui.base.BaseViewModel

class MapSearchViewModel : BaseViewModel()
