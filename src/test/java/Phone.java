import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// MicroEmulator's default 176x220 phone without a window, as its Headless mode sets it up, with
// the record store in memory and the properties of cm.jad; start() also runs the game's MIDlet
// and waits for the main menu.
final class Phone {
	static Common emulator;
	static CMMIDlet midlet;

	static synchronized void device() throws Exception {
		if (emulator == null) {
			Headless headless = new Headless();
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common)field.get(headless);
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", "cm.jad", "CMMIDlet"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
	}

	static synchronized CMMIDlet start() throws Exception {
		device();
		if (midlet == null) {
			emulator.initMIDlet(true);
			midlet = (CMMIDlet)MIDletBridge.getCurrentMIDlet();
			waitFor(new Check() {
				public boolean done() {
					return midlet.initialized == 1 && midlet.gameCanvas.keyCode == -1;
				}
			});
		}
		return midlet;
	}

	interface Check {
		boolean done();
	}

	/** Waits up to 20 seconds for the game's worker threads. */
	static void waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 400 && !check.done(); ++i) {
			Thread.sleep(50);
		}
		if (!check.done()) {
			throw new AssertionError("timed out");
		}
	}

	/** Presses keys on the canvas as the phone does: soft keys -6 and -7, FIRE -5, digits. */
	static void press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; ++i) {
			midlet.gameCanvas.keyPressed(keys[i]);
			Thread.sleep(30);
		}
	}
}
