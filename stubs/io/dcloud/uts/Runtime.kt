// Stand-in for the uni-app runtime (io.dcloud.uts): console, JSON, numbers and string helpers.
package io.dcloud.uts

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Modifier

/** The console of a page: its lines go to the log, as the runtime's go to logcat. */
object console {
    fun log(vararg args: Any?) {
        Log.i("console", line(args))
    }

    fun error(vararg args: Any?) {
        Log.e("console", line(args))
    }

    private fun line(args: Array<out Any?>) = args.joinToString(" ") { if (it is String) it else JSON.stringify(it) }
}

object UTSNumber {
    fun from(value: Number): Number = value
}

object JSON {
    private val gson = GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().disableHtmlEscaping().create()

    /** Objects become UTSJSONObject, arrays UTSArray; text that is no JSON gives null. */
    fun parse(text: String): Any? = try {
        fromJson(JsonParser.parseString(text))
    } catch (e: Exception) {
        console.error("JSON.parse", e.message)
        null
    }

    fun stringify(value: Any?): String = gson.toJson(plain(value, 0))

    private fun fromJson(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> UTSJSONObject(element.asJsonObject.entrySet().associate { it.key to fromJson(it.value) })
        element.isJsonArray -> UTSArray(element.asJsonArray.map { fromJson(it) })
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asJsonPrimitive.isNumber -> element.asBigDecimal.let { d ->
            if (d.stripTrailingZeros().scale() <= 0 && d.abs() <= Int.MAX_VALUE.toBigDecimal()) d.toInt() else d.toDouble()
        }
        else -> element.asString
    }

    /** Maps, lists, strings, numbers and booleans for gson; other objects by their fields. */
    private fun plain(value: Any?, depth: Int): Any? = when {
        value == null || value is String || value is Number || value is Boolean || value is Char -> value
        depth > 12 || value is UTSCallback || value is Function<*> -> null
        value is UTSJSONObject -> value.toMap().mapValues { plain(it.value, depth + 1) }
        value is kotlin.collections.Map<*, *> -> value.entries.associate { it.key.toString() to plain(it.value, depth + 1) }
        value is Iterable<*> -> value.map { plain(it, depth + 1) }
        value is ByteArray -> value.map { it.toInt() }
        value is IntArray -> value.toList()
        value is Array<*> -> value.map { plain(it, depth + 1) }
        value is Enum<*> -> value.name
        value is Throwable -> value.toString()
        value.javaClass.name.startsWith("android.") || value.javaClass.name.startsWith("java.") -> value.toString()
        else -> {
            val map = LinkedHashMap<String, Any?>()
            var c: Class<*>? = value.javaClass
            while (c != null && c != Any::class.java && c != UTSObject::class.java) {
                for (f in c.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || f.isSynthetic || f.name.contains('$')) continue
                    try {
                        f.isAccessible = true
                        map.putIfAbsent(f.name, plain(f.get(value), depth + 1))
                    } catch (e: Exception) {
                    }
                }
                c = c.superclass
            }
            map
        }
    }
}

fun numberEquals(a: Number?, b: Number?): Boolean =
    if (a == null || b == null) a == b else a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

private fun integer(value: Long): Number = if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value

infix fun Number.and(other: Number): Number = integer(toLong() and other.toLong())

infix fun Number.or(other: Number): Number = integer(toLong() or other.toLong())

infix fun Number.shl(bits: Number): Number = integer(toLong() shl bits.toInt())

/**
 * For a Double or Float the radix is ignored and the decimal form is given, unlike JavaScript,
 * where (255.5).toString(16) gives "ff.8".
 */
fun Number.toString(radix: Number): String =
    if (this is Double || this is Float) toString() else java.lang.Long.toString(toLong(), radix.toInt())

/** String(value) for a value that may be a number or null. */
fun Any?.toString_number_nullable(radix: Number = 10): String = if (this is Number) toString(radix) else toString()

fun String.toLowerCase(): String = lowercase()

class UTSRegExp(val source: String, val flags: String = "") {
    // Only the g flag is read, by replace below; flags such as i and m are not applied to this
    // Regex, unlike a JavaScript RegExp, where i makes the match ignore case.
    val regex = Regex(source)
}

/** String.replace of JS: every match with the g flag, else the first. */
fun String.replace(pattern: UTSRegExp, replacement: String): String =
    if (pattern.flags.contains('g')) pattern.regex.replace(this, replacement) else pattern.regex.replaceFirst(this, replacement)
