package app.expression.ui;

/**
 * 空占位
 */
public class EmptyStub {
}
