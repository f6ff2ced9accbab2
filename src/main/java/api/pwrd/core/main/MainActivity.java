/*
 * Keeps the running activity and one platform object in static fields and forwards start, resume,
 * restart, pause, stop, destroy and activity results to that object, each after the framework's
 * own handling. The object is built in onCreate, so it is in place before any of those forwarded
 * calls arrive.
 */
package api.pwrd.core.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import api.pwrd.sdk.base.PlatformInterface;
import api.pwrd.sdk.oasis.PlatformObject;

/**
 * The game's launcher activity: it creates the platform object that the engine calls and hands
 * each lifecycle call on to it.
 */
public class MainActivity extends Activity {
    public static Activity currentActivity;
    public static PlatformInterface platform;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before the platform object is built, because PlatformInterface reads this
        // activity's package name in a field initializer and a null currentActivity would throw
        // there.
        currentActivity = this;
        platform = new PlatformObject();
    }

    @Override
    protected void onStart(){super.onStart();platform.OnStart();}

    @Override
    protected void onResume(){super.onResume();platform.onResume();}

    @Override
    protected void onRestart(){super.onRestart();platform.onRestart();}

    @Override
    protected void onPause(){super.onPause();platform.onPause();}

    @Override
    protected void onStop(){super.onStop();platform.onStop();}

    @Override
    protected void onDestroy(){super.onDestroy();platform.onDestroy();}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        platform.OnActivityResult(requestCode, resultCode, data);
    }
}
