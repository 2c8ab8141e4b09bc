/*
 * Setters for input options: letter case, fuzzy rules, input mode, key correction, mixed English,
 * ShuangPin type and traditional output.
 */
package app.input.engine.api;

public interface ImeSettings {
    void setEnglishUpperCase(boolean upperCase);

    void setFuzzyRules(int rules);

    void setInputMode(int mode);

    void setKeyCorrectionEnable(boolean enable);

    void setMixEnglishInputEnable(boolean enable);

    void setShuangPinType(int type);

    void setTraditional(boolean traditional);
}
