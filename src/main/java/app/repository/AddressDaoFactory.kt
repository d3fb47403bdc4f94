/*
 * Lets code that takes a () -> MapSearchHistoryDao get the address DAO; nothing is cached here.
 */
package app.repository

import app.dao.MapSearchHistoryDao
import com.quadedex.respository.db.CacheDatabase

/**
 * Looks up the DAO from the shared database on every invocation.
 */
object AddressDaoFactory : Function0<MapSearchHistoryDao> {
    override fun invoke(): MapSearchHistoryDao = CacheDatabase.getInstance().addressDao()
}
