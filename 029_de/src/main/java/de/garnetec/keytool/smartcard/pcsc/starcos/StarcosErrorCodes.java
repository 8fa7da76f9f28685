/*
 * Maps integer result codes, declared below as public constants, to fixed English message strings.
 * The constants are the only place the numbers are written down; the constructor boxes each one
 * and pairs it with its text in a per-instance Hashtable, and getErrorMessage later looks a code
 * up in that table, returning a generic fallback text when nothing matches. Callers build an
 * instance once and can then query it any number of times, because the table is written only
 * during construction. The codes cover library, transport, terminal, channel, argument,
 * per-command and card status-word results.
 */
package de.garnetec.keytool.smartcard.pcsc.starcos;

import java.util.Hashtable;

/**
 * Package-private, so only classes in this package can create the lookup or refer to the constants
 * by name. Because the fields are static final ints with constant initialisers, Java copies their
 * values into every caller's compiled code, so renumbering one here needs those callers recompiled
 * as well.
 */
class StarcosErrorCodes
{
    /**
     * Codes 0x01 to 0x06 form the library-level group. Judging by their messages, they report
     * problems with calling the library itself, such as its initialisation state, access to source
     * or destination data, or oversized input, rather than a terminal or card fault.
     */
    public final static int functionNotAvailable = 0x01;
    public final static int libraryAlreadyInitialized = 0x02;
    public final static int libraryNotInitialized = 0x03;
    public final static int sourceDataAccessFailed = 0x04;
    public final static int destinationDataAccessFailed = 0x05;
    public final static int sourceDataTooLong = 0x06;
    /**
     * The 0x0100 group covers command transport: automatic repetition, SW1/SW2 status errors,
     * short returns and automatic GET RESPONSE handling. 0x0100 is 256, so every code from here on
     * needs more than one byte, which keeps it clear of the single-byte 0x01 to 0x06 group.
     */
    public final static int autoRepetitionFailed = 0x0100;
    public final static int deviceStatusError = 0x0101;
    public final static int deviceShortData = 0x0102;
    public final static int returnDataShortT0 = 0x0103;
    public final static int bufferTooSmall = 0x0104;
    public final static int getResponseFailed = 0x0105;
    /**
     * 0x0140 to 0x0143 describe per-interface open and request state for terminal and card. They
     * let a caller tell a call-order mistake, such as using a terminal that was not opened or
     * requesting a card twice, apart from a hardware or communication fault.
     */
    public final static int terminalAlreadyOpened = 0x0140;
    public final static int terminalNotOpened = 0x0141;
    public final static int cardAlreadyRequested = 0x0142;
    public final static int cardNotRequested = 0x0143;
    /**
     * 0x0150 to 0x0154 cover finding and creating a terminal: unknown terminal, unsupported access
     * mode, already in use, already created, not created.
     */
    public final static int terminalNotFound = 0x0150;
    public final static int terminalAccessModeUnsupported = 0x0151;
    public final static int terminalInUse = 0x0152;
    public final static int terminalAlreadyCreated = 0x0153;
    public final static int terminalNotCreated = 0x0154;
    /**
     * 0x0160 to 0x0179 are one unbroken run of terminal and communication faults, from no card
     * contacted up to an access timeout. 0x0179 is 377 in decimal.
     */
    public final static int noCardContacted = 0x0160;
    public final static int wrongDeviceState = 0x0161;
    public final static int terminalCommInterrupted = 0x0162;
    public final static int terminalCommError = 0x0163;
    public final static int terminalCardCommError = 0x0164;
    public final static int serialInterfaceOpenFailed = 0x0165;
    public final static int invalidCardTerminalHandle = 0x0166;
    public final static int wrongNadByte = 0x0167;
    public final static int wrongParameter = 0x0168;
    public final static int commandDataTooLong = 0x0169;
    public final static int journalError = 0x016a;
    public final static int instructionByteUnsupported = 0x016b;
    public final static int classByteUnsupported = 0x016c;
    public final static int cardResetFailed = 0x016d;
    public final static int operationInterruptedByUser = 0x016e;
    public final static int userActionTimeout = 0x016f;
    public final static int cardNotRemoved = 0x0170;
    public final static int wrongTerminalStatusWord = 0x0171;
    public final static int unspecificTerminalError = 0x0172;
    public final static int terminalOutOfMemory = 0x0173;
    public final static int newPinsMismatch = 0x0174;
    public final static int pcscFunctionUnsupported = 0x0175;
    public final static int cardRemovedByUser = 0x0176;
    public final static int cardLocked = 0x0177;
    public final static int terminalServerClosed = 0x0178;
    public final static int accessTimeout = 0x0179;
    /**
     * 0x0180 to 0x0183 cover the smart-card object's lifecycle and PTS mode selection, following
     * the created, not created and in use pattern of the terminal codes.
     */
    public final static int smartCardAlreadyCreated = 0x0180;
    public final static int smartCardNotCreated = 0x0181;
    public final static int smartCardInUse = 0x0182;
    public final static int ptsModeSelectionFailed = 0x0183;
    /**
     * 0x01a0 to 0x01a5 report logical-channel management problems, such as a channel that is not
     * open, the basic channel not being closable, or a channel number the card type does not
     * allow.
     */
    public final static int logicalChannelNotOpen = 0x01a0;
    public final static int basicChannelNotClosable = 0x01a1;
    public final static int logicalChannelListInconsistent = 0x01a2;
    public final static int logicalChannelInUse = 0x01a3;
    public final static int logicalChannelAlreadyOpen = 0x01a4;
    public final static int invalidChannelNumber = 0x01a5;
    /**
     * 0x0200 to 0x022c is one unbroken block of argument and key checks: identifiers, offsets,
     * PIN, PUK, hash, signature and challenge lengths, padding, key numbers and versions, and
     * derivation failures. 0x022c is 556 in decimal.
     */
    public final static int keyInfoIncompatible = 0x0200;
    public final static int invalidShortFileId = 0x0201;
    public final static int invalidRecordId = 0x0202;
    public final static int invalidFileStructure = 0x0203;
    public final static int invalidFileOffset = 0x0204;
    public final static int invalidApplicationId = 0x0205;
    public final static int invalidModificationValue = 0x0206;
    public final static int pinLengthInvalid = 0x0207;
    public final static int pukLengthInvalid = 0x0208;
    public final static int insufficientDataBytes = 0x0209;
    public final static int dataChainingFailed = 0x020a;
    public final static int defaultKeyUnsupported = 0x020b;
    public final static int keyAlgorithmUnsupported = 0x020c;
    public final static int chipConfigUnsupported = 0x020d;
    public final static int keyInvalid = 0x020e;
    public final static int macMismatch = 0x020f;
    public final static int masterKeyUnsupported = 0x0210;
    public final static int masterKeyDerivationFailed = 0x0211;
    public final static int keyHeaderInvalid = 0x0212;
    public final static int challengeLengthInvalid = 0x0213;
    public final static int hashLengthInvalid = 0x0214;
    public final static int counterLengthInvalid = 0x0215;
    public final static int signatureLengthInvalid = 0x0216;
    public final static int certificateHolderIdInvalid = 0x0217;
    public final static int sessionKeyDerivationFailed = 0x0218;
    public final static int sessionKeyUnsupported = 0x0219;
    public final static int paddingModeInvalid = 0x021a;
    public final static int keyLengthOutOfRange = 0x021b;
    public final static int hashBufferOverflow = 0x021c;
    public final static int keyNumberInvalid = 0x021d;
    public final static int paddingError = 0x021e;
    public final static int dataLengthInvalid = 0x021f;
    public final static int modeInvalid = 0x0220;
    public final static int levelInvalid = 0x0221;
    public final static int keyVersionInvalid = 0x0222;
    public final static int templateInvalid = 0x0223;
    public final static int seNumberInvalid = 0x0224;
    public final static int fileDescriptorMissing = 0x0225;
    public final static int multipleLogicalChannels = 0x0226;
    public final static int directKeysUnsupported = 0x0227;
    public final static int cidDerivedKeysUnsupported = 0x0228;
    public final static int keyDerivationFailed = 0x0229;
    public final static int invalidCid = 0x022a;
    public final static int infoInvalid = 0x022b;
    public final static int formatInvalid = 0x022c;
    /**
     * 0x0250 to 0x0254 cover finding and creating a card. Their wording matches the terminal block
     * 0x0150 to 0x0153, so messages read alike for terminal and card.
     */
    public final static int cardNotFound = 0x0250;
    public final static int cardAccessModeUnsupported = 0x0251;
    public final static int cardInUse = 0x0252;
    public final static int dynamicCardCreationFailed = 0x0253;
    public final static int cardLogicalChannelsUnsupported = 0x0254;
    /**
     * From 0x0255 to 0x028f nearly every code is an "unspecific error in processing" one named
     * card command. 0x0283 and 0x0284 are not declared, so getErrorMessage returns its fallback
     * text for those two numbers.
     */
    public final static int starcosVersionUnavailable = 0x0255;
    public final static int starcosVersionError = 0x0256;
    public final static int externalAuthError = 0x0257;
    public final static int internalAuthError = 0x0258;
    public final static int mutualAuthError = 0x0259;
    public final static int readBinaryError = 0x025a;
    public final static int writeBinaryError = 0x025b;
    public final static int updateBinaryError = 0x025c;
    public final static int readRecordError = 0x025d;
    public final static int updateRecordError = 0x025e;
    public final static int getCardDataError = 0x025f;
    public final static int getChallengeError = 0x0260;
    public final static int selectFileError = 0x0261;
    /**
     * fileTypeMismatch and fileTypeCheckUnsupported sit inside the per-command run but describe
     * the outcome of a file-type check rather than one command's failure.
     */
    public final static int fileTypeMismatch = 0x0262;
    public final static int fileTypeCheckUnsupported = 0x0263;
    public final static int informationUnavailable = 0x0264;
    public final static int getDataError = 0x0265;
    public final static int lockFileError = 0x0266;
    public final static int increaseError = 0x0267;
    public final static int decreaseError = 0x0268;
    public final static int secureIncreaseError = 0x0269;
    public final static int secureDecreaseError = 0x026a;
    public final static int verifyPinError = 0x026b;
    public final static int changePinError = 0x026c;
    public final static int unblockPinError = 0x026d;
    public final static int registerDfError = 0x026e;
    public final static int createError = 0x026f;
    public final static int deleteMfError = 0x0270;
    public final static int cryptError = 0x0271;
    public final static int exchangeChallengeError = 0x0272;
    public final static int writeKeyInstallError = 0x0273;
    public final static int writeKeyUpdateError = 0x0274;
    public final static int keyStatusError = 0x0275;
    public final static int putDataError = 0x0276;
    public final static int computeHashError = 0x0277;
    public final static int setHashError = 0x0278;
    public final static int putHashError = 0x0279;
    public final static int computeSignatureError = 0x027a;
    public final static int verifySignatureError = 0x027b;
    public final static int setSecurityEnvironmentError = 0x027c;
    public final static int eraseObjectFileError = 0x027d;
    public final static int generateKeypairError = 0x027e;
    public final static int decipherError = 0x027f;
    public final static int asymExternalAuthError = 0x0280;
    public final static int asymInternalAuthError = 0x0281;
    public final static int encipherError = 0x0282;
    public final static int deleteFileError = 0x0285;
    public final static int readPublicKeyError = 0x0286;
    /**
     * readPublicKeyAltError has the same message text as readPublicKeyError, so the two can be
     * told apart only by the code number, not by the string getErrorMessage returns.
     */
    public final static int readPublicKeyAltError = 0x0287;
    public final static int verifyCertificateError = 0x0288;
    public final static int verifyBiometricError = 0x0289;
    public final static int manageChannelError = 0x028a;
    public final static int appendRecordError = 0x028b;
    public final static int terminateDfError = 0x028c;
    public final static int terminateEfError = 0x028d;
    public final static int terminateCardUsageError = 0x028e;
    public final static int activateFileError = 0x028f;
    /**
     * 0x02a0 to 0x02a2 are successful outcomes, yet they share the table with the errors:
     * getErrorMessage(normalEnd) returns "normal, no further qualification". A caller must
     * therefore judge success from the code itself, not from whether a message came back.
     */
    public final static int normalEnd = 0x02a0;
    public final static int normalNoResponse = 0x02a1;
    public final static int normalResponseAvailable = 0x02a2;
    /**
     * 0x02a3 to 0x02aa are warnings, meaning the command finished with a qualification. 0x02ab to
     * 0x02ad are execution errors that separate memory left unchanged, memory changed, and memory
     * failure.
     */
    public final static int warningNvmUnchanged = 0x02a3;
    public final static int warningDataCorrupt = 0x02a4;
    public final static int warningEofReached = 0x02a5;
    public final static int warningFileInvalidated = 0x02a6;
    public final static int warningFciUnformatted = 0x02a7;
    public final static int warningCounterProvided = 0x02a8;
    public final static int warningNvmChanged = 0x02a9;
    public final static int warningFileFull = 0x02aa;
    public final static int executionNvmUnchanged = 0x02ab;
    public final static int executionNvmChanged = 0x02ac;
    public final static int executionMemoryFailure = 0x02ad;
    /**
     * From 0x02ae the codes describe checking errors from the card: wrong length, unsupported
     * class functions or secure messaging, command not allowed, wrong parameters, unsupported
     * instruction and unsupported class.
     */
    public final static int wrongLength = 0x02ae;
    public final static int classFunctionsUnsupported = 0x02af;
    public final static int logicalChannelUnsupported = 0x02b0;
    public final static int secureMessagingUnsupported = 0x02b1;
    public final static int commandNotAllowed = 0x02b2;
    public final static int commandStructureMismatch = 0x02b3;
    public final static int securityStatusUnsatisfied = 0x02b4;
    public final static int authMethodBlocked = 0x02b5;
    public final static int referencedDataInvalidated = 0x02b6;
    public final static int usageConditionsUnsatisfied = 0x02b7;
    public final static int commandNoCurrentEf = 0x02b8;
    public final static int smObjectsMissing = 0x02b9;
    public final static int smObjectsIncorrect = 0x02ba;
    public final static int wrongParametersP1P2Data = 0x02bb;
    public final static int incorrectDataParameters = 0x02bc;
    public final static int functionUnsupported = 0x02bd;
    public final static int fileNotFound = 0x02be;
    public final static int recordNotFound = 0x02bf;
    public final static int fileMemoryInsufficient = 0x02c0;
    public final static int lcTlvInconsistent = 0x02c1;
    public final static int incorrectP1P2 = 0x02c2;
    public final static int lcP1P2Inconsistent = 0x02c3;
    public final static int referencedDataNotFound = 0x02c4;
    public final static int wrongLe = 0x02c5;
    public final static int instructionCodeUnsupported = 0x02c6;
    public final static int classUnsupported = 0x02c7;
    /**
     * unknownStatusWord is a declared code with its own message, "unknown SW1/SW2 error code". It
     * is not the same thing as the "no specified error" fallback, which getErrorMessage uses only
     * for numbers that are missing from the table.
     */
    public final static int unknownStatusWord = 0x02c8;
    /**
     * 0x02c9 to 0x02e7 are further card conditions: locks, missing files, keys or PINs, counter
     * underflow and overflow, invalid command sequence or security environment, and key-format and
     * key-length problems.
     */
    public final static int fileLocked = 0x02c9;
    public final static int edcWriteError = 0x02ca;
    public final static int invalidState = 0x02cb;
    public final static int invalidPukRecord = 0x02cc;
    public final static int noFileSelected = 0x02cd;
    public final static int keyLocked = 0x02ce;
    public final static int mfNotSelectedOrMissing = 0x02cf;
    public final static int invalidKeyType = 0x02d0;
    public final static int invalidKeyTypeOrRandom = 0x02d1;
    public final static int mfNotSelected = 0x02d2;
    public final static int invalidEfId = 0x02d3;
    public final static int keyNotFound = 0x02d4;
    public final static int dfAlreadyExists = 0x02d5;
    public final static int fileOrKeyNotFound = 0x02d6;
    public final static int pinNotFound = 0x02d7;
    public final static int underflowError = 0x02d8;
    public final static int overflowError = 0x02d9;
    public final static int invalidDfId = 0x02da;
    public final static int generalCardSystemError = 0x02db;
    public final static int getResponse = 0x02dc;
    public final static int keyOverwriteForbidden = 0x02dd;
    public final static int noDataAvailable = 0x02de;
    public final static int asymKeyIncomplete = 0x02df;
    public final static int dataOverflow = 0x02e0;
    public final static int invalidCommandSequence = 0x02e1;
    public final static int invalidSecurityEnvironment = 0x02e2;
    public final static int publicKeyNotCertified = 0x02e3;
    public final static int keyPartNotFound = 0x02e4;
    public final static int signatureFailed = 0x02e5;
    public final static int invalidKeyFormatList = 0x02e6;
    public final static int invalidKeyLength = 0x02e7;
    /**
     * The numbering jumps from 0x02e7 to 0x02f3. Values 0x02e8 to 0x02f2 have no constant and no
     * message, so looking one of them up returns the fallback text.
     */
    public final static int memoryProblem = 0x02f3;
    public final static int noEfSelected = 0x02f4;
    public final static int addressOutOfRange = 0x02f5;
    public final static int fileIdPatternNotFound = 0x02f6;
    public final static int fileCommandMismatch = 0x02f7;
    /**
     * noChvInitialized, chvStatusContradiction and chvBlocked belong to the CHV-related entries of
     * this last group; their wording follows CHV status rather than PIN.
     */
    public final static int noChvInitialized = 0x02f8;
    public final static int accessConditionUnfulfilled = 0x02f9;
    public final static int chvStatusContradiction = 0x02fa;
    public final static int invalidationStatusContradiction = 0x02fb;
    public final static int chvBlocked = 0x02fc;
    public final static int increaseLimitReached = 0x02fd;
    /**
     * notLatestCreatedEf, 0x02fe or 766 in decimal, is the highest declared code. Every code is a
     * small positive int, so 0 and any negative number are never found in the table.
     */
    public final static int notLatestCreatedEf = 0x02fe;
    /**
     * A raw Hashtable keyed by boxed Integer with String values. Because it is a raw type, get
     * returns Object, which is why getErrorMessage casts the result. Hashtable throws
     * NullPointerException on a null key or value, so every message must be a non-null literal.
     * Because the field is not static, each instance builds and holds its own copy of the whole
     * table.
     */
    private Hashtable errorMessages = new Hashtable();

