import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// MicroEmulator's default 176x220 phone without a window, as its Headless mode sets it up, with
// the record store in memory and the properties of cm.jad; start() also runs the game's MIDlet
// and waits for the main menu.
final class Phone {
	static Common emulator;
	static CMMIDlet midlet;

	static synchronized void device() throws Exception {
		// One emulator per JVM: it is built once and shared by every test that uses it.
		if (emulator == null) {
			Headless headless = new Headless();
			// Headless keeps its Common in a private field, reached here by reflection.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common)field.get(headless);
			// The system class loader makes the MIDlet's classes the test's own, so the cast to
			// CMMIDlet holds.
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", "cm.jad", "CMMIDlet"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
	}

	static synchronized CMMIDlet start() throws Exception {
		device();
		// destroyApp lets go of the display: the next test starts the MIDlet again
		if (midlet == null || midlet.display == null) {
			if (midlet != null) {
				// the game's exit thread lets go of the display before MicroEmulator's launcher takes the phone
				waitFor(new Check() {
					public boolean done() {
						return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
					}
				});
			}
			emulator.initMIDlet(true);
			midlet = (CMMIDlet)MIDletBridge.getCurrentMIDlet();
			waitFor(new Check() {
				public boolean done() {
					// An initialized MIDlet whose canvas shows screen -1 is at the main menu.
					return midlet.initialized == 1 && midlet.gameCanvas.keyCode == -1;
				}
			});
		}
		return midlet;
	}

	interface Check {
		boolean done();
	}

	/** Waits up to a minute for the game's worker threads. */
	static void waitFor(Check check) throws InterruptedException {
		// 1200 waits of 50 ms make the one minute.
		for (int i = 0; i < 1200 && !check.done(); ++i) {
			Thread.sleep(50);
		}
		// Checked once more so that the last wait still counts.
		if (!check.done()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for the screen, once no worker thread holds the busy bar, and paints it. */
	static void waitForScreen(final int screen) throws Exception {
		waitFor(new Check() {
			public boolean done() {
				return midlet.gameCanvas.keyCode == screen && !midlet.gameCanvas.statusBarShown;
			}
		});
		paint();
	}

	/**
	 * Presses keys as the phone does: soft keys -6 and -7, FIRE -5, digits. Each key goes through
	 * the display's event queue, and once it is handled the canvas is painted there as well,
	 * so a paint that throws fails the test.
	 */
	static void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; ++i) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keys[i]);
			paint();
		}
	}

	/** Presses keys as press does, with no paint of the test's own: a list's page follows each paint. */
	static void key(int... keys) throws Exception {
		for (int i = 0; i < keys.length; ++i) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keys[i]);
			// The empty task waits on the event queue until the key has been handled.
			serially(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** Paints the canvas on the display's event queue: the hub, first shown, takes the club. */
	static void paint() throws Exception {
		screen();
	}

	/** The pixels of one paint of the canvas. */
	static int[] screen() throws Exception {
		final GameCanvas canvas = midlet.gameCanvas;
		final Image image = Image.createImage(canvas.width, canvas.height);
		final int[] pixels = new int[canvas.width * canvas.height];
		serially(new Runnable() {
			public void run() {
				canvas.paint(image.getGraphics());
				image.getRGB(pixels, 0, canvas.width, 0, 0, canvas.width, canvas.height);
			}
		});
		return pixels;
	}

	/** Runs the task on the display's event queue, after the keys and paints before it. */
	static void serially(final Runnable task) throws Exception {
		javax.microedition.lcdui.Display display = midlet.display;
		final Throwable[] thrown = new Throwable[1];
		final boolean[] done = new boolean[1];
		display.callSerially(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Throwable e) {
					thrown[0] = e;
				}
				done[0] = true;
			}
		});
		waitFor(new Check() {
			public boolean done() {
				// Once the MIDlet lets go of the display the task may never run, so the wait stops
				// there.
				return done[0] || midlet.display == null;
			}
		});
		if (thrown[0] != null) {
			// Rethrown on the test thread, so JUnit fails the test.
			throw new AssertionError(thrown[0]);
		}
	}
}
