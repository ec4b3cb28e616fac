package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.datacollector.VsTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Responsible for executing generic commands (external utilities) on the target node (localhost)
 * <br/>
 * In SIM, this class is responsible for allowing other "tasks" to be run through the
 * SIM tool infrastructure ("SimTool") on any managed target node in the SIM
 * environment.  This is supported by setting the target node and the
 * VsCollectorFacadeable reference; if this target node is null then the service
 * will be run locally on the VSE host machine.
 */
public class VsCommandExecutor {
    /**
     * Create based on class name so name not wrong if class name changed.
     */
    private static final String LOG_NAME = VsCommandExecutor.class.getName();
    /**
     * Create this from getInstance() rather than constructor so that can be
     * a static variable as it is for all instances of this class.
     */
    private static final VsLog LOG = VsLog.getInstance( LOG_NAME );

    /**
     * Read once when the class loads, so a later change of the management application property is
     * not seen by runningInSMH().
     */
    private static boolean inSMH = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue().equalsIgnoreCase( "Cleansweep");
    
    /**
     * Followed by the exit code, e.g. exit value 2 gives "Command failed with exit value = 2".
     */
    private static final String DEFAULT_STDERR = "Command failed with exit value = ";

    /**
     * Listing of external command's arguments, arg at 0 is command name.
     */
    private ArrayList command;
    /**
     * Whether current command has timed out yet.
     */
    private boolean timedOut;
    /**
     * For timing command execution.
     */
    private int timeout;
    /**
     * Captured STDOUT of the command.
     * Accumulates output as it is captured.  Not valid until the process is done running.
     */
    private StringBuffer stdoutText;
    /**
     * Captures output for stdout in background. Not valid until process done running.
     */
    private StreamCapture stdoutCapture;
    /**
     * Captured STDERR of the command.
     * Accumulates output as it is captured.  Not valid until the process is done running.
     */
    private StringBuffer stderrText;
    /**
     * Captures output for stderr in background. Not valid until process done running.
     */
    private StreamCapture stderrCapture;
    /**
     * Captured exit value of the command. Not valid until process done running.
     */
    private int exitValue;
    /**
     * Whether current command has run locally or not.
     */
    private boolean commandHasRunLocally;
    /**
     * User for running commands as.
     */
    private String user;

    /**
     * Running process done in start(), saved as process used in finish().
     */
    private Process proc;

    /**
     * target node to run command on.
     */
    private String targetNode;

    /**
     * Database reference to store task progress and perform data collection tasks.
     */
    private VsCollectorFacadeable database;

    /**
     * Append the strings in second array to the first, and return a new array.
     */
    private static String[] appendArray( String [] existing, String[] additional ) {
        // A null input returns the other array as is, not a copy. Both null yields null, which
        // start() passes on to inherit the current environment.
        if( existing == null ) {
            return additional;
        } else if( additional == null ) {
            return existing;
        }
        // For example, {"A=1"} plus {"B=2","C=3"} gives {"A=1","B=2","C=3"}.
        int newSize = existing.length + additional.length;
        String[] result = new String[ newSize ];
        for( int i = 0; i < existing.length; i++ ) {
            result[ i ] = existing[ i ];
        }
        for( int i = existing.length; i < newSize; i++ ) {
            result[ i ] = additional[ i - existing.length ];
        }
        return result;
    }


    /**
     * Listing of external command's environment entries to run with, null for current ones.
     */
    private String[] environment;
    /**
     * Controls how many "./" blocks padCommand() inserts into the command name.
     */
    private int commandPadding;



    private static void addStrings( ArrayList destinationList, String[] source ) {
       assert destinationList != null: "Must have non-null list";
       assert source != null: "Must have non-null array";
       int l = source.length;
       for( int i = 0; i < l ; i++ ) {
          assert source[i] != null : "Cannot add null string";
          destinationList.add( source[i] );
       }
    }

