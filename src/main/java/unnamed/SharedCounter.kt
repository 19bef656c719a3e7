/*
 * create opens the file from fileProducer for read-write, creating it if needed, then has the
 * native library truncate and map it and wraps the returned handle. A native failure is logged and
 * yields null. The descriptor is closed in finally whether or not mapping succeeds, and
 * loadNativeLibrary loads the library behind these native calls.
 */
package unnamed

import android.os.ParcelFileDescriptor
import androidx.datastore.core.NativeSharedCounter
import java.io.File

/**
 * One NativeSharedCounter serves every SharedCounter; instances differ only in their handle.
 */
private val sharedCounter = NativeSharedCounter()

/**
 * A counter which shares its value by storing it in a memory-mapped file.
 */
internal class SharedCounter private constructor(
    private val handle: Long
) {
    companion object {

        val counter get() = sharedCounter

        fun loadNativeLibrary() {
            System.loadLibrary("datastore_shared_counter")
        }

        fun create(fileProducer: () -> File): SharedCounter? {
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = ParcelFileDescriptor.open(
                    /* file = */ fileProducer(),
                    /* mode = */ ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE
                )
                // Exceptions from fileProducer or open propagate to the caller; only native
                // failures return null.
                return fromFileDescriptor(pfd)
            } finally {
                pfd?.close()
            }
        }

        private fun fromFileDescriptor(fd: ParcelFileDescriptor): SharedCounter? {
            if (counter.nativeTruncateFile(fd = fd.fd) != 0) {
                Logger.log(message = "Failed to truncate counter file")
                return null
            }
            val sharedCounterInstance = counter.nativeCreateSharedCounter(fd = fd.fd)
            // Only a negative result means failure; zero and positive results are kept as the
            // handle.
            if (sharedCounterInstance < 0) {
                Logger.log(message = "Failed to mmap counter file")
                return null
            }
            return SharedCounter(handle = sharedCounterInstance)
        }
    }

    fun currentValue(): Int = counter.nativeGetCounterValue(ptr = handle)

    fun incrementAndGet(): Int = counter.nativeIncrementAndGetCounterValue(ptr = handle)
}
