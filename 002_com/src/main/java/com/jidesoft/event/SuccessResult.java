/*
 * Backs Result.EMPTY: it always reports success and always returns null data.
 */
package com.jidesoft.event;

final class SuccessResult extends Result {
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return true;

    }
}
