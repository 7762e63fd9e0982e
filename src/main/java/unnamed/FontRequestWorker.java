/*
 * Loads typefaces from a font provider and caches them in a 16-entry LRU keyed by request
 * identifier plus style. fetchFont is the common path: cache check, provider query, status mapping
 * through getFontStatus, then typeface creation and caching. getFontSync runs that path on the
 * calling thread, or on the shared executor with a timeout. getFontAsync coalesces concurrent
 * requests. The first caller for a key starts a fetch, and later callers only queue their callback
 * in pendingReplies until that single result is delivered to all of them. Code 0 means success;
 * anything else is a failure.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.LruCache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class FontRequestWorker {
    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    /**
     * Used when getFontAsync is given a null executor, and always by the timed path of
     * getFontSync.
     */
    public static final ExecutorService executor = ExecutorUtils.createExecutor(
            StringDecoder._se_v1("").intern(), 10, 10000);
    /**
     * Guards pendingReplies; entries are added, read and removed only while holding it.
     */
    public static final Object lock = new Object();
    /**
     * Callbacks waiting for an in-flight async fetch, per cache key; a key is present only while
     * its fetch has not yet delivered.
     */
    public static final SimpleArrayMap<String, ArrayList<Consumer<TypefaceResult>>> pendingReplies =
            new SimpleArrayMap<>();

    /**
     * The style is part of the key, so style 0 and style 1 of the same request are fetched and
     * cached separately.
     */
    public static String createCacheKey(FontRequest request, int style) {
        return request.getIdentifier() + StringDecoder._se_v1("").intern() + style;
    }

    @SuppressLint("WrongConstant")
    public static int getFontStatus(FontContract.FamilyResult result) {
        if (result.getStatusCode() != 0) {
            return (result.getStatusCode() == 1) ? -2 : -3;
        }
        final FontContract.FontInfo[] results = result.getFonts();
        if (results == null || results.length == 0) {
            return 1;
        }
        for (FontContract.FontInfo real : results) {
            final int resultCode = real.getResultCode();
            if (resultCode != 0) {
                // The first non-zero code wins; negative codes become a generic failure
                return resultCode < 0 ? -3 : resultCode;
            }
        }
        return 0;
    }

    /**
     * A missing provider package gives -1 and a non-zero status from getFontStatus is returned
     * unchanged. A typeface that cannot be built gives -3. Only successfully built typefaces enter
     * the cache.
     */
    public static TypefaceResult fetchFont(final String cacheKey, final Context context,
            final FontRequest request, final int style) {
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            return new TypefaceResult(typeface);
        }

        final FontContract.FamilyResult result;
        try {
            result = FontProvider.getFontFamilyResult(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }

        final int resultCode = getFontStatus(result);
        if (resultCode != 0) {
            return new TypefaceResult(resultCode);
        }
        typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
        if (typeface != null) {
            typefaceCache.put(cacheKey, typeface);
            return new TypefaceResult(typeface);
        }
        return new TypefaceResult(-3);
    }

    /**
     * Returns the cached typeface at once, after also reporting it to callback. Otherwise it
     * returns null, and the outcome arrives later through callback on the executor's completion
     * path.
     */
    public static Typeface getFontAsync(final Context context, final FontRequest request,
            final int style, Executor executor, final TypefaceCallback callback) {
        final String cacheKey = createCacheKey(request, style);

        final Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            callback.onResult(new TypefaceResult(typeface));
            return typeface;
        }

        final Consumer<TypefaceResult> reply = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                // A null result is turned into -3 so the callback always receives a result object.
                if (result == null) {
                    result = new TypefaceResult(-3);
                }
                callback.onResult(result);
            }
        };

        synchronized (lock) {
            ArrayList<Consumer<TypefaceResult>> pending = pendingReplies.get(cacheKey);
            // A fetch for this key is already running, so this callback joins it and no second
            // fetch is started.
            if (pending != null) {
                pending.add(reply);
                return null;
            }

            pending = new ArrayList<>();
            pending.add(reply);
            pendingReplies.put(cacheKey, pending);
        }

        final Callable<TypefaceResult> callable = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                try {
                    return fetchFont(cacheKey, context, request, style);
                } catch (Throwable throwable) {
                    return new TypefaceResult(-3);
                }
            }
        };

        final Consumer<TypefaceResult> consumer = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                final ArrayList<Consumer<TypefaceResult>> replies;

                // Taking and removing the list under the lock means a request arriving after this
                // point starts a new fetch instead of joining a list that will never be read
                // again.
                synchronized (lock) {
                    replies = pendingReplies.get(cacheKey);
                    if (replies == null) {
                        return;
                    }
                    pendingReplies.remove(cacheKey);
                }

                // Callbacks run outside the lock, so other requests are not blocked while they
                // execute.
                for (int i = 0; i < replies.size(); i++) {
                    replies.get(i).accept(result);
                }
            }
        };

        ExecutorUtils.execute(executor == null ? FontRequestWorker.executor : executor, callable,
                consumer);
        return null;
    }

    public static Typeface getFontSync(final Context context, final FontRequest request,
            final TypefaceCallback callback, final int style, final int timeoutInMillis) {
        final String cacheKey = createCacheKey(request, style);
        final Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            callback.onResult(new TypefaceResult(typeface));
            return typeface;
        }

        // -1 means no timeout: the fetch runs directly on the calling thread.
        if (timeoutInMillis == -1) {
            final TypefaceResult result = fetchFont(cacheKey, context, request, style);
            callback.onResult(result);
            return result.typeface;
        }
        final Callable<TypefaceResult> callable = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                return fetchFont(cacheKey, context, request, style);
            }
        };
        try {
            final FontRequestWorker.TypefaceResult resultWrapper =
                    ExecutorUtils.executeSync(executor, callable, timeoutInMillis);
            callback.onResult(resultWrapper);
            return resultWrapper.typeface;
        } catch (InterruptedException e) {
            callback.onResult(new TypefaceResult(-3));
            return null;
        }
    }

    /**
     * Holds either a typeface with code 0 or a null typeface with a failure code; isSuccess looks
     * only at the code.
     */
    public static final class TypefaceResult {
        public final Typeface typeface;
        public final int resultCode;

        @SuppressLint("WrongConstant")
        public TypefaceResult(final Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public TypefaceResult(final int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint("WrongConstant")
        public boolean isSuccess() {
            return this.resultCode == 0;
        }
    }
}
