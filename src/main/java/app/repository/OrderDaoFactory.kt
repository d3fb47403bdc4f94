package app.repository

import app.dao.MapSearchHistoryDao
import app.database.AppDatabase

/**
 * Looks up the DAO from the shared database on every invocation.
 */
object OrderDaoFactory : Function0<MapSearchHistoryDao> {
    override fun invoke(): MapSearchHistoryDao = AppDatabase.getDatabase().getMapSearchHistoryDao()
}
