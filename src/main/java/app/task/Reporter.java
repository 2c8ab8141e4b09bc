/*
 * Offers a report method taking a state and a type, plus a shared instance created with a null
 * task on first access.
 */
package app.task;

public class Reporter {

	public static class InstanceHolder{
		public static Reporter instance = new Reporter(null);
	}
	
	public Reporter(Task task) {
	}

	public void report(String state, String type) {
	}

}
