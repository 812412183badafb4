/*
 * Abstract base that redeclares Action's execute, giving concrete actions one shared superclass.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

public abstract class BaseAction<R> implements Action<R> {
    @Override
    public abstract <T> R execute(RequestDispatcher<T> dispatcher, T transport) throws Exception;

}
