package app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An address kept on the device: type 0 is a place the user picked (search history), type 1 a
 * recommended address from the server's config. key tells places apart, so picking one again
 * replaces its row.
 */
@Entity(tableName = "address")
data class AddressEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val userId: Long = 0,
    val title: String? = null,
    val subTitle: String? = null,
    val name: String? = null,
    val address: String? = null,
    val city: String? = null,
    val area: String? = null,
    val remark: String? = null,
    val uid: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val type: Int = 0,
    val key: String = "$latitude,$longitude",
)
