package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.Realm;

import java.util.concurrent.Future;

/**
 * Sends requests to a remote peer. The caller of an action hands it in, together with the
 * transport value T that tells where the request goes (for example a server address).
 */
public interface RequestDispatcher<T> {

	/**
	 * Sends the request for the realm (Realm.none() for time and info) and completes the future
	 * with the remote's response of the given class.
	 */
	<R extends Response> Future<R> request(Realm realm, Request request, T transport, Class<R> responseClass);
}
