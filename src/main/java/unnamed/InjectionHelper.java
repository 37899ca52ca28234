package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the listeners of one generated class and tells them when its views are set. While the
 * class's onCreate (or constructor) runs, its helper is the current one: the listeners registered
 * then go to it. The swap methods return the helper they replace, which the caller puts back.
 */
public class InjectionHelper {

    private static InjectionHelper current;

    private final Set<ExtrasReader> listeners = new LinkedHashSet<>();

    public static InjectionHelper replace(InjectionHelper helper) {
        InjectionHelper previous = current;
        current = helper;
        return previous;
    }

    public static InjectionHelper replaceCurrent(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper replaceNotifier(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper replaceHelper(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper setCurrent(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper swapCurrent(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper install(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper attach(InjectionHelper helper) {
        return replace(helper);
    }

    public static InjectionHelper bind(InjectionHelper helper) {
        return replace(helper);
    }

    /** Registers the listener with the current helper; without one it is not registered. */
    public static void registerListener(ExtrasReader listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    public static void register(ExtrasReader listener) {
        registerListener(listener);
    }

    public static void inject(ExtrasReader listener) {
        registerListener(listener);
    }

    public static void injectExtras(ExtrasReader listener) {
        registerListener(listener);
    }

    public static void extractExtras(ExtrasReader listener) {
        registerListener(listener);
    }

    public static void registerExtras(ExtrasReader listener) {
        registerListener(listener);
    }

    /** Tells every listener of this helper that the views of finder are set. */
    public void notifyViewChanged(ViewFinder finder) {
        for (ExtrasReader listener : listeners) {
            listener.onViewChanged(finder);
        }
    }

    public void notifyViewsChanged(ViewFinder finder) {
        notifyViewChanged(finder);
    }

    public void notifyViewsReady(ViewFinder finder) {
        notifyViewChanged(finder);
    }

    public void injectViews(ViewFinder finder) {
        notifyViewChanged(finder);
    }

    public void bindViews(ViewFinder finder) {
        notifyViewChanged(finder);
    }

    public void register(ViewFinder finder) {
        notifyViewChanged(finder);
    }
}
