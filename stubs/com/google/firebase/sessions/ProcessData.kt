// Stand-in for com.google.firebase.sessions.ProcessData (firebase-sessions; the served versions lack
// it): a process's pid and the uuid it was given.
package com.google.firebase.sessions

data class ProcessData(val pid: Int, val uuid: String)
