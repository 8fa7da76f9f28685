/*
 * Holds a catalogue of error messages as public static final MSG constants, each built once during
 * class initialisation from a small first number, a hex code and an English text with numbered $
 * tokens. The constants are grouped by subject under range comments, and every entry under a
 * numbered range comment has a hex code that, read in decimal, lies inside that range. No methods
 * or instance state exist here; other code refers to the fields by name, and the token positions
 * in each text fix the order in which its values belong.
 */
package com.fenvedex.core;

/**
 * Abstract with only static fields and no methods, so callers read the constants directly and
 * never need an instance; the fields are assigned in source order when the class initialises, and
 * being final they cannot be reassigned.
 */
public abstract class ErrorMessages {

    // 101-199: Commands Arguments, and Files
    public static final MSG invalidEnhancerArgument = new MSG(4, 0x65, "Invalid Enhancer argument: $1" );
    public static final MSG noFilesForEnhancement = new MSG(4, 0x67, "No files for enhancement in path $1" );
    public static final MSG invalidEnhancementFileType = new MSG(4, 0x68, "Invalid file type for enhancement: $1" );
    public static final MSG invalidEnhancementJar = new MSG(4, 0x69, "Invalid JAR file for enhancement: $1" );
    public static final MSG typeNotFoundByEnhancer = new MSG(4, 0x6b, "Type $1 is not found by the enhancer" );
    public static final MSG packageNotFoundByEnhancer = new MSG(4, 0x6c, "Package $1 is not found by the enhancer" );

    /**
     * 0xac is 172, still inside 101-199; the text places the database at $1 and the transaction at
     * $2, in that order.
     */
    public static final MSG captureNotReady = new MSG(10, 0xac, "Capture for database $1 (transaction $2) is not ready");

    // 501-599: Connections and Servers
    public static final MSG connectionFromClosedFactory = new MSG(5, 0x1ff, "Attempt to obtain a connection from a closed EntityManagerFactory" );
    public static final MSG factoryCloseExceptions = new MSG(5, 0x200, "Exceptions during EntityManagerFactory close" );
    public static final MSG factoryUrlSetTwice = new MSG(5, 0x201, "Attempt to set EntityManagerFactory URL more than once" );
    public static final MSG factoryModifiedAfterManager = new MSG(5, 0x202, "Attempt to modify EntityManagerFactory after obtaining EntityManager" );
    public static final MSG modifyClosedFactory = new MSG(5, 0x203, "Attempt to modify a closed EntityManagerFactory" );
    public static final MSG invalidTransactionType = new MSG(5, 0x204, "Invalid transaction type '$1'" );
    /**
     * The text places $1 inside the quotes and $2 after the colon, so the URL comes first and the
     * reason second.
     */
    public static final MSG invalidConnectionUrl = new MSG(5, 0x209, "Invalid connection URL '$1': $2" );
    /**
     * Three tokens: $1 and $2 are joined by a colon after 'server', and $3 sits in parentheses; if
     * each $n were replaced by the n-th value, db, 9000 and timeout would read 'server db:9000
     * (timeout)'.
     */
    public static final MSG serverConnectFailed = new MSG(5, 0x20a, "Failed to connect to server $1:$2 ($3)" );
    public static final MSG protocolPrefixMismatch = new MSG(5, 0x20b, "Mismatch client-server protocol prefix" );
    public static final MSG protocolVersionMismatch = new MSG(5, 0x20c, "Mismatch client-server protocol version (same ObjectDB jar should be used for both client and server)" );
    /**
     * $1 fills a verb slot after 'Attempt to', so the value should be a bare action; with
     * 'persist' it would read 'Attempt to persist using a closed EntityManager'.
     */
    public static final MSG closedManagerOperation = new MSG(5, 0x20d, "Attempt to $1 using a closed EntityManager" );
    public static final MSG connectionClosed = new MSG(5, 0x20e, "Connection is closed" );
    public static final MSG closeClosedManager = new MSG(5, 0x20f, "Attempt to close an already closed %em" );
    public static final MSG invalidServerArgument = new MSG(4, 0x213, "Invalid Server argument: $1" );
    public static final MSG serverConfigError = new MSG(5, 0x214, "Server configuration error: $1" );
    public static final MSG serverStartFailed = new MSG(5, 0x215, "Failed to start a new server process ($1)" );
    public static final MSG tooManyConnections = new MSG(5, 0x216, "Too many open connections ($1)" );
    public static final MSG clientDisconnected = new MSG(5, 0x217, "Client has been disconnected from this server" );
    /**
     * 0x218 to 0x21a (536 to 538) cover replication; only the last of the three has a token, at
     * $1.
     */
    public static final MSG recordingDisabledOnMaster = new MSG(5, 0x218, "Recording is disabled on replication master server" );
    public static final MSG replicaSyncFailed = new MSG(5, 0x219, "Failed to synchronize replicated database" );
    public static final MSG replicatedDatabaseUnavailable = new MSG(5, 0x21a, "Replicated database $1 is unavaliable" );

