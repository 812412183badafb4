/*
 * Contract for one client-side sync step that runs over any transport type through a dispatcher
 * and yields a typed result.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

public interface Action<Result> {
    <T> Result execute(RequestDispatcher<T> dispatcher, T transport) throws Exception;

}
