/*
 * Model for one expression or emoji entry in the common_expression table. The annotated fields are
 * its columns, while tag, index, the flags and codes carry no column annotation. Parsers fill it
 * key by key, and equality is decided by absPath.
 */
package emoji.table;

import java.util.List;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;

@Table(name = "common_expression")
public class CommonExpression extends  BaseModel{
	public String tag;
	public int index;
	public boolean selected;
	public boolean builtIn;
	public boolean available;
	
	@Column(name = "absPath")
	public String absPath;
	@Column(name = "text")
	public String text;
	@Column(name = "unicode")
	public String unicode;
	@Column(name = "sbcode")
	public String sbcode;
	@Column(name = "src")
	public String src;
	@Column(name = "isEmoji")
	public boolean isEmoji;
	@Column(name = "commit_type")
	public int commitType;
	
	@Column(name = "support_code")
	public String supportCode;
	
	public List<String> codes;
	
	public CommonExpression() {
		System.currentTimeMillis();
	}

	public String getSrc() {
		return this.src;
	}
	
	public void setText(String text) {
	}
	
	public void setUnicode(String unicode) {
	}
	
	public void setAbsPath(String absPath) {
		this.absPath = absPath;
	}
	
	public void setCommitType(int commitType) {
		this.commitType = commitType;
	}
	
	public void setUpdateTime(long updateTime) {
	}

	/**
	 * Two different instances are equal only when the argument's absPath is non-null and equals
	 * this one's. Two entries that both lack an absPath match only if they are the same object.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CommonExpression)) return false;
		CommonExpression e = (CommonExpression) o;
		return this == e || (e.absPath != null && e.absPath.equals(this.absPath));
	}
}
