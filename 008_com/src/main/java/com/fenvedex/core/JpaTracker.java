/*
 * Turns internal UserException errors into the exception types thrown to the user, choosing by
 * which ErrorMessages template the error matches. translate tests the templates in a fixed order
 * and returns on the first match; a finally block logs the error to the logger chosen on the way.
 * A rollback's cause is translated recursively as a wrapped error. wrap makes sure an exception
 * handed to it is an InternalException.
 */
package com.fenvedex.core;

public final class JpaTracker extends ERR
{
    public JpaTracker(Config config) {
        super(config);
    }

    /**
     * Builds a new Config and tracker on each call and hands the exception to the inherited
     * convert method.
     */
    public static RuntimeException translateException(RuntimeException userException) {
        Config config = Config.create(null);
        JpaTracker err = new JpaTracker(config);
        return err.convert(userException);
    }

    /**
     * Traps an UNCHECKED USER EXCEPTION and translates it
     * to the public API exception which is thrown to the user.
     *
     * @param e        The internal UNCHECKED USER EXCEPTION.
     * @param wrapping True if the exception will be wrapped.
     * @return the exception translation target.
     */
    @Override
    public RuntimeException translate(UserException e, boolean wrapping) {
        // lgr starts as the default logger and may be replaced in a branch before returning. The
        // finally block logs to whichever logger is set at that point.
        LogManager lgm = config.getLogManager();
        Logger lgr = lgm.getDefaultLogger();
        try {
            // First match wins, so the order of these checks decides the result when an error
            // could match more than one template.
            if (ErrorMessages.transactionRequired.matches(e)) {
                return new _TransactionRequiredException(e);
            }
            if (ErrorMessages.transactionRolledBack.matches(e)) {
                // A UserException cause is translated recursively with wrapping = true, so that
                // nested call passes false to the create methods. Any other cause is attached as
                // it is.
                Throwable cause = e.getCause();
                if (cause instanceof UserException) {
                    cause = translate((UserException) cause, true);
                }
                return new _RollbackException(e, cause);
            }
            if (ErrorMessages.entityNotFound.matches(e)) {
                // Reassigning lgr just before returning sends this error's log entry to the
                // "entity.loader" logger instead of the default one.
                lgr = lgm.getLogger("entity.loader");
                return new _EntityNotFoundException(e);
            }
            if (ErrorMessages.entityExists.matches(e) || ErrorMessages.duplicateEntity.matches(e)) {
                return _EntityExistsException.create(!wrapping, e);
            }
            if (ErrorMessages.noResult.matches(e)) {
                return new _NoResultException(e);
            }
            if (ErrorMessages.nonUniqueResult.matches(e)) {
                return new _NonUniqueResultException(e);
            }
            if (ErrorMessages.illegalArgument.matches(e) || ErrorMessages.illegalQueryArgument.matches(e)) {
                return _IllegalArgumentException.create(!wrapping, e);
            }
            if (ErrorMessages.queryTimeout.matches(e)) {
                return new _QueryTimeoutException(e);
            }
            if (ErrorMessages.invalidArgument.matches(e)) {
                return new IllegalArgumentException(e);
            }
            if (ErrorMessages.illegalEntityArgument.matches(e)) {
                return _IllegalArgumentException.create(!wrapping, e);
            }
            if (ErrorMessages.illegalClassArgument.matches(e)) {
                return _IllegalArgumentException.create(!wrapping, e);
            }
            if (ErrorMessages.illegalLockArgument.matches(e)) {
                return _IllegalArgumentException.create(!wrapping, e);
            }
            if (ErrorMessages.illegalState.matches(e)) {
                return new _IllegalStateException(e);
            }
            if (ErrorMessages.unsupportedOperation.matches(e)) {
                return new UnsupportedOperationException(e.getMessage(), e);
            }
            if (ErrorMessages.lockTimeout.matches(e)) {
                // Lock timeout and optimistic lock errors also pass on the "entity" property read
                // from e.
                return new _LockTimeoutException(e, e.getProperty("entity"));
            }
            if (ErrorMessages.optimisticLock.matches(e) || ErrorMessages.optimisticLockConflict.matches(e)) {
                return new _OptimisticLockException(e, e.getProperty("entity"));
            }
            if (ErrorMessages.fatalPersistenceError.matches(e)) {
                // Both this case and the next case are rebuilt from
                // the message template alone, without e.
                return _PersistenceException.create(!wrapping, ErrorMessages.fatalPersistenceError.format());

            }
            if (ErrorMessages.persistenceError.matches(e)) {
                return _PersistenceException.create(!wrapping, ErrorMessages.persistenceError.format());
            }
            // An error that matches no template becomes a persistence exception that still carries
            // e.
            return _PersistenceException.create(!wrapping, e);
        } finally {
            // This runs on every path. The two persistence-error
            // messages are the only ones not logged.
            if (!ErrorMessages.fatalPersistenceError.matches(e) && !ErrorMessages.persistenceError.matches(e)) {
                lgr.log(e);
            }
        }
    }

    @Override
    protected RuntimeException wrap(RuntimeException userException) {
        // Exceptions that are already InternalException are returned unchanged; anything else is
        // wrapped in a new one.
        if (!(userException instanceof InternalException)) {
            userException = new InternalException(userException);
        }
        return userException;
    }
}
