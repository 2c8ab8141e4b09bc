/*
 * Converts between delimited strings and string arrays, int arrays and SparseIntArray, and wraps
 * strings as candidate items. splitWithEscape is the core: it sends backslash-free input through
 * StringTokenizer and scans other input with a two-state machine. splitToInts builds on it,
 * parseSparseIntArray builds on splitToInts, and sparseArrayToString writes the same
 * key,value|key,value form back. splitByDelimiter is a separate regex-based path.
 */
package app.image.bitmap;

import android.text.TextUtils;
import android.util.SparseIntArray;

import app.ui.UiUtils;
import app.cache.api2.CandidateItem;
import app.cache.decoder.model.CloudResult;
import app.report.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 字符串分割拼接
 * 低级字符串分割与拼接函数
 *
 */
public final class StringSplitUtils {


	/**
	 * 将字符串转化为item列表
	 * 
	 * @param strings
	 *            原字符串
	 * @return 转化的item列表
	 */
	public static ArrayList<CandidateItem> toItemList(List<String> strings) {
		// The list is presized to the input, and each string becomes a CloudResult whose label is
		// that string. A null list throws.
		ArrayList<CandidateItem> items = new ArrayList<CandidateItem>(strings.size());
		for (String string : strings) {
			CloudResult item = new CloudResult();
			item.label = string;
			items.add(item);
		}
		return items;
	}

	/**
	 * Escape means the previous character was a backslash that has not been consumed yet.
	 */
	private enum ParseState {
		Normal, Escape
	}

	/**
	 * 用分隔符分割字符串，反斜杠可转义分隔符和反斜杠本身
	 *
	 * @param str
	 *            带分隔符的字符串
	 * @param separator
	 *            分隔符
	 * @return 分割后的字符串列表
	 */
	public static String[] splitWithEscape(String str, char separator) {
		if (TextUtils.isEmpty(str)) {// 如果输入为空，直接返回空
			return new String[0];
		}

		// StringTokenizer skips empty tokens, matching the scanner below, which also drops empty
		// pieces between adjacent separators.
		if (!str.contains("\\")) {
			StringTokenizer st = new StringTokenizer(str, String.valueOf(separator), false);
			int count = st.countTokens();
			if (count <= 0) {
				return new String[0];
			}
			String[] retArray = new String[count];
			for (int i = 0; i < count; i++) {
				retArray[i] = st.nextToken();
			}
			return retArray;
		}

		ArrayList<String> temp = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		ParseState state = ParseState.Normal;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (state == ParseState.Normal) {
				if (c != '\\' && c != separator) {
					sb.append(c);
				} else if (c == '\\') {
					state = ParseState.Escape;
				} else {
					if (sb.length() != 0) {
						temp.add(sb.toString());
						sb.delete(0, sb.length());
					}
				}
			} else if (state == ParseState.Escape) {
				if (c == '\\' || c == separator) {
					if (c == '\\') {
						sb.append('\\');
					} else {
						sb.append(separator);
					}
				} else {
					// When the separator is itself a backslash, a single backslash before an
					// ordinary character splits the text. For any other separator, the backslash
					// is kept together with that character.
					if (separator == '\\') {
						if (sb.length() != 0) {
							temp.add(sb.toString());
							sb.delete(0, sb.length());
						}
					} else {
						sb.append('\\');
					}
					sb.append(c);
				}

				state = ParseState.Normal;
			}

		}

		// A trailing unpaired backslash leaves the state at Escape and is dropped; only the
		// pending text is kept.
		if (sb.length() != 0) {
			temp.add(sb.toString());
		}

		return temp.toArray(new String[temp.size()]);
	}

	/**
	 * 分割字符串得到SparseIntArray结果(格式为 key,value|key,value)
	 *
	 * @param str
	 *            字符串
	 * @return SparseIntArray结果
	 */
	public static SparseIntArray parseSparseIntArray(String str) {
		SparseIntArray sa = new SparseIntArray();
		if (str != null) {
			// The bar is escaped because split takes a regex. Entries that do not give exactly two
			// ints are skipped, and a repeated key keeps the value put last.
			String[] tm = str.split("\\|");

			for (String s : tm) {
				int[] pair = splitToInts(s, ',');
				if (pair.length == 2) {
					sa.put(pair[0], pair[1]);
				}
			}
		}

		return sa;
	}

	/**
	 * 将SparseIntArray转化为字符串
	 *
	 * @param sp
	 *            SparseIntArray对象
	 * @return 字符串结果
	 */
	public static String sparseArrayToString(SparseIntArray sp) {
		StringBuilder sb = new StringBuilder();
		if (sp != null) {
			int size = sp.size();
			// SparseIntArray keeps its keys in ascending order. Example: {1:5, 3:7} becomes
			// "1,5|3,7" once the trailing bar is removed. Null or empty input gives "".
			for (int i = 0; i < size; i++) {
				sb.append(sp.keyAt(i));
				sb.append(",");
				sb.append(sp.valueAt(i));
				sb.append("|");
			}
			int len = sb.length();
			if (len > 0) {
				sb.delete(len - 1, len);
			}
		}

		return sb.toString();
	}

	/**
	 * 用指定分隔符分割转化为int数组
	 *
	 * @param src
	 *            源字符串
	 * @param separator
	 *            分隔符
	 * @return int数组
	 */
	public static int[] splitToInts(String src, char separator) {
		// splitWithEscape never returns null, so an empty or blank input gives an empty int array.
		// Each piece is converted by UiUtils.toInt.
		String[] strings = splitWithEscape(src, separator);
		if (strings != null && strings.length > 0) {
			int[] result = new int[strings.length];
			for (int i = 0; i < result.length; ++i) {
				int t = UiUtils.toInt(strings[i]);
				result[i] = t;
			}
			return result;
		} else {
			return new int[] {};
		}
	}

	/**
	 * 用指定分隔符分割字符串，正则特殊字符分隔符会先被转义
	 * 
	 * @param src
	 *            源字符串
	 * @param delimiters
	 *            分隔符
	 * @return 分割后的字符串数组
	 */
	public static String[] splitByDelimiter(String src, String delimiters) {
		String[] results;

		if (src == null || src.length() <= 0) {
			results = new String[] {};
			return results;
		}

		boolean splitDot = delimiters.equals(".");
		boolean splitBar = delimiters.equals("|");
		boolean splitStar = delimiters.equals("*");
		boolean splitAddition = delimiters.equals("+");

		// These five single characters are special in a regex. They are combined with a backslash
		// through ReportUtils.concatPair before the split; any other delimiter is used as a regex
		// unchanged. A null delimiters throws here.
		if (splitDot || splitBar || splitStar || splitAddition || delimiters.equals("\\")) {
			delimiters = ReportUtils.concatPair("\\", delimiters);
		}

		results = src.split(delimiters);

		ArrayList<String> strings = new ArrayList<String>();
		for (int i = 0; i != results.length; ++i) {
			// An element that is a lone backslash followed by an empty element, or a lone
			// backslash at the end, is replaced by one entry holding the delimiter string. Note
			// that split drops trailing empty strings.
			if (results[i].equals("\\")) {
				if (i != results.length - 1) {
					if (results[i + 1].length() == 0) {
						strings.add(delimiters);
						i++;

						continue;
					}
				} else {
					strings.add(delimiters);
					continue;
				}
			}
			strings.add(results[i]);
		}

		return strings.toArray(new String[0]);
	}
}
