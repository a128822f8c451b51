/*
 * Robolectric tests check how FirebaseMessagingDirectBoot instances are looked up and where their
 * device-protected storage lives. One instance writes a file that a second, separately built
 * instance then reads back.
 */
package zone.ien.firebase.messaging.directboot

import android.content.Context
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zone.ien.firebase.FirebaseApp

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingDirectBootTest {
    private val app = RuntimeEnvironment.getApplication()

    // The default app and shared instance are static, so one test keeps their order.
    @Test
    fun instancesForDefaultAndGivenApps() {
        // Before initializeApp runs, the lookup with no app must fail.
        assertThrows(IllegalStateException::class.java) { FirebaseMessagingDirectBoot.getInstance() }
        val default = FirebaseApp.initializeApp(app)
        val shared = FirebaseMessagingDirectBoot.getInstance()
        assertSame(app, (shared.getDeviceProtectedStorageContext() as Context).applicationContext)
        assertSame(shared, FirebaseMessagingDirectBoot.getInstance(default))
        val other = FirebaseApp(app)
        // An app built directly is non-default, so each call yields a new instance.
        assertNotSame(FirebaseMessagingDirectBoot.getInstance(other), FirebaseMessagingDirectBoot.getInstance(other))
    }

    @Test
    fun deviceProtectedStorageIsSharedAndSeparate() {
        val writer = FirebaseMessagingDirectBoot(app)
        assertTrue(writer.isSupported())
        val dp = writer.getDeviceProtectedStorageContext() as Context
        assertTrue(dp.isDeviceProtectedStorage)
        // Writes the single byte 1, which the second instance must read back as 1.
        dp.openFileOutput("token", Context.MODE_PRIVATE).use { it.write(1) }
        val reader = FirebaseMessagingDirectBoot(app).getDeviceProtectedStorageContext() as Context
        assertEquals(1, reader.openFileInput("token").use { it.read() })
        // The file must exist only in device-protected storage, not in the app's ordinary file
        // list.
        assertFalse("token" in app.fileList())
    }
}
