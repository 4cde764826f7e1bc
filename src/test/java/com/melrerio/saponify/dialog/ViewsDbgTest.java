package com.melrerio.saponify.dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class ViewsDbgTest {
    @Test public void t() {
        System.out.println("DBG " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        ShadowSystemClock.advanceBy(Duration.ofDays(7));
        System.out.println("DBG " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
    }
}
