package app.repository

import app.db.entity.AddressEntity
import app.http.ApiCall
import session.UserSession
import com.quadedex.respository.db.CacheDatabase
import com.quadedex.respository.model.NearTaxiInfoBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NearTaxiRequestBody

class NearTaxiRepository {
    private val orderDao by lazy { OrderDaoFactory() }
    private val nearTaxiApi by lazy { NearTaxiServiceFactory() }

    /**
     * Deletes this user's local rows; nothing is fetched.
     */
    fun syncOrders() {
        orderDao.deleteByUserId(UserSession.userId)
    }

    fun removeOrder(id: Long) {
        orderDao.deleteById(id)
    }

    fun queryNearTaxi(latitude: String?, longitude: String?) = object : ApiCall<List<NearTaxiInfoBean>>() {
        override fun call() = nearTaxiApi.getNearbyVehicles(BaseRequestBody(NearTaxiRequestBody(latitude, longitude)))
    }.asLiveData()

    fun saveOrderEntity(data: AddressEntity) {
        // Deleting by key and then inserting in one transaction leaves one row per key. Exceptions
        // are caught inside the block, so the transaction still commits, and a failed insert
        // leaves the key deleted.
        CacheDatabase.getInstance().runInTransaction {
            try {
                data.id = 0
                orderDao.deleteByKey(data.key)
                orderDao.insert(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getUnfinishedOrders() = orderDao.getUnfinishedOrders(UserSession.userId)

    fun getFinishedOrders() = orderDao.getFinishedOrders(UserSession.userId)
}