    private static void addStrings( ArrayList destinationList, ArrayList source ) {
       assert destinationList != null: "Must have non-null list";
       assert source != null: "Must have non-null array";
       int l = source.size();
       for( int i = 0; i < l ; i++ ) {
          assert source.get(i) != null : "Cannot add null string";
          destinationList.add( source.get(i) );
       }
    }

    protected void addArgument( String arg ) {
      assert arg != null : "Cannot have null argument";
      command.add( arg);
    }

    protected void addArguments( ArrayList args ) {
      assert args != null : "Cannot have null argument list";
      addStrings( command, args );
    }

    protected void addArguments( String[] args ) {
      assert args != null : "Cannot have null argument array";
      addStrings( command, args );
    }

    protected VsCommandExecutor( String command ) {
      this();
      assert command != null : "Cannot have null string";
      addArgument( command );
    }

    protected VsCommandExecutor( ArrayList args ) {
      this();
      assert args != null : "Cannot have null list";
      addArguments( args );
    }

    protected VsCommandExecutor( String[] args ) {
      this();
      assert args != null : "Cannot have null list";
      addArguments( args );
    }

    /**
     * Default constructor is protected not public: must call other constructor with command string for use public.
     */
    protected VsCommandExecutor() {
        command = new ArrayList(16);
        timedOut = false;
        timeout = 0;
        stdoutText = null;
        stdoutCapture = null;
        stderrText = null;
        stderrCapture = null;
        // -1 marks "not yet run". commandPadding stays 0, so padCommand() changes nothing until
        // setCommandPadding() is called.
        exitValue = -1;
        commandHasRunLocally = false;
        environment = null;
        user = null;

        targetNode = null;
        database = null;
        clearCommand();
    }

    /**
     * This also resets the environment to inherited, so call setEnvironment() or addEnvironment()
     * after any clearCommand() or setCommand().
     */
    protected void clearCommand() {
      command.clear();
      setEnvironment( null );
    }
    
    /**
     * Returns true if the management application property is "Cleansweep".
     * The SIM tool is only used when this returns false.
     */
    public static boolean runningInSMH() {
        return inSMH;
    }

    public void setCommand( ArrayList args ) {
         clearCommand();
         addArguments( args );
    }

    /**
     * Returns full command name with arguments separated by spaces, e.g. "/bin/cp a b".
     * If want to parse arguments individually, suggest conversion to command array using getParsedCommand()
     */
    public String getCommand() {
        StringBuffer cmd = new StringBuffer();
        // Display form only: arguments are quoted for reading, while execution uses the unquoted
        // list.
        Iterator i = getSecureCommand().iterator();
        while( i.hasNext() ) {
            cmd.append( addQuotes( ( String )i.next() ) );
            if( i.hasNext() ) {
                cmd.append( " " );
            }
        }
        return cmd.toString();
    }

    /**
     * Returns full argument string for command, or null if no arguments, e.g. "/bin/cp a b" returns "a b"
     */
    protected String getArgumentString() {
        StringBuffer cmd = new StringBuffer();
        // All arguments are joined into one space-separated string, e.g. "/bin/cp a b" gives "a
        // b". runSimTool() passes it as a single element.
        if( command.size() <= 1 ) {
            return null; // just command name, no arguments
        }
        Iterator i = command.iterator();
        i.next(); // skip program name, not an arg
        while( true ) {
            cmd.append( addQuotes( ( String )i.next() ) );
            if( i.hasNext() ) {
                cmd.append( " " );
            } else {
                break;
            }
        }
        return cmd.toString();
    }

    protected String getCommandName() {
      return ( String )command.get( 0 );
    }


    /**
     * Returns the command name and its arguments as a list.
     */
    public ArrayList getCommandArray() {
        // Returns the live list, so changes made by the caller alter the command that will run.
        return command;
    }

    /**
     * Special formatting for UI consumption
     */
    public String getFormattedCommand() {
        return buildFormattedCommand( INDENT_STR );
    }

    /**
     * Special formatting for HTML UI consumption
     */
    public String getHTMLFormattedCommand() {
         return buildFormattedCommand( HTML_INDENT_STR );
    }