    /**
     * 0x21d to 0x220 (541 to 544) come in pairs for SSL, a missing-password entry and an
     * invalid-file entry for the keystore, then the same for the truststore, each with the store
     * name at $1.
     */
    public static final MSG keystorePasswordMissing = new MSG(5, 0x21d, "Missing a password for using keystore '$1' in SSL" );
    public static final MSG invalidKeystoreFile = new MSG(5, 0x21e, "Invalid SSL keystore file '$1" );
    public static final MSG truststorePasswordMissing = new MSG(5, 0x21f, "Missing a password for using truststore '$1' in SSL" );
    public static final MSG invalidTruststoreFile = new MSG(5, 0x220, "Invalid SSL truststore file '$1'" );

    /**
     * 0x23b and 0x23c are 571 and 572; userNoPermission places the user at $1 and the action after
     * 'to' at $2.
     */
    public static final MSG quotaExceeded = new MSG(5, 0x23b, "Quota Exceeded $1" );
    public static final MSG userNoPermission = new MSG(5, 0x23c, "User $1 has no permission to $2" );

    /**
     * 0x23f is 575; the text has no token.
     */
    public static final MSG loginError = new MSG(5, 0x23f, "Login Error" );

    // 141-199: File Connection and Format
    public static final MSG databaseFileInUse = new MSG(1, 0x8d, "Attempt to open a database file '$1' that is currently in use by another process" );
    public static final MSG nonObjectDbFile = new MSG(1, 0x8e, "Attempt to open a non ObjectDB file '$1' as a database" );
    public static final MSG unsupportedFileFormat = new MSG(1, 0x8f, "Attempt to open a database file '$1' with an old unsupported format" );
    public static final MSG commitAfterWriteFailure = new MSG(1, 0x90, "Attempt to commit a transaction after failure in writing to database file '$1'" );
    public static final MSG recoveryFileMismatch = new MSG(1, 0x91, "Recovery file '$1' does not match db file '$2'" );
    public static final MSG recoveryFailed = new MSG(1, 0x92, "Failed to recover $1 by replaying recorded operations" );
    public static final MSG unexpectedDatabaseState = new MSG(1, 0x93, "Unexpected database state: $1" );

    // 211-299: XML, Configuration and Persistence Unit
    public static final MSG persistenceUnitNotFound = new MSG(6, 0xde, "Persistence unit '$1' is not found" );

    /**
     * 0xd3, 0xd5, 0xd8 and 0xd9 are 211, 213, 216 and 217; xmlValidationFailed places the file at
     * $1 and a second value after the colon at $2.
     */
    public static final MSG xmlValidationFailed = new MSG(2, 0xd3, "Failed to validate xml file $1: $2" );
    public static final MSG xmlError = new MSG(2, 0xd5, "XML Error: $1" );
    public static final MSG xmlEmpty = new MSG(2, 0xd8, "XML file '$1' has no content" );
    public static final MSG xmlMultipleRoots = new MSG(2, 0xd9, "XML file '$1' has multiple root elements" );

