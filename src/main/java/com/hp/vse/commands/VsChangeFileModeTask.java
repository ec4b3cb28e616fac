package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.util.VsPlatformConfig;

public class VsChangeFileModeTask extends VsCommandExecutor implements VsTask {
    private static final String HPUX_PATH = "/usr/bin/chmod";
    private static final String LINUX_PATH = "/bin/chmod";
    private static final String WINDOWS_PATH = "";

    private static final int OWNER_READ   = 0400;
    private static final int OWNER_WRITE  = 0200;
    private static final int OWNER_EXE    = 0100;
    private static final int GROUP_READ   = 0040;
    private static final int GROUP_WRITE  = 0020;
    private static final int GROUP_EXE    = 0010;
    private static final int OTHER_READ   = 0004;
    private static final int OTHER_WRITE  = 0002;
    private static final int OTHER_EXE    = 0001;

    public static final int READONLY_MODE             = OWNER_READ | GROUP_READ | OTHER_READ;
    public static final int OWNER_READONLY_MODE       = OWNER_READ;
    public static final int OWNER_READWRITE_MODE      = OWNER_READ |OWNER_WRITE;
    public static final int OWNER_READWRITEEXE_MODE   = OWNER_READ |OWNER_WRITE | OWNER_EXE;

    /**
     * Construct a new VsChangeFileModeTask, not yet ready to run.
     * @param path file path like "/path/to/file"
     * @param mode octal mode like 0444 for readonly or 0400 for owner read only or 0644 for all read and owner write
     */
    public VsChangeFileModeTask( String path, int mode ) {
        // The program path must be element 0, so the command is reset and named before the mode
        // and path are appended. clearCommand() also drops any environment set earlier.
        setCommandName();
        addModeArgument( mode );
        addFilePath( path );
    }
    public boolean wasSuccessful() {
        // The exit value stays -1 until a run completes, so this is false before run().
        return getExitValue() == 0;
    }
    /**
     * @param mode to set on the file, e.g 0444
     */
    protected void addModeArgument( int mode ) {
        // Only permission bits 0 to 0777 are accepted; setuid, setgid and sticky bits are out of
        // range.
        assert (mode <= 0777 && mode >= 0);
        if( VsPlatformConfig.isHPUX() ) {
            // chmod expects octal digits, e.g. 0644 (decimal 420) becomes "644".
            addArgument( Integer.toOctalString( mode ) );  
        } else if ( VsPlatformConfig.isWindows() ) {
            // No mode argument on Windows
        } else { // Linux or other similar platform
            assert VsPlatformConfig.isLinux() : "Unsupported platform" + VsPlatformConfig.getPlatformID();
            addArgument( Integer.toOctalString( mode ) );  
        }
    }
    /**
     * The file path for which to change file mode
     */
    protected void addFilePath( String path ) {
        addArgument( path );
    }
    /**
     * OVERRIDE to set to another windows or unix behavior.
     */
    protected void setCommandName() {
        clearCommand();
        addArgument( getCommandNameWithPath() );
    }
    private static String getCommandNameWithPath() {
        String cmd;
        if( VsPlatformConfig.isHPUX() ) {
            cmd = HPUX_PATH;
        } else if ( VsPlatformConfig.isWindows() ) {
            cmd = WINDOWS_PATH;
        } else { // Linux or other similar platform
            assert VsPlatformConfig.isLinux() : "Unsupported platform" + VsPlatformConfig.getPlatformID();
            cmd = LINUX_PATH;
        }
        return cmd;
    }

    public void setTargetNode(String host, VsCollectorFacadeable db) {
        // Nothing is stored here, so the target node stays null and run() always executes locally.
        assert false: "remote execution of permission modification is not supported yet";
    }

}
