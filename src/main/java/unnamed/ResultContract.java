package unnamed;

import android.content.Context;
import android.content.Intent;

/** A request started for a result: the intent that asks, an answer known without asking, and the reply parsed. */
public abstract class ResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public ImmediateResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    public abstract O parseResult(int resultCode, Intent intent);

    public static final class ImmediateResult<T> {
        public final T value;

        public ImmediateResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
