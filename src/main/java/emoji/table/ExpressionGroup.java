/*
 * Group of expressions with an integer type, filled by ExpressionGroupParser.
 */
package emoji.table;

import java.util.List;

public class ExpressionGroup {
	public List<CommonExpression> children;
	public int type;
	
	public List<CommonExpression> getChildren() {
		return this.children;
	}
}
