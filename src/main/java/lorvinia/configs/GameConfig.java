/*
 * Gathers tuning constants for the role, monsters, camera, bullets, item drops, chapters and two
 * bosses. Fields without final, such as ROLE_SPEED or CAMERA_BOSS, can be reassigned at runtime,
 * and every reader then sees the new value. The final primitive and String fields are compile-time
 * constants, so the compiler copies them into the code that reads them.
 */
package lorvinia.configs;

public class GameConfig {
	
	public static final int yx = 60;
	public static final int Faree_Rate = 10;
	public static final int Failure_DIAMOND = 1;
	public static final int Faree_DIAMOND = 1;
	public static final int RESURRECTION_DIAMOND = 5;
	public static final int FareeRESURRECTION_DIAMOND = 2;
	public static final int Win_DIAMOND = 1;

//ITEM位置
	public static final float MONSTER_SUMMON_ITEM_X = 0.5f;
	public static final float MONSTER_SUMMON_ITEM_y = 1.0f;
	public static final float MONSTER_protecting_duration = 0.3f ; //普通怪出现几秒内无敌
	public static final float MONSTER_KILL_HEIGHT_PERCENT = 0.3f; // 踩敌人判定%30
	
	public static final float ITEM_EAT_TIME = 0.3f; // 道具吃进去的时间
	
	public static float SAND_DRIFT_X = 0.3f;
	public static float SAND_DRIFT_Y = 0.4f;
	
	
	public static float ROLE_SKIN_SCALE = 0.5f;
	public static float ROLE_JUMP1 = 0.8f; // 第一次跳跃的高宽时间
	
	public static float Role_JUMP2 = 0.5f; // 跳跃过程中按第二次配置
	public static float Role_gravity = 0.65f; // 重力加速度 下坠的时候的速度

	
	public static final float ROLE_BRICK_TOP_OFFSET_Y = 30f;
	public static final float ROLE_BRICK_TOP_OFFSET_X = 60f;
	public static final boolean ROLE_JUMP_BRICK_LOCK = true;
	public static float ROLE_JUMP_EFFECT = 0.2f;
	
	public static float ROLE_SPEED_GROW_UP = 5f;
	public static float ROLE_BULLET_EFFECT = 0.4f;
	public static float ROLE_FRAME = 0.5f;
	public static float ROLE_SPEED = 4f;
	
	public static int ROLE_SHADOW_COUNT = 4;
	public static float ROLE_SHADOW_DELAY = 0.01f;

	public static final int xingxingX = -45;
	public static final int xingxingY = -30;
	
	public static float KILL_MONSTER_JUMP_IMPULSE = 7.5f;
	public static float JUMP_IMPULSE = 10.5f;
	
	public static boolean CAMERA_BOSS = false;
	public static final float CAMERA_DIFF_Y2 = 1.0f; //BOSS摄像机跟随可以跟随大的数值
	public static final int CAMERA_OFFSET_Y = 60;
	public static final int CAMERA_OFFSET_X = 150;
	public static final float GAMERA_move = 100f; //切换砖块摄像机移动
	public static final float CAMERA_DIFF_X  = 1.0f; // 镜头在这个值小于1的时候是慢慢的靠近
	public static final float CAMERA_DIFF_Y  = 0.04f;

	public static final float ROLE_blink_time = 1.5f;	

	public static String BULLET_SKIN = "object/ob19.png";
	public static float BULLET_SPEED = 7f;

	/**
	 * Groups three death constants under one name, so they are read as
	 * GameConfig.MonsterDeath.delay, velocityY and rotation.
	 */
	public static final class MonsterDeath {
		public static final float delay = 1.5f;
		public static final float velocityY = 5f;
		public static final float rotation = 420f;
	}
	
	
	/**
	 * An id repeats to raise its share of the array: "19" fills 13 of the 16 slots, while "25",
	 * "28" and "57" appear once each. The array reference is final, but its elements can still be
	 * reassigned.
	 */
	public static final String[] CHEST_RANDOM_ITEMS = {
			"19",
			"19",
			"19",
			"19",
			"19",
			"19",
			"19",
			"19",
			"19",
			"19",
			"25",			
			"19",
			"19",
			"28",
			"19",
			"57"
			
	};
	
	/**
	 * Six distinct ids, each appearing once, unlike the chest and boss tables.
	 */
	public static final String[] BRICK_RANDOM_ITEMS = {
		"19",
		"23",
		"25",
		"27",
		"28",
		"57"
		
	};	

	
	/**
	 * "19" fills 10 of the 12 slots; "23" and "25" appear once each.
	 */
	public static final String[] BOSS_RANDOM_ITEMS = {
			"19",
			"19",
			"19",
			"23",
			"19",
			"19",
			"19",
			"25",			
			"19",
			"19",	
			"19",
			"19"
	};
	
	
	/**
	 * Four names in order, so index 0 holds "chapter1" and index 3 holds "chapter4".
	 */
	public static final String[] CHAPTER = {
			"chapter1",
			"chapter2",
			"chapter3",
			"chapter4"
	};
	
	/**
	 * Interface fields are implicitly public static final; each pair sets a lower and upper bound,
	 * such as 3 to 5 summoned monsters and 1 to 3 bullets.
	 */
	public interface Boss3
	{
		public static final int 最小召唤怪物数量 = 3;
		public static final int 最大召唤怪物数量 = 5;
		public static final float 最小攻击间隔 = 3;
		public static final float 最大攻击间隔 = 5;
		public static final int 最小子弹数量 = 1;
		public static final int 最大子弹数量 = 3;
		public static final float 普通攻击移动速度 = 1.5f;
		public static final float 狂暴移动移动速度 = 2f;
	}
	

	
	// 鱼龙
	public interface Boss4
	{
		/**
		 * The minimum and maximum are both 18, so any count taken between them is exactly 18.
		 */
		public static final int 最小子弹数量 = 18;
		public static final int 最大子弹数量 = 18;
		public static final float 最小攻击间隔 = 5;
		public static final float 最大攻击间隔 = 10;
		public static final float 移动速度 = 5f;
		public static final float 跳跃高度 = 6.5f;
		public static final float 重力拉伸 = 0.5f;
		public static final float 棺材速度 = 10;
	}
	
}
