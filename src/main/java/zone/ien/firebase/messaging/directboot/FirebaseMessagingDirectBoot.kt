package zone.ien.firebase.messaging.directboot

import android.content.Context
import zone.ien.firebase.FirebaseApp

/**
 * Provides access to device protected storage for messaging during direct boot.
 */
class FirebaseMessagingDirectBoot private constructor() {
    private lateinit var context: Context

    /**
     * Creates an instance bound to the given context.
     */
    constructor(context: Context) : this() {
        this.context = context
    }

    fun isSupported(): Boolean {
        return true
    }

    fun getDeviceProtectedStorageContext(): Any? {
        // The returned context reads storage that is available before the user unlocks the device.
        return context.createDeviceProtectedStorageContext()
    }

    companion object {
        /**
         * Lazily created instance for the default app.
         */
        @Volatile
        private var defaultInstance: FirebaseMessagingDirectBoot? = null

        fun getInstance(): FirebaseMessagingDirectBoot {
            var instance = defaultInstance
            if (instance == null) {
                // Double-checked locking: the volatile read above skips the lock once set, and
                // this re-read under the lock stops two threads that both saw null from each
                // building an instance.
                synchronized(this) {
                    instance = defaultInstance
                    if (instance == null) {
                        // create the context and instance
                        instance = FirebaseMessagingDirectBoot(FirebaseApp.getInstance().androidApp.applicationContext).also {
                            defaultInstance = it
                        }
                    }
                }
            }
            // Non-null here, since both branches above assign it.
            return instance!!
        }

        /**
         * Gets the instance for the given app; the default app shares the singleton.
         *
         * @param app - The app to get the instance for
         */
        fun getInstance(app: FirebaseApp): FirebaseMessagingDirectBoot {
            // Only the default app reuses the cached singleton; any other app gets a fresh,
            // uncached instance on every call.
            return if (app == FirebaseApp.getInstance()) {
                getInstance()
            } else {
                FirebaseMessagingDirectBoot(app.androidApp.applicationContext)
            }
        }
    }
}