    protected void runLocalCommand() throws VsCommandException {
        // The flag becomes true only once start() has launched the process. If start() throws it
        // stays false; if finish() throws it stays true.
        commandHasRunLocally = false;
        start();
        commandHasRunLocally = true;
        finish();
    }

    protected boolean usingSimTool() {
        // Check for service run locally or remotely.
        return ( !runningInSMH() && targetNode != null && database != null );
    }

    protected void runSimTool() throws VsCommandException {
        commandHasRunLocally = false;
        assert targetNode != null && database != null: "Attempted to run SIM tool with unspecified target node.";
        assert !runningInSMH() : "Attempted to run SIM tool when not in SIM.";

        String taskDefName = getCommandName();
        // An empty array when there are no arguments, otherwise one element holding all arguments
        // joined by spaces.
        String[] args = ( getArgumentString() == null ? new String[] {} : new String[] { getArgumentString() } );

        // Create and run VsTaskDefintion instance
        String[] hosts = { targetNode };

        VsTaskDefinition taskDef = new VsTaskDefinition(taskDefName, hosts, args);

        VsTaskResults taskResults;
        try {
            taskResults = database.runToolAndReturnResults(taskDef);
        } catch(VsCollectionException e) {
            String msg = e.getLocalizedMessage();
            if (msg == null || msg.length() == 0) {
                msg = "HPSIM tool failed to execute for target node: "+targetNode;
            }
            throw new VsCommandException(msg);
        }

        if( taskResults == null ) {
            throw new VsCommandException("No HPSIM task results returned for target node: " +
                    targetNode);
        }
        // Process results; should only be one stderr, stdout,  exit status and state
        VsTargetResults[] targetResultsList = taskResults.getTargetResults();
        if( targetResultsList == null || targetResultsList.length <= 0 ) {
            throw new VsCommandException("No HPSIM tool results returned for target node: "+
                    targetNode);
        }
        // Only the first result is read, since exactly one host is submitted.
        VsTargetResults targetResults = targetResultsList[0];

        String stderr = mergeLines( targetResults.getStderr() );
        String stdout = mergeLines( targetResults.getStdout() );
        int exitValue = targetResults.getExitCode();
        // If we have an error return code but no stderr, fill in our
        // own stderr text to be more helpful
        if( exitValue != 0 &&
           (stderr == null || stderr.length() == 0) ) {
            stderr = DEFAULT_STDERR + Integer.toString( exitValue );
        }
        // Update object's internal state
        setStderrText( stderr );
        setStdoutText( stdout );
        setExitValue( exitValue );

        // If task indicates failure (nonzero exit value or execution state
        // FAILED) then throw an exception that contains the error.
        if( exitValue != 0 ||
            taskResults.getState().equals(VsTaskResults.FAILED) ) {
            // Thrown only after the results are stored, so the getters still describe the failed
            // run.
            throw new VsCommandException( stderr );
        }
    }

    private String mergeLines( String[] lines ) {
        // An absent or empty line array yields an empty string, never null.
        if( lines == null || lines.length == 0 ) {
            return "";
        }
        // Each line ends with "\n" and null entries become empty lines. For example, {"a", null,
        // "bc"} gives "a\n\nbc\n", with capacity 6 precomputed as the lengths plus one per line.
        int size = 0;
        for( int i = 0; i < lines.length; i++ ) {
            size += (lines[i] != null ? lines[i].length() + 1 : 1);
        }
        StringBuffer result = new StringBuffer( size );
        for( int i = 0; i < lines.length; i++ ) {
            if( lines[i] != null ) {
                result.append( lines[i] );
            }
            result.append("\n");
        }
        return result.toString();
    }

    /**
     * Run the command based on whether using the SIM tool or not.
     */
    public void run() throws VsCommandException {
        // Checked only when assertions are enabled.
        assert command.size() > 0: "Cannot run empty command";

        // The SIM tool is used only outside SMH mode with both a target node and a database set;
        // otherwise the command runs on this host.
        if( usingSimTool() ) {
            runSimTool();
        } else {
            runLocalCommand();
        }
    }


