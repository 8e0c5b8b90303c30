/*
 * Holds two fixed exchange tables, diamonds to gold and dollars to diamonds. The static blocks
 * fill them once, in source order, after the arrays exist, and the getters hand them out.
 */
package lorvinia.configs;

import com.badlogic.gdx.utils.Array;

public class ShopConfig {
	public static final class DiamondToGold{
		public int diamond;
		public int gold;
		public DiamondToGold(int diamond, int gold) {
			this.diamond = diamond;	
			this.gold = gold;	
		}
	}

	public static final class DollarToDiamond{
		/**
		 * Prices such as 0.99f are stored as the nearest float, not exactly as written.
		 */
		public float dollar;
		public int diamond;
		public DollarToDiamond(float dollar, int diamond) {
			this.dollar = dollar;	
			this.diamond = diamond;	
		}
		
	}
	
	static final Array<DiamondToGold> diamondToGold = new Array<DiamondToGold>();
	static final Array<DollarToDiamond> dollarToDiamond = new Array<DollarToDiamond>();
	

	static {
		// Larger packs give more gold per diamond: 100 each for 10, 105 for 20, 120 for 50, 130
		// for 100 and 150 for 200.
		diamondToGold.add(new DiamondToGold(10, 1000));
		diamondToGold.add(new DiamondToGold(20, 2100));
		diamondToGold.add(new DiamondToGold(50, 6000));
		diamondToGold.add(new DiamondToGold(100, 13000));
		diamondToGold.add(new DiamondToGold(200, 30000));
	}
	static {
		dollarToDiamond.add(new DollarToDiamond(0.99f, 10));
		dollarToDiamond.add(new DollarToDiamond(2.99f, 35));
		dollarToDiamond.add(new DollarToDiamond(4.99f, 80));
		dollarToDiamond.add(new DollarToDiamond(9.99f, 200));
		dollarToDiamond.add(new DollarToDiamond(19.99f, 500));
	}
	
	/**
	 * Returns the shared Array itself, so a caller that changes it changes the table for every
	 * other caller.
	 */
	public static Array<DiamondToGold> getDiamondToGold() {
		return diamondToGold;
	}
	
	public static Array<DollarToDiamond> getDollarToDiamond() {
		return dollarToDiamond;
	}
	
	
}
