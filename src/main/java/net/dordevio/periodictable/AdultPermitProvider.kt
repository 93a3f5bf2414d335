/*
 * The one-use permit that starts AdultActivity and its expiry on the boot-relative clock; both are
 * read and written under lock.
 */
package net.dordevio.periodictable

object AdultPermitProvider {
    val lock = Any()
    var permit: String? = null
    var permitExpiresAt = 0L
}
