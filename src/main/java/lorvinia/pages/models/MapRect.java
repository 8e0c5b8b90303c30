/*
 * Plain rectangle of integer edges plus a direction, whose toString renders it through Json.
 */
package lorvinia.pages.models;

import com.keyroy.util.json.Json;

import lorvinia.models.Direction;

public class MapRect {
	public int left, right, top, bottom;
	public Direction dir;
	@Override
	public String toString() {
		return new Json(this).toString();
	}
}
