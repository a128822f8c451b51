package zone.ien.firebase

import android.app.Application

/**
 * An app bound to the Android application; one built directly is a non-default app.
 */
class FirebaseApp(val androidApp: Application) {
    companion object {
        /**
         * Volatile so a default app set on one thread is seen by getInstance on others; each
         * initializeApp call replaces it.
         */
        @Volatile
        private var defaultApp: FirebaseApp? = null

        /**
         * Makes and keeps the default app for the given application.
         */
        fun initializeApp(androidApp: Application): FirebaseApp =
            FirebaseApp(androidApp).also { defaultApp = it }

        /**
         * Gets the default app.
         *
         * @throws IllegalStateException while no default app is initialized
         */
        fun getInstance(): FirebaseApp =
            defaultApp ?: throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
