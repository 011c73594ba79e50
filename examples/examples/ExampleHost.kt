// The example host: does the uni-app host's part under Robolectric (the Application, an Activity, each
// module's AppHookProxy.onCreate), then performs a script, one JSON object a line. See README.md.
package examples

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.time.Duration
import kotlin.system.exitProcess

/** The host's activity hands its permission results to the runtime, as the uni-app activity does. */
class HostActivity : Activity() {
    /**
     * Every permission answer the activity gets is passed to UTSAndroid, so a module that asked
     * through the runtime gets its result. Host.permissions reaches this method through the
     * activity's own result dispatch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        UTSAndroid.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/**
 * One Robolectric app driven line by line: call start once, then perform for each script line.
 * Each printed line goes through out (println by default), and the fields below carry over from
 * one line to the next.
 */
class Host(private val out: (String) -> Unit = ::println) {
    /**
     * Set by start; touching application or activity before start throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application
    lateinit var activity: HostActivity
    /**
     * One receiver per class name, made on the first non-static call and reused after that, so
     * later "module.Class.method" lines see the state left by earlier ones.
     */
    private val instances = HashMap<String, Any>()
    /**
     * The permission request already answered, so a second "permissions" line does not answer the
     * same request again.
     */
    private var answered: ShadowActivity.PermissionsRequest? = null
    /**
     * The newest dialog reported by idle; a "dialog" line clicks a button on it, and the !! throws
     * if no dialog has shown yet.
     */
    private var dialog: AlertDialog? = null
    /**
     * Index into the app's growing list of recorded broadcasts; entries before it are already
     * printed, so each broadcast prints once.
     */
    private var broadcastsSeen = 0

    /**
     * The order matters: the Application, then an activity that has run through setup, then both
     * handed to UTSAndroid, and only then each hook proxy's onCreate, which may use them.
     */
    fun start() {
        application = RuntimeEnvironment.getApplication()
        standin.Devices.reset()
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        UTSAndroid.application = application
        UTSAndroid.activity = activity
        // A module with no AppHookProxy class is skipped.
        for (module in MODULES) {
            val proxy = try {
                Class.forName("uts.sdk.modules.$module.AppHookProxy")
            } catch (e: ClassNotFoundException) {
                continue
            }
            (proxy.getDeclaredConstructor().newInstance() as UTSAndroidHookProxy).onCreate(application)
        }
        // Runs what the onCreate calls posted and prints any dialog, broadcast or started activity
        // they caused.
        idle(0)
    }

    /**
     * Each line is a JSON object, and the first matching key in this order wins. For example,
     * {"call":"x.f","wait":100} only calls and never waits. Blank lines and lines starting with //
     * do nothing.
     */
    fun perform(line: String) {
        if (line.isBlank() || line.trimStart().startsWith("//")) return
        val json = JSONObject(line)
        when {
            json.has("call") -> call(json.getString("call"), json.optJSONArray("args") ?: JSONArray())
            // Advances the main looper's clock by that many milliseconds, so posts delayed within
            // that time run.
            json.has("wait") -> idle(json.getLong("wait"))
            json.has("permissions") -> permissions(json.getJSONObject("permissions"))
            // "positive" clicks the positive button; any other value clicks the negative one.
            json.has("dialog") -> dialog!!.getButton(
                if (json.getString("dialog") == "positive") AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE
            ).performClick()
            // false clears the runtime's activity so code runs as if none were in front; true puts
            // it back.
            json.has("activity") -> UTSAndroid.activity = if (json.getBoolean("activity")) activity else null
            json.has("device") -> standin.Devices.perform(json.getJSONObject("device"))
            else -> throw IllegalArgumentException("unknown script line: $line")
        }
        // Draining the looper after every line lets the line's effects print before the next line
        // is echoed.
        idle(0)
    }