    /**
     * 0xf9 to 0xfc are 249 to 252; in invalidConfigurationValue $1 is the value and $2 the key,
     * the reverse of key-then-value.
     */
    public static final MSG configurationNotFound = new MSG(2, 0xf9, "Configuration is not found - try setting objectdb.conf" );
    public static final MSG invalidConfiguration = new MSG(2, 0xfa, "Invalid configuration in '$1'" );
    public static final MSG invalidConfigurationKey = new MSG(2, 0xfb, "Invalid configuration key '$1'" );
    public static final MSG invalidConfigurationValue = new MSG(2, 0xfc, "Invalid configuration value '$1' for key '$2'" );

    // 301-399: Persistent Types, Entities
    public static final MSG typeNotFound = new MSG(6, 0x12d, "Type $1 is not found" );
    public static final MSG typeNotEntity = new MSG(6, 0x12e, "Type $1 is not defined as an entity (@Entity is missing)" );
    public static final MSG nonPersistableType = new MSG(6, 0x12f, "Attempt to store an instance of a non persistable type $1" );
    public static final MSG typeNotEnhanced = new MSG(6, 0x130, "Type $1 is not enhanced (enhance the type or enable reflection)" );
    public static final MSG memberNotFoundInType = new MSG(6, 0x131, "$1 is not found in type $2" );
    public static final MSG duplicateType = new MSG(6, 0x132, "Duplicate type $1 - might be the result of schema renaming" );
    public static final MSG ambiguousEntityName = new MSG(6, 0x133, "Ambiguous entity name - $1 (used by $2)" );
    /**
     * $1 comes before 'milliseconds', so the value is a millisecond count; 5000 would read '5000
     * milliseconds'.
     */
    public static final MSG typeSessionTimeout = new MSG(6, 0x134, "Type session exceeds timeout ($1 milliseconds)" );

    public static final MSG schemaChangedNoUpgrade = new MSG(6, 0x135, "Schema of $1 has changed but schema upgrade is disabled" );

    /**
     * 0x136 (310) is skipped; 0x137 to 0x13c are 311 to 316, and these entries pass 3 as the first
     * argument rather than the 6 of the lines above.
     */
    public static final MSG innerTypeNotStatic = new MSG(3, 0x137, "Inner persistable type $1 should be declared static" );
    public static final MSG typeExtendsSystemType = new MSG(3, 0x138, "Type $1 should not extend system type $2" );
    public static final MSG conflictingTypeModifiers = new MSG(3, 0x139, "Conflicting modifiers for type $1" );
    public static final MSG nonEntityWithIdClass = new MSG(3, 0x13a, "Non entity type $1 cannot have ID class" );
    public static final MSG embeddableWithIdFields = new MSG(3, 0x13b, "Embeddable type $1 cannot have ID fields" );
    public static final MSG invalidIdClass = new MSG(3, 0x13c, "Invalid ID class $1 for type $2" );

    // 321-339: Persistent Fields and Properties
    public static final MSG unsupportedType = new MSG(3, 0x141, "Unsupported type $1 for $2" );
    public static final MSG conflictingModifiers = new MSG(3, 0x142, "Conflicting modifiers for $1" );
    public static final MSG unsupportedTypeFor = new MSG(3, 0x143, "Unsupported $1 type $2 for $3" );
    public static final MSG multipleVersionFields = new MSG(3, 0x144, "Type $1 has multiple version fields (only one is allowed)" );
    /**
     * 0x148 is 328, leaving 325 to 327 free; the path is quoted at $1 and the type follows at $2.
     */
    public static final MSG invalidIndexPath = new MSG(3, 0x148, "Invalid index path '$1' in type $2" );

    /**
     * 0x14b and 0x14c are 331 and 332; both place the method name at $1 and the type at $2.
     */
    public static final MSG callbackMethodMissing = new MSG(3, 0x14b, "Callback method '$1' does not exist in type $2");
    public static final MSG invalidCallbackSignature = new MSG(3, 0x14c, "Invalid signature for callback method '$1' in type $2");