    /**
     * Returns true if last call to run() used the local host directly to run the
     * command on; returns false if SIM tool was used to run the command
     */
    public boolean hasRunLocally() {
        return commandHasRunLocally;
    }

    /**
     * Returns the stdout after running the command.
     */
    public String getStdout() {
        return stdoutText == null ? null :  stdoutText.toString();
    }
    /**
     * Returns the stderr after running the command.
     */
    public String getStderr() {
        return stderrText == null ? null : stderrText.toString();
    }

    /**
     * Returns the exit status after running the command.
     */
    public int getExitValue() {
        return exitValue;
    }

    /**
     * Returns whether the command has timed out
     */
    public boolean hasTimedOut() {
        return timedOut;
    }

    protected void setHasTimedOut( boolean timedOut )
    {
    	this.timedOut=timedOut;
    }
    /**
     * Sets the time out for the command.
     */
    public void setTimeout( int timeoutValue ) {
        // validate timeout value
        this.timeout = (timeoutValue > 0 ? timeoutValue : 0);
    }
    /**
     * In milliseconds, since the watchdog passes it to Object.wait(); 0 means no timeout is
     * enforced.
     */
    public int getTimeout() {
    	return timeout;
    }
    /**
     * Set the UNIX account to run commands as.  After this call, all commands
     * will be run as this user until it is set to null or empty, after which
     * commands are run as the current user.  On Windows no user switching is done.
     */
    public void setUser( String uid ) {
        user = uid;
    }

    public String getUser() {
    	return user;
    }

    /**
     * @return target node this command executes on, null if execution is local, which is the default.
     */
    public String getTargetNode() {
        return targetNode;
    }

    /**
     * Set which node to run command on, pass null if want to run on localhost, which is the default.
     * The database reference is used to run the command as a SIM tool on the target node.
     */
    public void setTargetNode(String host, VsCollectorFacadeable db ) {
        // Checked only with assertions enabled. A host without a database, or the reverse, makes
        // run() execute locally, since usingSimTool() needs both.
        assert host != null && db != null || host == null && db == null : "host and db must either both be null or both be non-null";
        targetNode = host;
        database = db;
    }

    /**
     * Set the environment for the executable program to run with.
     * If null is specified, the current environment is inherited.
     */
    public void setEnvironment( String[] env ) {
        environment = env;
    }

    /**
     * Add the specified environment array to the existing environment.
     */
    public void addEnvironment( String[] env ) {
        setEnvironment( appendArray ( environment, env ) );
    }


    private String[] getExecArgs() {
       // The runas prefix comes first, then the command. For example, Linux with user "u" gives
       // {"/usr/bin/su","u","-c","\"$0\" \"$@\"","--","/bin/chmod","644",path}.
       String[] runas = getRunasCommand( user );
       int size = runas.length;
       String[] args;
       if( size > 0 ) {
          // Build a new command array with the runas command and its arguments,
          // e.g., for linux "/usr/bin/su", user, "-c" followed by the original
          // command and arguments.
          args = new String[ size + command.size() ];
          int i;
          for( i = 0; i < size; i++ ) {
             args[i] = runas[i];
          }
          boolean first = true;
          Iterator it = command.iterator();
          while( it.hasNext() ) {
            if( first ) {
                // Add padding around the command
                first = false;
                // Padding applies only to the program name, never to runas words or arguments.
                args[i] = padCommand( it.next().toString() );
            } else {
                args[i] = it.next().toString();
            }
            i++;
          }
       } else {
          // Use the original command array with just the command padding applied.
          args = new String[ command.size() ];
          command.toArray( args );

          args[0] = padCommand( args[0] );
       }

       return args;
    }

