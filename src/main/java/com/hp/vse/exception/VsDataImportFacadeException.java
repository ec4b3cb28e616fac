/*
 * Signals a failure in the data import facade, using a fixed default message and the key
 * "DATA_IMPORT_FACADE_MESSAGE"; the second constructor also passes the triggering Throwable on to
 * VsException.
 */
package com.hp.vse.exception;

/****************************************************
 *  Class Definition:
    An error occurred in the data import facade.
 ***************************************************/
public class VsDataImportFacadeException extends VsException
{
    static String DEFAULT_MESSAGE =
    		"An error occured in the data import facade.  (default)";

    public VsDataImportFacadeException()
    {
        super(DEFAULT_MESSAGE,
              "DATA_IMPORT_FACADE_MESSAGE",
              1);
    }

    public VsDataImportFacadeException(Throwable t)
    {
        super(DEFAULT_MESSAGE,
              "DATA_IMPORT_FACADE_MESSAGE",
              t,
              1);
    }
}
