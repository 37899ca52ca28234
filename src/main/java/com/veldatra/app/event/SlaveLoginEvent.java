/*
 * Wraps a LoginResultS in a Serializable event object, held in a public field for whoever receives
 * it.
 */
package com.veldatra.app.event;

import com.mw.queue.entity.LoginResultS;

import java.io.Serializable;

public class SlaveLoginEvent implements Serializable {
    public LoginResultS loginResultS;

    public SlaveLoginEvent(LoginResultS loginResultS) {
        this.loginResultS = loginResultS;
    }
}