    /**
     * Starts the command process.
     */
    protected void start()
      throws VsCommandException
    {
        // Fresh buffers and an exitValue of -1, so output from an earlier run never carries into
        // this one.
        stderrText = new StringBuffer();
        stdoutText = new StringBuffer();
        exitValue = -1;

        proc = null;
        try {
           // A null environment inherits this process's environment. The array form is passed
           // without shell parsing, so arguments need no quoting.
           proc = Runtime.getRuntime().exec( getExecArgs(), environment );
        } catch( IOException ex ) {
            String errorMsg = ex.getMessage();
            // The launch error is also kept in stderr so that getStderr() explains the failure.
            stderrText.append( errorMsg );
            throw new VsCommandException( errorMsg, ex );
        }

        if( proc == null ) {
            // Improbable: broke without exception yet proc still null
            String errorMsg = "Command failed to start.";
            throw new VsCommandException( errorMsg );
        }
    }

    /**
     * To complete a command run by start().
     */
    protected void finish()
            throws VsCommandException
    {
        assert proc != null: "No command execution process found.";

        //  Close stdin one way or another, so that any commands which try to read from stdin
        //  will exit with EOF status instead of blocking indefinitely waiting for
        //  the end of input.
        try {
            proc.getOutputStream().close();
        } catch( IOException ex ) {
            // Failing to close the pipe is ignored.
        }

        //  Launch 2 threads to capture stdout and stderr asynchronously.
        //  This prevents the process from blocking when its output
        //  pipes fill up.
        stdoutCapture = new StreamCapture( proc.getInputStream(), stdoutText );
        stderrCapture = new StreamCapture( proc.getErrorStream(), stderrText );
        stdoutCapture.start();
        stderrCapture.start();

        //  Check for timeout
        ProcessWatchdog watchdogTimer = new ProcessWatchdog( getTimeout(), getProcess() );
        // The watchdog starts its timer in its constructor, so the timeout counts from here rather
        // than from process launch.
        setHasTimedOut( false );

        while ( true ) {
           try {
              proc.waitFor();

              // If we get here, the process has completed without interruption.
              // Ensure that the watchdog timer knows that it should quit.
              setHasTimedOut( watchdogTimer.stopWatching() );

           } catch ( InterruptedException ex ) {
               continue; // Expected, try waitfor again until process done.
           }

           // stopWatching() returns true only if the watchdog killed the process, so a normal exit
           // is never reported as a timeout.
           if ( hasTimedOut() ) {
              // The watchdog has already killed the process
              LOG.debug( "Forcibly timed out: " +  this.getCommand() );

              // Stop the capture threads and report the timeout
              exitValue = -1;
              // The capture threads are stopped rather than joined. Output gathered so far is
              // kept, and the timeout text is appended to stderr.
              stdoutCapture.quit();
              stderrCapture.quit();
              String exceptionText = "Command failed to complete before timeout expired.";

              if( stderrText.length() > 0 ) {
                 stderrText.append( " ... " );
              }
              stderrText.append( exceptionText );
              throw new VsCommandException( stderrText.toString() );
           } else {
              exitValue = proc.exitValue();

              // Ensure the capture threads have completed.
              boolean stdoutCapture_complete = false;
              boolean stderrCapture_complete = false;
              while( !stdoutCapture_complete || !stderrCapture_complete ) {
                  try {
                      if( !stdoutCapture_complete ) {
                          // Each stream gets at most 500 ms after the process exits. A reader
                          // still running is interrupted, so output from a child that keeps the
                          // pipe open may be cut short.
                          stdoutCapture.join( 500 );
                          if( stdoutCapture.isAlive() ) {
                              stdoutCapture.quit();
                          }
                          stdoutCapture_complete = true;
                      }
                      if( !stderrCapture_complete ) {
                          stderrCapture.join( 500 );
                          if( stderrCapture.isAlive() ) {
                              stderrCapture.quit();
                          }
                          stderrCapture_complete = true;
                      }
                  } catch( InterruptedException e) {
                      // Not expected; retry the join
                  }
              }

              // A nonzero exit throws even though stdout was captured; an empty stderr falls back
              // to DEFAULT_STDERR plus the code.
              if ( exitValue != 0 ) {
                if ( stderrText.length() == 0 ) {
                  stderrText.append( DEFAULT_STDERR + Integer.toString( exitValue ) );
                }
                throw new VsCommandException( stderrText.toString() );
              }
              break; // We are done, complete method
           }
        }
    }


