package io.melbenex.clarity

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The start command: launches the manifest's launcher activity under Robolectric at phone size,
 * with the stand-in servers of stubs/ serving the folder given by -Dstart.data; prints the texts
 * that the screen shows and saves a PNG, then clicks each text given by -Dstart.clicks (separated
 * by '|'; "back" presses back) in turn, printing and saving again after each click.
 */
object StartProgram {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartProgramRun::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartProgramRun {
    private val out = File(System.getProperty("start.out", "target/start"))
    private val stack = ArrayDeque<Activity>()
    private var shot = 0

    @Test
    fun start() {
        StandIns.start(File(System.getProperty("start.data", "stubs/data")))
        val context = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // A phone with memory to spare (Robolectric reports none free by default).
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30; totalMem = 4L shl 30 })
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest names no launcher activity")
        open(launch)
        show("start")
        for (click in System.getProperty("start.clicks", "").split("|").filter { it.isNotBlank() }) {
            if (click == "back") {
                stack.last().onBackPressed()
            } else if (!clickText(click)) {
                println("!! no clickable text \"$click\" on this screen")
            }
            settle()
            if (stack.last().isFinishing) stack.removeLast()
            show(click)
            if (stack.isEmpty()) break
        }
        StandIns.stop()
    }

    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.addLast(Robolectric.buildActivity(type, intent).setup().get())
        settle()
    }

    /** Runs the main looper and frames for a while, so that background work can land. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component != null && next.component!!.packageName == RuntimeEnvironment.getApplication().packageName) {
                open(next)
            } else if (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                allowPermissions()
            } else if (next != null) {
                println(">> intent sent: $next")
            }
        }
    }

    /** Answers the activity's runtime permission request as a user who taps "Allow". */
    private fun allowPermissions() {
        val activity = stack.last()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        println(">> permission allowed: ${request.requestedPermissions.joinToString()}")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    private fun show(step: String) {
        val activity = stack.lastOrNull() ?: return println("== $step: the program closed")
        println("== $step: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        windows().forEach { printViews(it, "  ") }
        out.mkdirs()
        val file = File(out, "%02d.png".format(shot++))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The activity's window, then the dialogs over it, centred as they are on screen.
        windows().forEach { view ->
            canvas.save()
            if (view !== root) canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (screen saved to ${file.path})")
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is ViewRootForTest -> printNode(view.semanticsOwner.rootSemanticsNode, indent)
            view is TextView && view.text.isNotBlank() -> println("$indent${view.text}")
            view is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
        }
    }

    private fun printNode(node: SemanticsNode, indent: String) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
        val line = texts.filter { it.isNotBlank() }.joinToString(" ")
        val clickable = node.config.getOrNull(SemanticsActions.OnClick) != null
        val next = if (line.isNotEmpty()) {
            println(indent + line + if (clickable) "  (click)" else ""); "$indent  "
        } else indent
        node.children.forEach { printNode(it, next) }
    }

    /** The shown windows of the app, the activity's first and the dialogs over it after. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        val root = stack.last().window.decorView
        return listOf(root) + (views as List<*>).filterIsInstance<View>()
            .filter { it !== root && it.isAttachedToWindow && activityOf(it.context) === stack.last() }
    }

    private fun activityOf(context: android.content.Context?): Activity? = when (context) {
        is Activity -> context
        is android.content.ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    /** Clicks the text, scrolling the screen's lists down to find it where it isn't shown yet. */
    private fun clickText(text: String): Boolean {
        repeat(30) {
            if (windows().reversed().any { clickIn(it, text) }) return true
            val scrolled = windows().flatMap { composeRoots(it) }.any { scrollDown(it.semanticsOwner.rootSemanticsNode) }
            if (!scrolled) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return false
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun scrollDown(node: SemanticsNode): Boolean {
        val range = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
        val scroll = node.config.getOrNull(SemanticsActions.ScrollBy)?.action
        if (range != null && scroll != null && range.value() < range.maxValue() && scroll(0f, 400f)) return true
        return node.children.any { scrollDown(it) }
    }

    private fun clickIn(view: View, text: String): Boolean {
        if (view.visibility != View.VISIBLE) return false
        if (view is ViewRootForTest) return clickNode(view.semanticsOwner.rootSemanticsNode, text)
        if (view is TextView && view.text.toString().contains(text) && view.performClick()) return true
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickIn(view.getChildAt(i), text)) return true
        return false
    }

    private fun clickNode(node: SemanticsNode, text: String): Boolean {
        val own = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        if (own.any { it.contains(text) }) {
            var target: SemanticsNode? = node
            while (target != null) {
                val action = target.config.getOrNull(SemanticsActions.OnClick)?.action
                if (action != null) return action()
                target = target.parent
            }
        }
        return node.children.any { clickNode(it, text) }
    }
}
