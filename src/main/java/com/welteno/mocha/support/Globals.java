package com.welteno.mocha.support;

/**
 * Globals contains a variety of constants used across the project and
 * some utilities for use with logging.
 */
public class Globals {
    public static final String kMochaDomainPrefix = "DMOMF";
    
    public static final String kMochaDomain = "kMochaDomain";
    
	public static final int kNSErrorUnexpectedParameterException = -1000;
	public static final int kNSErrorUnexpectedRuntimeException = -1001;
	
	public static final int kNSFileManagerDeleteItemErrorCode = -2000;
	public static final int kNSFileManagerDeleteDirectoryErrorCode = -2001;
	public static final int kNSFileManagerPathDoesNotExistErrorCode = -2002;
	public static final int kNSFileManagerPathIsNotDirectoryErrorCode = -2003;
    
    public static final int kMethodInvokeExceptionErrorCode = -2100;
    public static final int kSelectorTryResolveSelectorByValuesErrorCode = -2101;
    
	public static final String kNSErrorLocalizedFailureReasonErrorKey = "kNSErrorLocalizedFailureReasonErrorKey";
	public static final String kNSErrorJavaExceptionDomain = "kNSErrorJavaExceptionDomain";
	public static final String kNSErrorExceptionKey = "kNSErrorExceptionKey";
    
    /*
     * Logs the provided objects to standard output with a prefix of
     * "[DMOMF] ".
     */
    public static void logMochaFoundationError(Object... objs) {
        System.out.print("[" + kMochaDomainPrefix + "] ");
        for (Object obj : objs) {
            System.out.print(obj);
        }
        System.out.println();
    }
}
