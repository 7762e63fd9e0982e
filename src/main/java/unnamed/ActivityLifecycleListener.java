package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.H9dee1a04;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState){
   KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
    return;
  }

  @Override
  public void onActivityDestroyed(Activity activity){
    KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
    
    return;
  }

   @Override
  public void onActivityPaused(Activity activity){
    KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
      return;

  }

  @Override public void onActivityResumed(Activity activity){
    KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
      return;
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState){
     KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
     KotlinIntrinsics.f(outState, H9dee1a04._se_v1("").intern());
     return;
  }

  @Override public void onActivityStarted(Activity activity){
      KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
      return;

  }
  @Override public void onActivityStopped(Activity activity){
    KotlinIntrinsics.f(activity, H9dee1a04._se_v1("").intern());
    return;
  }
}
