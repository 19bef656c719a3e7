/*
 * Builds ProcessRecord values for this app's processes, either from given fields or from
 * ActivityManager's list of running processes. getAppProcesses keeps only entries with the app's
 * uid. It marks an entry as the default process when its name equals the application's
 * processName. currentProcessInfo looks up the calling pid in that list. If the pid is missing, it
 * builds a record from the platform's process name API, with importance 0.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import unnamed.CrashReport.Session.Event.App.ProcessRecord

object ProcessInfoHelper {

    /**
     * Delegates to buildInfo with the default process flag left false.
     */
    fun createInfo(processName: String, pid: Int, importance: Int): ProcessRecord {
        return buildInfo(processName, pid, importance)
    }

    fun buildInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false,
    ): ProcessRecord = ProcessRecord.builder()
        .setProcessName(processName)
        .setPid(pid)
        .setImportance(importance)
        .setDefaultProcess(isDefaultProcess)
        .build()

    @Suppress("DEPRECATION")
    fun getAppProcesses(context: Context): List<ProcessRecord> {
        val appInfo = context.applicationInfo
        val uid = appInfo.uid
        val defaultProcessName = appInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service or a null list both give an empty result.
        val runningProcesses = activityManager?.runningAppProcesses.orEmpty()

        return runningProcesses
            .filterNotNull()
            .filter { it.uid == uid }
            .map { process ->
                ProcessRecord.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(process.processName == defaultProcessName)
                    .build()
            }
    }

    fun currentProcessInfo(context: Context): ProcessRecord {
        val currentPid = Process.myPid()
        // Falls back when the current pid is not found among the running processes.
        val fromRunningApps = getAppProcesses(context).firstOrNull { it.pid == currentPid }
        return fromRunningApps ?: buildInfo(
            processName = currentProcessName(),
            pid = currentPid,
            importance = 0
        )
    }

    @Suppress("DEPRECATION")
    private fun currentProcessName(): String {
        // Above TIRAMISU this uses Process.myProcessName. From P through TIRAMISU it uses
        // Application.getProcessName, with null turned into an empty string. Older versions get an
        // empty string.
        return when {
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName().orEmpty()
            else -> ""
        }
    }
}
