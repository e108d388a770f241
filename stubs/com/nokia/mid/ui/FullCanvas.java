// Stand-in for the phone's Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry
// serves: a full-screen Canvas. The game's canvas subclasses it and calls none of its own members.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's class, addCommand here does not throw.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
