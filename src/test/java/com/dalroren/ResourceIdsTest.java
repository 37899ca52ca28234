package com.dalroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The R.java files in the tree keep their numeric ids: each name that res/ defines has the same id in the built table. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class ResourceIdsTest {
    private static final String[] IN_TREE_R = {
        "cn.raldelor.android.log.R", "cn.raldelor.android.queue.log.R", "cn.raldelor.android.queue.alarm.R",
        "cn.raldelor.android.table.okhttp.R", "cn.raldelor.qt.serial.R", "com.veldatra.member.R", "com.mw.tools.R",
        "com.mw.cw.analysis.R", "com.raldelor.android.drivenbus.R", "com.raldelor.android.mweebase.R",
        "com.dalroren.circlemenulib.R", "com.dalroren.dateselectlib.R",
    };

    @Test
    public void inTreeIdsMatchTheBuiltResources() throws Exception {
        Resources res = AppStart.start().getResources();
        int checked = 0;
        for (String rName : IN_TREE_R) {
            for (Class<?> type : Class.forName(rName).getClasses()) {
                for (Field field : type.getFields()) {
                    if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    String name = field.getName();
                    int built = res.getIdentifier(name, type.getSimpleName(), "com.dalroren");
                    if (built == 0) {
                        built = res.getIdentifier(name.replace('_', '.'), type.getSimpleName(), "com.dalroren");
                    }
                    if (built != 0) {
                        assertEquals(rName + "." + type.getSimpleName() + "." + name, field.getInt(null), built);
                        checked++;
                    }
                }
            }
        }
        assertTrue("no in-tree resource is defined in res/", checked > 0);
    }
}