    // 340-349: Metamodel
    public static final MSG noDefinition = new MSG(3, 0x154, "No definition of $1" );
    public static final MSG noDefinitionReferenced = new MSG(3, 0x155, "No definition of $1 (referenced by $2)" );
    public static final MSG incompleteDefinition = new MSG(3, 0x156, "Incomplete definition of $1 in $2" );
    public static final MSG duplicateDefinition = new MSG(3, 0x157, "Duplicate definition of $1 in $2" );
    /**
     * The only entry in this section whose tokens are not in numeric order in the text: $2.$3 come
     * first and $1 appears last, so the annotation is the first value even though it ends the
     * message.
     */
    public static final MSG invalidAnnotationLocation = new MSG(3, 0x158, "Invalid location ($2.$3) for annotation ('$1')" );

    // 351-399: Instances and Reflection
    public static final MSG missingNoArgConstructor = new MSG(6, 0x15f, "Missing a no-arg constructor for type $1" );
    public static final MSG noArgConstructionFailed = new MSG(6, 0x160, "Failed to construct an instance of $1 using a no-arg constructor" );
    public static final MSG idInstanceFailed = new MSG(6, 0x161, "Failed to construct an ID instance for type $1" );
    public static final MSG comparatorFailed = new MSG(6, 0x162, "Failed to use comparator type $1" );

    public static final MSG dynamicTypeFailed = new MSG(6, 0x169, "Failed to generate dynamic type $1" );
    /**
     * $1 is a verb after 'Failed to' and $2 the field; the enhanced and reflective variants differ
     * only in their closing phrase and in code, 362 versus 363.
     */
    public static final MSG enhancedFieldAccessFailed = new MSG(6, 0x16a, "Failed to $1 field $2 using enhanced method" );
    public static final MSG reflectiveFieldAccessFailed = new MSG(6, 0x16b, "Failed to $1 field $2 using reflection" );

    public static final MSG serializationFailed = new MSG(6, 0x173, "Failed to serialize instance of $1" );
    public static final MSG deserializationFailed = new MSG(6, 0x174, "Failed to deserialize ($1)" );

    // 381-399: Type Mismatch
    public static final MSG typeMismatch = new MSG(6, 0x17e, "Type mismatch: $1 is not $2" );
    /**
     * Same text as memberNotFoundInType but a different code (385 against 0x131, which is 305), so
     * only the code tells the two apart.
     */
    public static final MSG missingFieldInType = new MSG(6, 0x181, "$1 is not found in type $2" );
    public static final MSG unexpectedValue = new MSG(6, 0x182, "$1 has unexpected $2" );

    // 611-699: Persistence
    public static final MSG noActiveTransaction = new MSG(6, 0x263, "Attempt to $1 when no transaction is active" );
    public static final MSG transactionActive = new MSG(6, 0x264, "Attempt to $1 when a transaction is active" );
    public static final MSG commitFailed = new MSG(6, 0x265, "Failed to commit transaction: $1" );
    public static final MSG readOnlyMode = new MSG(6, 0x266, "Attempt to $1 in read only mode" );
    public static final MSG rollbackOnlyTransaction = new MSG(6, 0x267, "Attempt to $1 a rollback only transaction" );

    /**
     * 0x26d to 0x270 are 621 to 624; the four JTA entries have no tokens and differ only in the
     * text in parentheses.
     */
    public static final MSG jtaResourceLocal = new MSG(6, 0x26d, "Failed to use JTA (persistence unit is set to use resource local transactions)" );
    public static final MSG jtaSyncRegistryMissing = new MSG(6, 0x26e, "Failed to use JTA (TransactionSynchronizationRegistry is not found)" );
    public static final MSG jtaTransactionManagerMissing = new MSG(6, 0x26f, "Failed to use JTA (TransactionManager is not found)" );
    public static final MSG jtaSynchronizationFailed = new MSG(6, 0x270, "Failed to use JTA (Synchronization failed)" );

    /**
     * 0x277 to 0x279 are 631 to 633; idTypeAmbiguous quotes the ID type at $1 and places the list
     * of types in parentheses at $2.
     */
    public static final MSG entityNotFound = new MSG(6, 0x277, "Entity is not found: $1" );
    public static final MSG idTypeAmbiguous = new MSG(6, 0x278, "ID type '$1' is associated with more than one type ($2)" );
    public static final MSG idTypeUnknown = new MSG(6, 0x279, "ID type '$1' is unknown" );