    /**
     * Lets the main looper run for the given time, then reports new dialogs, broadcasts and
     * started activities.
     */
    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        val latest = ShadowAlertDialog.getLatestAlertDialog()
        // Only the latest dialog is looked at, and only if it is new and still showing. When two
        // dialogs open within one idle, only the second is printed.
        if (latest != null && latest !== dialog && latest.isShowing) {
            dialog = latest
            val shadow = shadowOf(latest)
            out("dialog: " + JSON.stringify(mapOf("title" to shadow.title.toString(), "message" to shadow.message.toString())))
        }
        val broadcasts = shadowOf(application).broadcastIntents
        // The app's own broadcasts; the system's (android.*) are left out.
        while (broadcastsSeen < broadcasts.size) broadcasts[broadcastsSeen++].action?.takeUnless { it.startsWith("android.") }?.let { out("broadcast: $it") }
        // nextStartedActivity removes each intent as it returns it, so each prints once. An intent
        // carrying permission names is printed as a permission request.
        while (true) {
            val intent = shadowOf(application).nextStartedActivity ?: break
            val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
            if (names != null) out("requestPermissions: " + JSON.stringify(names)) else out("startActivity: " + JSON.stringify(mapOf("action" to intent.action, "data" to intent.dataString)))
        }
    }

    /** Grants or denies permissions in Android's state, then answers the activity's last request. */
    private fun permissions(json: JSONObject) {
        val app = shadowOf(application)
        val pm = shadowOf(application.packageManager)
        // The flag becomes shouldShowRequestPermissionRationale. A plain deny sets it true, so the
        // app may ask again. denyAlways and grant set it false, which looks like "don't ask again"
        // for a denied permission. A missing key is skipped.
        for ((key, rationale) in listOf("grant" to false, "deny" to true, "denyAlways" to false)) {
            val names = strings(json.optJSONArray(key) ?: continue)
            if (key == "grant") app.grantPermissions(*names) else app.denyPermissions(*names)
            names.forEach { pm.setShouldShowRequestPermissionRationale(it, rationale) }
        }
        // With no request yet, the line only changes the permission state.
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        // Each result is read from the state just set, so a permission requested but left out of
        // this line answers with whatever state it already had.
        val results = request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray()
        // As the system's permission page answers: through the activity, which then calls onRequestPermissionsResult.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        // dispatchRequestPermissionsResult is a hidden Activity method, so it is reached by
        // reflection. It ends in HostActivity.onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, data))
    }

    /** "module.function" in the module's Index.kt, "module.Class.method" on one instance of the class, or "package.Class.method" of a library. */
    fun call(name: String, args: JSONArray): Any? {
        val parts = name.split(".")
        // Two parts select IndexKt: "bsfBle.startScan" resolves to uts.sdk.modules.bsfBle.IndexKt.
        // Three parts select a class: "bsfBle.BLEManager.connect" resolves to
        // uts.sdk.modules.bsfBle.BLEManager. Four or more name the class directly:
        // "org.json.JSONArray.length" resolves to org.json.JSONArray.
        val owner = Class.forName(if (parts.size > 3) parts.dropLast(1).joinToString(".") else "uts.sdk.modules.${parts[0]}." + if (parts.size == 3) parts[1] else "IndexKt")
        // Matches by name and argument count only. Among overloads of the same count, the first in
        // getMethods order is taken, and Java leaves that order unspecified. No match throws
        // NoSuchElementException.
        val method = owner.methods.first { it.name == parts.last() && it.parameterCount == args.length() }
        // Static methods get a null receiver; others get the shared instance of their class.
        val target = if (Modifier.isStatic(method.modifiers)) null else instances.getOrPut(owner.name) { instance(owner) }
        // Generic types are used so that a list argument's element type is known to convert.
        val values = method.genericParameterTypes.mapIndexed { i, type -> convert(args.opt(i), type) }
        val result = try {
            method.invoke(target, *values.toTypedArray())
        } catch (e: java.lang.reflect.InvocationTargetException) {
            out("$name threw: ${e.targetException}")
            return null
        }
        // Methods compiled to void print nothing.
        if (method.returnType != Void.TYPE) out("$name => ${JSON.stringify(result)}")
        return result
    }

