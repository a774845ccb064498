/*
 * Keeps one looping MIDI player for the current track. load closes the old player and prefetches
 * the new one, and play reloads only when the track id changes, then starts it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 音乐：第 id 首是资源 /m<id>.mid，循环播放
// 没有声音设备时不出声，游戏照常进行
public final class Sound {
	static Player player;
	private static int track = -1;

	public static void load(int id) {
		if (player != null) {
			player.close();
		}
		player = null;
		// track is set even if creation fails, so play does not retry that id; its start call then
		// fails into the catch.
		track = id;
		try {
			player = Manager.createPlayer(
					Sound.class.getResourceAsStream("/m" + id + ".mid"),
					"audio/midi");
			player.setLoopCount(-1);
			player.prefetch();
		} catch (Exception e) {
			System.out.println("Sound.load() error! " + e);
		}
	}

	public static void play(int id) {
		if (track != id) {
			load(id);
		}
		try {
			player.start();
		} catch (Exception e) {
			System.out.println("Sound.play() error! " + e);
		}
	}

	public static void stop() {
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("Sound.stop() error! " + e);
		}
	}
}
