/*
 * Entry point that creates one Game on the first start; destroyApp clears Game.game so the main
 * loop stops.
 */
import javax.microedition.midlet.MIDlet;

// 游戏入口：建立画布，开始主循环
public final class GameMIDlet extends MIDlet {
	protected void startApp() {
		if (Game.game == null) {
			new Game(this);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// 停止主循环
		Game.game = null;
	}
}
