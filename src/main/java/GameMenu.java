/*
 * Loads UI frame and image data from resource streams, then draws and drives the game's start menu
 * and the in-game continue menu. loadData fills frameData (pieces) and frameLayout (frames built
 * from pieces), and buildRectTable turns rectangle pieces into screen rectangles that the menus
 * use to place their items. Pages sit on a small stack: pushPage makes a page current and calls
 * enterPage, update routes input only to the current page, and drawStack paints every stacked page
 * from bottom to top. init must run before any drawing or getRects call, and initImages before
 * drawFrame needs images.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {
	// 帧矩形块数据
	private static Image images[];
	/**
	 * Each row is one piece; for an image piece slot 0 is the image index, slots 1 to 4 the source
	 * x, y, width and height, and an optional slot 5 the transform, while a negative slot 0 marks
	 * a rectangle piece whose width and height sit in slots 4 and 5.
	 */
	public static short frameData[][];
	/**
	 * Indexed [id][state][frame]; each entry is a flat list of triples (piece index, x offset, y
	 * offset), with offsets measured from the frame's centre.
	 */
	public static short frameLayout[][][][];

	/**
	 * Maps the decimal string of (id << 16 | state << 8 | frame) to that frame's rectangles, each
	 * stored as {piece slot 0, left, top, width, height}.
	 */
	private static Hashtable frameRects;
	/**
	 * Whole 240x320 screen in the same five-slot rectangle layout, so drawing into it centres a
	 * frame at (120, 160).
	 */
	public static final int fullRect[] = { 0, 0, 0, 240, 320 };

	// 页面态＂堆栈＂
	private static int currentPage;
	/**
	 * Slots 0 to stackTop hold live page ids; stackTop of -1 means the stack is empty.
	 */
	private static int pageStack[] = new int[15];
	private static int stackTop = -1;

	// 游戏菜单
	private static int menuRect[] = new int[5];

	// 数据
	private static final String stateKeys[] = { "xx", "yy" };
	private static byte stateA[] = new byte[3];

	static {
		initState(stateA, stateKeys.length, 0);
	}

	// 状态量
	// 0 菜单状态
	// 1 菜单项总数
	// 2 循环类型
	private static void initState(byte state[], int itemCount, int loopType) {
		state[0] = 0;
		state[1] = (byte) itemCount;
		state[2] = (byte) loopType;
	}

	// 前驱后驱类循环菜单状态机
	// 返回 -1 表示确定键，-2 表示右软键
	private static int updateCursor(byte state[]) {
		// Loop type 0 steps with key masks 4 and 8, type 1 with 1 and 2; stepping back from 0
		// wraps to the last item and stepping past the last wraps to 0, e.g. with 6 items 0 - 1
		// gives 5 and 5 + 1 gives 0.
		int ret = 0;
		// With no items the cursor is left alone, but the confirm and right soft key results are
		// still reported.
		if (state[1] > 0) {
			state[0] += (((state[2] == 0) && Input.isPressed(4)) || ((state[2] == 1) && Input
					.isPressed(1))) ? -1 : 0;
			state[0] = (state[0] < 0) ? (byte) (state[1] - 1) : state[0];
			state[0] += (((state[2] == 0) && Input.isPressed(8)) || ((state[2] == 1) && Input
					.isPressed(2))) ? 1 : 0;
			state[0] = (state[0] > (state[1] - 1)) ? 0 : state[0];
		}
		// Confirm is tested first, so if both masks are pressed in the same frame the result is
		// -1.
		if (Input.isPressed(327680)) {
			ret = -1;
		} else if (Input.isPressed(131072)) {
			ret = -2;
		}
		return ret;
	}

	// 通用
	public static final void init() {
		// Must come before buildRectTable, which reads both arrays this fills.
		loadData("ud");

		// 初始页面态＂堆栈＂
		currentPage = -1;
		for (int i = pageStack.length - 1; i >= 0; i--) {
			pageStack[i] = -1;
		}

		// 提取子矩形数组
		buildRectTable();
	}

	// 通用
	public static final void initImages() {
		loadImages("ur");
	}

	// 通用
	private static void loadData(String fName) {
		// Stream layout is a short row count, then for each row a short length followed by that
		// many shorts; frameLayout repeats this pattern over four nesting levels. Any exception is
		// printed and swallowed, leaving whatever was assigned so far.
		try {
			DataInputStream dis = Game.openStream(fName);
			frameData = new short[dis.readShort()][];
			for (int i = 0; i < frameData.length; i++) {
				frameData[i] = new short[dis.readShort()];
				for (int j = 0; j < frameData[i].length; j++) {
					frameData[i][j] = dis.readShort();
				}
			}

			frameLayout = new short[dis.readShort()][][][];
			for (int i = 0; i < frameLayout.length; i++) {
				frameLayout[i] = new short[dis.readShort()][][];
				for (int j = 0; j < frameLayout[i].length; j++) {
					frameLayout[i][j] = new short[dis.readShort()][];
					for (int k = 0; k < frameLayout[i][j].length; k++) {
						frameLayout[i][j][k] = new short[dis.readShort()];
						for (int l = 0; l < frameLayout[i][j][k].length; l++) {
							frameLayout[i][j][k][l] = dis.readShort();
						}
					}
				}
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("readDataInfo() error!");
		}
	}

	// 通用
	private static void loadImages(String fName) {
		// Images are read once; later calls return at once.
		if (images != null) {
			return;
		}

		try {
			DataInputStream dis = Game.openStream(fName);
			// The first short sizes the array and the second counts the entries; each entry gives
			// its slot id, an int byte length and the encoded image bytes, so unlisted slots stay
			// null.
			images = new Image[dis.readShort()];
			short images_Count = dis.readShort();
			for (int i = 0; i < images_Count; i++) {
				short id = dis.readShort();
				byte[] IMG_data = new byte[dis.readInt()];
				dis.readFully(IMG_data);
				images[id] = Image.createImage(IMG_data, 0, IMG_data.length);
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("readPicInfo() error!");
		}
	}

	public static final int[][] getRects(int frameID) {
		// Returns null for a frame that holds no rectangle pieces.
		return (int[][]) frameRects.get(String.valueOf(frameID));
	}

	private static void buildRectTable() {
		frameRects = new Hashtable();
		Hashtable rectFrames = new Hashtable();
		// Collects rectangle pieces by index so layout entries can be looked up by the same
		// decimal key.
		for (int i = 0; i < frameData.length; i++) {
			if (frameData[i][0] < 0) {
				rectFrames.put(String.valueOf(i), frameData[i]);
			}
		}
		if (rectFrames.size() == 0) {
			return;
		}

		for (int i = 0; i < frameLayout.length; i++) {
			for (int j = 0; j < frameLayout[i].length; j++) {
				for (int k = 0; k < frameLayout[i][j].length; k++) {
					Vector v = new Vector();
					// Counts triples; a list shorter than three is still treated as one entry.
					int n = (frameLayout[i][j][k].length / 3);
					n = (n == 0) ? 1 : n;
					for (int n1 = 0; n1 < n; n1++) {
						String key = String
								.valueOf(frameLayout[i][j][k][n1 * 3]);
						if (rectFrames.containsKey(key)) {
							short rd[] = (short[]) rectFrames.get(key);
							short w = rd[4];
							short h = rd[5];
							short x = frameLayout[i][j][k][n1 * 3 + 1];
							short y = frameLayout[i][j][k][n1 * 3 + 2];
							// Converts the centre offset to a top-left corner and shifts by (120,
							// 160) so layout offsets are relative to the screen centre; e.g. w 60,
							// h 20 at offset (0, -40) gives left 120 - 30 = 90 and top 160 - 40 -
							// 10 = 110.
							int[] r = { rd[0],
									x - (w >> 1) + 120,
									y - (h >> 1) + 160, w, h };
							v.addElement(r);
						}
					}
					// Frames with no rectangle pieces get no entry, which is why getRects can
					// return null.
					if (v.size() == 0) {
						continue;
					}
					int[][] rects = new int[v.size()][5];
					for (int n1 = 0; n1 < rects.length; n1++) {
						rects[n1] = (int[]) v.elementAt(n1);
					}
					// Packs id, state and frame into 8-bit fields, matching the decoding in
					// drawFrame; e.g. 0x300 is id 0, state 3, frame 0.
					frameRects.put(String.valueOf(//
							(i << 16 | j << 8 | k)), rects);
				}
			}
		}
	}

	/**
	 * 帧中心点位置
	 */
	public static final void drawFrame(Graphics g, int frameID, int x, int y) {
		// Unpacks the same 8-bit fields used as keys in buildRectTable; 0x20001 gives id 2, state
		// 0, frame 1.
		int id = (frameID >> 16) & 255;
		int state = (frameID >> 8) & 255;
		int frame = frameID & 255;
		int transform;
		short[] fd;
		short[] fl = frameLayout[id][state][frame];
		int offsetX;
		Image subImg = null;
		for (int j = 0; j < fl.length;) {
			int subImgID = fl[j++];
			fd = frameData[subImgID];
			// Rectangle pieces are not drawn; the index is advanced past their two offsets to stay
			// aligned on triples.
			if (fd[0] < 0) {
				j++;
				j++;
				continue;
			} else {
				transform = (fd.length > 5) ? fd[5] : 0;
			}
			offsetX = fl[j++];
			int offsetY = fl[j++];
			subImg = images[fd[0]];
			if (subImg == null) {
				System.out.println("UI image=null! subImgID=" + subImgID);
				System.out.println("\t" + "id=" + id + "  " + "state=" + state
						+ "  " + "frameID=" + frame);
			}
			// Offsets locate the piece's centre, so half the piece size is subtracted; e.g. x 120,
			// offset 10, width 40 draws at 120 + 10 - 20 = 110.
			Game.drawRegion(g, subImg, fd[1], fd[2], fd[3], fd[4], x + offsetX
					- (fd[3] >> 1), y + offsetY - (fd[4] >> 1),
					Graphics.LEFT | Graphics.TOP, transform);
		}
	}

	// 通用
	// 在矩形内画帧，矩形中心点位置点（x,y）
	public static final void drawFrameInRect(Graphics g, int frameID, int r[]) {
		// Passes the centre of r, since drawFrame treats its point as the frame centre.
		drawFrame(g, frameID, r[1] + (r[3] >> 1), r[2] + (r[4] >> 1));
	}

	// 通用
	// 帧在默认矩形中心位置画
	public static final void drawFrameAtDefault(Graphics g, int frameID) {
		drawFrameInRect(g, frameID, fullRect);
	}

	// 通用，根据锚点取矩形上的位置
	private static int[] anchorPoint(int r[], int anchor) {
		// Anchors not listed leave the point at (0, 0).
		int p[] = new int[2];
		switch (anchor) {
		case Graphics.TOP | Graphics.LEFT:
			p[0] = r[1];
			p[1] = r[2];
			break;
		case Graphics.TOP | Graphics.RIGHT:
			p[0] = r[1] + r[3];
			p[1] = r[2];
			break;
		case Graphics.VCENTER | Graphics.LEFT:
			p[0] = r[1];
			p[1] = r[2] + (r[4] >> 1);
			break;
		case Graphics.VCENTER | Graphics.RIGHT:
			p[0] = r[1] + r[3];
			p[1] = r[2] + (r[4] >> 1);
			break;
		case Graphics.BOTTOM | Graphics.LEFT:
			p[0] = r[1];
			p[1] = r[2] + r[4];
			break;
		case Graphics.BOTTOM | Graphics.RIGHT:
			p[0] = r[1] + r[3];
			p[1] = r[2] + r[4];
			break;
		case Graphics.TOP | Graphics.HCENTER:
			p[0] = r[1] + (r[3] >> 1);
			p[1] = r[2];
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			p[0] = r[1] + (r[3] >> 1);
			p[1] = r[2] + r[4];
			break;
		case Graphics.VCENTER | Graphics.HCENTER:
			p[0] = r[1] + (r[3] >> 1);
			p[1] = r[2] + (r[4] >> 1);
			break;
		case Graphics.BASELINE | Graphics.HCENTER:
			p[0] = r[1] + (r[3] >> 1);
			// Baseline anchoring starts from the vertical centre and adds Layout.baselineOffset.
			p[1] = r[2] + (r[4] >> 1) + Layout.baselineOffset;
			break;
		}
		return p;
	}

	// 通用
	// 在矩形内按锚点绘制字符串
	public static final void drawText(Graphics g, String str,
			int r[], int anchor) {
		if (str == null) {
			return;
		}
		int p[] = anchorPoint(r, anchor);
		// The same anchor goes to drawString so the text is aligned around the chosen point on r.
		g.drawString(str, p[0], p[1], anchor);
	}

	// 通用
	// 提供自动换行,跳行函数
	// 返回自身行高
	public static final int drawWrappedText(Graphics g, String str, int vOffset,
			int x, int y, int w, int h, int anchor) {
		// Breaks at each '&' (not drawn) and whenever the running width exceeds w, stepping i back
		// so the overflowing character starts the next line; the final character flushes the rest.
		// Each line advances by font height plus 1, and the result is the total advance, so "ab&c"
		// returns 2 * (height + 1). vOffset moves drawing but not the returned height. Only
		// TOP|LEFT and TOP|HCENTER draw; other anchors still advance lines.
		String s = null;
		int stringLength = 0;
		int lineX = x;
		int lineY = y;
		int height = 0;
		int lineStart = 0;
		for (int i = 0; i < str.length(); i++) {
			stringLength += g.getFont().charWidth(str.charAt(i));
			if (str.charAt(i) == '&') {
				s = str.substring(lineStart, i);
				lineStart = i + 1;
				stringLength = 0;
			} else if (stringLength > w) {
				i--;
				s = str.substring(lineStart, i + 1);
				stringLength = 0;
				lineStart = i + 1;
			} else if (i == (str.length() - 1)) {
				s = str.substring(lineStart, i + 1);
				stringLength = 0;
			}

			if (s != null) {
				// Clips each line to the box, then restores the full 240x320 screen clip.
				g.setClip(x, y, w, h);
				switch (anchor) {
				case Graphics.TOP | Graphics.LEFT:
					g.drawString(s, lineX, lineY + vOffset, anchor);
					break;
				case Graphics.TOP | Graphics.HCENTER:
					lineX = x + w / 2;
					g.drawString(s, lineX, lineY + vOffset, anchor);
					break;
				}
				s = null;
				lineY += (g.getFont().getHeight() + 1);
				height = lineY;
				g.setClip(0, 0, 240, 320);
			}
		}
		return height - y;
	}

	public static final void update() {
		// Only the top page receives input, while drawStack paints all stacked pages.
		updatePage(currentPage);
	}

	// 页面态＂堆栈＂
	public static final void drawStack(Graphics g) {
		for (int i = 0; i <= stackTop; i++) {
			drawPage(g, pageStack[i]);
		}
	}

	// 页面态＂堆栈＂
	public static final void pushPage(int pageID) {
		// If the page is already stacked, everything above it is dropped and it becomes current;
		// otherwise it is pushed. enterPage runs in both cases.
		boolean isFound = false;
		for (int i = 0; i <= stackTop; i++) {
			if (pageStack[i] == pageID) {
				isFound = true;
				stackTop = i;
				currentPage = pageStack[stackTop];
				break;
			}
		}
		if (isFound == false) {
			currentPage = pageID;
			stackTop++;
			pageStack[stackTop] = currentPage;
		}
		enterPage(currentPage);
	}

	// 页面态＂堆栈＂
	private static void popPage() {
		// Popping an empty stack keeps stackTop at -1 with no current page.
		stackTop--;
		if (stackTop >= 0) {
			currentPage = pageStack[stackTop];
		} else {
			currentPage = -1;
			if (stackTop < -1) {
				stackTop = -1;
			}
		}
	}

	// 游戏开始
	// animationBasePageID is first
	// menuPageID is last
	public static int mainPageId = 0x00;
	/**
	 * Packed frame ids: the intro animation uses 0x200 to 0x206 (state 2, frames 0 to 6), the menu
	 * 0x300 and its highlight 0x301.
	 */
	public static int animBasePageId = 0x200;
	public static int menuPageId = 0x300;
	public static int menuSelectPageId = 0x301;

	public static int animFrame; // 当前帧帧顺序号
	public static int animState; // 动画状态

	// 不用一个页面
	public static boolean helpVisible; // 显示帮助信息
	public static boolean aboutVisible; // 显示关于信息

	private static final void resetAnim() {
		animFrame = 0;
		animState = 0;
	}

	public static boolean exitConfirm; // 游戏退出确认

	/**
	 * Dialogs are handled before the animation states; the exit, help and about branches return
	 * early so the menu below them receives no keys.
	 */
	private static final void updateMain() {
		if (archiveEmpty && Input.isPressed(131072)) {
			Input.clear();
			archiveEmpty = false;
		}
		if (deleteConfirm) {
			if (Input.isPressed(327680)) {
				Input.clear();
				Game.deleteSave();
				// With deleteConfirm still set, this same call reaches state 3, where case 0 takes
				// the start branch.
				newGameStarted = true; // 下一帧开始新游戏
				deleteConfirm = true;
			}
			if (Input.isPressed(131072)) {
				Input.clear();
				deleteConfirm = false;
			}
		}
		// 退出确认
		if (exitConfirm) {
			if (Input.isPressed(327680)) {
				exitConfirm = false;
				popPage();
				Game.exit();
				return;
			}
			if (Input.isPressed(131072)) {
				// 退出游戏对话框退出
				exitConfirm = false;
			}
			return;
		}
		// 帮助界面
		if (helpVisible) {
			if (Input.isPressed(131072)) {
				Input.clear();
				helpVisible = false;
			}
			return;
		}
		// 关于界面
		if (aboutVisible) {
			if (Input.isPressed(131072)) {
				Input.clear();
				aboutVisible = false;
			}
			return;
		}
		// updateMain only moves animState from 0 or 1 to 2 on any key; drawMain advances the
		// frames and sets state 3 and 5.
		switch (animState) {
		// 动画播放前置状态
		case 0:
		case 1:
			if (Input.anyPressed()) {
				Input.clear();
				animState = 2;
			}
			break;
		// 动画播放一次
		case 2:
			break;
		case 3:
			// 选单循环（对话框显示时光标不动）
			int res = (deleteConfirm || archiveEmpty) ? 0
					: updateCursor(menuState);
			// 是否确认进入
			if ((res == -1) || newGameStarted) {
				switch (menuState[0]) {
				case 0: // 新游戏
					// 存档不空需要删除
					if (!deleteConfirm && Game.hasSave()) {
						// 新游戏将会删除存档
						deleteConfirm = true;
					} else {

						// 开始新游戏页
						newGameStarted = false;
						deleteConfirm = false;
						Game.sceneId = 0;
						popPage();
						Game.enterScene(0);
						Game.frameDelay = 70L;
						Game.startEvent(24, 0, 0, 50L);
					}
					break;
				case 1: // 继续
					if (!Game.hasSave()) {
						// 无存档
						archiveEmpty = true;
					} else {
						popPage();
						Game.enterScene(Game.sceneId);
						Game.frameDelay = 70L;
					}
					break;
				case 2: // 声音
					Game.soundOn = !Game.soundOn;
					if (Game.soundOn) {
						Sound.play(0);
					} else {
						Sound.stop();
					}
					break;
				case 3: // 帮助
					helpVisible = true;
					break;
				case 4: // 关于
					aboutVisible = true;
					break;
				case 5: // 退出
					exitConfirm = true;
					break;
				}
			}
			break;
		// 动画播放一次
		case 4:
			break;
		}
	}

	public static final void drawMain(Graphics g) {
		// Background first, then animation or menu, then overlays in a fixed order, so a later
		// overlay covers an earlier one.
		drawFrameAtDefault(g, mainPageId);
		switch (animState) {
		case 0:
		case 1:
		case 2:
			// One animation frame per draw call; after frame 6 the ++ gives 7, which is stepped
			// back to 6 and switches to the menu state.
			drawFrameAtDefault(g, (animBasePageId + animFrame));
			animFrame++;
			if (animFrame >= 7) {
				animFrame--;
				animState = 3;
			}
			break;
		case 3:
			drawFrameAtDefault(g, menuPageId);
			// Needs at least as many rectangles as menuItems, one per item in the same order.
			int rects[][] = getRects(menuPageId);
			for (int i = 0; i < menuItems.length; i++) {
				menuRect = rects[i];
				g.setColor(0xFFFFFF);
				if (i == menuState[0]) {
					drawFrameInRect(g, menuSelectPageId, menuRect);
					g.setColor(0xff0000);
				}
				String label = "";
				// Item 2 is the sound toggle and shows its on/off state.
				if (i == 2) {
					label = Game.soundOn ? " 开" : " 关";
				}
				drawText(g, menuItems[i] + label, menuRect, Graphics.HCENTER
						| Graphics.TOP);
			}
			g.setColor(0xFFFFFF);
			g.drawString("选择", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 4:
			// Plays the animation backwards one frame per draw, then state 5 shows only the
			// background.
			drawFrameAtDefault(g, (animBasePageId + animFrame));
			animFrame--;
			if (animFrame < 0) {
				animFrame = 0;
				animState = 5;
			}
			break;
		case 5:
			break;
		}
		// 无存档提示
		if (archiveEmpty) {
			Game.drawMask(g, 0);
			g.setColor(0xFFFFFF);
			g.drawString("无存档", 120, 160, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		}
		// 存档删除提示
		if (deleteConfirm) {
			Game.drawMask(g, 0);
			g.setColor(0xff0000);
			g.drawString("新游戏将删除存档", 120, 144, Graphics.HCENTER
					| Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString("是", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		}
		// 帮助绘制
		if (helpVisible) {
			drawHelp(g);
		}
		// 关于绘制
		if (aboutVisible) {
			drawAbout(g);
		}
		if (exitConfirm) {
			Game.drawMask(g, 0);
			g.setColor(0xFFFFFF);
			g.drawString("确定退出游戏吗？", 120, 160, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString("是", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	private static void drawHelp(Graphics g) {
		Game.drawMask(g, 0);
		g.setColor(0xFFFFFF);
		drawWrappedText(
				g,
				"菜单操作&方向键：移动选项&左软键:确定&右软键：返回&游戏操作&2，4，6，8键及方向键：四个方向移动&5键及中间键：确定和对话，普通攻击&技能攻击：0，*，#键&游戏中左软键调出菜单",
				0, 0, 10, 240, 290, Graphics.HCENTER | Graphics.TOP);
		g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private static void drawAbout(Graphics g) {
		Game.drawMask(g, 0);
		g.setColor(0xFFFFFF);
		drawWrappedText(g,
				"示例游戏工作室&www.studio.example&000-00000000&service@studio.example",
				0, 0, 50, 240, 290, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("返回", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
	}

	// 游戏开始
	// 选择菜单
	private static final String[] menuItems = { "新游戏", // 新游戏
			"继续", // 继续游戏
			"声音", // 声音开关
			"帮助", // 游戏帮助
			"关于", // 关于
			"退出" // 退出游戏
	};
	/**
	 * Cursor state for six items using loop type 1 (key masks 1 and 2).
	 */
	private static byte[] menuState = new byte[3];
	public static boolean archiveEmpty;
	/*
	 * 删除存档确认
	 */
	public static boolean deleteConfirm;
	public static boolean newGameStarted;
	static {
		// 选择菜单
		initState(menuState, menuItems.length, 1);
		// 无存档
		archiveEmpty = false;
		// 是否删除存档
		deleteConfirm = false;
		// 开始新游戏
		newGameStarted = false;
	}

	/**
	 * Index order must match the cases in updateContinue and the rectangles from frame 0x20000.
	 */
	public static final String[] continueItems = { "继续游戏", // 游戏继续
			"声音", // 声音开关
			"帮助", // 游戏帮助
			"返回主菜单" // 返回主菜单
	};

	// 继续游戏
	public static byte[] continueState = new byte[3];

	static {
		// 继续菜单
		initState(continueState, continueItems.length, 1);
	}

	// 标题图片
	private static Image titleImage;
	// 返回主页面确认
	private static boolean returnConfirm;

	/**
	 * The title image is loaded once, but the return dialog is cleared on every entry to page 4.
	 */
	private static final void loadTitleImage() {
		if (titleImage == null) {
			titleImage = ImageLoader.load("load0", true);
		}
		returnConfirm = false;
	}

	/**
	 * Help returns early, but after the return-confirm block cursor handling still runs in the
	 * same call.
	 */
	private static final void updateContinue() {
		// 帮助界面
		if (helpVisible) {
			if (Input.isPressed(131072)) {
				Input.clear();
				helpVisible = false;
			}
			return;
		}
		if (returnConfirm) {
			if (Input.isPressed(327680)) {
				returnConfirm = false;
				Input.clear();
				popPage();
				// 主页面
				Sound.load(0);
				// Pops this page before handing control back through Game.setState with sound set
				// up by Sound.load.
				Game.setState((byte) 2);
			} else if (Input.isPressed(131072)) {
				returnConfirm = false;
				Input.clear();
			}
		}
		int res = updateCursor(continueState);
		if (res != -1) {
			return;
		}
		switch (continueState[0]) {
		case 0: // 继续
			popPage();
			Game.setState((byte) 4);
			break;
		case 1: // 声音
			Game.soundOn = !Game.soundOn;
			if (Game.soundOn) {
				Sound.play(0);
			} else {
				Sound.stop();
			}
			break;
		case 2: // 帮助
			helpVisible = true;
			break;
		case 3:// 返回主菜单
			returnConfirm = true;
			break;
		}
	}

	private static final void drawContinue(Graphics g) {
		// The title image goes behind; frame 0x20000 and its rectangles lay out the items, and
		// 0x20001 marks the selected one.
		g.drawImage(titleImage, 120, 160, (Graphics.HCENTER | Graphics.VCENTER));
		drawFrameAtDefault(g, 0x20000);
		int rects[][] = getRects(0x20000);
		for (int i = 0; i < continueItems.length; i++) {
			menuRect = rects[i];
			if (continueState[0] == i) {
				drawFrameInRect(g, 0x20001,
						menuRect);
			}
			String label = "";
			if (i == 1) {
				label += Game.soundOn ? " 开" : " 关";
			}
			g.setColor(0xFFFFFF);
			drawText(g, continueItems[i] + label, menuRect, Graphics.HCENTER
					| Graphics.TOP);
		}
		g.setColor(0xFFFFFF);
		g.drawString("选择", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
		if (helpVisible) {
			drawHelp(g);
		}
		if (returnConfirm) {
			Game.drawMask(g, 0);
			g.setColor(0xFFFFFF);
			g.drawString("确定返回主菜单吗？", 120, 160, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString("是", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/**
	 * enterPage, updatePage and drawPage route the same ids: 0 is the start menu, 4 the continue
	 * menu, and 1, 3 or any other id does nothing.
	 */
	private static void enterPage(int pageID) {
		switch (pageID) {
		case 0:// 游戏开始
			resetAnim();
			break;
		case 1:
			break;
		case 3:
			break;
		case 4:// 游戏继续
			loadTitleImage();
			break;
		}
	}

	private static void updatePage(int pageID) {
		switch (pageID) {
		case 0:// 游戏开始
			updateMain();
			break;
		case 1:
			break;
		case 3:
			break;
		case 4:// 游戏继续
			updateContinue();
			break;
		}
	}

	private static void drawPage(Graphics g, int pageID) {
		switch (pageID) {
		case 0:// 游戏开始
			drawMain(g);
			break;
		case 1:
			break;
		case 3:
			break;
		case 4:// 游戏继续
			drawContinue(g);
			break;
		}
	}
}
