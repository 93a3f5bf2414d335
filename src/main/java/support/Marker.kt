/*
 * An empty type that only tells DispatchRunnable's constructor overloads apart.
 */
package support

class Marker
