/*
 * The app is built for React Native's new, bridgeless architecture.
 */
package flags

object ArchitectureFlags {
    fun isBridgeless() = true
}
