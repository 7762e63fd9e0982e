package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.H9dee1a04;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState){
   xe0.f(activity, H9dee1a04._se_v1("").intern());
    return;
  }

  @Override
  public void onActivityDestroyed(Activity activity){
    xe0.f(activity, H9dee1a04._se_v1("").intern());
    
    return;
  }

   @Override
  public void onActivityPaused(Activity activity){
    xe0.f(activity, H9dee1a04._se_v1("").intern());
      return;

  }

  @Override public void onActivityResumed(Activity activity){
    xe0.f(activity, H9dee1a04._se_v1("").intern());
      return;
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState){
     xe0.f(activity, H9dee1a04._se_v1("").intern());
     xe0.f(outState, H9dee1a04._se_v1("").intern());
     return;
  }

  @Override public void onActivityStarted(Activity activity){
      xe0.f(activity, H9dee1a04._se_v1("").intern());
      return;

  }
  @Override public void onActivityStopped(Activity activity){
    xe0.f(activity, H9dee1a04._se_v1("").intern());
    return;
  }
}
