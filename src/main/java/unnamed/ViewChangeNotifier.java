package unnamed;

/**
 * The {@link InjectionHelper} under the name that some generated classes give it.
 */
public class ViewChangeNotifier extends InjectionHelper {

    public static ViewChangeNotifier replaceNotifier(ViewChangeNotifier notifier) {
        InjectionHelper previous = replace(notifier);
        return previous instanceof ViewChangeNotifier ? (ViewChangeNotifier) previous : null;
    }

    public static void registerOnViewChangedListener(ViewChangeListener listener) {
        registerListener(listener);
    }
}
