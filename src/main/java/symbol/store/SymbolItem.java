/*
 * Holds one custom symbol mapping: the original symbol, the name shown for it and the text it
 * inputs.
 */
package symbol.store;

public class SymbolItem {
    public String symbol;       // 原始符号
    public String showName;     // 显示名称
    public String inputContent; // 输入内容

    public SymbolItem(String symbol, String showName, String inputContent){
        this.symbol = symbol;
        this.showName = showName;
        this.inputContent = inputContent;
    }
}
