/*
 * Row model for a table of email entries, each with a text content, a use count and an update
 * time. Entries sort most used first, and two entries are equal when their content is equal.
 */
package email.suffix;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

@Table(name = "email_table")
public class EmailEntry extends BaseModel implements Comparable {
	@Column(name = "count")
	public int count;
	@Column(name = "update_time")
	public long updateTime;
	@Column(name = "data_content")
	public String content;

	/**
	 * Sorts by count in descending order, then by updateTime in descending order. For example, an
	 * entry with count 5 sorts before one with count 3. A null argument returns 1, and an argument
	 * that is not an EmailEntry fails the cast.
	 */
	@Override
	public int compareTo(Object another) {
		EmailEntry entry = (EmailEntry) another;
		if(entry == null) return 1;
		if(entry.count > count) return 1;
		if(entry.count < count) return -1;
		
		if(entry.updateTime > updateTime) return 1;
		if(entry.updateTime < updateTime) return -1;
		
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		if(null == o) {
			return false;
		} else {
			if(o instanceof EmailEntry == false)
				return false;
			EmailEntry se = (EmailEntry) o;
			return se.content.equals(content);
		}
	}
	
	@Override
	public int hashCode() {
		return content.hashCode();
	}
}
