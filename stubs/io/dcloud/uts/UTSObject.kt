// Stand-in for the uni-app runtime (io.dcloud.uts), which no registry serves: plain objects, callbacks and
// the annotations that the modules use.
package io.dcloud.uts

/** A plain object of the UTS language; its declared properties are its keys. */
open class UTSObject

/** A JS function handed to native code; the host decides what an invocation does. */
abstract class UTSCallback {
    abstract operator fun invoke(vararg args: Any?): Any?
}

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class JsonNotNull

open class UTSError(message: String) : Exception(message)

/** The JS Map: a Map with set(). */
open class Map<K, V> : LinkedHashMap<K, V>() {
    fun set(key: K, value: V): Map<K, V> {
        put(key, value)
        return this
    }
}