    public static final MSG objectOwnedByOtherManager = new MSG(6, 0x27a, "Object '$1' belongs to another EntityManager" );

    /**
     * 0x27b and 0x27c (635, 636) take the whole action from $1; with 'refresh' they would read
     * 'Attempt to refresh' and 'Failed to refresh'.
     */
    public static final MSG attemptOperation = new MSG(6, 0x27b, "Attempt to $1" );
    public static final MSG operationFailed = new MSG(6, 0x27c, "Failed to $1" );

    public static final MSG nonManagedReference = new MSG(6, 0x27d, "Attempt to persist a reference to a non managed $1 instance" );
    public static final MSG circularEmbeddedGraph = new MSG(6, 0x27e, "Attempt to persist a circular embedded graph" );
    public static final MSG nonManagedPrimaryKeyReference = new MSG(6, 0x27f, "Attempt to use a non managed entity reference for primary key field $1" );

    /**
     * 0x281 to 0x288 are 641 to 648 with 640 unused; primaryKeyReuse and primaryKeyNotFound join
     * $1 and $2 with a colon, while this entry quotes $1 and puts $2 in parentheses.
     */
    public static final MSG duplicatePrimaryKeyInstance = new MSG(6, 0x281, "Attempt to persist more than one '$1' instance using the same primary key ($2)" );
    public static final MSG primaryKeyReuse = new MSG(6, 0x282, "Attempt to reuse an existing primary key value ($1:$2)" );
    public static final MSG uniqueConstraintViolation = new MSG(6, 0x283, "Unique constraint ($1) failed: Attempt to reuse an existing value ($2)" );
    public static final MSG primaryKeyNotFound = new MSG(6, 0x284, "Failed to locate primary key ($1:$2)" );
    public static final MSG unexpectedIndexedValue = new MSG(6, 0x285, "Unexpected value in indexed field '$1' ($2)" );
    public static final MSG unknownSequence = new MSG(6, 0x286, "Unknown sequence '$1' (no definition is found)" );
    /**
     * Three tokens: $1 names the type, and 'instead of' orders the found ID at $2 before the
     * expected one at $3.
     */
    public static final MSG invalidObjectId = new MSG(6, 0x287, "Invalid Object ID for type '$1' ($2 instead of $3" );
    public static final MSG nullValueInRequiredField = new MSG(6, 0x288, "Invalid null value in non optional field $1" );

    /**
     * 0x28b and 0x28c are 651 and 652; the escaped quotes in the Java literal put plain double
     * quotes around $1.
     */
    public static final MSG bookmarkNameInUse = new MSG(6, 0x28b, "Attempt to use a bookmark name (\"$1\") that is already in use" );
    public static final MSG bookmarkNotFound = new MSG(6, 0x28c, "Attempt to retrieve a bookmarked object using a non existing name (\"$1\")" );

    /**
     * 0x29f to 0x2a2 are 671 to 674; lockNotGranted places the lock kind at $1 and joins $2 and $3
     * with a colon, and optimisticLockVersionMismatch places the object's version at $2 before the
     * expected one at $3.
     */
    public static final MSG lockNotGranted = new MSG(6, 0x29f, "$1 lock cannot be granted for $2:$3" );
    public static final MSG updateLockedByOther = new MSG(6, 0x2a0, "Failed to update object $1:$2 - locked by another owner" );
    public static final MSG optimisticLockVersionMismatch = new MSG(6, 0x2a1, "Optimistic lock failed for object $1 (object has version $2 instead of $3)" );
    public static final MSG optimisticLockFailed = new MSG(6, 0x2a2, "Optimistic lock failed (see multiple nested exceptions)" );

    /**
     * 0x2b3, 0x2b5, 0x2b7 and 0x2b8 are 691, 693, 695 and 696; $1 is the value and $2 the role it
     * was given as.
     */
    public static final MSG unexpectedArgument = new MSG(6, 0x2b3, "Unexpected argument ($1) as $2" );
    public static final MSG callbackException = new MSG(6, 0x2b5, "Exception has been thrown from $1 event callback method" );

