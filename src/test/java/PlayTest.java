/*
 * Tests new game, continue, the in-game menu and the save store, starting each test from a
 * restarted game with no save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// 新游戏，继续，游戏菜单，存档
public class PlayTest {
	/**
	 * Passed to GameMenu.getRects and Phone.selected as the page id of the in-game menu.
	 */
	static final int PLAY_MENU = 0x20000; // 游戏菜单的帧

	@Before
	public void startWithoutSave() {
		Phone.restart();
		Game.deleteSave();
	}

	private static void confirm(int item) {
		Phone.select(GameMenu.menuPageId, item);
		Phone.key(Phone.FIRE);
	}

	// 等到新游戏进入场景 0 并开始事件 24，菜单关闭
	private static void untilNewGame() {
		// A new game counts as started only when play state, event 24 and a closed main menu are
		// all seen together.
		Phone.until(() -> Game.state == 4 && Game.eventId == 24
				&& Phone.selected(GameMenu.menuPageId) < 0);
	}

	static void openPlayMenu() {
		confirm(0);
		untilNewGame();
		Phone.key(Phone.LEFT_SOFT);
		Phone.until(() -> Phone.selected(PLAY_MENU) >= 0);
		assertEquals(0x401818, Phone.pixel(2, 2)); // 标题图片 load0
	}

	@Test
	public void newGameWithoutSaveEntersScene0AndStartsEvent24() {
		confirm(0);
		untilNewGame();
		assertEquals(0, Game.sceneId);
		// The test expects a new game to switch the frame delay from 100 to 70 ms; restart puts it
		// back to 100.
		assertEquals(70L, Game.frameDelay);
	}

	@Test
	public void newGameWithSaveAsksBeforeDeletingIt() {
		// Scene 5 is written before the restart and survives it because the record stores are
		// file-backed.
		Game.enterScene(5);
		Phone.restart();
		confirm(0);
		Phone.until(() -> GameMenu.deleteConfirm);
		Phone.key(Phone.RIGHT_SOFT); // 否
		Phone.until(() -> !GameMenu.deleteConfirm);
		assertEquals(2, Game.state);

		Phone.key(Phone.FIRE);
		Phone.until(() -> GameMenu.deleteConfirm);
		// Waits a fixed time, because there is no change to poll for.
		Phone.keyAndWait(Phone.DOWN); // 对话框下光标不动
		Phone.key(Phone.LEFT_SOFT); // 是
		untilNewGame();
		assertFalse(GameMenu.deleteConfirm);
		// Setting sceneId to 5 first makes the next assertion prove that hasSave read 0 from the
		// store.
		Game.sceneId = 5;
		assertTrue(Game.hasSave());
		assertEquals(0, Game.sceneId); // 旧存档已删，存的是新游戏的场景
	}

	@Test
	public void continueWithoutSaveSaysSoUntilTheRightSoftKey() {
		confirm(1);
		Phone.until(() -> GameMenu.archiveEmpty);
		Phone.key(Phone.UP); // 对话框下光标不动，确定键不开新游戏
		// keyAndWait gives the FIRE press time to be taken, so it does not share a frame with the
		// right soft key.
		Phone.keyAndWait(Phone.FIRE);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.until(() -> !GameMenu.archiveEmpty
				&& Phone.selected(GameMenu.menuPageId) == 1);
		assertEquals(2, Game.state);
	}

	@Test
	public void continueEntersTheSavedSceneAfterARestart() {
		Game.enterScene(5);
		Phone.restart();
		confirm(1);
		Phone.until(() -> Game.state == 4 && Game.frameDelay == 70L);
		// The 5 can only come from the save store, since restart resets sceneId to 0.
		assertEquals(5, Game.sceneId);
	}

	@Test
	public void playMenuContinueAndHelp() {
		openPlayMenu();
		Phone.select(PLAY_MENU, 2);
		Phone.key(Phone.FIRE);
		Phone.until(() -> GameMenu.helpVisible);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.until(() -> !GameMenu.helpVisible);

		Phone.select(PLAY_MENU, 0);
		Phone.key(Phone.FIRE);
		Phone.until(() -> Game.state == 4 && Phone.selected(PLAY_MENU) < 0);
	}

	@Test
	public void playMenuReturnsToTheMainMenuOnlyOnYes() {
		openPlayMenu();
		Phone.select(PLAY_MENU, 3);
		Phone.key(Phone.FIRE);
		Phone.until(() -> Phone.selected(PLAY_MENU) < 0); // 确认框的遮罩
		Phone.key(Phone.RIGHT_SOFT); // 否
		Phone.until(() -> Phone.selected(PLAY_MENU) == 3);

		Phone.key(Phone.FIRE);
		Phone.until(() -> Phone.selected(PLAY_MENU) < 0);
		Phone.key(Phone.FIRE); // 是
		Phone.until(() -> Phone.selected(GameMenu.menuPageId) >= 0);
		assertEquals(2, Game.state);
	}
}
