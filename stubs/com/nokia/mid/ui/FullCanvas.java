// Stand-in for Nokia's UI API class of the same name, which no registry serves: a Canvas that
// turns on full-screen mode, so the game draws on the whole display.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's class also defines key codes such as KEY_SOFTKEY1; this stub has none.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
