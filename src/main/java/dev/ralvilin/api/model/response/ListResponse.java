package dev.ralvilin.api.model.response;

/**
 * Envelope of a list reply: the same as an object reply, with data expected to be a JSON array.
 */
public class ListResponse extends ObjectResponse {
}
