/*
 * Carries one order's fee breakdown as nullable strings: start, distance, duration and waiting
 * charges with their counts and configured prices, plus park, road-bridge, high and "orther" fees.
 * No arithmetic is done on them; values stay as text, so "10" and "10.0" are different. Some
 * fields are readable from outside and writable only inside the class. Others are private with no
 * getter, and appear only in equals, hashCode and toString. Those three methods walk the same full
 * field list, so any field added to the class must be added to all three to keep equal objects
 * hashing alike.
 */
package com.quadedex.respository.model

class OrderFreeBean {
    /**
     * Private with no getter. Like amount, orderId, startDis, startDur, waitFeePrice and the two
     * private Conf fields, it still takes part in equality and hashing.
     */
    private var addTime: String? = null
    private var amount: String? = null


    /**
     * Paired with distancePrice and the private distancePriceConf, in the same count, price and
     * config pattern the duration and perhaps groups follow.
     */
    var distanceCount: String? = null
        private set
    var distancePrice: String? = null
        private set
    private var distancePriceConf: String? = null

    var durationCount: String? = null
        private set
    var durationPrice: String? = null
        private set

    /**
     * Unlike distancePriceConf and perhapsPriceConf, this config value is readable from outside.
     */
    var durationPriceConf: String? = null
        private set

    var highFee: String? = null
        private set

    private var orderId: String? = null

    var ortherFee: String? = null
        private set

    var parkFee: String? = null
        private set

    /**
     * Grouped with perhapsPrice and the private perhapsPriceConf; the names are used as they
     * stand.
     */
    var perhaps: String? = null
        private set

    var perhapsPrice: String? = null
        private set

    private var perhapsPriceConf: String? = null

    var roadBridgeFee: String? = null
        private set

    private var startDis: String? = null
    private var startDur: String? = null

    var startPrice: String? = null
        private set

    var startPriceConf: String? = null
        private set

    var waitFee: String? = null
        private set

    private var waitFeePrice: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other is OrderFreeBean) {
            // Compares durationPrice before durationCount, unlike the declaration order. Order
            // does not change the result, since all comparisons must hold.
            return this.addTime == other.addTime && this.amount == other.amount && this.distanceCount == other.distanceCount && this.distancePrice == other.distancePrice && this.distancePriceConf == other.distancePriceConf && this.durationPrice == other.durationPrice && this.durationPriceConf == other.durationPriceConf && this.durationCount == other.durationCount && this.highFee == other.highFee && this.orderId == other.orderId && this.ortherFee == other.ortherFee && this.parkFee == other.parkFee && this.perhaps == other.perhaps && this.perhapsPrice == other.perhapsPrice && this.perhapsPriceConf == other.perhapsPriceConf && this.roadBridgeFee == other.roadBridgeFee && this.startDis == other.startDis && this.startDur == other.startDur && this.startPriceConf == other.startPriceConf && this.startPrice == other.startPrice && this.waitFee == other.waitFee && this.waitFeePrice == other.waitFeePrice
        } else {
            return false
        }
    }

    /**
     * Starts at 0 and applies result * 31 + hash for each field, in the same order equals uses. A
     * null field adds 0. For example, with only addTime non-null, the first step sets result to
     * addTime's hash, and each later step multiplies it by 31.
     */
    override fun hashCode(): Int {
        var result = 0
        // String?.hashCode() is the nullable-receiver extension, so the explicit null check only
        // picks 0 for null. It gives the same value the extension would.
        result = result * 31 + (if (this.addTime != null) this.addTime.hashCode() else 0)
        result = result * 31 + (if (this.amount != null) this.amount.hashCode() else 0)
        result = result * 31 + (if (this.distanceCount != null) this.distanceCount.hashCode() else 0)
        result = result * 31 + (if (this.distancePrice != null) this.distancePrice.hashCode() else 0)
        result = result * 31 + (if (this.distancePriceConf != null) this.distancePriceConf.hashCode() else 0)
        result = result * 31 + (if (this.durationPrice != null) this.durationPrice.hashCode() else 0)
        result = result * 31 + (if (this.durationPriceConf != null) this.durationPriceConf.hashCode() else 0)
        result = result * 31 + (if (this.durationCount != null) this.durationCount.hashCode() else 0)
        result = result * 31 + (if (this.highFee != null) this.highFee.hashCode() else 0)
        result = result * 31 + (if (this.orderId != null) this.orderId.hashCode() else 0)
        result = result * 31 + (if (this.ortherFee != null) this.ortherFee.hashCode() else 0)
        result = result * 31 + (if (this.parkFee != null) this.parkFee.hashCode() else 0)
        result = result * 31 + (if (this.perhaps != null) this.perhaps.hashCode() else 0)
        result = result * 31 + (if (this.perhapsPrice != null) this.perhapsPrice.hashCode() else 0)
        result = result * 31 + (if (this.perhapsPriceConf != null) this.perhapsPriceConf.hashCode() else 0)
        result = result * 31 + (if (this.roadBridgeFee != null) this.roadBridgeFee.hashCode() else 0)
        result = result * 31 + (if (this.startDis != null) this.startDis.hashCode() else 0)
        result = result * 31 + (if (this.startDur != null) this.startDur.hashCode() else 0)
        result = result * 31 + (if (this.startPriceConf != null) this.startPriceConf.hashCode() else 0)
        result = result * 31 + (if (this.startPrice != null) this.startPrice.hashCode() else 0)
        result = result * 31 + (if (this.waitFee != null) this.waitFee.hashCode() else 0)
        result = result * 31 + (if (this.waitFeePrice != null) this.waitFeePrice.hashCode() else 0)
        return result
    }

    /**
     * Lists fields in the equals order, not the declaration order, and prints null for any absent
     * value.
     */
    override fun toString(): String {
        return "OrderFreeBean(addTime=" + this.addTime + ", amount=" + this.amount + ", distanceCount=" + this.distanceCount + ", distancePrice=" + this.distancePrice + ", distancePriceConf=" + this.distancePriceConf + ", durationPrice=" + this.durationPrice + ", durationPriceConf=" + this.durationPriceConf + ", durationCount=" + this.durationCount + ", highFee=" + this.highFee + ", orderId=" + this.orderId + ", ortherFee=" + this.ortherFee + ", parkFee=" + this.parkFee + ", perhaps=" + this.perhaps + ", perhapsPrice=" + this.perhapsPrice + ", perhapsPriceConf=" + this.perhapsPriceConf + ", roadBridgeFee=" + this.roadBridgeFee + ", startDis=" + this.startDis + ", startDur=" + this.startDur + ", startPriceConf=" + this.startPriceConf + ", startPrice=" + this.startPrice + ", waitFee=" + this.waitFee + ", waitFeePrice=" + this.waitFeePrice + ")"
    }
}
