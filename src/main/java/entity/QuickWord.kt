package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved quick phrase.
 */
@Entity(tableName = "quick_word")
data class QuickWord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val content: String? = null,
)