    protected static String addQuotes( String arg ) {
       assert arg != null: "Cannot have null string";
       int l = arg.length();
       if( l == 0 ) {
          return arg;
       }
       StringBuffer result = new StringBuffer();
       // Wrapped in quotes only when it has a space and is not already enclosed in quotes. For
       // example, a b becomes "a b" and say "hi" becomes "say \"hi\"".
       boolean quotedSpaces = (arg.indexOf(' ') >= 0)
             && (arg.charAt(0) != '"' || arg.charAt(l - 1) != '"');
       if( quotedSpaces ) {
          result.append( '"' );
       }
       escapeQuotes( arg, result );
       if( quotedSpaces ) {
          result.append( '"' );
       }
       return result.toString();
    }

    /**
     * Escape quotes in quoted strings using '\' character, e.g. input of "a" goes to \"a\"
     * @param input string which has quotes to escape
     * @param resultBuffer StringBuffer to put escaped string into.
     */
    protected static void escapeQuotes( String input, StringBuffer resultBuffer ) {
        for( int i = 0; i < input.length(); i++ ) {
            // Only double quotes are escaped; backslashes are copied unchanged, e.g. a"b gives
            // a\"b.
            if( input.charAt( i ) == DQUOTE ) {
                resultBuffer.append( '\\' );
            }
            resultBuffer.append( input.charAt( i ) );
        }
    }

    /**
    * Returns the underlying command list, for internal use.
    */
    protected ArrayList getSecureCommand() {
     return command;
    }

    /**
     * Sets how much "./" padding padCommand() inserts before the command name.
     */
    protected void setCommandPadding( int padding ) {
      commandPadding = padding;
    }

    /**
     * Inserts "./" blocks into the command name if padding is set
     */
    protected String padCommand( String cmd ) {
     assert cmd != null: "Cannot have null command string";
     if( commandPadding == 0 ) {
      return cmd;
     }
     // The block count is padding rounded up to even, then halved: 1 or 2 give one block and 3
     // gives two. For example, "/bin/chmod" with padding 3 becomes "/././bin/chmod".
     int numBlocks =  (commandPadding % 2) != 0 ? (commandPadding+1) / 2 : commandPadding / 2;
     StringBuffer result = new StringBuffer( cmd.length() + numBlocks );
     int pos = 0;
     // A leading slash stays first so an absolute path remains absolute. cmd must be non-empty
     // whenever padding is set, or charAt(0) throws.
     if( cmd.charAt( 0 ) == '/' ) {
         result.append( "/" );
         pos = 1;
     }
     for( ; numBlocks > 0; numBlocks-- ) {
         result.append( "./" );
     }
     result.append( cmd.substring( pos ) );
     return result.toString();
    }
    /**
     * Returns the command name followed by its quoted arguments, where an argument
     * starting with '-' is paired with the following argument unless that one also
     * starts with '-' and has no space.  Null or empty arguments are skipped.
     */
    public ArrayList getParsedCommand() {
        int l = command.size();

        if( l <= 1 ) {
            // Returns a copy, so callers can change the result without touching the command.
            return new ArrayList( command );
        }
        ArrayList parseCommandArg = new ArrayList( command.size() ); // size is AT MOST this size but maybe a bit less
        parseCommandArg.add( command.get( 0 ) ); // first arg is always command name, do not split this!

        for( int i = 1; i < l; i++ ) {
            StringBuffer tmp = new StringBuffer(); // create new one per loop
            String arg = ( String )command.get( i );
            if( arg == null || arg.length() == 0 ) {
                // add nothing
            } else {
                tmp.append( addQuotes( arg ) );

                if( i + 1 >= l ) {
                    // last arg, nothing to pair with
                } else {
                    if( arg.charAt( 0 ) == '-' ) { // assumption -arg value
                        // lookahead at next one
                        String next = ( String )command.get( i + 1 );
                         // An option takes the next word as its value unless that word looks like
                         // another option. A word starting with '-' but containing a space is
                         // still taken as a value. For example, {"/bin/cp","-r","src","dst"} gives
                         // {"/bin/cp","-r src","dst"}.
                         if( next != null && next.length() > 0 && ( next.charAt( 0 ) != '-' || next.indexOf( ' ' ) >= 0 ) ) {
                            tmp.append( " " );
                            tmp.append( addQuotes( next ) );
                            i++;
                         }
                    }
                }
                parseCommandArg.add( tmp.toString() );
            }
        }
        return parseCommandArg;
    }



