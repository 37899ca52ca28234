package com.dalroren;

import java.security.Permission;
import java.util.concurrent.Callable;

/** The program ends its process when it quits or crashes (System.exit); a test refuses that so that the run goes on. */
public final class ExitRefused {

    private ExitRefused() {
    }

    public static void during(Callable<?> action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.call();
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