    public static final MSG propertySetDuringCompletion = new MSG(6, 0x2b7, "Attempt to set a property during transaction completion" );

    public static final MSG notEntityObject = new MSG(6, 0x2b8, "Specified object is not an entity object" );

    // 711-799: Queries
    public static final MSG unsupportedQueryOperator = new MSG(7, 0x2c7, "Unsupported query operator '$1'" );
    public static final MSG invalidNumericLiteral = new MSG(7, 0x2c9, "Invalid numeric literal '$1'" );
    public static final MSG unclosedStringLiteral = new MSG(7, 0x2cb, "Invalid string literal: Closing $1 is missing" );
    public static final MSG invalidCharacter = new MSG(7, 0x2cc, "Invalid character '$1'" );
    /**
     * The Java literal '\\$1' puts one backslash before $1, so with n at $1 the text would read
     * Invalid escape character '\n'.
     */
    public static final MSG invalidEscapeCharacter = new MSG(7, 0x2cd, "Invalid escape character '\\$1'" );
    public static final MSG invalidDateLiteral = new MSG(7, 0x2ce, "Invalid date literal $1" );
    /**
     * The closing brace is literal text, not a token, so this entry takes no values.
     */
    public static final MSG unclosedDateLiteral = new MSG(7, 0x2ce, "Invalid date literal: Closing } is missing" );
    public static final MSG nonBooleanWhere = new MSG(7, 0x2db, "Non boolean WHERE expression" );
    public static final MSG expressionOrderError = new MSG(7, 0x2dc, "'$1' expression should precede '$2' expression" );
    public static final MSG ambiguousImportedType = new MSG(7, 0x2de, "Ambiguous imported type: '$1' and '$2'" );
    /**
     * mixedParameters and mixedVariables (735, 736) have no tokens; unboundVariable quotes the
     * variable at $1 and places its type at $2.
     */
    public static final MSG mixedParameters = new MSG(7, 0x2df, "Attempt to mix implicit and explicit parameters" );
    public static final MSG mixedVariables = new MSG(7, 0x2e0, "Attempt to mix implicit and explicit variables" );
    public static final MSG unboundVariable = new MSG(7, 0x2e1, "Attempt to define unbound variable ('$1') of type $2" );
    public static final MSG variableAlreadyBound = new MSG(7, 0x2e2, "Attempt to bind a variable '$1' that has been previously used" );
    public static final MSG undefinedCandidateType = new MSG(7, 0x2e5, "Undefined query candidate type" );
    /**
     * Same text as invalidAggregateResultExpr (0x2ea, 746) but code 742, so only the code tells
     * the two apart.
     */
    public static final MSG invalidAggregateResult = new MSG(7, 0x2e6, "Invalid result expression '$1' for an aggregate query" );
    public static final MSG invalidAggregateContext = new MSG(7, 0x2e7, "Invalid context for aggregate '$1'" );
    public static final MSG invalidDistinctOrder = new MSG(7, 0x2e9, "Invalid order expression '$1' for distinct results" );
    public static final MSG invalidAggregateResultExpr = new MSG(7, 0x2ea, "Invalid result expression '$1' for an aggregate query" );
    public static final MSG invalidResultRange = new MSG(7, 0x2eb, "Invalid value '$1' for query result range" );
    public static final MSG nonSelectQuery = new MSG(7, 0x2ed, "Attempt to use '$1' in a non SELECT query" );
    /**
     * 0x2ef and 0x2f0 (751, 752) separate an expression that ends too early, with no token, from
     * an unexpected token, which is quoted at $1.
     */
    public static final MSG unexpectedQueryEnd = new MSG(7, 0x2ef, "Unexpected query expression end" );
    public static final MSG unexpectedQueryToken = new MSG(7, 0x2f0, "Unexpected query token '$1'" );
    public static final MSG unexpectedJoinScope = new MSG(7, 0x2ec, "Unexpected JOIN variable scope '$1'" );
    public static final MSG unexpectedQueryKeyword = new MSG(7, 0x2f1, "Unexpected query keyword '$1'" );
    public static final MSG wrongFunctionArgumentCount = new MSG(7, 0x2f2, "Wrong number of arguments for function $1" );
    public static final MSG invalidFunctionArgumentType = new MSG(7, 0x2f2, "Invalid argument type $1 for function $2" );
    /**
     * invalidOperandType places the type before the operator, while operandTypeMismatch takes only
     * the quoted operator at $1.
     */
    public static final MSG invalidOperandType = new MSG(7, 0x2f4, "Invalid operand type $1 for operator $2" );
    public static final MSG operandTypeMismatch = new MSG(7, 0x2f5, "Operand type mismatch for operator '$1'" );
    public static final MSG ambiguousType = new MSG(7, 0x2f7, "Ambiguous type '$1' in type '$2': $3 and #4" );
    public static final MSG notCastable = new MSG(7, 0x2f6, "Type '$1' is not castable to '$2'" );
    /**
     * 0x2f8 to 0x2fa (760 to 762) share one shape: the field quoted at $1 and its type quoted at
     * $2.
     */
    public static final MSG fieldTransient = new MSG(7, 0x2f8, "Field '$1' in type '$2' is transient" );
    public static final MSG fieldNotFound = new MSG(7, 0x2f9, "Field '$1' is not found in type '$2'" );
    public static final MSG fieldNonFinalStatic = new MSG(7, 0x2fa, "Field '$1' in type '$2' is non final static" );
    public static final MSG invalidNavigation = new MSG(7, 0x2fb, "Navigation from '$1' through '$2' is invalid" );
    public static final MSG fieldInvalidInUpdate = new MSG(7, 0x2fb, "Field '$1' of type '$2' is invalid in a JPQL UPDATE query" );

