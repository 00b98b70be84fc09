/*
 * Reports free system memory, as read from ActivityManager, in whole megabytes and compares it
 * with a threshold.
 */
package io.melbenex.clarity.data.franimedata

import android.app.ActivityManager
import android.content.Context

class MemoryCheck(private val context: Context) {
	private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
	
	fun getAvailableMemoryInMB(): Long {
		val memInfo = ActivityManager.MemoryInfo()
		activityManager.getMemoryInfo(memInfo)
		return memInfo.availMem / (1024 * 1024) // Convert to MB
	}
	
	/**
	 * Integer division floors, so 681574400 bytes read as 650 MB and pass the default 650 MB
	 * check.
	 */
	fun hasEnoughMemory(requiredMemoryMB: Long = 650L): Boolean {
		return getAvailableMemoryInMB() >= requiredMemoryMB
	}
}
