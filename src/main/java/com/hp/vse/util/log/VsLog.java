package com.hp.vse.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/********************************************************************
 * VsLog is the trace and message log of one class, written through
 * java.util.logging under the class name. It is created from static
 * initializers and used from the collector threads: it never throws
 * and keeps no state besides its logger.
 ********************************************************************/
public class VsLog
{
    /** The logger that receives the records. */
    private final Logger myLogger;

    private VsLog(String name)
    {
        myLogger = Logger.getLogger(name);
    }

    /****************************************************************
     * @param c - the class that logs
     * @return the log of that class
     ****************************************************************/
    public static VsLog getInstance(Class c)
    {
        return new VsLog(c.getName());
    }

    /****************************************************************
     * @param name - the name of the class that logs
     * @return the log of that class
     ****************************************************************/
    public static VsLog getInstance(String name)
    {
        return new VsLog(name);
    }

    /****************************************************************
     * @param c - the class that logs
     * @return the log of that class, whose debug output the logging
     *         configuration turns on (level FINER)
     ****************************************************************/
    public static VsLog getDebugInstance(Class c)
    {
        return getInstance(c);
    }

    /** Traces the entry into the calling method. */
    public void enter()
    {
        trace("ENTER ");
    }

    /** Traces the exit from the calling method. */
    public void exit()
    {
        trace("EXIT ");
    }

    /****************************************************************
     * Traces the exit from the calling method with a reason.
     * @param reason - a message or the throwable that ends the method
     ****************************************************************/
    public void exit(Object reason)
    {
        trace("EXIT (" + reason + ") ");
    }

    /** Traces a visit of the calling method: its entry and exit. */
    public void visit()
    {
        trace("VISIT ");
    }

    /** Logs that the calling branch is not implemented. */
    public void methodNotImplemented()
    {
        myLogger.log(Level.WARNING, "Method not implemented: " + caller());
    }

    /****************************************************************
     * @param message - the object to log; its string form is written
     ****************************************************************/
    public void log(Object message)
    {
        write(Level.FINE, String.valueOf(message), null);
    }

    /****************************************************************
     * @param message - the debug object to log
     ****************************************************************/
    public void debug(Object message)
    {
        write(Level.FINER, String.valueOf(message), null);
    }

    /****************************************************************
     * @param message - the debug message
     * @param t - the throwable to log with it
     ****************************************************************/
    public void debug(String message, Throwable t)
    {
        write(Level.FINER, message, t);
    }

    /****************************************************************
     * @param message - the informational message
     ****************************************************************/
    public void info(String message)
    {
        myLogger.log(Level.INFO, message);
    }

    /****************************************************************
     * @param message - the error message
     ****************************************************************/
    public void error(String message)
    {
        myLogger.log(Level.SEVERE, message);
    }

    /****************************************************************
     * @param t - the throwable caught
     ****************************************************************/
    public void exception(Throwable t)
    {
        myLogger.log(Level.WARNING, "Exception in " + caller(), t);
    }

    /****************************************************************
     * @return true when debug messages are written
     ****************************************************************/
    public boolean isDebugEnabled()
    {
        return myLogger.isLoggable(Level.FINER);
    }

    private void trace(String what)
    {
        if (myLogger.isLoggable(Level.FINEST))
            myLogger.log(Level.FINEST, what + caller());
    }

    private void write(Level level, String message, Throwable t)
    {
        myLogger.log(level, message, t);
    }

    /** @return the method that called this log */
    private String caller()
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; i++)
            if (!stack[i].getClassName().equals(VsLog.class.getName()))
                return stack[i].getClassName() + "." + stack[i].getMethodName();
        return "";
    }
}
