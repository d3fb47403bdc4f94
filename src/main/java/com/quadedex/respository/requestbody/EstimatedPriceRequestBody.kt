/*
 * Carries a single distance value that starts at 0.00.
 */
package com.quadedex.respository.requestbody

class EstimatedPriceRequestBody {
    private var distance = 0.00
}
