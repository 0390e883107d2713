/*
 * Declares an empty DAO interface with no methods, implemented by ThreadDAOIImpl.
 */
package com.valnorix.cplusschool.mobileclouddisk.db;

public interface ThreadDao {
}
