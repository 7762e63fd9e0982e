/*
 * Tracks which scene is current for a root view by storing it as a tag on that root; exit runs the
 * exit action only while this scene is still the tagged current one.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.R;

public class TransitionScene {
  public ViewGroup sceneRoot;
  public Runnable exitAction;

  public static TransitionScene getCurrentScene(ViewGroup sceneRoot) {
    return (TransitionScene) sceneRoot.getTag(R.id.transition_current_scene);
  }

  public static void setCurrentScene(ViewGroup sceneRoot, TransitionScene scene) {
    sceneRoot.setTag(R.id.transition_current_scene, scene);
  }

  public void exit() {
    if (getCurrentScene(sceneRoot) != this) {
      return;
    }

    if (exitAction != null) {
      exitAction.run();
    }
  }
}
