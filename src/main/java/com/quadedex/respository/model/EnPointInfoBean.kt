/*
 * Holds a point's address, latitude, longitude and name as nullable strings and implements
 * Parcelable by hand so it can travel between Android components.
 */
package com.quadedex.respository.model

import android.os.Parcel
import android.os.Parcelable

data class EnPointInfoBean(val point_address: String?, val point_lat: String?,val point_lng: String?,val point_name: String?) : Parcelable {
    override fun describeContents(): Int {
        //描述文件内容，一般都是返回0
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        //写入数据到Parcel中，方法内注意查看参数flags
        parcel.writeString(point_address)
        parcel.writeString(point_lat)
        parcel.writeString(point_lng)
        parcel.writeString(point_name)
    }

    //参数是一个Parcel,用它来存储与传输数据
    companion object CREATOR : Parcelable.Creator<EnPointInfoBean> {
        //从序列化后的对象中创建原始对象
        override fun createFromParcel(parcel: Parcel): EnPointInfoBean {
            // Kotlin evaluates arguments left to right, so these reads follow the write order in
            // writeToParcel; reordering either side would put values into the wrong fields.
            return EnPointInfoBean(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }
        //创建指定长度的原始对象数组
        override fun newArray(size: Int): Array<EnPointInfoBean?> {
            return arrayOfNulls(size)
        }

    }

}
