/*
 * Keeps, per fragment identifier mWho, the retained fragments, nested child managers and model
 * stores, living as a ScopedModel so it persists inside the store passed to getRetainedManager.
 * Callers register fragments with addFragment and dropFragment and lazily obtain child managers
 * and stores. They tear down a fragment's state with removeFragment or removeFragmentById, which
 * can clear nested managers recursively. The destroyed, stopped and suppressed flags gate state
 * saving and registration.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class RetainedFragmentManager extends ScopedModel {

	/**
	 * The factory ignores modelClass and always builds a manager with retainInstance true; child
	 * managers copy their parent's flag instead.
	 */
	public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
		@Override
		public <T extends ScopedModel> T create(Class<T> modelClass) {
			return (T) new RetainedFragmentManager(true);
		}
	};
	public final HashMap<String, Fragment> fragments = new HashMap<>();
	public final HashMap<String, RetainedFragmentManager> childManagers = new HashMap<>();
	public final HashMap<String, ScopedModelStore> viewModelStores = new HashMap<>();
	/**
	 * Set only by onCleared and never reset in this class.
	 */
	public boolean destroyed = false;
	public boolean stopped = false;
	/**
	 * While true, addFragment and dropFragment leave the fragment map untouched.
	 */
	public boolean suppressed = false;
	public final boolean retainInstance;

	public RetainedFragmentManager(boolean retainInstance) {
		this.retainInstance = retainInstance;
	}

	public static RetainedFragmentManager getRetainedManager(ScopedModelStore viewModelStore) {
		return new ViewModelProvider(viewModelStore, FACTORY).get(RetainedFragmentManager.class);
	}

	@Override
	public void onCleared() {
		if (FragmentManager.isLoggingEnabled(3)) {
			Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this);
		}
		// With retainInstance set, this makes isStateSaveAllowed return true for fragments this
		// manager holds.
		destroyed = true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Only the three maps are compared, not the flags, and the other object must be of exactly
		// the same class.
		if (o != null && getClass() == o.getClass()) {
			RetainedFragmentManager other = (RetainedFragmentManager) o;
			return fragments.equals(other.fragments)
					&& childManagers.equals(other.childManagers)
					&& viewModelStores.equals(other.viewModelStores);
		}
		return false;
	}

	@NonNull
	public RetainedFragmentManager getChildManager(@NonNull Fragment fragment) {
		// Keyed by mWho, so repeated calls for the same fragment return the same child.
		RetainedFragmentManager childManager = childManagers.get(fragment.mWho);
		if (childManager == null) {
			childManager = new RetainedFragmentManager(retainInstance);
			childManagers.put(fragment.mWho, childManager);
		}
		return childManager;
	}

	@NonNull
	public ScopedModelStore getViewModelStore(@NonNull Fragment fragment) {
		ScopedModelStore viewModelStore = viewModelStores.get(fragment.mWho);
		if (viewModelStore == null) {
			viewModelStore = new ScopedModelStore();
			viewModelStores.put(fragment.mWho, viewModelStore);
		}
		return viewModelStore;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * A fragment not held here always gets true; for a held one, a retained manager not yet
	 * destroyed gives false, and a non-retained manager not stopped gives true.
	 */
	public boolean isStateSaveAllowed(@NonNull Fragment fragment) {
		if (fragments.containsKey(fragment.mWho)) {
			return retainInstance ? destroyed : !stopped;
		}
		return true;
	}

	public void addFragment(@NonNull Fragment fragment) {
		if (suppressed) {
			if (FragmentManager.isLoggingEnabled(2)) {
				Log.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
			}
			return;
		}
		// A second add with the same mWho keeps the first instance and logs nothing.
		if (fragments.containsKey(fragment.mWho)) {
			return;
		}
		fragments.put(fragment.mWho, fragment);
		if (FragmentManager.isLoggingEnabled(2)) {
			Log.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + fragment);
		}
	}

	public void dropFragment(@NonNull Fragment fragment) {
		if (suppressed) {
			if (FragmentManager.isLoggingEnabled(2)) {
				Log.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
			}
			return;
		}
		// Removing an unknown fragment changes nothing, and the log line is written only when an
		// entry was actually removed.
		Fragment remove = fragments.remove(fragment.mWho);
		boolean removed = remove != null;
		if (removed && FragmentManager.isLoggingEnabled(2)) {
			Log.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + fragment);
		}
	}

	@Nullable
	public Fragment getFragment(@NonNull String who) {
		return fragments.get(who);
	}

	@NonNull
	public Collection<Fragment> getActiveFragments() {
		// Returns a copy, so callers can iterate it while the map changes.
		return new ArrayList<>(fragments.values());
	}

	/**
	 * Clears and removes the child manager and the model store kept for who; either may be absent.
	 * With recursive true, each grandchild key is first removed through the child's
	 * removeFragmentById, which recurses further down the tree.
	 */
	public final void removeFragmentState(@NonNull String who, boolean recursive) {
		RetainedFragmentManager childManager = childManagers.get(who);
		if (childManager != null) {
			if (recursive) {
				ArrayList<String> childFragmentManagers = new ArrayList<>();
				// The keys are copied because each removal deletes entries from
				// childManager.childManagers during the loop; iterating the live key set would
				// throw ConcurrentModificationException.
				childFragmentManagers.addAll(childManager.childManagers.keySet());
				for (String childChildManagerKey : childFragmentManagers) {
					childManager.removeFragmentById(childChildManagerKey, true);
				}
			}
			// The removed child is marked destroyed through onCleared before it is dropped from
			// the map.
			childManager.onCleared();
			childManagers.remove(who);
		}
		ScopedModelStore viewModelStore = viewModelStores.get(who);
		if (viewModelStore != null) {
			viewModelStore.clear();
			viewModelStores.remove(who);
		}
	}

	public void removeFragment(@NonNull Fragment fragment, boolean recursive) {
		if (FragmentManager.isLoggingEnabled(3)) {
			Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() +
					fragment);
		}
		removeFragmentState(fragment.mWho, recursive);
	}

	public void removeFragmentById(@NonNull String who, boolean recursive) {
		if (FragmentManager.isLoggingEnabled(3)) {
			Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + who);
		}
		removeFragmentState(who, recursive);
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public int hashCode() {
		// Hashes the same three maps equals compares, so equal managers hash alike.
		int result = fragments.hashCode();
		result = 31 * result + childManagers.hashCode();
		result = 31 * result + viewModelStores.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Starts with the identity hash in hex, then lists fragments, child manager keys and store
		// keys, each list with separator text between entries.
		StringBuilder sb = new StringBuilder(StringDecoder.decode("").intern());
		sb.append(Integer.toHexString(System.identityHashCode(this)));
		sb.append(StringDecoder.decode("").intern());
		Iterator<Fragment> fragmentIterator = fragments.values().iterator();
		while (fragmentIterator.hasNext()) {
			sb.append(fragmentIterator.next());
			if (fragmentIterator.hasNext()) {
				sb.append(StringDecoder.decode("").intern());
			}
		}
		sb.append(StringDecoder.decode("").intern());
		Iterator<String> childFragmentIterator = childManagers.keySet().iterator();
		while (childFragmentIterator.hasNext()) {
			sb.append(childFragmentIterator.next());
			if (childFragmentIterator.hasNext()) {
				sb.append(StringDecoder.decode("").intern());
			}
		}
		sb.append(StringDecoder.decode("").intern());
		Iterator<String> viewModelStoreIterator = viewModelStores.keySet().iterator();
		while (viewModelStoreIterator.hasNext()) {
			sb.append(viewModelStoreIterator.next());
			if (viewModelStoreIterator.hasNext()) {
				sb.append(StringDecoder.decode("").intern());
			}
		}
		sb.append(')');
		return sb.toString();
	}
}
