/*
 * Runs the game canvas and its main loop. The constructor sets up the menus and music, shows the
 * canvas and starts a thread. That thread reads input, updates either play or the menu depending
 * on state, and repaints until game no longer points to this canvas. enterScene switches to play
 * and writes the scene id as the only record of the save store, which hasSave reads back into
 * sceneId. Static helpers open resources, draw image regions and draw a translucent full-screen
 * mask.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// 游戏画布和主循环
public final class Game extends Canvas implements Runnable {
	private static MIDlet midlet;
	/**
	 * This is also the loop's stop signal: exit and the MIDlet's destroyApp set it to null, and
	 * the loop checks game == this, so a newer canvas also ends an older loop.
	 */
	static Game game; // 正在运行的画布，为 null 时主循环结束

	// 状态：2 菜单，4 游戏中
	static byte state;
	public static long frameDelay = 100L; // 每帧间隔（毫秒）
	public static boolean soundOn = true;

	public static int sceneId; // 进入的场景
	static int eventId = -1; // 开始的事件

	// 存档：记录库中记下进入的场景
	private static final String SAVE = "save";

	Game(MIDlet m) {
		midlet = m;
		game = this;
		setFullScreenMode(true);
		GameMenu.init();
		GameMenu.initImages();
		Sound.load(0);
		setState((byte) 2);
		Display.getDisplay(m).setCurrent(this);
		// The thread starts last, after state and the current display are set, so its first frame
		// already sees the menu state.
		new Thread(this).start();
	}

	public void run() {
		while (game == this) {
			// Input is latched once per frame before any update, so a key pressed mid-frame waits
			// for the next frame.
			Input.nextFrame();
			if (state == 4) {
				updatePlay();
			} else {
				GameMenu.update();
			}
			repaint();
			// serviceRepaints blocks until paint has run, so each frame is fully drawn before the
			// sleep.
			serviceRepaints();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void keyPressed(int keyCode) {
		Input.press(keyCode, getGameAction(keyCode));
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		// The screen is taken as a fixed 240x320, the same area drawMask covers.
		g.fillRect(0, 0, 240, 320);
		if (state == 4) {
			drawPlay(g);
		}
		GameMenu.drawStack(g);
	}

	public static void setState(byte s) {
		state = s;
		if (s == 2) {
			// 主菜单
			GameMenu.pushPage(GameMenu.mainPageId);
			if (soundOn) {
				Sound.play(0);
			}
		}
	}

	// 游戏中：场景和事件不在本工程中，以下是替身，
	// 只显示进入的场景和开始的事件，左软键调出游戏菜单
	private static void updatePlay() {
		// 0x10000 is the left soft key bit set by Input.
		if (Input.isPressed(0x10000)) {
			Input.clear();
			state = 2;
			GameMenu.pushPage(4);
		}
	}

	private static void drawPlay(Graphics g) {
		g.setColor(0xFFFFFF);
		g.drawString("场景 " + sceneId + "  事件 " + eventId, 120, 160,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("菜单", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
	}

	public static void enterScene(int id) {
		sceneId = id;
		eventId = -1;
		setState((byte) 4);
		// The old store is deleted first so the new id lands in record 1 of a fresh store, which
		// is the record hasSave reads.
		deleteSave();
		try {
			RecordStore rs = RecordStore.openRecordStore(SAVE, true);
			// The id is stored as decimal text, so scene 5 is saved as the single byte of "5".
			byte b[] = String.valueOf(id).getBytes();
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("enterScene() save error! " + e);
		}
	}

	public static void startEvent(int id, int arg0, int arg1, long delay) {
		eventId = id;
	}

	// 有存档时读出存档的场景
	public static boolean hasSave() {
		try {
			RecordStore rs = RecordStore.openRecordStore(SAVE, false);
			// On success sceneId is overwritten with the saved scene; a missing store or
			// unreadable record returns false and leaves sceneId unchanged.
			sceneId = Integer.parseInt(new String(rs.getRecord(1)));
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void deleteSave() {
		try {
			RecordStore.deleteRecordStore(SAVE);
		} catch (Exception e) {
		}
	}

	public static DataInputStream openStream(String name) {
		return new DataInputStream(Game.class.getResourceAsStream("/" + name));
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w,
			int h, int x, int y, int anchor, int transform) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	// 对话框下的半透明遮罩：一行半透明图片铺满屏幕，换颜色时才重建
	private static Image maskLine;
	private static int maskColor;

	public static void drawMask(Graphics g, int color) {
		if ((maskLine == null) || (maskColor != color)) {
			int row[] = new int[240];
			for (int i = 0; i < row.length; i++) {
				// The top byte 0x80 gives each pixel about half opacity over the given RGB color.
				row[i] = 0x80000000 | color;
			}
			maskLine = Image.createRGBImage(row, 240, 1, true);
			maskColor = color;
		}
		// One 240x1 image drawn on all 320 rows covers the screen without building a full-screen
		// image.
		for (int y = 0; y < 320; y++) {
			g.drawImage(maskLine, 0, y, Graphics.LEFT | Graphics.TOP);
		}
	}

	public static void exit() {
		// Clearing game first lets the loop end after its current frame.
		game = null;
		midlet.notifyDestroyed();
	}
}
