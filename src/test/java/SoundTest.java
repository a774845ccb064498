/*
 * Tests the sound item in the main and in-game menus: each confirm flips Game.soundOn and moves
 * the player between started and prefetched.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

// 两个菜单中的声音开关
public class SoundTest {
	// 确认声音项，等到开关和播放器都变了
	private static void toggle(boolean on, int playerState) {
		Phone.key(Phone.FIRE);
		Phone.until(() -> Game.soundOn == on
				&& Sound.player.getState() == playerState);
	}

	@Test
	public void soundTogglesInBothMenus() {
		Phone.restart();
		Game.deleteSave();
		// With sound on, the restart has already started the title music.
		assertEquals(Player.STARTED, Sound.player.getState()); // 主菜单的音乐

		Phone.select(GameMenu.menuPageId, 2);
		toggle(false, Player.PREFETCHED);
		toggle(true, Player.STARTED);

		PlayTest.openPlayMenu();
		Phone.select(PlayTest.PLAY_MENU, 1);
		toggle(false, Player.PREFETCHED);
		toggle(true, Player.STARTED);
	}
}
