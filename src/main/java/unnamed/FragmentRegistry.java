package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前已注册(显示中)的页面
 */
public class FragmentRegistry {

    private static final List<BaseFragment2> fragments = new ArrayList<>();

    public static synchronized void register(BaseFragment2 fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public static synchronized void unregister(BaseFragment2 fragment) {
        fragments.remove(fragment);
    }
}
