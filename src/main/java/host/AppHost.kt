/*
 * The React host type that the app's delegates hold.
 */
package host

interface AppHost
