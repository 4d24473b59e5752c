package app.engine;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs a test class inside MicroEmulator, headless, the way the host runs the game:
 * the device is set up in this JVM and the test class is loaded by the MIDlet class
 * loader over the game's classes, so its resource and record-store calls go where the
 * game's go.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
	private final Class<?> loaded;

	public MidletRunner(Class<?> test) throws Exception {
		this(test, null);
	}

	/** With a MIDlet class name, starts that MIDlet first, as the host does, and runs the test beside it. */
	protected MidletRunner(Class<?> test, String midlet) throws Exception {
		super(test);
		loaded = load(test, midlet);
	}

	// The host's class rewriting drops annotations, so the methods are found on the
	// test class as compiled and run on the copy the MIDlet class loader defined.
	protected Object createTest() throws Exception {
		return loaded.getConstructor().newInstance();
	}

	protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
		return new Statement() {
			public void evaluate() throws Throwable {
				try {
					loaded.getMethod(method.getName()).invoke(test);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
	}

	private static Class<?> load(Class<?> test, String midlet) throws Exception {
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(new Headless());
		List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
				"--appclassloader", "delegating", "--appclasspath", "target/classes", "--appclasspath", "target/test-classes"));
		if (midlet != null)
			args.add(midlet);
		common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		if (midlet != null) {
			common.initMIDlet(true);
			return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(test.getName());
		}
		Method create = Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class);
		create.setAccessible(true);
		ClassLoader loader = (ClassLoader) create.invoke(common, true);
		return loader.loadClass(test.getName());
	}
}
