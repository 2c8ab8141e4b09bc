/*
 * Holds a symbol table's name, mode and list of SymbolData entries. Each entry is a cache row that
 * splits text ending in a backslash and an integer into content and an offset. NAME_PATTERN
 * decides when that split happens, and getName rebuilds the text. Equality and hashing use content
 * and offset only. Ordering uses use count, then update time, then content.
 */
package app.symbol;

import app.cache.annotation.Column;
import app.cache.annotation.Table;
import app.cache.core.BaseModel;
import app.util.StringHelper;
import app.log.Logger;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 符号表配置
 */
public class SymbolTable {
	@Table(delCount = 20, maxCount = 80, name = "all_symbol_table")
	public static class SymbolData extends BaseModel implements Comparable {
		/**
		 * 偏移量
		 */
		@Column(name = "offset")
		public int offset;

		/**
		 * 更新时间
		 */
		@Column(name = "update_time")
		public long updateTime;

		/**
		 * 次数
		 */
		@Column(name = "count")
		public int count;

		/**
		 * 内容
		 */
		@Column(name = "data_content")
		public String content;

		public String symbol;

		public SymbolData() {
			this.symbol = null;
			this.content = null;
			this.offset = 0;
		}

		/**
		 * Example: "ab\+3" matches NAME_PATTERN and gives content "ab" and offset 3, and "ab\-2"
		 * gives offset -2. "ab\x" does not match, so content is the whole string and offset is 0.
		 */
		public SymbolData(String symbol) {
			this.symbol = symbol;
			// 若symbol以"\"加整数(可带+或-)结尾，则拆分出内容和偏移量
			int offset = 0;
			if (symbol != null && symbol.lastIndexOf("\\") != -1 && app.symbol.SymbolTable.NAME_PATTERN.matcher(symbol).matches()) {
				int pos = symbol.lastIndexOf("\\");
				this.content = symbol.substring(0, pos);
				String name = symbol.substring(pos + 1, symbol.length());
				try {
					// Digits too large for an int throw NumberFormatException, which leaves offset
					// 0 while content is still the prefix.
					offset = Integer.valueOf(name.replace("+", ""));
				} catch (NumberFormatException e) {
					offset = 0;
					if (Logger.DEBUG) {
						Logger.logError("SymbolData", "parseSymbol NumberFormatException", e);
					}
				}
			} else {
				this.content = symbol;
			}
			this.offset = offset;
		}

		public SymbolData(String content, int offset) {
			this.content = content;
			this.offset = offset;
		}

		public void increaseCount() {
			this.count++;
		}

		/**
		 * Prefers the original symbol text. Otherwise it appends a backslash and the offset to
		 * content, omitting a zero offset. So SymbolData("ab", 3) gives "ab\3" and
		 * SymbolData("ab", 0) gives "ab".
		 */
		public String getName() {
			if (this.symbol != null) {
				return this.symbol;
			}

			if (offset != 0) {
				String style = StringHelper.startBuilder("\\").append(String.valueOf(offset)).toString();
				return StringHelper.appendStrings(new StringBuilder(), this.content, style);
			}
			return this.content;
		}

		/**
		 * Only content and offset are compared; symbol, count and updateTime are ignored. So
		 * entries parsed from "ab\+3" and "ab\3" are equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (!(o instanceof SymbolData)) {
				return false;
			}
			if (this.content == null) {
				return false;
			}
			if (!this.content.equals(((SymbolData)o).content)) {
				return false;
			}
			if (((SymbolData)o).offset != this.offset) {
				return false;
			}
			return true;
		}

		/**
		 * Uses the same two fields as equals, merged with a bitwise OR.
		 */
		@Override
		public int hashCode() {
			return this.content.hashCode() | this.offset;
		}

		/**
		 * Higher count sorts first, then newer updateTime, then content in ascending order. A null
		 * argument places this entry after it.
		 */
		@Override
		public int compareTo(Object o) {
			SymbolData data = (SymbolData)o;
			if (data != null) {
				if (data.count > count) {
					return 1;
				} else if (data.count < count) {
					return -1;
				} else if (data.updateTime > updateTime) {
					return 1;
				} else if (data.updateTime < updateTime) {
					return -1;
				} else {
					return content.compareTo(data.content);
				}
			} else {
				return 1;
			}
		}
	}

	/**
	 * Matches text ending in a backslash, then either "-" or an optional "+", then at least one
	 * digit. Used by the one-argument SymbolData constructor.
	 */
	public static Pattern NAME_PATTERN = Pattern.compile("(.*)\\\\(-|\\+?)[0-9]\\d*$");

	/**
	 * Set from the MODE key by SymbolTableParser, and 0 when that value is absent or unparsable.
	 */
	public byte mode;

	public String name;

	public List<SymbolData> entries;

	public void setCode(String key) {

	}
}
