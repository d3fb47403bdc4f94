/*
 * Mixes a local address cache with a remote nearby-vehicle query. Address methods call the DAO
 * directly, with no threading in this class, and scope their data to UserSession.userId at the
 * moment of the call. Only queryNearTaxi goes over the network, as LiveData.
 */
package app.repository

import app.db.entity.AddressEntity
import app.http.ApiCall
import session.UserSession
import com.quadedex.respository.db.CacheDatabase
import com.quadedex.respository.model.NearTaxiInfoBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NearTaxiRequestBody

class NearTaxiRepository {
    private val addressDao by lazy { AddressDaoFactory() }
    private val nearTaxiApi by lazy { NearTaxiServiceFactory() }

    fun clearAddresses() {
        // Deletes every cached address of the user signed in at this moment.
        addressDao.deleteByUserId(UserSession.userId)
    }

    fun removeAddress(id: Long) {
        addressDao.deleteById(id)
    }

    fun queryNearTaxi(latitude: String?, longitude: String?) = object : ApiCall<List<NearTaxiInfoBean>>() {
        override fun call() = nearTaxiApi.getNearbyVehicles(BaseRequestBody(NearTaxiRequestBody(latitude, longitude)))
    }.asLiveData()

    fun saveAddress(data: AddressEntity) {
        // Delete and insert share one transaction, so a key is replaced, not duplicated.
        // Exceptions are printed and not rethrown, so the caller sees no failure.
        CacheDatabase.getInstance().runInTransaction {
            try {
                // This mutates the caller's entity before it is inserted.
                data.id = 0
                addressDao.deleteByKey(data.key)
                addressDao.insert(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getRecommendedAddresses() = addressDao.getRecommendedAddresses(UserSession.userId)

    fun getPickedPlaces() = addressDao.getPickedPlaces(UserSession.userId)
}
