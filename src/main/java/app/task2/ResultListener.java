/*
 * Callback that receives query results along with a flag saying whether more are coming.
 */
package app.task2;

import java.util.List;

public interface ResultListener<T>
{
	void onResult(List<T> entities, boolean inProgress);
}
