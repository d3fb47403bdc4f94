/*
 * Checks NearTaxiRepository's picked-place history: saving the same place again keeps a single
 * entry holding the later fields, and reads return the newest save first.
 */
package app.repository

import app.await
import app.db.entity.AddressEntity
import app.prefs.UserPrefs
import com.quadedex.respository.model.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.UserSession

@RunWith(RobolectricTestRunner::class)
class AddressHistoryTest {

    @Test
    fun keepsEachPickedPlaceOnceAndReturnsThemLatestFirst() {
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 41))
        val repository = NearTaxiRepository()
        val westLake = AddressEntity(userId = UserSession.userId, name = "西湖", latitude = 30.25, longitude = 120.15)
        // The first save of this place, which the third save will replace.
        repository.saveAddress(westLake)
        repository.saveAddress(AddressEntity(userId = UserSession.userId, name = "灵隐寺", latitude = 30.24, longitude = 120.10))
        // This copy differs only in remark. The expected result is the first place once, now in
        // front and carrying "again", followed by the second place.
        repository.saveAddress(westLake.copy(remark = "again"))

        val history = repository.getPickedPlaces().await { it.isNotEmpty() }

        assertEquals(listOf("西湖", "灵隐寺"), history.map { it.name })
        assertEquals("again", history.first().remark)
    }
}
