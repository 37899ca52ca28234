package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前已注册(显示中)的页面
 */
public class FragmentRegistry {

    private static final List<BaseHostFragment> fragments = new ArrayList<>();

    public static synchronized void register(BaseHostFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public static synchronized void unregister(BaseHostFragment fragment) {
        fragments.remove(fragment);
    }
}
