/*
 * Describes a candidate entry as its text plus an integer weight.
 */
package app.cache.api2;

public interface CandidateItem {

	String getText();

	int getWeight();
}
