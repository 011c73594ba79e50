// Stand-in for the uni-app runtime (io.dcloud.uts): the JSON object of UTS.
package io.dcloud.uts

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * A JSON object. obj[key] reads the keys that it was made with and, as in the runtime, the properties
 * that a subclass or an `object : UTSJSONObject() { var x = … }` declares.
 */
open class UTSJSONObject() : UTSObject() {
    private val entries = LinkedHashMap<String, Any?>()

    constructor(map: kotlin.collections.Map<String, Any?>) : this() {
        entries.putAll(map)
    }

    open operator fun get(key: String): Any? {
        val field = declaredField(key) ?: return entries[key]
        return field.get(this)
    }

    /** The declared properties, then the keys that it was made with, in order. */
    fun toMap(): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (field in declaredFields(javaClass)) map[field.name] = field.get(this)
        map.putAll(entries)
        return map
    }

    override fun toString(): String = JSON.stringify(this)

    private fun declaredField(key: String): Field? = declaredFields(javaClass).firstOrNull { it.name == key }

    companion object {
        /** The instance fields that the classes between UTSJSONObject and [type] declare. */
        fun declaredFields(type: Class<*>): List<Field> {
            val fields = ArrayList<Field>()
            var c: Class<*>? = type
            while (c != null && c != UTSJSONObject::class.java) {
                for (f in c.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || f.isSynthetic || f.name.contains('$')) continue
                    f.isAccessible = true
                    fields.add(f)
                }
                c = c.superclass
            }
            return fields
        }
    }
}
