/*
 * Runs a countdown for timed online diamond rewards. updateStatus picks today's reward from a
 * table by a stored index, act counts time down, isTimeUp reports when it ends, and
 * saveReceiveReward advances the index. The index resets on a new yy/MM/dd day, and remaining
 * seconds are stored so init can resume the countdown.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

import lorvinia.game.tools.GT;

public class OnlineDiamond {
	public static final String ONLINE_DIAMOND_TIME_RECORD = "onlineDiamondTimeRecord";
	public static final String ONLINE_DIAMOND_TIME = "onlineDiamondTime";
	public static final String ONLINE_DIAMOND_COUNT = "onlineDiamondCount";
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yy/MM/dd");
	public static class Reward {
		public int second;
		public int diamond;

		public Reward(int second, int diamond) {
			super();
			this.second = second;
			this.diamond = diamond;
		}
	}
	/**
	 * Each entry is seconds to wait and diamonds given; index 1 waits 180 s, shown as "03:00".
	 */
	public static final Reward[] REWARDS = {
		new Reward(0, 1), new Reward(180, 2), new Reward(300, 3),
		new Reward(600, 4), new Reward(1200, 5)
	};
	
	public static final Reward[] DeBugREWARDS = {
		new Reward(0, 1), new Reward(10, 2), new Reward(20, 3),
		new Reward(30, 4), new Reward(40, 5)
	};
	
	private static float time;

	public static final void init() {
		time = Storage.getInt(ONLINE_DIAMOND_TIME_RECORD, 0);
	}

	private static Reward reward;

	public static final Reward updateStatus() {

		String log = simpleDateFormat.format(new Date()).toString();

		String lastDay = Storage
				.getString(ONLINE_DIAMOND_TIME);
		int rewardIndex = Storage.getInt(ONLINE_DIAMOND_COUNT,
				0);
		if (lastDay == null || !log.equals(lastDay)) {
			rewardIndex = 0;
			Storage.save(ONLINE_DIAMOND_TIME, log);
			Storage.save(ONLINE_DIAMOND_COUNT, 0);
		}
		
		if(GT.DeBug){
			if(rewardIndex < DeBugREWARDS.length){
				Reward currentReward = DeBugREWARDS[rewardIndex];
				// Reward has no equals override, so this compares identity; the wait is loaded
				// only when the reward changes and no time remains, keeping a countdown restored
				// by init.
				if (!currentReward.equals(reward)) {
					if(!(time > 0)){
						// For index 0 time becomes 0, and isTimeUp turns true after the first act
						// subtracts a positive delta.
						time = currentReward.second;
					}
				}
				reward = currentReward;
			}else{
				reward = null;
			} 
		}else{
		
			if (rewardIndex < REWARDS.length) {
				Reward currentReward = REWARDS[rewardIndex];
				if (!currentReward.equals(reward)) {
					if(!(time > 0)){
						time = currentReward.second;
					}
				}
				reward = currentReward;
			} else {
				// Past the last entry no reward is offered and isTimeUp stays false.
				reward = null;
			}
		}
		return reward;
	}

	public static final synchronized void saveReceiveReward() {
		int rewardIndex = Storage.getInt(ONLINE_DIAMOND_COUNT,
				0);
		Storage.save(ONLINE_DIAMOND_COUNT,
				rewardIndex + 1);
		// Clearing time lets the next updateStatus load the next reward's wait.
		time = 0;
		Storage.save(ONLINE_DIAMOND_TIME_RECORD, 0);
	}

	public static final void act(float delta) {
		int last = getTimeInt();
		time -= delta;
		int now = getTimeInt();
		// Storage is written only when the whole-second value changes and is positive, so at most
		// about once per second.
		if (now != last && now > 0) {
			Storage.save(ONLINE_DIAMOND_TIME_RECORD,
					now);
		}
	}

	public static final boolean isTimeUp() {
		// Uses the raw float, so it is true at -0.3 while getTimeInt still gives 0.
		return reward == null ? false : (time < 0);
	}

	public static int getTimeInt() {
		return (int) time;
	}
	public static Reward getReward() {
		return reward;
	}
	private static final StringBuffer append(StringBuffer buffer, int number) {
		if (number < 10) {
			buffer.append("0");
		}
		buffer.append(number);
		return buffer;
	}

	public static final String getTimeString() {
		int remainingSecond = getTimeInt();
		if (remainingSecond < 0) {
			remainingSecond = 0;
		}
		int second = remainingSecond % 60;
		// Hours are dropped: 3700 s shows as 01:40.
		int min = (remainingSecond / 60) % 60;
		StringBuffer stringBuffer = new StringBuffer();
		append(stringBuffer, min).append(":");
		append(stringBuffer, second);
		return stringBuffer.toString();
	}

	public static final void save() {
		Storage.save(new OnlineDiamond());
	}

}
