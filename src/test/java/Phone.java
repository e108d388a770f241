import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// Sets up MicroEmulator's default 176x220 phone without a window, as its Headless mode does.
final class Phone {
	static Common emulator;

	static synchronized Common start(String... args) throws Exception {
		if (emulator == null) {
			Headless headless = new Headless();
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common)field.get(headless);
			ArrayList params = new ArrayList(Arrays.asList(args));
			params.add(0, "--usesystemclassloader");
			emulator.initParams(params, new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		return emulator;
	}
}
