/*
 * Defines the item types: each Item pairs per-tier gold and diamond prices with an up table, which
 * getVal indexes by the level UserData stores for that item. The seven constants match the
 * ItemType names; items lists five of them, leaving out SPEED and JUMP.
 */
package lorvinia.configs;

import com.badlogic.gdx.utils.Array;

import lorvinia.records.UserData;

public class Config {
	public enum ItemType {
		run, jump, time, niubility, magnet, life, bullet
	}

	/**
	 * Every price array holds one entry fewer than up: SPEED has 3 prices and 4 values, TIME has 6
	 * prices and 7 values.
	 */
	public final static Item SPEED = new Item("run", new int[] { 600, 1000, 1500 }, new int[] { 600, 1000, 1500 },
			new int[] { 5, 8, 12, 18 }, "bac118", "bac69", "bac124");

	public final static Item JUMP = new Item("jump", new int[] { 600, 1000, 1500 }, new int[] { 600, 1000, 1500 },
			new int[] { 5, 10, 15, 20 }, "bac116", "bac65", "bac127");

	/**
	 * Each TIME tier is nonzero in exactly one price array: gold for the first four, diamond for
	 * the last two.
	 */
	public final static Item TIME = new Item("time", new int[] { 200, 800, 1400, 2000, 0, 0 },
			new int[] { 0, 0, 0, 0, 27, 35 }, new int[] { 10, 12, 14, 16, 18, 20, 25 }, "image181", "image169",
			"image186");

	public final static Item NIUBILITY = new Item("niubility", new int[] { 300, 1000, 1800, 2600, 3400, 4200 },
			new int[] { 0, 0, 0, 0, 0, 0 }, new int[] { 7, 9, 12, 15, 18, 22, 25 }, "image182", "image170",
			"image185");

	public final static Item MAGNET = new Item("magnet", new int[] { 150, 750, 1300, 1800, 2300, 3000 },
			new int[] { 0, 0, 0, 0, 0, 0 }, new int[] { 5, 7, 9, 12, 15, 18, 20 }, "image183", "image172", "image188");

	public final static Item LIFE = new Item("life", new int[] { 0, 0, 0, 0, 0, 0 }, new int[] { 10, 20, 30, 40, 60, 100 },
			new int[] { 5, 6, 7, 8, 9, 10, 12 }, "image179", "image171", "image187");

	public final static Item BULLET = new Item("bullet", new int[] { 700, 1400, 2500, 0, 0, 0 },
			new int[] { 0, 0, 0, 27, 35, 45 }, new int[] { 10, 12, 14, 16, 20, 25, 30 }, "image180", "image168",
			"image184");

	public final static Array<Item> items = new Array<Item>();
	static {
		items.add(LIFE);
		items.add(BULLET);
		items.add(TIME);
		items.add(NIUBILITY);
		items.add(MAGNET);
	};


	
	
	public static class Item {
		public String name;

		public int[] gold;

		public int[] diamond;

		public int[] up;

		public String nameimage;

		public String iconimage;

		public String txtimage;

		public Item(String name, int[] gold, int[] diamond, int[] up, String nameimage, String iconimage,
				String txtimage) {
			this.name = name;
			this.gold = gold;
			this.diamond = diamond;
			this.up = up;
			this.nameimage = nameimage;
			this.iconimage = iconimage;
			this.txtimage = txtimage;
		}

		public final int getVal() {
			// A stored level outside 0 to up.length-1 throws ArrayIndexOutOfBoundsException; for
			// example, MAGNET at level 3 gives up[3] = 12.
			return up[UserData.getItemLevel(this)];
		}
	}
}
