/*
 * Maps raw key codes and game actions to bit flags. press collects them on the event thread, and
 * nextFrame moves them into the frame's key set, which isPressed and anyPressed test.
 */
import javax.microedition.lcdui.Canvas;

// 按键：1 上，2 下，4 左，8 右，0x10000 左软键，0x20000 右软键，0x40000 确定/5
public final class Input {
	private static final int keyCodes[] = { Canvas.KEY_NUM2, Canvas.KEY_NUM8,
			Canvas.KEY_NUM4, Canvas.KEY_NUM6, -6, -7, Canvas.KEY_NUM5 };
	private static final int gameActions[] = { Canvas.UP, Canvas.DOWN,
			Canvas.LEFT, Canvas.RIGHT, -1, -1, Canvas.FIRE };
	private static final int bits[] = { 1, 2, 4, 8, 0x10000, 0x20000, 0x40000 };

	private static int nextKeys; // 等待下一帧处理的按键
	private static int keys; // 本帧按下的键

	static synchronized void press(int keyCode, int gameAction) {
		for (int i = 0; i < bits.length; i++) {
			// A key matches on either its code or its game action, so KEY_NUM8 and DOWN both set
			// bit 2; the -1 entries leave the soft keys to match by code only.
			if ((keyCode == keyCodes[i]) || (gameAction == gameActions[i])) {
				nextKeys |= bits[i];
			}
		}
	}

	// 每帧开始时取出按下的键
	static synchronized void nextFrame() {
		keys = nextKeys;
		nextKeys = 0;
	}

	public static boolean isPressed(int mask) {
		return (keys & mask) != 0;
	}

	public static boolean anyPressed() {
		return keys != 0;
	}

	public static void clear() {
		keys = 0;
	}
}
