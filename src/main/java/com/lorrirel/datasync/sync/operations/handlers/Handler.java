package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.Response;

/**
 * Interface for classes that can handle server-side requests.
 * @param <Req> request class
 * @param <Resp> response class
 */
public interface Handler<Req extends Request, Resp extends Response>{
	/**
	 * Maps one request to its response; Handlers creates a new instance for every call.
	 */
	Resp handle(Req req);
}
