package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvivan.stub.DonorService;
import com.renvivan.utilities.CommonUtility;
import com.renvivan.utilities.SharedPrefrenecUtility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/** Shared set-up of the tests: the stand-in service, a connected network and the AsyncTasks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in donor service on the port that surefire gives, clears it and the app's state. */
    public static DonorService setUp() throws Exception {
        DonorService service = DonorService.start(Integer.getInteger("donor.service.port", 18089));
        service.reset();
        // SharedPrefrenecUtility keeps the preferences of the first context it saw in a static.
        Field ref = SharedPrefrenecUtility.class.getDeclaredField("mRef");
        ref.setAccessible(true);
        ref.set(null, null);
        // AsyncTasks run on the calling thread; runTasks() then delivers their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setOnline(true);
        return service;
    }

    /**
     * Connects or disconnects every network. UiHelper.isConnectedToInternet looks for a connected
     * network named WIFI or MOBILE; the shadow's networks have no type names.
     */
    public static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Stores what F2SLogin stores after a successful login. */
    public static SharedPrefrenecUtility logIn(String userID, String password) {
        SharedPrefrenecUtility prefs = SharedPrefrenecUtility.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userID", userID);
        prefs.putString("oldpassword", CommonUtility.hashPassword(password, userID));
        prefs.putBoolean("state", true);
        return prefs;
    }

    /** Asserts that the activity started screen last, with FLAG_ACTIVITY_CLEAR_TOP, and returns the intent. */
    public static Intent assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return next;
    }

    /** Lets the main looper deliver every posted result, including those of tasks they start. */
    public static void runTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
