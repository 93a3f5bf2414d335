/*
 * What the device event module calls when script does not handle a back press.
 */
package events

interface DeviceEventTarget {
    fun invokeDefaultOnBackPressed()
}
