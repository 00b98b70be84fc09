package io.melbenex.clarity

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers

/**
 * The start command: launches the manifest's launcher activity under Robolectric at phone size
 * (with the intent that -Dstart.link and -Dstart.extras give, if any), with the stand-in servers
 * of stubs/ serving the folder given by -Dstart.data; prints the texts that the screen shows and
 * saves a PNG, then takes each step given by -Dstart.clicks (separated by '|') in turn, printing
 * and saving again after each: a text is clicked, "back" presses back, "browser" follows the last
 * web link sent to the browser back into the app, "#id" clicks the view with that id, and
 * "Label=text" types text into the field whose label or current text is Label.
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
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private var shot = 0
    private var toastsShown = 0
    private var lastWebLink: Uri? = null

    @Test
    fun start() {
        StandIns.start(File(System.getProperty("start.data", "stubs/data")))
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // A phone with memory to spare (Robolectric reports none free by default).
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30; totalMem = 4L shl 30 })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        System.getProperty("start.link", "").takeIf { it.isNotBlank() }?.let { launch.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        System.getProperty("start.extras", "").split(",").filter { "=" in it }
            .forEach { launch.putExtra(it.substringBefore("=").trim(), it.substringAfter("=").trim()) }
        open(launch)
        settle()
        show("start")
        for (step in System.getProperty("start.clicks", "").split("|").filter { it.isNotBlank() }) {
            val done = when {
                step == "back" -> back()
                step == "browser" -> browse()
                step.startsWith("#") -> clickId(step.drop(1))
                "=" in step -> type(step.substringBefore("="), step.substringAfter("="))
                else -> clickText(step)
            }
            if (!done) println("!! no ${if ("=" in step) "text field" else "clickable text"} for \"$step\" on this screen")
            settle()
            show(step)
            if (stack.isEmpty()) break
        }
        StandIns.stop()
    }

    /**
     * Starts the intent's activity over the others, as Android does: one already in the stack that
     * is singleTask, or that the intent reaches with FLAG_ACTIVITY_CLEAR_TOP, takes the intent through
     * onNewIntent, and those above it finish.
     */
    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val singleTask = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        val index = stack.indexOfLast { it.get().javaClass == type }
        val top = stack.lastOrNull()?.pause()
        if (index >= 0 && (singleTask || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
            val above = stack.drop(index + 1)
            above.forEach { it.get().finish() }
            stack.removeAll(above)
            stack.last().apply { if (this !== top) restart() }.newIntent(intent).resume()
            above.forEach { (if (it === top) it.stop() else it).destroy() }
        } else {
            stack.addLast(Robolectric.buildActivity(type, intent).setup())
            top?.stop()
        }
    }

    /** Ends the finished activities on top, through onPause, onStop and onDestroy, resuming the one below. */
    private fun closeFinished() {
        while (stack.lastOrNull()?.get()?.isFinishing == true) {
            val top = stack.removeLast().pause()
            stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.restart()?.resume()
            top.stop().destroy()
        }
    }

    /** Runs the main looper and frames for a while, so that background work can land. */
    private fun settle() {
        repeat(40) {
            idle(50)
            Thread.sleep(10)
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null && next.component!!.packageName == app.packageName) {
                open(next)
            } else if (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                allowPermissions()
            } else if (next != null) {
                println(">> intent sent: $next")
                next.data?.takeIf { it.scheme == "https" }?.let { lastWebLink = it }
            }
            closeFinished()
        }
    }

    /**
     * Runs what the main looper holds for ms of its clock, within a bounded real time: whatever keeps
     * animating (a spinner's frames), the step goes on.
     */
    private fun idle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        val deadline = System.nanoTime() + Duration.ofMillis(ms * 10).toNanos()
        while (System.nanoTime() < deadline) {
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next == 0L || next > end) break
            looper.runOneTask()
        }
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
    }

    /** Answers the activity's runtime permission request as a user who taps "Allow". */
    private fun allowPermissions() {
        val activity = stack.last().get()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        println(">> permission allowed: ${request.requestedPermissions.joinToString()}")
        // Answered, the request is no longer pending, so that a later one is asked again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /**
     * The browser: loads the last web link sent out (through the host setting), and where the page
     * redirects to a link of the app, as a sign-in page does, opens that link in the app.
     */
    private fun browse(): Boolean {
        val page = URL(HostSettings.url(lastWebLink?.toString() ?: return false)).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location") ?: return false))
        link.component = app.packageManager.resolveActivity(link, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) } ?: return false
        println(">> browser back to the app: ${link.data}")
        open(link)
        return true
    }

    /** Presses back: the top dialog takes it, or else the activity. */
    private fun back(): Boolean {
        val activity = stack.last().get()
        val top = windows().last { it === activity.window.decorView || flags(it) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        if (top === activity.window.decorView) activity.onBackPressed()
        else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        return true
    }

    private fun show(step: String) {
        val activity = stack.lastOrNull()?.get() ?: return println("== $step: the program closed")
        // Drawn first: drawing lays out what changed, so that the texts printed are those of the PNG.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The activity's window, then the dialogs over it, centred as they are on screen.
        windows().forEach { view ->
            canvas.save()
            if (view !== root) canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        println("== $step: ${activity.javaClass.simpleName}")
        windows().forEach { printViews(it, "  ") }
        val toasts = shadowOf(app).shownToasts
        toasts.drop(toastsShown).forEach { println("  (toast) " + ReflectionHelpers.getField<String>(Shadow.extract<Any>(it), "text")) }
        toastsShown = toasts.size
        out.mkdirs()
        val file = File(out, "%02d.png".format(shot++))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (screen saved to ${file.path})")
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val state = if (view.isClickable) "  (click)" + if (view.isEnabled) "" else " (disabled)" else ""
        when {
            view is TextView && view.text.isNotBlank() -> println("$indent${view.text}$state")
            else -> {
                // A Compose screen's texts, then the views that it holds (the player's).
                if (view is ViewRootForTest) printNode(view.semanticsOwner.rootSemanticsNode, indent)
                // A control without text shows its id, which a step "#id" clicks.
                if (state.isNotEmpty() && view.id != View.NO_ID) {
                    runCatching { view.resources.getResourceEntryName(view.id) }.onSuccess { println("$indent#$it$state") }
                }
                if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
            }
        }
    }

    private fun printNode(node: SemanticsNode, indent: String) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { "($it)" })
        val line = texts.filter { it.isNotBlank() }.joinToString(" ")
        val clickable = node.config.getOrNull(SemanticsActions.OnClick) != null
        val state = if (clickable) "  (click)" + if (SemanticsProperties.Disabled in node.config) " (disabled)" else "" else ""
        val next = if (line.isNotEmpty()) {
            println(indent + line + state); "$indent  "
        } else indent
        node.children.forEach { printNode(it, next) }
    }

    /** The shown windows of the app, the activity's first and the dialogs over it after. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        val activity = stack.last().get()
        val root = activity.window.decorView
        return listOf(root) + (views as List<*>).filterIsInstance<View>()
            .filter { it !== root && it.isAttachedToWindow && activityOf(it.context) === activity }
    }

    private fun flags(view: View) = (view.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0

    /**
     * The windows that take a tap, top first: as on a phone, down to the first that is modal (a
     * dialog, the activity), so that nothing behind a dialog is clicked.
     */
    private fun touchable(): List<View> {
        val top = windows().reversed()
        val modal = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        return top.take(top.indexOfFirst { it === top.last() || flags(it) and modal == 0 } + 1)
    }

    private fun activityOf(context: android.content.Context?): Activity? = when (context) {
        is Activity -> context
        is android.content.ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    /**
     * Clicks the text, scrolling the screen's lists down to find it where it isn't shown yet. A
     * control whose text equals the step wins over one whose text only contains it. A text with no
     * click of its own is scrolled into view, and nothing is clicked.
     */
    private fun clickText(text: String): Boolean {
        repeat(30) {
            val click = listOf(true, false).firstNotNullOfOrNull { exact -> touchable().firstNotNullOfOrNull { findClick(it, text, exact) } }
            if (click != null) return click()
            val nodes = touchableNodes()
            val shown = listOf(true, false).firstNotNullOfOrNull { exact -> nodes.firstOrNull { it.layoutInfo.isPlaced && matches(texts(it), text, exact) } }
            if (shown != null) return true.also { scrollIntoView(shown) }
            val scrolled = touchable().flatMap { composeRoots(it) }.any { scrollDown(it.semanticsOwner.rootSemanticsNode) }
            if (!scrolled) return false
            idle(100)
        }
        return false
    }

    /** Clicks the shown view with that id. */
    private fun clickId(name: String): Boolean {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val view = touchable().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { view -> view.isShown } } ?: return false
        return if (view.isEnabled) view.performClick() else disabled("#$name")
    }

    private fun disabled(what: String): Boolean = true.also { println("!! \"$what\" is disabled: nothing happens") }

    /** Types text into the field whose label, description or current text is label (equal first). */
    private fun type(label: String, text: String): Boolean {
        val fields = touchableNodes().filter { SemanticsActions.SetText in it.config }
        val field = listOf(true, false).firstNotNullOfOrNull { exact -> fields.firstOrNull { matches(texts(it), label, exact) } } ?: return false
        return field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) ?: false
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The semantics nodes of the Compose screens in the windows that take a tap. */
    private fun touchableNodes(): List<SemanticsNode> = touchable().flatMap { composeRoots(it) }.flatMap { descendants(it.semanticsOwner.rootSemanticsNode) }

    private fun descendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { descendants(it) }

    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun matches(texts: List<String>, text: String, exact: Boolean) = texts.any { if (exact) it == text else it.contains(text) }

    /** Scrolls the list holding the node until the node's top is at the list's top, as far as the list goes. */
    private fun scrollIntoView(node: SemanticsNode) {
        val list = generateSequence(node.parent) { it.parent }
            .firstOrNull { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config } ?: return
        list.config[SemanticsActions.ScrollBy].action?.invoke(0f, node.boundsInRoot.top - list.boundsInRoot.top)
    }

    private fun scrollDown(node: SemanticsNode): Boolean {
        val range = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
        val scroll = node.config.getOrNull(SemanticsActions.ScrollBy)?.action
        if (range != null && scroll != null && range.value() < range.maxValue() && scroll(0f, 400f)) return true
        return node.children.any { scrollDown(it) }
    }

    /** The click of the control showing the text in this window, if any. */
    private fun findClick(view: View, text: String, exact: Boolean): (() -> Boolean)? {
        if (view.visibility != View.VISIBLE) return null
        if (view is ViewRootForTest) {
            return descendants(view.semanticsOwner.rootSemanticsNode).firstNotNullOfOrNull { node ->
                if (!matches(texts(node), text, exact)) return@firstNotNullOfOrNull null
                // The node's own click or its container's, else the switch or checkbox in its row.
                val target = generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
                    ?: toggleInRow(node) ?: return@firstNotNullOfOrNull null
                if (SemanticsProperties.Disabled in target.config) ({ disabled(text) }) else target.config[SemanticsActions.OnClick].action
            }
        }
        if (view is TextView && view.isClickable && matches(listOf(view.text.toString()), text, exact)) {
            return if (view.isEnabled) view::performClick else ({ disabled(text) })
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) findClick(view.getChildAt(i), text, exact)?.let { return it }
        return null
    }

    /** The switch or checkbox on the same row as the node. */
    private fun toggleInRow(node: SemanticsNode): SemanticsNode? {
        val y = node.boundsInRoot.center.y
        return descendants(generateSequence(node) { it.parent }.last()).firstOrNull {
            SemanticsProperties.ToggleableState in it.config && SemanticsActions.OnClick in it.config &&
                y in it.boundsInRoot.top..it.boundsInRoot.bottom
        }
    }
}
