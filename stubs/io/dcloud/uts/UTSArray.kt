// Stand-in for the uni-app runtime (io.dcloud.uts): the JS array of UTS.
package io.dcloud.uts

open class UTSArray<E>() : ArrayList<E>() {
    constructor(items: Collection<E>) : this() {
        addAll(items)
    }

    val length: Number get() = size

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    /** Elements from start up to, not including, end; negative indexes count from the end. */
    fun slice(start: Number, end: Number): UTSArray<E> {
        fun index(i: Number) = (if (i.toInt() < 0) size + i.toInt() else i.toInt()).coerceIn(0, size)
        val from = index(start)
        val to = index(end)
        return UTSArray(if (from < to) subList(from, to) else emptyList())
    }

    /** A new array with these elements, then each item, arrays spread as in JS. */
    @Suppress("UNCHECKED_CAST")
    fun concat(vararg items: Any?): UTSArray<E> {
        val result = UTSArray<E>(this)
        for (item in items) {
            if (item is Collection<*>) result.addAll(item as Collection<E>) else result.add(item as E)
        }
        return result
    }

    fun <R> map(transform: (E) -> R): UTSArray<R> {
        val result = UTSArray<R>()
        for (item in this) result.add(transform(item))
        return result
    }

    companion object {
        fun fromNative(bytes: ByteArray): UTSArray<Number> {
            val result = UTSArray<Number>()
            for (b in bytes) result.add(b.toInt())
            return result
        }

        fun <T> fromNative(list: List<T>): UTSArray<T> = UTSArray(list)
    }
}

fun <T> utsArrayOf(vararg items: T): UTSArray<T> = UTSArray(items.asList())