    /**
     * Returns the parsed command as a string, with each argument group after the
     * first one preceded by the given indent string.
     */
    protected String buildFormattedCommand( String indent ) {
       assert indent != null : "Cannot have null indent string";
       int i;
       ArrayList args = getParsedCommand();
       int l = args.size();
       if( l == 0 ) { // case of empty command
          return "";
       }
       // With one or two groups, the plain getCommand() form is used without indenting.
       if( l <= 2 ) {
          return getCommand(); // case too short to carry on
       }
       StringBuffer cmd = new StringBuffer( ( String )args.get( 0 ) );
        cmd.append( " " );
        cmd.append( ( String )args.get( 1 ) );
        // With INDENT_STR, {"/bin/cp","-r src","dst"} becomes "/bin/cp -r src \" then a newline
        // and "    dst", read as one continued shell line.
        for( i = 2; i < l; i++ ) {
            cmd.append( indent );
            cmd.append( ( String )args.get( i ) );
        }
        return cmd.toString();
    }

    /**
     * Return process currently running, for use by nested classes
     */
    protected Process getProcess() {
        return proc;
    }

    /**
     * Sets the exit value of the command.
     */
    protected void setExitValue( int exitValue ) {
        this.exitValue = exitValue;
    }

    protected void setStdoutText( String stdoutText ) {
        // Null becomes empty, so getStdout() after a SIM tool run never returns null.
        this.stdoutText = new StringBuffer( stdoutText != null ? stdoutText : "" );
    }

    protected void setStderrText( String stderrText ) {
        this.stderrText = new StringBuffer( stderrText != null ? stderrText : "" );
    }

    public String[] getRunasCommand( String user ) {
        String[] result;
        if( user == null || user.length() == 0 ) {
           result = new String[0];
        } else {
           if( VsPlatformConfig.isHPUX() ) {
              result = new String[] { "/opt/hpsmh/lbin/smhrun", user };
           } else if( VsPlatformConfig.isLinux() ) {
              // The -c script runs the trailing command words as "$0" "$@", so the program and
              // each argument stay separate words instead of being re-split by the shell.
              result = new String[] { "/usr/bin/su", user, "-c", "\"$0\" \"$@\"", "--" };
           } else {
              assert VsPlatformConfig.isWindows() : "Unknown platform ID: "
              + VsPlatformConfig.getPlatformID();
              // No user switching on Windows.
              result = new String[] { };
           }
        }
        return result;
    }
    //
    // Nested Classes to handle background tasks
    //
    // Timer thread class, responsible for killing the command
    // being run after a pre-defined timeout period. This thread will indicate
    // the timeout via the hitTimeout flag.
    private class ProcessWatchdog
    {
        private boolean checkForTimeout;
        private boolean hitTimeout;
        private Process watched;
        private Timer timer = null;

