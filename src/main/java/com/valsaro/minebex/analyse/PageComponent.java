package com.valsaro.minebex.analyse;

/**
 * 通过声明组件变量的方法来声明标签，
 * 统计框架会自动从组件变量中自动获取标签。
 */
public interface PageComponent {

}
