/*
 * A Room DAO interface that declares no queries.
 */
package app.dao

import androidx.room.Dao

@Dao
interface QuickWordsDao
