/*
 * Builds the app's native modules through ReactHostExample and calls them as JavaScript would.
 * Each callback's argument array goes into a queue. The disk tests write 100 bytes and 23 bytes
 * under Glide's disk cache folder, then check what the module reports.
 */
package com.ixvador;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Glide keeps the first test's app: clearDisk must come first.
@FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /**
     * The cast fails unless Robolectric's application for this test is a MainApplication.
     */
    private final MainApplication mApp = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * The tests assume the module measures and clears this folder.
     */
    private final File mCache = new File(mApp.getCacheDir(), "image_manager_disk_cache");
    /**
     * Each callback invocation adds its argument array here, and tests take answers out in arrival
     * order.
     */
    private final BlockingQueue<Object[]> mAnswers = new LinkedBlockingQueue<>();

    /**
     * The modules are rebuilt on every send, so no module state carries over. The Void return
     * makes the lambda in the executor a Callable, which may throw checked exceptions.
     */
    private Void send(String module, String method) throws Exception {
        ReactHostExample.call(ReactHostExample.createModules(mApp), module, method, mAnswers::add);
        return null;
    }

    private Object answer(String method) throws Exception {
        send("NBImageCacheManage", method);
        // If no answer arrives within ten seconds, poll returns null and the indexing throws
        // NullPointerException.
        return mAnswers.poll(10, TimeUnit.SECONDS)[0];
    }

    private void fillCache() throws Exception {
        // The nested file checks that the size also counts subfolders: 100 + 23 = 123 bytes.
        new File(mCache, "inner").mkdirs();
        Files.write(new File(mCache, "a").toPath(), new byte[100]);
        Files.write(new File(mCache, "inner/b").toPath(), new byte[23]);
    }

    @Test
    public void packagesRegisterTheModulesAndNoViewManagers() throws Exception {
        // The expected order follows the host's package list and then each package's module list,
        // with TurboReactPackage instances skipped.
        assertEquals("[RNAlipay, RNManager, NBImageCacheManage]",
                ReactHostExample.createModules(mApp).keySet().toString());
        for (ReactPackage reactPackage : ReactHostExample.packages(mApp)) {
            assertTrue(reactPackage.createViewManagers(new ReactApplicationContext(mApp)).isEmpty());
        }
    }

    @Test
    public void getDeviceTokenCallsBackWithTheAndroidId() throws Exception {
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // onCreate runs again so that the static deviceId re-reads the changed ANDROID_ID.
        mApp.onCreate();
        send("RNManager", "getDeviceToken");
        // poll does not wait here, so getDeviceToken must call back before send returns, with null
        // first and the id second.
        assertArrayEquals(new Object[] {null, "device-42"}, mAnswers.poll());
    }

    @Test
    public void getCacheSizeAddsUpTheFolderAndIsZeroWithoutIt() throws Exception {
        // This is checked before fillCache writes anything.
        assertEquals(0, answer("getCacheSize"));
        fillCache();
        assertEquals(123, answer("getCacheSize"));
    }

    @Test
    public void clearDiskFromTheMainThreadDeletesTheFiles() throws Exception {
        fillCache();
        assertEquals(11, answer("clearDisk"));
        // The folder must survive but be empty; if it were deleted, list() would return null.
        assertEquals(0, mCache.list().length);
    }

    @Test
    public void clearMemoryEmptiesGlidesBitmapPoolOnTheMainThread() throws Exception {
        BitmapPool pool = Glide.get(mApp).getBitmapPool();
        // The pool must accept a 10x10 bitmap, so a null from getDirty afterwards shows that the
        // pool was cleared.
        assertTrue(pool.put(Bitmap.createBitmap(10, 10, ARGB_8888)));
        assertEquals(11, answer("clearMemory"));
        assertNull(pool.getDirty(10, 10, ARGB_8888));

        assertTrue(pool.put(Bitmap.createBitmap(10, 10, ARGB_8888)));
        // The call comes from a background thread. No answer may arrive before the main looper
        // runs, which shows the work is posted to the main thread.
        Executors.newSingleThreadExecutor().submit(() -> send("NBImageCacheManage", "clearMemory")).get();
        assertTrue(mAnswers.isEmpty());
        // Running the posted task is what queues the answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, mAnswers.poll()[0]);
        assertNull(pool.getDirty(10, 10, ARGB_8888));
    }
}