    /**
     * 0x2fd to 0x2ff are 765 to 767; ambiguousMethod takes four tokens, the method, its type, then
     * the two candidates.
     */
    public static final MSG unsupportedMethod = new MSG(7, 0x2fd, "Method '$1' is not supported" );
    public static final MSG methodNotFound = new MSG(7, 0x2fe, "Method '$1' is not found in type '$2'" );
    public static final MSG ambiguousMethod = new MSG(7, 0x2ff, "Ambiguous method '$1' in type '$2': $3 and $4" );
    /**
     * 0x302 is 770; $1 is the query name and $2 and $3 are quoted side by side in parentheses.
     */
    public static final MSG duplicateQueryDefinition = new MSG(7, 0x302, "Duplicate definition of query '$1' ('$2', '$3')" );
    public static final MSG unknownNamedQuery = new MSG(7, 0x303, "Unknown named query '$1' (no definition is found)" );
    /**
     * 0x304 to 0x307 (772 to 775) cover query arguments: the too-few and too-many entries have no
     * token, while the mismatching and missing ones name the parameter at $1.
     */
    public static final MSG tooFewQueryArguments = new MSG(7, 0x304, "Attempt to execute a query with too few arguments" );
    public static final MSG tooManyQueryArguments = new MSG(7, 0x305, "Attempt to execute a query with too many arguments" );
    public static final MSG mismatchedQueryArgument = new MSG(7, 0x306, "Attempt to execute a query with a mismatching argument for parameter $1" );
    public static final MSG missingQueryArgument = new MSG(7, 0x307, "Attempt to execute a query with no argument for parameter $1" );
    public static final MSG queryWithoutManager = new MSG(7, 0x308, "Attempt to execute a query that is not associated with any EntityManager" );
    public static final MSG queryMethodInvocationFailed = new MSG(7, 0x309, "Failed to invoke method '$1' during query execution" );
    public static final MSG unexpectedQueryValue = new MSG(7, 0x30a, "Unexpected value in query: $1 instead of $2" );
    /**
     * 0x30d and 0x30e (781, 782) cover the two outcomes of a single-result query other than
     * exactly one match: more than one result, and none.
     */
    public static final MSG nonUniqueResult = new MSG(7, 0x30d, "Too many results for a unique (single result) query" );
    public static final MSG noUniqueResult = new MSG(7, 0x30e, "No matching results for a unique query" );
    public static final MSG resultBuildFailed = new MSG(7, 0x30f, "Failed to build result of type '$1'" );
    /**
     * $1 comes before 'milliseconds', so the value is a millisecond count, as in
     * typeSessionTimeout.
     */
    public static final MSG queryTimeout = new MSG(7, 0x310, "Query execution exceeded the $1 milliseconds timeout" );
    public static final MSG unmodifiableQuery = new MSG(7, 0x314, "Attempt to modify an unmodifiable query" );
    public static final MSG invalidAttributeNavigation = new MSG(7, 0x317, "Invalid attribute navigation: $1" );

