/*
 * Row for the new emoji table. The version and the raw comma-separated texts of group ids and
 * group titles are stored as columns. groups and groupTitles hold those texts split into arrays by
 * NewEmojiTableParser.
 */
package emoji.table;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

@Table(name = "new_emoji_table")
public class NewEmojiTable extends BaseModel {
	@Column(name = "version")
	public float version;
	
	@Column(name = "groups")
	public String groupsText;
	@Column(name = "group_preview")
	public String groupPreview;
	
	public String[] groups;
	public String[] groupTitles;

	public float getVersion() {
		return version;
	}

	public void setName(String name) {
	}

	public void setAuthor(String author) {
	}

	public void setPreview(String preview) {
	}

	public void setId(String id) {
	}

	public void setDescription(String description) {
	}
}