        private class Timer extends Thread
        {
            public void run() {
                killProcessAtTimeout();
            }
        }
        // Constructor, sets up timer and starts it running in background
        // thread to wait for timeout, then check for actual timeout at that
        // time
        public ProcessWatchdog( int timeout, Process watched ) {
            this.watched = watched;
            hitTimeout = false;
            // With no positive timeout, no timer thread exists and stopWatching() always returns
            // false.
            if ( timeout > 0 ){
                checkForTimeout = true;
                timer = new Timer();
                timer.start();
            } else {
                checkForTimeout = false;
            }
        }

        // Allows whoever to stop the watchdog if the command finishes prior
        // to the timeout.
        public synchronized boolean stopWatching() {
            if( checkForTimeout ) {
                checkForTimeout = false;
                // Wakes the timer thread out of wait() so it returns without killing the process.
                this.notifyAll();
            }
            return hitTimeout;
        }

        // Called by the timer thread, this method waits for the timeout period
        // then checks response from watched process. If the process has not
        // terminated and stopWatching method has not been called by the
        // primary thread, then the process is killed and the timeout flag
        // is set. This set timeout flag can then be checked by the primary
        // thread to determine whether or not to throw a timeout exception.
        private synchronized void killProcessAtTimeout() {
            assert timeout > 0 : "Internal error: Invalid timeout value";
            // Wait for the timeout period to elapse (or stopWatching() call)
            try {
                // wait() releases the monitor, so stopWatching() can run during the timeout. Here
                // timeout is the enclosing executor's field, in milliseconds.
                this.wait( timeout );
            } catch ( InterruptedException ex ) {
                // Don't care when interrupted
            }
            // If the primary thread had indicated it is done executing then
            // no need to do any more checking
            if ( !checkForTimeout ) {
                return;
            }
            // Time is up, but check to see if the process completed and
            // timed out value just happened to have not been checked prior
            // to checking this way.
            try {
                // This will generate an exception if the process has not exited yet.
                watched.exitValue();
            } catch ( IllegalThreadStateException ex ) {
                // The process has timed out.  Kill it.
                watched.destroy();
                // Set only when the process was still running at the deadline and has been
                // destroyed.
                hitTimeout = true;
            }
            checkForTimeout = false;
        }
    } // class ProcessWatchdog

    // StreamCapture class, a simple thread to read all data from either
    // stdout or stderr until the stream is closed (or an error occurs).

    private class StreamCapture extends Thread
    {
        private InputStream inStream;
        private StringBuffer buffer;
        /**
         * volatile so that a quit() from another thread is seen by the read loop.
         */
        private volatile boolean keepReading = true;

        StreamCapture( java.io.InputStream is, StringBuffer sb ) {
            super( "VsCommandExecutor.StreamCapture" );
            inStream = is;
            buffer = sb;
        }

        public void quit() {
            keepReading = false;
            interrupt(); // Interrupt read()
        }

        public void run() {
            // Reading through an NIO channel makes the blocking read interruptible. The
            // interrupt() in quit() then ends it with an IOException instead of waiting for more
            // output.
            java.nio.channels.ReadableByteChannel channel =
                    Channels.newChannel( inStream );
            java.io.BufferedReader reader = new BufferedReader( new InputStreamReader( Channels.newInputStream( channel ) ) );
            try {
                while ( true ) {
                    if ( !keepReading ){
                        break;
                    }
                    String line = reader.readLine();
                    if ( line == null ){
                        break;
                    }
                    // Line terminators are normalised to "\n". The buffer is shared with finish(),
                    // which reads it after the join or quit.
                    buffer.append( line );
                    buffer.append( "\n" );
                }
            } catch ( java.io.IOException ex ) {
                // Exit the thread on an IO exception, nothing else we can do
            } finally {
                try {
                    reader.close();
                } catch ( IOException ignored ) {
                	//ignore
                }
            }
        }
    }

    /**
     * The backslash-newline continues one shell command across lines; the HTML form uses &nbsp;
     * and <br> for the same layout.
     */
    private static final String INDENT_STR = " \\\n    ";
    private static final String HTML_INDENT_STR = "&nbsp;\\<br>\n&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * Double quote character.
     */
    private static final char DQUOTE = '"';
}
