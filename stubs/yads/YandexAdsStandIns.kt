// Stands in for the obfuscated internals of the Yandex Mobile Ads SDK (package yads), which is not
// served. Only the members that the runnables, listeners and predicates of app.dispatch5 call are
// here; no ad is loaded or shown in this build, so they act on nothing and answer "no".
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package yads

import android.content.Context
import android.content.DialogInterface
import android.view.View

class pa0
class qk0
class g9_2

interface c63 { fun get(): Any? }
interface ph2 { fun apply(value: Any?): Boolean }
interface pl1
interface o92

class wl2 { companion object {
    @JvmStatic fun a(target: wl2?) {}
    @JvmStatic fun b(target: wl2?) {}
    @JvmStatic fun c(target: wl2?) {}
} }

class x02 { companion object {
    @JvmStatic fun a(target: x02?) {}
    @JvmStatic fun b(target: x02?) {}
    @JvmStatic fun c(target: x02?) {}
} }

class sl2 { companion object {
    @JvmStatic fun a(target: sl2?) {}
    @JvmStatic fun b(target: sl2?) {}
    @JvmStatic fun c(target: sl2?) {}
} }

class jm { companion object {
    @JvmStatic fun a(target: jm?) {}
    @JvmStatic fun b(target: jm?) {}
    @JvmStatic fun c(target: jm?) {}
    @JvmStatic fun d(target: jm?) {}
} }

class ts { companion object {
    @JvmStatic fun a(target: ts?, argument: g9_2?) {}
    @JvmStatic fun b(target: ts?, argument: g9_2?) {}
} }

class fs { companion object {
    @JvmStatic fun a(target: fs?, argument: g9_2?) {}
    @JvmStatic fun b(target: fs?, argument: g9_2?) {}
} }

class ps { companion object {
    @JvmStatic fun a(target: ps?, argument: g9_2?) {}
    @JvmStatic fun b(target: ps?, argument: g9_2?) {}
} }

class uw2 { companion object {
    @JvmStatic fun b(target: uw2?) {}
} }

object sw2 { @JvmStatic fun a(target: uw2?) {} }

class t1_2 { companion object {
    @JvmStatic fun a(target: t1_2?, view: View?) {}
    @JvmStatic fun b(target: t1_2?, view: View?) {}
} }

class fi0 { companion object {
    @JvmStatic fun a(target: fi0?, dialog: DialogInterface?) {}
} }

object id { @JvmStatic fun a(dialog: DialogInterface?) {} }

object sn0 {
    @JvmStatic fun a(context: Context?): Any? = null
    @JvmStatic fun b(context: Context?): Any? = null
    @JvmStatic fun c(context: Context?): Any? = null
    @JvmStatic fun d(context: Context?): Any? = null
}

object pj {
    @JvmStatic fun a(source: Int): Any? = null
    @JvmStatic fun b(source: Int): Any? = null
}

object rd0 {
    @JvmStatic fun a(entry: Map.Entry<*, *>?): Boolean = false
    @JvmStatic fun a(value: String?): Boolean = false
}

object qd0 {
    @JvmStatic fun a(entry: Map.Entry<*, *>?): Boolean = false
    @JvmStatic fun a(value: String?): Boolean = false
}

object pu1 { @JvmStatic fun a(runnable: Runnable) = runnable.run() }

class qq2 { fun a() {}; fun b() {} }
class fl2 { fun e() {}; fun f() {}; fun g() {} }
class gk3 { fun c(argument: pa0?) {}; fun d(argument: pa0?) {} }
class pk0 { fun a(item: qk0?) {}; fun b(item: qk0?) {}; fun c(item: qk0?) {}; fun d(item: qk0?) {} }
class dc0 { fun b(value: Int) {} }
class cl {
    fun c(error: Exception?) {}
    fun d(error: Exception?) {}
    fun c(result: pa0?) {}
    fun d(result: pa0?) {}
}
