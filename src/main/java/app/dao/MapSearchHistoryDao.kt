/*
 * Room queries over the address table, split by type: one insert, deletes by user, id or key, and
 * live lists of one user's rows. deleteByKey touches only picked places, so a recommended row with
 * the same key survives. The LiveData lists emit again whenever the table changes.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.db.entity.AddressEntity

/**
 * The addresses table: the user's picked places (type 0) and the recommended addresses (type 1).
 */
@Dao
interface MapSearchHistoryDao {
    @Insert
    fun insert(entity: AddressEntity)

    @Query("DELETE FROM address")
    fun deleteAll()

    @Query("DELETE FROM address WHERE userId = :userId")
    fun deleteByUserId(userId: Long)

    @Query("DELETE FROM address WHERE id = :id")
    fun deleteById(id: Long)

    @Query("DELETE FROM address WHERE `key` = :key AND type = 0")
    fun deleteByKey(key: String)

    /**
     * The picked places, latest first.
     */
    @Query("SELECT * FROM address WHERE userId = :userId AND type = 0 ORDER BY id DESC")
    fun getPickedPlaces(userId: Long): LiveData<List<AddressEntity>>

    /**
     * The recommended addresses.
     */
    @Query("SELECT * FROM address WHERE userId = :userId AND type = 1 ORDER BY id")
    fun getRecommendedAddresses(userId: Long): LiveData<List<AddressEntity>>
}
