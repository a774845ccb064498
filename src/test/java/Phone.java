/*
 * Test helper that starts GameMIDlet in MicroEmulator's headless mode with file-backed record
 * stores, sends key codes to the display and reads screen pixels on the display's event thread.
 * until polls a condition every 20 ms and fails after 5 seconds. selected finds the highlighted
 * item by sampling each item's rectangle for the bar color.
 */
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

// 测试辅助：在 MicroEmulator 无界面模式中运行 GameMIDlet，按键，读屏幕
final class Phone {
	/**
	 * These are the raw key codes the device sends; LEFT_SOFT and RIGHT_SOFT match the -6 and -7
	 * in Input.
	 */
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int BAR = 0xF0E080; // 选择条的颜色

	// 启动游戏（存档记录库在文件中），等到主菜单出现
	static void start() {
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file",
				"--device", "org/microemu/device/large/device.xml", "GameMIDlet" });
		// Waits for both a canvas and a first display image, so pixel reads never hit a null
		// image.
		until(() -> Game.game != null && DeviceFactory.getDevice()
				.getDeviceDisplay().getDisplayImage() != null);
		until(() -> selected(GameMenu.menuPageId) >= 0);
	}

	// 结束正在运行的游戏，再启动。系统类加载器下静态量不随重启复原，
	// 像手机上重开一样复原游戏中会改的两项
	static void restart() {
		if (Game.game != null) {
			Game.exit();
		}
		Game.sceneId = 0;
		Game.frameDelay = 100L;
		start();
	}

	static void key(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
	}

	// 按键，等几帧让游戏取走它
	static void keyAndWait(int code) {
		key(code);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
	}

	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	// 在事件线程中读屏幕：读到的总是画完的一帧
	private static <T> T screen(Callable<T> read) {
		FutureTask<T> task = new FutureTask<T>(read);
		MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay()
				.callSerially(task);
		try {
			// callSerially runs the read after pending paints; the test fails if the read is not
			// done within 5 seconds.
			return task.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int rgb(int x, int y) {
		int rgb[] = new int[1];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()
				.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so results compare with plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	static int pixel(int x, int y) {
		return screen(() -> rgb(x, y));
	}

	// 屏幕上选择条所在的菜单项
	static int selected(int frameId) {
		int rects[][] = GameMenu.getRects(frameId);
		return screen(() -> {
			for (int i = 0; i < rects.length; i++) {
				// Samples the pixel 2 in from each rectangle's corner, taking rects[i][1] and
				// rects[i][2] as x and y.
				if (rgb(rects[i][1] + 2, rects[i][2] + 2) == BAR) {
					return i;
				}
			}
			return -1;
		});
	}

	// 用下键把选择条移到 item
	static void select(int frameId, int item) {
		while (selected(frameId) != item) {
			int from = selected(frameId);
			key(DOWN);
			// Waits until the bar moves before the next press, because two presses in one frame
			// merge into a single key bit.
			until(() -> selected(frameId) != from);
		}
	}
}
