import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Stand-in for the Unity game that hosts the plug-in: launches the manifest's launcher activity,
 * then plays the script named by -Dhost.script, one command a line (see README), printing one line
 * per result. Unity's own messages are printed by the UnityPlayer stand-in as `unity ...`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnityHost {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val results = mutableListOf<Any?>()
    private var last: Any?
        get() = results.lastOrNull()
        set(value) { results += value }

    @Test
    fun run() {
        val script = System.getProperty("host.script") ?: return
        // An installed app is signed; Robolectric's package is not.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        launch(launch)
        File(script).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            try {
                command(line)
            } catch (e: Throwable) {
                val cause = if (e is java.lang.reflect.InvocationTargetException) e.targetException else e
                println("error $cause")
            }
            settle()
        }
    }

    private fun command(line: String) {
        val name = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "")
        when (name) {
            "call" -> {
                val target = rest.substringBefore(' ')
                val args = tokens(rest.substringAfter(' ', "").substringAfter(' ', ""))
                val method = rest.substringAfter(' ', "").substringBefore(' ')
                val result = if (target.startsWith("$")) ref(target)!!.let { invoke(it.javaClass, it, method, args) }
                else invoke(Class.forName(target), null, method, args)
                if (result !== Unit) last = result
                println("return ${show(result)}")
            }
            "new" -> {
                val cls = Class.forName(rest.substringBefore(' '))
                val args = tokens(rest.substringAfter(' ', ""))
                val ctor = cls.constructors.first { it.parameterCount == args.size }
                last = ctor.newInstance(*convert(ctor.parameterTypes, args))
                println("return ${show(last)}")
            }
            "server" -> {
                Class.forName("gameserver.GameServer").getMethod("start").invoke(null)
                println("server started")
            }
            "click" -> println(if (windows().any { click(it, rest) }) "clicked $rest" else "not found $rest")
            "type" -> println(if (windows().any { type(it, rest) }) "typed $rest" else "no text field")
            "back" -> {
                val target = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                    val event = KeyEvent(action, KeyEvent.KEYCODE_BACK)
                    if (target != null) target.dispatchKeyEvent(event) else top().dispatchKeyEvent(event)
                }
                println("back")
            }
            "wait" -> repeat((rest.toLong() / 10).toInt()) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
                startActivities()
            }
            "shot" -> {
                val view = top().window.decorView
                val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File(rest).absoluteFile.parentFile?.mkdirs()
                FileOutputStream(rest).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("saved $rest")
            }
            "push" -> {
                val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
                val info = app.packageManager.queryIntentServices(intent, 0).first().serviceInfo
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(Class.forName(info.name) as Class<Service>).create().get()
                val json = JSONObject(rest)
                val data = json.keys().asSequence().associateWith { json.getString(it) }
                service.javaClass.getMethod("onMessageReceived", RemoteMessage::class.java)
                    .invoke(service, RemoteMessage.Builder("host@fcm.example").setData(data).build())
                println("pushed")
            }
            "alarms" -> {
                val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
                val due = alarms.scheduledAlarms.filter {
                    val now = if (it.type == AlarmManager.RTC || it.type == AlarmManager.RTC_WAKEUP) System.currentTimeMillis()
                    else android.os.SystemClock.elapsedRealtime()
                    it.triggerAtMs <= now
                }
                due.forEach { alarms.fireAlarm(it) }
                println("fired ${due.size}")
            }
            else -> println("unknown $name")
        }
    }

    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activities += Robolectric.buildActivity(cls, intent).setup()
        println("launched ${cls.name}")
    }

    /** Starts what the program asked Android to start, and destroys what it finished. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        startActivities()
        activities.filter { it.get().isFinishing }.forEach {
            activities.remove(it)
            it.pause().stop().destroy()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val resolved = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            if (resolved == null || resolved.packageName != app.packageName) {
                println("started ${intent.action ?: intent.component?.className}")
                continue
            }
            println("started ${resolved.name}")
            launch(Intent(intent).setClassName(app.packageName, resolved.name))
        }
    }

    /** The shown dialogs' windows, newest first, then the top activity's. */
    private fun windows(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + top().window.decorView

    private fun top(): Activity = activities.last { !it.get().isFinishing }.get()

    /** Tries each method of that name and arity, String parameters last, until the arguments convert. */
    private fun invoke(cls: Class<*>, target: Any?, name: String, args: List<String>): Any? {
        val methods = cls.methods.filter { it.name == name && it.parameterCount == args.size }
            .sortedBy { m -> m.parameterTypes.count { it == String::class.java } }
        val static = methods.filter { target != null || java.lang.reflect.Modifier.isStatic(it.modifiers) }
        val receiver = target ?: if (static.isEmpty()) cls.getField("INSTANCE").get(null) else null
        for (method in static.ifEmpty { methods }) {
            val converted = try { convert(method.parameterTypes, args) } catch (e: IllegalArgumentException) { continue }
            val result = method.invoke(receiver, *converted)
            return if (method.returnType == Void.TYPE) Unit else result
        }
        throw NoSuchMethodException("$name(${args.joinToString()})")
    }

    /** `$` (or `$1`) is the last object returned or constructed, `$2` the one before, and so on. */
    private fun ref(name: String): Any? = if (name == "$") last else results[results.size - name.substring(1).toInt()]

    private fun convert(types: Array<Class<*>>, args: List<String>): Array<Any?> = types.zip(args) { type, arg ->
        when {
            arg == "null" -> null
            arg.matches(Regex("\\$\\d*")) -> ref(arg)
            type == String::class.java || type == CharSequence::class.java -> arg
            type == Int::class.java || type == Int::class.javaObjectType -> arg.toInt()
            type == Long::class.java || type == Long::class.javaObjectType -> arg.toLong()
            type == Float::class.java || type == Float::class.javaObjectType -> arg.toFloat()
            type == Double::class.java || type == Double::class.javaObjectType -> arg.toDouble()
            type == Boolean::class.java || type == Boolean::class.javaObjectType -> arg.toBooleanStrict()
            type.isEnum -> type.enumConstants.first { (it as Enum<*>).name == arg }
            type == Array<String>::class.java -> if (arg.isEmpty()) arrayOf() else arg.split(",").toTypedArray()
            Activity::class.java.isAssignableFrom(type) -> top()
            type == Context::class.java -> if (arg == "activity") top() else app
            type.isInterface -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
                if (m.declaringClass == Any::class.java) return@newProxyInstance if (m.name == "hashCode") 0 else m.name
                println("callback ${type.simpleName}.${m.name}(${a.orEmpty().joinToString(", ") { show(it) }})")
                defaultOf(m.returnType)
            }
            else -> arg
        }
    }.toTypedArray()

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        Boolean::class.java -> false
        Int::class.java -> 0
        Long::class.java -> 0L
        Float::class.java -> 0f
        Double::class.java -> 0.0
        else -> null
    }

    /** Splits on spaces; 'single quotes' keep a token whole, and a token from `{` or `[` takes the rest. */
    private fun tokens(text: String): List<String> {
        val out = mutableListOf<String>()
        var i = 0
        while (i < text.length) {
            when {
                text[i] == ' ' -> i++
                text[i] == '\'' -> text.indexOf('\'', i + 1).let { end -> out += text.substring(i + 1, end); i = end + 1 }
                text[i] == '{' || text[i] == '[' -> { out += text.substring(i); i = text.length }
                else -> text.indexOf(' ', i).let { end -> val e = if (end < 0) text.length else end; out += text.substring(i, e); i = e }
            }
        }
        return out
    }

    private fun show(value: Any?): String = when (value) {
        Unit -> "void"
        is Array<*> -> value.joinToString(",", "[", "]")
        is IntArray -> value.joinToString(",", "[", "]")
        is Bundle -> value.keySet().joinToString(",", "{", "}") { "$it=${value.get(it)}" }
        else -> value.toString()
    }

    private fun click(root: View, text: String): Boolean {
        views(root).forEach { view ->
            if (view is TextView && view.text?.toString() == text && view.isShown) {
                var v: View? = view
                while (v != null && !v.isClickable) v = v.parent as? View
                // A finger cannot press a disabled control, though performClick would.
                val target = v ?: view
                if (target.isEnabled) {
                    target.performClick()
                    return true
                }
            }
            if (view is ViewRootForTest) {
                nodes(view.semanticsOwner.unmergedRootSemanticsNode).filter { n ->
                    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                        n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true ||
                        n.config.getOrNull(SemanticsProperties.TestTag) == text
                }.firstNotNullOfOrNull { node ->
                    var n: SemanticsNode? = node
                    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
                    n?.takeIf { SemanticsProperties.Disabled !in it.config }
                }?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()?.let { return true }
            }
        }
        return false
    }

    private fun type(root: View, text: String): Boolean {
        val all = views(root)
        (all.filterIsInstance<EditText>().let { fields -> fields.firstOrNull { it.isFocused } ?: fields.firstOrNull() })
            ?.let { it.setText(text); return true }
        all.filterIsInstance<ViewRootForTest>().forEach { root ->
            nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.SetText) }
                ?.action?.invoke(AnnotatedString(text))?.let { return true }
        }
        return false
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
}