    /**
     * A Kotlin object's single instance comes from its static INSTANCE field; any other class
     * needs a no-argument constructor.
     */
    private fun instance(type: Class<*>): Any =
        type.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null) ?: type.getDeclaredConstructor().newInstance()

    /**
     * Each invocation prints the script's name for the callback along with its arguments as JSON.
     */
    private fun callback(name: String) = object : UTSCallback() {
        override fun invoke(vararg args: Any?): Any? {
            out("$name: ${JSON.stringify(args)}")
            return null
        }
    }

    /** A script value as the parameter or field type wants it. */
    private fun convert(value: Any?, type: java.lang.reflect.Type): Any? {
        // raw is the class and element is the first type argument. For UTSArray<String>, raw is
        // UTSArray and element is String. A wildcard such as "? extends T" becomes T; anything
        // else falls back to Any.
        val raw = (if (type is java.lang.reflect.ParameterizedType) type.rawType else type) as? Class<*> ?: Any::class.java
        val element = (type as? java.lang.reflect.ParameterizedType)?.actualTypeArguments?.firstOrNull()
            ?.let { if (it is java.lang.reflect.WildcardType) it.upperBounds[0] else it } ?: Any::class.java
        return when {
            // null for an Application or Context parameter becomes the app, so scripts can write
            // null there.
            value == null || value == JSONObject.NULL -> if (raw == Application::class.java || raw == Context::class.java) application else null
            raw == UTSCallback::class.java -> callback(value as String)
            // A Kotlin function type gets a proxy. invoke prints through a named callback and
            // returns Unit; any other method returns its own name.
            kotlin.Function::class.java.isAssignableFrom(raw) -> Proxy.newProxyInstance(raw.classLoader, arrayOf(raw)) { _, m, a ->
                if (m.name == "invoke") callback(value as String).invoke(*(a ?: arrayOf())).let { Unit } else m.name
            }
            // Any other interface given as a string gets a proxy that prints "name.method: args"
            // for each call and returns null. toString, hashCode and equals behave as for an
            // object.
            raw.isInterface && value is String -> Proxy.newProxyInstance(raw.classLoader, arrayOf(raw)) { proxy, m, a ->
                when (m.name) {
                    "toString" -> value
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === a?.get(0)
                    else -> out("$value.${m.name}: ${JSON.stringify(a ?: arrayOf<Any>())}").let { null }
                }
            }
            // Each number is cut to its low eight bits: [255, 256] becomes bytes -1 and 0.
            value is JSONArray && raw == ByteArray::class.java -> ByteArray(value.length()) { value.getInt(it).toByte() }
            // Kotlin's toByteArray encodes in UTF-8.
            value is String && raw == ByteArray::class.java -> value.toByteArray()
            // Elements are converted one by one to the element type, so nested arrays and option
            // objects work.
            value is JSONArray -> UTSArray<Any?>().apply { for (i in 0 until value.length()) add(convert(value.get(i), element)) }
            // An untyped or UTSJSONObject target gets the runtime's JSON.parse of the object's
            // text.
            value is JSONObject && (raw == Any::class.java || raw == UTSJSONObject::class.java) -> JSON.parse(value.toString())
            value is JSONObject -> fill(raw, value)
            // Numbers become the declared numeric type: 3 for a Double parameter becomes 3.0, and
            // for a String parameter becomes "3". Other types receive the number unchanged.
            value is Number -> when (raw) {
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLong()
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDouble()
                Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> value.toByte()
                String::class.java -> value.toString()
                else -> value
            }
            else -> value
        }
    }

    /** An option object: the class's own instance, each key set on the field of that name. */
    private fun fill(type: Class<*>, json: JSONObject): Any {
        // The constructor is made accessible so a private no-argument one works; a class without
        // one throws NoSuchMethodException.
        val obj = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for (key in json.keys()) {
            var c: Class<*>? = type
            // Walks up the superclasses so inherited option fields can be set too.
            while (c != null && c.declaredFields.none { it.name == key }) c = c.superclass
            // An unknown key fails the whole line.
            val field = c?.getDeclaredField(key) ?: throw IllegalArgumentException("${type.simpleName} has no $key")
            field.isAccessible = true
            // Converting against the field's generic type lets nested options and typed lists fill
            // in turn.
            field.set(obj, convert(json.get(key), field.genericType))
        }
        return obj
    }

    private fun strings(array: JSONArray) = Array(array.length()) { array.getString(it) }

    companion object {
        /**
         * The modules whose hook proxies start tries to run.
         */
        val MODULES = listOf("bsfPermission", "bsfBle", "pbKit", "bsfChipletringBle", "bsfCavo")
    }
}

/**
 * A JUnit test under Robolectric that runs the script named by the "script" system property.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val host = Host()
        host.start()
        // Every non-blank line is echoed with "> " before it runs, comment lines included.
        File(System.getProperty("script")).forEachLine { line ->
            if (line.isNotBlank()) println("> $line")
            host.perform(line)
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The first argument is the script path, handed to run through the system property.
            // Each failure's trace is printed, and the exit code is 0 on success and 1 otherwise.
            System.setProperty("script", args[0])
            val result = JUnitCore.runClasses(ExampleHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
