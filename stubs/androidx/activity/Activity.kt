/*
 * Stand-in for androidx.activity's obfuscated members (not used from a served jar, which lacks
 * these names): a holder of a pending runnable, and a class that counts its calls.
 */
package androidx.activity

class g_2 {
    @JvmField var b: Runnable? = null
}

class i_2 {
    var calls = 0

    companion object { fun a(x: i_2) { x.calls++ } }
}
