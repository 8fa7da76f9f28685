/*
 * Converts internal runtime exceptions into JDO exception types for callers. translate unwraps one
 * invalid-type wrapper before handing off to the base translator. toJdoException chooses a JDO
 * exception class by testing the error message in a fixed order, where the first match wins, and
 * it logs the original in a finally block. Causes go through translateCauses, which sends runtime
 * causes back through translate, so nested errors are converted the same way.
 */
package com.fenvedex.core;

/**
 * Translate internal ObjectDB runtime exceptions into JDO exceptions.
 */
public final class JdoExceptionTranslator extends ExceptionTranslator {

    public JdoExceptionTranslator(Config cfg) {
        super(cfg);
    }

    @Override
    public RuntimeException translate(RuntimeException x) {
        // A UserException for an invalid named type that wraps a runtime cause is replaced by that
        // cause, so the base translator sees the underlying error.
        if (x instanceof UserException && ErrorMessages.invalidTypeNamed.matches(x) && x.getCause() instanceof RuntimeException) {
            x = (RuntimeException) x.getCause();
        }
        return super.translate(x);
    }

    @Override
    public RuntimeException toJdoException(UserException x, boolean nativeCall) {
        // The logger is held in a local so the entity-not-found branch can switch it to the
        // "entity.loader" logger before the finally block logs.
        LogManager mgr = Environment.getLogManager();
        Logger log = mgr.getLogger();
        try {
            // Causes are translated first, so each returned exception carries JDO-level causes.
            Throwable[] userCauses = translateCauses(x.getCauses());

            // The checks run in order and the first match returns; anything unmatched ends in the
            // category check or the final _JdoUserException.
            if (ErrorMessages.userNoPermission.matches(x)
            || ErrorMessages.tooManyConnections.matches(x)
            || ErrorMessages.quotaExceeded.matches(x)
            || ErrorMessages.invalidKeystoreFile.matches(x)) {
                return new _JdoUserException(x, userCauses);
            }
            if (ErrorMessages.serverStartFailed.matches(x)) {
                return new _JdoFatalUserException(x, userCauses);
            }

            if (ErrorMessages.readOnlyMode.matches(x)) {
                return new _JdoReadOnlyException(x, userCauses);
            }

            if (ErrorMessages.rollbackOnlyTransaction.matches(x)) {
                return new _JdoFatalDataStoreException(x, userCauses);
            }

            if (ErrorMessages.entityNotFound.matches(x)) {
                log = mgr.getLogger("entity.loader");
                // When a detail is present, the exception is built from the detail instead of the
                // translated causes.
                if (x.getDetail() == null)
                    return new _JdoObjectNotFoundException(x, userCauses);
                else
                    return new _JdoObjectNotFoundException(x, x.getDetail());
            }
            if (ErrorMessages.optimisticLockVersionMismatch.matches(x)) {
                return new _JdoOptimisticVerificationException(x, x.getDetail());
            }
            if (ErrorMessages.optimisticLockFailed.matches(x)) {
                return new _JdoOptimisticVerificationException(x, userCauses);
            }

            if (ErrorMessages.callbackException.matches(x)) {
                return new _JdoUserCallbackException(x, userCauses);
            }
            if (ErrorMessages.unsupportedFeature.matches(x)) {
                return new UnsupportedOperationException(x.getMessage() , x);
            }

            if (ErrorMessages.detachedFieldCleared.matches(x)) {
                return new _JdoDetachedFieldAccessException(x, null);
            }

            // The two too-many errors are replaced by newly created exceptions rather than
            // wrapping x.
            if (ErrorMessages.tooManyPersistableTypes.matches(x)) {
                return new _JdoDataStoreException(ErrorMessages.tooManyPersistableTypes.create());
            }

            if (ErrorMessages.tooManyPersistentObjects.matches(x)) {
                return new _JdoDataStoreException(ErrorMessages.tooManyPersistentObjects.create());
            }

            if (x.getCategory() == 5) { // storage error
                return new _JdoDataStoreException(x, userCauses);
            }

            return new _JdoUserException(x, userCauses);
        }
        finally {
            // Every translated exception is logged except the two too-many errors, which are
            // returned without logging.
            if (!ErrorMessages.tooManyPersistableTypes.matches(x) &&
                !ErrorMessages.tooManyPersistentObjects.matches(x)) {
                log.log(x);
            }
        }
    }

    @Override
    protected RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    /**
     * null stays null; otherwise each runtime cause is translated at its own index and any other
     * throwable is copied as is.
     */
    public Throwable[] translateCauses(Throwable[] causes) {
        if (causes == null)
            return null;

        Throwable[] array = new Throwable[causes.length];
        for (int i=array.length; i-->0; ) {
            if (causes[i] instanceof RuntimeException)
                array[i] = translate((RuntimeException) causes[i]);
            else
                array[i] = causes[i];
        }
        return array;
    }

}