    /**
     * Each put autoboxes its int constant to an Integer. getErrorMessage can then find the entry
     * with a freshly made Integer, because Integer equality and hashing depend on the value, not
     * the object. The order of the puts does not matter for lookups. If two constants ever shared
     * a value, the later put would silently replace the earlier message.
     */
    public StarcosErrorCodes() {
        // Library-level messages for 0x01 to 0x06 come first, following the order in which the
        // constants are declared.
        errorMessages.put(functionNotAvailable, "function not available");
        errorMessages.put(libraryAlreadyInitialized,
            "library has already been initialized");
        errorMessages.put(libraryNotInitialized,
            "library has not been initiaized yet");
        errorMessages.put(sourceDataAccessFailed,
            "source data access failed");
        errorMessages.put(destinationDataAccessFailed,
            "destination data access failed");
        errorMessages.put(sourceDataTooLong,
            "source data too long to perform operation");

        // Transport messages. deviceStatusError only says that an SW1/SW2 error happened; the
        // actual status bytes are not part of the returned text.
        errorMessages.put(autoRepetitionFailed,
            "auto repetition of command failed");
        errorMessages.put(deviceStatusError,
            "device returned a SW1/SW2 error");
        errorMessages.put(deviceShortData,
            "device returned less data than expected");
        errorMessages.put(returnDataShortT0,
            "less return data than expected, for 'T=0'");
        errorMessages.put(bufferTooSmall,
            "allocated buffer too small to perform command");
        errorMessages.put(getResponseFailed,
            "automatic GET RESPONSE handling failed");

        // Per-interface state messages. Each pair, already opened and not yet opened, describes
        // the two ways the call order can be wrong for one resource.
        errorMessages.put(terminalAlreadyOpened,
            "terminal has already been opened for this interface");
        errorMessages.put(terminalNotOpened,
            "terminal has not yet been opened for this interface");
        errorMessages.put(cardAlreadyRequested,
            "card has already been requested for this interface");
        errorMessages.put(cardNotRequested,
            "card has not yet been requested for this interface");

        // Terminal lookup and creation messages for 0x0150 to 0x0154.
        errorMessages.put(terminalNotFound,
            "specified terminal does not exist");
        errorMessages.put(terminalAccessModeUnsupported,
            "terminal cannot satisfy desired access mode");
        errorMessages.put(terminalInUse,
            "terminal used by another interface");
        errorMessages.put(terminalAlreadyCreated,
            "terminal already created");
        errorMessages.put(terminalNotCreated,
            "terminal not created");

        // Start of the 0x0160 to 0x0179 terminal and communication messages.
        errorMessages.put(noCardContacted,
            "no smart card contacted");
        errorMessages.put(wrongDeviceState,
            "wrong state of device for this command");
        errorMessages.put(terminalCommInterrupted,
            "terminal communication interrupted");
        errorMessages.put(terminalCommError,
            "terminal communication error");
        // This message ends in a trailing space, and getErrorMessage returns it exactly as stored.
        errorMessages.put(terminalCardCommError,
            "terminal communication error with smart card ");
        // The text contains the literal "COMx". No port number is filled in, because
        // getErrorMessage returns stored strings without any substitution.
        errorMessages.put(serialInterfaceOpenFailed,
            "cannot open serial interface COMx");
        errorMessages.put(invalidCardTerminalHandle,
            "invalid card-terminal handle");
        errorMessages.put(wrongNadByte,
            "wrong NAD byte of response");
        errorMessages.put(wrongParameter,
            "wrong parameter");
        errorMessages.put(commandDataTooLong,
            "command data too long");
        errorMessages.put(journalError,
            "error of internal journal functions");
        errorMessages.put(instructionByteUnsupported,
            "terminal error, instruction byte not supported");
        errorMessages.put(classByteUnsupported,
            "terminal error, class byte not supported");
        errorMessages.put(cardResetFailed,
            "smart card reset not successful");
        errorMessages.put(operationInterruptedByUser,
            "terminal operation interrupted by user");
        errorMessages.put(userActionTimeout,
            "terminal operation timeout in waiting for user action");
        errorMessages.put(cardNotRemoved,
            "smart card has not been removed");
        errorMessages.put(wrongTerminalStatusWord,
            "wrong status word in response of terminal");
        errorMessages.put(unspecificTerminalError,
            "unspecific terminal error");
        errorMessages.put(terminalOutOfMemory,
            "terminal subsystem out of memory");
        // newPinsMismatch reports that the new PINs entered were not identical; the comparison
        // itself happens outside this table.
        errorMessages.put(newPinsMismatch,
            "presented new PINs not identical");
        errorMessages.put(pcscFunctionUnsupported,
            "function not supported by PC/SC terminal");
        errorMessages.put(cardRemovedByUser,
            "card not requested or card removed by user");
        errorMessages.put(cardLocked,
            "card locked");
        errorMessages.put(terminalServerClosed,
            "terminal server closed");
        errorMessages.put(accessTimeout,
            "the access timeout interval elapsed");

        // Smart-card lifecycle messages for 0x0180 to 0x0183. smartCardInUse also explains why the
        // card cannot be ejected.
        errorMessages.put(smartCardAlreadyCreated,
            "smart card already created");
        errorMessages.put(smartCardNotCreated,
            "smart card not created");
        errorMessages.put(smartCardInUse,
            "smart card used by another interface, card cannot be ejected");
        errorMessages.put(ptsModeSelectionFailed,
            "smart card PTS mode selection failed");

        // Logical-channel messages for 0x01a0 to 0x01a5.
        errorMessages.put(logicalChannelNotOpen,
            "logical channel not open");
        errorMessages.put(basicChannelNotClosable,
            "basic channel cannot be closed");
        errorMessages.put(logicalChannelListInconsistent,
            "list of logical channels inconsistent");
        errorMessages.put(logicalChannelInUse,
            "logical channel used by another interface");
        errorMessages.put(logicalChannelAlreadyOpen,
            "logical channel already opened by this interface");
        errorMessages.put(invalidChannelNumber,
            "invalid channel number for this card type");

        // Start of the 0x0200 argument-validation messages. They describe input that was rejected,
        // not a reply from the card.
        errorMessages.put(keyInfoIncompatible,
            "given key information incompatible with ISO/IEC 7816-4");
        errorMessages.put(invalidShortFileId,
            "invalid card file (EF) short identifier");
        errorMessages.put(invalidRecordId,
            "invalid record identifier");
        errorMessages.put(invalidFileStructure,
            "invalid file structure");
        errorMessages.put(invalidFileOffset,
            "invalid card file (EF) offset specification");
        errorMessages.put(invalidApplicationId,
            "invalid application identifier");
        errorMessages.put(invalidModificationValue,
            "given modification value invalid");
        errorMessages.put(pinLengthInvalid,
            "given PIN does not have the correct length");
        errorMessages.put(pukLengthInvalid,
            "given PUK does not have the correct length");
        errorMessages.put(insufficientDataBytes,
            "not so many data bytes available");
        errorMessages.put(dataChainingFailed,
            "cannot chain all requested data from card file (EF)");
        errorMessages.put(defaultKeyUnsupported,
            "card does not support default key");
        errorMessages.put(keyAlgorithmUnsupported,
            "card does not support algorithm of given key");
        errorMessages.put(chipConfigUnsupported,
            "card does not support chip configuration data");
        // Short one-line puts such as this one behave exactly like the two-line ones; the line
        // break is only formatting.
        errorMessages.put(keyInvalid, "key invalid");
        errorMessages.put(macMismatch,
            "MACs are not equal");
        errorMessages.put(masterKeyUnsupported,
            "card does not support master keys for this command");
        errorMessages.put(masterKeyDerivationFailed,
            "error while deriving from master key");
        errorMessages.put(keyHeaderInvalid,
            "key header invalid");
        errorMessages.put(challengeLengthInvalid,
            "challenge does not have correct length");
        errorMessages.put(hashLengthInvalid,
            "hash value does not have correct length");
        errorMessages.put(counterLengthInvalid,
            "counter value does not have correct length");
        errorMessages.put(signatureLengthInvalid,
            "signature does not have correct length");
        errorMessages.put(certificateHolderIdInvalid,
            "invalid certificate holder ID");
        errorMessages.put(sessionKeyDerivationFailed,
            "error while deriving a session key");
        errorMessages.put(sessionKeyUnsupported,
            "card does not support session keys for this command");
        errorMessages.put(paddingModeInvalid,
            "invalid padding mode for this card type");
        errorMessages.put(keyLengthOutOfRange,
            "key length out of range");
        errorMessages.put(hashBufferOverflow,
            "overflow of internal hash buffer");
        errorMessages.put(keyNumberInvalid,
            "invalid key number for this card type");
        errorMessages.put(paddingError, "padding error");
        errorMessages.put(dataLengthInvalid, "data length invalid");
        errorMessages.put(modeInvalid,
            "specified mode invalid or not applicable");
        errorMessages.put(levelInvalid,
            "specified level invalid or not applicable");
        errorMessages.put(keyVersionInvalid,
            "invalid key version for this card type");
        errorMessages.put(templateInvalid,
            "specified template invalid or not applicable");
        errorMessages.put(seNumberInvalid,
            "invalid se number for this card type");
        // fileDescriptorMissing refers to a field absent from a TLV object, so the fault lies in
        // the data that was passed in, not in the card's reply.
        errorMessages.put(fileDescriptorMissing,
            "File Descriptor missing in TLV object");
        errorMessages.put(multipleLogicalChannels,
            "more than one logical channel opened");
        errorMessages.put(directKeysUnsupported,
            "card does not support directly usable keys for this command");
        errorMessages.put(cidDerivedKeysUnsupported,
            "card does not support CID derived keys for this command");
        errorMessages.put(keyDerivationFailed,
            "error while deriving a key");
        errorMessages.put(invalidCid,
            "invalid CID for this card type");
        errorMessages.put(infoInvalid,
            "specified info invalid or not applicable");
        errorMessages.put(formatInvalid,
            "specified format invalid or not applicable");

        // Card lookup and creation messages for 0x0250 to 0x0254.
        errorMessages.put(cardNotFound,
            "specified card does not exist");
        errorMessages.put(cardAccessModeUnsupported,
            "card cannot satisfy desired access mode");
        errorMessages.put(cardInUse,
            "card used by another interface");
        errorMessages.put(dynamicCardCreationFailed,
            "error in dynamic card creation process");
        errorMessages.put(cardLogicalChannelsUnsupported,
            "card does not support logical channels");

        // Start of the per-command messages. Each one names its command in capitals, so the text
        // identifies which command failed even though the cause is unspecific.
        errorMessages.put(starcosVersionUnavailable,
            "STARCOS version command not available");
        errorMessages.put(starcosVersionError,
            "unspecific error in processing get STARCOS version command");
        errorMessages.put(externalAuthError,
            "unspecific error in processing EXTERNAL AUTHENTICATE");
        errorMessages.put(internalAuthError,
            "unspecific error in processing INTERNAL AUTHENTICATE");
        errorMessages.put(mutualAuthError,
            "unspecific error in processing MUTUAL AUTHENTICATE");
        errorMessages.put(readBinaryError,
            "unspecific error in processing READ BINARY");
        errorMessages.put(writeBinaryError,
            "unspecific error in processing WRITE BINARY");
        errorMessages.put(updateBinaryError,
            "unspecific error in processing UPDATE BINARY");
        errorMessages.put(readRecordError,
            "unspecific error in processing READ RECORD");
        errorMessages.put(updateRecordError,
            "unspecific error in processing UPDATE RECORD");
        errorMessages.put(getCardDataError,
            "unspecific error in processing GET CARD DATA");
        errorMessages.put(getChallengeError,
            "unspecific error in processing GET CHALLENGE");
        errorMessages.put(selectFileError,
            "unspecific error in processing SELECT FILE");
        errorMessages.put(fileTypeMismatch,
            "card file type does not match desired type");
        // The message names an option literal, 'stm_seltype_any', as part of its text. That string
        // is only message content; nothing in this class reads or checks it.
        errorMessages.put(fileTypeCheckUnsupported,
            "cannot check if file is of desired type, use option 'stm_seltype_any'");
        errorMessages.put(informationUnavailable,
            "desired information cannot be requested");
        errorMessages.put(getDataError,
            "unspecific error in processing GET DATA");
        errorMessages.put(lockFileError,
            "unspecific error in processing LOCK FILE");
        errorMessages.put(increaseError,
            "unspecific error in processing INCREASE");
        errorMessages.put(decreaseError,
            "unspecific error in processing DECREASE");
        errorMessages.put(secureIncreaseError,
            "unspecific error in processing SECURE INCREASE");
        errorMessages.put(secureDecreaseError,
            "unspecific error in processing SECURE DECREASE");
        errorMessages.put(verifyPinError,
            "unspecific error in processing VERIFY PIN");
        errorMessages.put(changePinError,
            "unspecific error in processing CHANGE PIN");
        errorMessages.put(unblockPinError,
            "unspecific error in processing UNBLOCK PIN");
        errorMessages.put(registerDfError,
            "unspecific error in processing REGISTER DF");
        errorMessages.put(createError,
            "unspecific error in processing CREATE");
        errorMessages.put(deleteMfError,
            "unspecific error in processing DELETE MF");
        errorMessages.put(cryptError,
            "unspecific error in processing CRYPT");
        errorMessages.put(exchangeChallengeError,
            "unspecific error in processing EXCHANGE CHALLENGE");
        errorMessages.put(writeKeyInstallError,
            "unspecific error in processing WRITE KEY Install");
        errorMessages.put(writeKeyUpdateError,
            "unspecific error in processing WRITE KEY Update");
        errorMessages.put(keyStatusError,
            "unspecific error in processing KEY STATUS");
        errorMessages.put(putDataError,
            "unspecific error in processing PUT DATA");
        errorMessages.put(computeHashError,
            "unspecific error in processing COMPUTE HASH");
        errorMessages.put(setHashError,
            "unspecific error in processing SET HASH");
        errorMessages.put(putHashError,
            "unspecific error in processing PUT HASH");
        errorMessages.put(computeSignatureError,
            "unspecific error in processing COMPUTE SIGNATURE");
        errorMessages.put(verifySignatureError,
            "unspecific error in processing VERIFY SIGNATURE");
        errorMessages.put(setSecurityEnvironmentError,
            "unspecific error in processing SET SECURITY ENVIRONMENT");
        errorMessages.put(eraseObjectFileError,
            "unspecific error in processing ERASE OBJECT FILE");
        errorMessages.put(generateKeypairError,
            "unspecific error in processing GENERATE PUBLIC KEYPAIR");
        // decipherError and encipherError, further down, both name PERFORM SECURITY OPERATION;
        // only the trailing word differs.
        errorMessages.put(decipherError,
            "unspecific error in processing PERFORM SECURITY OPERATION DECIPHER");
        errorMessages.put(asymExternalAuthError,
            "unspecific error in processing EXTERNAL AUTHENTICATION (ASYM)");
        errorMessages.put(asymInternalAuthError,
            "unspecific error in processing INTERNAL AUTHENTICATION (ASYM)");
        errorMessages.put(encipherError,
            "unspecific error in processing PERFORM SECURITY OPERATION ENCIPHER");
        errorMessages.put(deleteFileError,
            "unspecific error in processing DELETE FILE");
        errorMessages.put(readPublicKeyError,
            "unspecific error in processing READ PUBLIC KEY");
        // Same text as readPublicKeyError above, so a log line containing this message alone
        // cannot show which of the two codes was returned.
        errorMessages.put(readPublicKeyAltError,
            "unspecific error in processing READ PUBLIC KEY");
        errorMessages.put(verifyCertificateError,
            "unspecific error in processing VERIFY CERTIFICATE");
        errorMessages.put(verifyBiometricError,
            "unspecific error in processing VERIFY with biometric data");
        errorMessages.put(manageChannelError,
            "unspecific error in processing MANAGE CHANNEL");
        errorMessages.put(appendRecordError,
            "unspecific error in processing APPEND RECORD");
        errorMessages.put(terminateDfError,
            "unspecific error in processing TERMINATE DF");
        errorMessages.put(terminateEfError,
            "unspecific error in processing TERMINATE EF");
        errorMessages.put(terminateCardUsageError,
            "unspecific error in processing TERMINATE CARD USAGE");
        errorMessages.put(activateFileError,
            "unspecific error in processing ACTIVATE FILE");

        // Success messages. They are stored like any other entry, so a success code never falls
        // through to the fallback.
        errorMessages.put(normalEnd, "normal, no further qualification");
        errorMessages.put(normalNoResponse,
            "normal, no response bytes available");
        // The message says that SW2 response bytes are available, but no SW2 value is put into it.
        errorMessages.put(normalResponseAvailable,
            "normal, SW2 response bytes available");

        // Warning and execution-error messages for 0x02a3 to 0x02ad.
        errorMessages.put(warningNvmUnchanged,
            "warning, state of non-volatile memory unchanged");
        errorMessages.put(warningDataCorrupt,
            "warning, returned data may be corrupt");
        errorMessages.put(warningEofReached,
            "warning, end of file/record reached before reading Le bytes");
        errorMessages.put(warningFileInvalidated,
            "warning, selected file invalidated");
        errorMessages.put(warningFciUnformatted,
                          "warning, FCI not formatted");
        // The "X (0 to 15)" in this text is a fixed part of the message; no counter value is
        // substituted for it.
        errorMessages.put(warningCounterProvided,
            "warning, counter provided by X (0 to 15)");
        errorMessages.put(warningNvmChanged,
            "warning, state of non-volatile memory changed");
        errorMessages.put(warningFileFull,
            "warning, file filled up by the last write");
        errorMessages.put(executionNvmUnchanged,
            "execution, state of non-volatile memory unchanged");
        errorMessages.put(executionNvmChanged,
            "execution, state of non-volatile memory changed");
        errorMessages.put(executionMemoryFailure,
            "execution, memory failure");
        // Checking-error messages from 0x02ae on.
        errorMessages.put(wrongLength, "wrong length");
        errorMessages.put(classFunctionsUnsupported,
            "functions in class not supported");
        errorMessages.put(logicalChannelUnsupported,
            "logical channel not supported");
        errorMessages.put(secureMessagingUnsupported,
            "secure messaging not supported");
        errorMessages.put(commandNotAllowed, "command not allowed");
        errorMessages.put(commandStructureMismatch,
            "command incompatible with file structure");
        errorMessages.put(securityStatusUnsatisfied,
            "security status not satisfied");
        errorMessages.put(authMethodBlocked,
            "authentication method blocked");
        // This message also ends in a trailing space that is returned as is.
        errorMessages.put(referencedDataInvalidated,
            "referenced data invalidated ");
        errorMessages.put(usageConditionsUnsatisfied,
            "conditions of use not satisfied");
        errorMessages.put(commandNoCurrentEf,
            "command not allowed (no current EF)");
        errorMessages.put(smObjectsMissing,
                          "expected secure messaging data objects missing");
        errorMessages.put(smObjectsIncorrect,
                          "secure messaging data objects incorrect");
        errorMessages.put(wrongParametersP1P2Data,
            "wrong parameters (P1-P2, DATA)");
        errorMessages.put(incorrectDataParameters,
            "incorrect parameters in DATA field");
        errorMessages.put(functionUnsupported, "function not supported");
        errorMessages.put(fileNotFound, "file not found");
        errorMessages.put(recordNotFound, "record not found");
        errorMessages.put(fileMemoryInsufficient,
            "not enough memory space in file");
        errorMessages.put(lcTlvInconsistent,
            "Lc inconsistent with TLV structure");
        errorMessages.put(incorrectP1P2,
            "incorrect parameters P1-P2");
        errorMessages.put(lcP1P2Inconsistent,
            "Lc inconsistent with P1-P2");
        errorMessages.put(referencedDataNotFound,
            "referenced data not found");
        // Like the other texts, this message points to SW2 for the correct size without including
        // it; the caller must read SW2 itself.
        errorMessages.put(wrongLe, "wrong Le, correct size in SW2");
        errorMessages.put(instructionCodeUnsupported,
            "instruction code not supported or invalid");
        errorMessages.put(classUnsupported,
            "class not supported");
        // Message for the declared unknownStatusWord code, which is different from the method's
        // fallback for codes missing from the table.
        errorMessages.put(unknownStatusWord,
            "unknown SW1/SW2 error code");
        // Messages for the 0x02c9 to 0x02e7 card conditions, in declaration order.
        errorMessages.put(fileLocked, "file locked");
        errorMessages.put(edcWriteError,
            "EDC or write error");
        errorMessages.put(invalidState, "invalid state");
        errorMessages.put(invalidPukRecord, "invalid PUK record");
        errorMessages.put(noFileSelected, "no file selected");
        errorMessages.put(keyLocked, "key locked");
        errorMessages.put(mfNotSelectedOrMissing,
                          "MF not selected or file does not exist");
        errorMessages.put(invalidKeyType, "invalid key type");
        errorMessages.put(invalidKeyTypeOrRandom,
            "invalid key type or no random number available");
        errorMessages.put(mfNotSelected,
            "MF not selected");
        errorMessages.put(invalidEfId, "invalid EF ID");
        errorMessages.put(keyNotFound, "key not found");
        errorMessages.put(dfAlreadyExists, "DF already exists");
        errorMessages.put(fileOrKeyNotFound,
                          "file or key not found");
        errorMessages.put(pinNotFound, "PIN not found");
        errorMessages.put(underflowError, "underflow error");
        errorMessages.put(overflowError, "overflow error");
        errorMessages.put(invalidDfId, "invalid DF ID");
        errorMessages.put(generalCardSystemError,
            "general card system error");
        // getResponse is an entry like any other; looking it up only returns the words "get
        // response" and does not trigger any command.
        errorMessages.put(getResponse, "get response");
        errorMessages.put(keyOverwriteForbidden,
            "cannot overwrite key");
        errorMessages.put(noDataAvailable, "no data available");
        errorMessages.put(asymKeyIncomplete, "asymmetric key incomplete");
        errorMessages.put(dataOverflow, "data overflow");
        errorMessages.put(invalidCommandSequence,
            "invalid command sequence");
        errorMessages.put(invalidSecurityEnvironment,
            "invalid security environment");
        errorMessages.put(publicKeyNotCertified,
            "public key not certified");
        errorMessages.put(keyPartNotFound, "key part not found");
        errorMessages.put(signatureFailed, "signature failed");
        errorMessages.put(invalidKeyFormatList,
                          "invalid key format list");
        errorMessages.put(invalidKeyLength, "invalid key length");

        // Messages for the last group, 0x02f3 to 0x02fe, which starts after the unused 0x02e8 to
        // 0x02f2 gap.
        errorMessages.put(memoryProblem, "memory problem");
        errorMessages.put(noEfSelected, "no EF selected");
        errorMessages.put(addressOutOfRange,
            "out of range (invalid address)");
        errorMessages.put(fileIdPatternNotFound,
                          "file ID or pattern not found");
        errorMessages.put(fileCommandMismatch,
            "file inconsistent with command");
        errorMessages.put(noChvInitialized,
            "no CHV initialized");
        errorMessages.put(accessConditionUnfulfilled,
            "access condition not fulfilled");
        errorMessages.put(chvStatusContradiction,
            "in contradiction with CHV status");
        errorMessages.put(invalidationStatusContradiction,
            "in contradiction with invalidation status");
        errorMessages.put(chvBlocked,
            "access failed, CHV blocked");
        errorMessages.put(increaseLimitReached,
            "increase not performed (max value reached)");
        // The last put covers the highest code, 0x02fe. A code added later also needs a put here,
        // or it will only ever produce the fallback text.
        errorMessages.put(notLatestCreatedEf,
            "EF not the latest created file");
    }

    /**
     * Returns the stored message for errorCode, or "no specified error" when the code has no
     * entry, so the result is never null. Example: getErrorMessage(0x0261) finds selectFileError
     * and returns "unspecific error in processing SELECT FILE", while getErrorMessage(0x0283)
     * finds nothing and returns the fallback.
     */
    public String getErrorMessage(int errorCode) {
        // Boxing errorCode into an Integer matches the autoboxed keys by value. The cast to String
        // cannot fail, because the constructor stores only String values.
        String retVal = (String)errorMessages.get(new Integer(errorCode));

        // A null result means the code is not in the table, for example 0, any negative number,
        // 0x0283 or 0x02f0. In that case a fixed fallback is used, so callers can always print the
        // result without checking for null.
        if (retVal == null) {
            retVal = "no specified error";
        }
        return retVal;
    }
}
