/*
 * Five states of a cloud candidate request; CandidateSession.clearState resets its status to
 * cloudCancel.
 */
package app.ime.dict;

public enum  CloudStatus {
    cloudStartRequest, cloudHasDiffResult,
    cloudError, cloudCancel, cloudSameResult
}
