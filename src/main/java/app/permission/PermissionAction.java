/*
 * Declares a single no-argument action run through invoke.
 */
package app.permission;

/**
 * 定义了一个接口，表示要执行的一个动作
 */
public interface PermissionAction {
	
	public void invoke();
}
