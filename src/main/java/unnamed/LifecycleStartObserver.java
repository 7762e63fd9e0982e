/*
 * Forwards only the start callback to the host and ignores creation.
 */
package unnamed;

public class LifecycleStartObserver implements LifecycleCallbacks {
  @Override
  public void onCreate(LifecycleHost lifecycleObserver){

  }

  @Override
  public void onStart(LifecycleHost lifecycleObserver){
    lifecycleObserver.onStart();
  }
}