    // 1001-1099: Fetch Group
    public static final MSG invalidFetchPath = new MSG(9, 0x3e9, "Invalid fetch path: $1 for type $2" );
    public static final MSG unmodifiableFetchGroup = new MSG(7, 0x3ea, "Attempt to modify an unmodifiable fetch group" );
    public static final MSG memberNotFound = new MSG(7, 0x3eb, "Member $1 is not found" );
    public static final MSG unsupportedCategory = new MSG(7, 0x3ec, "Category $1 is unsupported" );
    public static final MSG identityCacheConflict = new MSG(7, 0x3ed, "Object with same identity as attached object is already in the cache" );
    public static final MSG detachedFieldCleared = new MSG(7, 0x3ee, "Detached field or property is cleared" );

    // 421-499: Enhancement
    public static final MSG classFileProcessingFailed = new MSG(4, 0x1a6, "Failed to process class file of type '$1'" );

    // Miscellaneous
    public static final MSG evaluationExpired = new MSG(9, 0x38f, "Evaluation period expired" );

    /**
     * 0x3f3 and 0x3f4 are 1011 and 1012; the limits 10 and 1000000 are literal text, not tokens.
     */
    public static final MSG tooManyPersistableTypes = new MSG(7, 0x3f3, "Too many persistable types (>10) - exceeds evaluation limit" );
    public static final MSG tooManyPersistentObjects = new MSG(7, 0x3f4, "Too many persistent objects (>1000000) - exceeds evaluation limit" );

    /**
     * 0x399 to 0x39b are 921 to 923; toolAlreadyRunning and unknownToolCommand each have a token
     * at $1, toolStopped has none.
     */
    public static final MSG toolAlreadyRunning = new MSG(9, 0x399, "Tool $1 is already running" );
    public static final MSG toolStopped = new MSG(9, 0x39a, "Tool Stopped" );
    public static final MSG unknownToolCommand = new MSG(9, 0x39b, "Unknown Tool command: $1" );

    /**
     * 0x6f to 0x76 are 111 to 118, between the enhancer codes 101 to 108 and the capture code 172;
     * each quotes a path at $1.
     */
    public static final MSG directoryCreateFailed = new MSG(1, 0x6f, "Failed to create a new directory '$1'" );
    public static final MSG fileCreateFailed = new MSG(1, 0x70, "Failed to create a new file '$1'" );
    public static final MSG fileAlreadyExists = new MSG(1, 0x71, "Attempt to create a file that already exists '$1'" );
    public static final MSG fileNotFound = new MSG(1, 0x72, "Attempt to open a non existing file '$1'" );
    public static final MSG fileOpenFailed = new MSG(1, 0x73, "Failed to open file '$1'" );
    public static final MSG fileWriteFailed = new MSG(1, 0x74, "Failed to write to file '$1'" );
    public static final MSG fileReadFailed = new MSG(1, 0x75, "Failed to read from file '$1'" );
    public static final MSG fileResizeFailed = new MSG(1, 0x76, "Failed to resize file '$1'" );

    /**
     * 0x83 is 131; the resource name is quoted at $1 like the paths above.
     */
    public static final MSG resourceReadFailed = new MSG(1, 0x83, "Failed to read a resource '$1'" );

    /**
     * 0x384 and 0x385 are 900 and 901; unsupportedUnwrap writes '.class' right after $1, so a bare
     * type name fits, Foo reading unwrap(Foo.class), and $2 follows 'for'.
     */
    public static final MSG unsupportedFeature = new MSG(9, 0x384, "Unsupported feature - $1" );
    public static final MSG unsupportedUnwrap = new MSG(9, 0x385, "Unsupported unwrap($1.class) for $2" );

}
