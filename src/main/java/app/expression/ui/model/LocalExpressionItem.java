/*
 * Extends the network expression item with local fields for a start index, a sort order and a
 * selection flag; the two setters only assign.
 */
package app.expression.ui.model;

import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionNetInfoItem;

public class LocalExpressionItem extends ExpressionNetInfoItem {

    public int startIndex;
    public int sortOrder;
    public boolean selected;

    public void setSortOrder(int sortOrder){
        this.sortOrder = sortOrder;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }
}
