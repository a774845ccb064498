/*
 * Tests the main menu on an emulated phone that is restarted before each test, driving it with key
 * presses and checking the drawn screen and the game's static flags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

// 主菜单：启动，菜单移动，帮助和关于，退出
public class MainMenuTest {
	@Before
	public void startGame() {
		Phone.restart();
	}

	@Test
	public void startPlaysTheTitleAnimationThenShowsTheMenu() {
		assertEquals(3, GameMenu.animState);
		assertEquals(6, GameMenu.animFrame);
		// There are six item rectangles, so valid selections run from 0 to 5, and the wrap test
		// relies on that range.
		assertEquals(6, GameMenu.getRects(GameMenu.menuPageId).length);
		assertEquals(0xE08020, Phone.pixel(120, 60)); // 标题停在最后一帧
		assertEquals(2, Game.state);
	}

	@Test
	public void upAndDownWrapAtEitherEnd() {
		Phone.select(GameMenu.menuPageId, 0);
		Phone.key(Phone.UP);
		// From item 0, UP wraps to the last item, 5; the numeric keys 8 and 2 then act as down and
		// up.
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) == 5);
		Phone.key(Canvas.KEY_NUM8);
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) == 0);
		Phone.key(Canvas.KEY_NUM2);
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) == 5);
	}

	@Test
	public void helpAndAboutCloseWithTheRightSoftKey() {
		Phone.select(GameMenu.menuPageId, 3);
		Phone.key(Phone.LEFT_SOFT);
		Phone.until(() -> GameMenu.helpVisible);
		// While help is shown, no item shows the bar color, so selected returns -1.
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) < 0); // 遮罩盖住菜单
		// This key is sent without waiting; the later check that item 3 is still selected shows it
		// did nothing.
		Phone.key(Phone.DOWN); // 帮助界面中菜单不动
		Phone.key(Phone.RIGHT_SOFT);
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) == 3);
		assertFalse(GameMenu.helpVisible);

		Phone.select(GameMenu.menuPageId, 4);
		Phone.key(Phone.FIRE);
		Phone.until(() -> GameMenu.aboutVisible);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.until(() -> !GameMenu.aboutVisible);
	}

	@Test
	public void exitAsksThenEndsTheMidlet() {
		Phone.select(GameMenu.menuPageId, 5);
		Phone.key(Canvas.KEY_NUM5);
		Phone.until(() -> GameMenu.exitConfirm);
		Phone.key(Phone.RIGHT_SOFT); // 否
		Phone.until(() -> !GameMenu.exitConfirm);
		assertTrue(Game.game != null);

		Phone.key(Phone.FIRE);
		Phone.until(() -> GameMenu.exitConfirm);
		Phone.key(Phone.FIRE); // 是
		// Waits until the emulator no longer runs GameMIDlet, then checks that exit cleared the
		// loop's canvas.
		Phone.until(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		assertNull(Game.game); // 主循环已停
	}
}
