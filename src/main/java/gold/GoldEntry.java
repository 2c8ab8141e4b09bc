/*
 * Persistent row in gold_table keyed by columnUid, holding uncollected and in-progress gold
 * amounts and an update time.
 */
package gold;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

@Table(name = "gold_table" )
public class GoldEntry extends BaseModel implements Comparable {

	@Column(name = "column_uid")
	public long columnUid;

	@Column(name = "data_uncollect_gold")
	public int uncollectGold;

	@Column(name = "data_progress_gold")
	public int progressGold;

	@Column(name = "update_time")
	public long updateTime;
	
	public GoldEntry() {
		super();
	}
	
	/**
	 * Sorts newest first: with this at 100 and the other at 200, the result is 1, so this entry
	 * goes after; a null other also ranks after.
	 */
	@Override
	public int compareTo(Object another) {
		GoldEntry other = (GoldEntry) another;
		if (other == null) {
			return 1;
		} else if (other.updateTime > updateTime) {
			return 1;
		} else if (other.updateTime < updateTime) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Entries are equal when their columnUid matches; the other fields are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (!(other instanceof GoldEntry)) {
			return false;
		} else if (((GoldEntry) other).columnUid == columnUid) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
