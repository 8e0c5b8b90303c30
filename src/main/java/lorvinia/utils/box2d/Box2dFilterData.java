/*
 * Collision filter constants for Box2D fixtures, grouped per kind of game object as category bits,
 * mask bits and group index. shouldCollide on two fixtures reproduces Box2D's default filtering: a
 * shared nonzero group index decides first, otherwise each fixture's mask must accept the other's
 * category. main prints one such check for the monster and monster-bullet constants.
 */
package lorvinia.utils.box2d;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public class Box2dFilterData {
  /**
   * Every bit of the low byte except 1, which gives 254.
   */
  public static final int groundCategoryBits = 2 | 4 | 8 | 16 | 32 | 64 | 128;
  public static final int groundMaskBits = groundCategoryBits;
  public static final int groundGroupIndex = 1;

  public static final int airwallCategoryBits = 4;
  public static final int airwallMaskBits = 8;
  public static final int airwallGroupIndex = -1;

  /**
   * All eight low bits, including bit 1, which no other category here sets.
   */
  public static final int roleCategoryBits = 255;
  public static final int roleMaskBits = 255;
  public static final int roleGroupIndex = -1;

  public static final int brickChipCategoryBits = 2 | 4 | 8 | 16 | 32 | 64 | 128;
  public static final int brickChipMaskBits = 4;
  public static final int brickChipGroupIndex = -1;

  public static final int bulletCategoryBits = 4;
  public static final int bulletMaskBits = 8;
  public static final int bulletGroupIndex = -1;

  public static final int monsterCategoryBits = 8;
  public static final int monsterMaskBits = 4;
  public static final int monsterGroupIndex = 0;

  public static final int ladderCategoryBits = 4;
  public static final int ladderMaskBits = 8 | 32;
  public static final int ladderGroupIndex = 0;

  public static final int obstacleCategoryBits = 16;
  public static final int obstacleMaskBits = 4;
  public static final int obstacleGroupIndex = 0;

  public static final int monsterBulletCategoryBits = 4;
  public static final int monsterBulletMaskBits = 8;
  public static final int monsterBulletGroupIndex = 0;

  public static final int itemCategoryBits = 32;
  public static final int itemMaskBits = 4;
  public static final int itemGroupIndex = 0;

  /**
   * Arguments are the first fixture's category and mask, then the second fixture's category and
   * mask.
   */
  private static final boolean shouldCollide(int maskCategoryBits,
      int maskBits, int categoryBits,
      int categoryMaskBits) {
    // Both directions must match; one-sided acceptance is not enough.
    return (maskBits & categoryBits) != 0 && (maskCategoryBits & categoryMaskBits) != 0;
  }

  public static final boolean shouldCollide(Fixture maskFixture, Fixture collideFixture) {
    Filter maskFilter = maskFixture.getFilterData();
    Filter collideFilter = collideFixture.getFilterData();
    // A shared nonzero group overrides the bits: positive always collides, negative never; for
    // example two fixtures both in group -1 never collide.
    if (maskFilter.groupIndex == collideFilter.groupIndex && maskFilter.groupIndex != 0) {
      return maskFilter.groupIndex > 0 ? true : false;
    }
    // Bit test in both directions when the groups differ or are zero.
    return (maskFilter.maskBits & collideFilter.categoryBits) != 0
        && (maskFilter.categoryBits & collideFilter.maskBits) != 0;
  }

  public static void main(String[] args) {
    // Trace: monster mask 4 and bullet category 4 overlap, and monster category 8 and bullet mask
    // 8 overlap, so it prints true.
    System.out.println("monsterBullet : " + shouldCollide(monsterCategoryBits,
        monsterMaskBits, monsterBulletCategoryBits, monsterBulletMaskBits));
  }
}
