package dev.ralvilin.data;

/**
 * Status of a PacJob as the app derives it from the job's own fields (DataUtils.getPacJobStatusCode);
 * the constant names also serve as the status filter keys sent to the server.
 */
public enum PacJobStatusCode {

	WAIT_CONFIRM, WAIT_RECEIVE, WAIT_RECEIVE_CLOSE, WAIT_SHIPPING, WAIT_SHIPPING_CLOSE, FINISHED, CLOSED, CANCELLED, UNKNOWN
}
