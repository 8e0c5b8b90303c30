/*
 * Plays short sounds through the asset manager and looping music that is created on demand and
 * kept per name, at two static volumes. Setting either volume saves both through Storage, and
 * showDefault keeps a volume of 0 in the saved data.
 */
package lorvinia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.keyroy.util.json.JsonAn;

import java.util.HashMap;

import psd.loaders.FileManage;
import psd.utils.Storage;

/**
 * 音效和循环播放的音乐，名字如"sounds/btn"（不带扩展名）；音量是设置里唯一的两项，重启后保持
 */
public class SoundUtil {
	private static final String EXTENSION = ".wav";
	/**
	 * Keyed by name without extension; entries are kept, so a later playMusic resumes the same
	 * Music object.
	 */
	private static final HashMap<String, Music> musics = new HashMap<String, Music>();

	@JsonAn(showDefault = true)
	private static float volumeMusic = 1;
	@JsonAn(showDefault = true)
	private static float volumeSound = 1;

	/**
	 * 预加载音效：排进加载队列（加载任务里不能同步加载）
	 */
	public static void initSound(Array<String> names) {
		// Only queued on the asset manager; nothing is loaded until that manager updates.
		for (String name : names)
			FileManage.getAssetManager().load(name + EXTENSION, Sound.class);
	}

	public static void playSound(String name) {
		// A sound volume of 0 skips the call entirely.
		if (volumeSound > 0)
			FileManage.get(name + EXTENSION, Sound.class).play(volumeSound);
	}

	/**
	 * 循环播放音乐，已经在播放的不重新开始
	 */
	public static void playMusic(String name) {
		Music music = musics.get(name);
		if (music == null) {
			music = Gdx.audio.newMusic(FileManage.file(name + EXTENSION));
			music.setLooping(true);
			musics.put(name, music);
		}
		music.setVolume(volumeMusic);
		// Calling again for a track that is already playing only updates its volume.
		if (!music.isPlaying())
			music.play();
	}

	public static void stopMusic(String name) {
		Music music = musics.get(name);
		// An unknown name is ignored.
		if (music != null)
			music.stop();
	}

	public static float getVolumeMusic() {
		return volumeMusic;
	}

	public static void setVolumeMusic(float volume) {
		volumeMusic = volume;
		for (Music music : musics.values())
			music.setVolume(volume);
		// The volumes are static, so a new instance serves only as the object handed to Storage.
		Storage.save(new SoundUtil());
	}

	public static float getVolumeSound() {
		return volumeSound;
	}

	public static void setVolumeSound(float volume) {
		volumeSound = volume;
		Storage.save(new SoundUtil());
	}
}
