/*
 * Receives every activity lifecycle callback and does nothing with any of them beyond null checks.
 * Each override passes its non-null parameters to Intrinsics.checkNotNullParameter, which throws
 * if an argument is null, and then returns. The class keeps no state and needs no particular order
 * of calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.H9dee1a04;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
  /**
   * Only activity is checked here. savedInstanceState may be null, as it is when an activity
   * starts without saved state, so passing null for it does not throw.
   */
  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState){
   Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
    return;
  }

  @Override
  public void onActivityDestroyed(Activity activity){
    Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
    
    return;
  }

   @Override
  public void onActivityPaused(Activity activity){
    Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
      return;

  }

  @Override public void onActivityResumed(Activity activity){
    Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
      return;
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState){
     Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
     Intrinsics.checkNotNullParameter(outState, H9dee1a04._se_v1("").intern());
     return;
  }

  @Override public void onActivityStarted(Activity activity){
      Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
      return;

  }
  @Override public void onActivityStopped(Activity activity){
    Intrinsics.checkNotNullParameter(activity, H9dee1a04._se_v1("").intern());
    return;
  }
}
