package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Builds the intent that starts a generated activity class; the subclass names the extras and
 * says how the activity is started.
 */
public abstract class IntentBuilderBase<I extends IntentBuilderBase<I>> {

    protected final Context context;
    protected final Intent intent;
    protected Bundle options;

    public IntentBuilderBase(Context context, Class<?> clazz) {
        this.context = context;
        this.intent = new Intent(context, clazz);
    }

    public abstract ActivityStarter startForResult(int requestCode);

    @SuppressWarnings("unchecked")
    public I extra(String name, String value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I extra(String name, int value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I extra(String name, long value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I extra(String name, boolean value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I extra(String name, Serializable value) {
        intent.putExtra(name, value);
        return (I) this;
    }

    public I put(String name, String value) {
        return extra(name, value);
    }

    public I put(String name, int value) {
        return extra(name, value);
    }

    public I put(String name, long value) {
        return extra(name, value);
    }

    public I put(String name, Serializable value) {
        return extra(name, value);
    }

    public I putExtra(String name, String value) {
        return extra(name, value);
    }

    public I putExtra(String name, int value) {
        return extra(name, value);
    }

    public I putExtra(String name, boolean value) {
        return extra(name, value);
    }
}
