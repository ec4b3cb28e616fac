package com.hp.vse.commands;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.util.VsPlatformConfig;

public class VsPingTask
    extends VsCommandExecutor
    implements VsTask {

  private static final String HPUX_PATH = "/usr/sbin/ping";
  private static final String WINDOWS_PATH =
      "c:\\windows\\system32\\ping.exe";
  private static final String LINUX_PATH = "/bin/ping";

  private static final int MILLISECONDS_PER_SECOND = 1000;
  /**
   * Added to the process timeout in milliseconds, so a 3 second ping gets 3*1000+5000 = 8000 ms to
   * finish.
   */
  private static final int EXTRA_TIMEOUT = 5000;

  private static final String HPUX_RETRY_OPT = "-n";
  private static final String WINDOWS_RETRY_OPT = "-n";
  private static final String LINUX_RETRY_OPT = "-c";
  private static final String HPUX_TIMEOUT_OPT = "-m";
  private static final String WINDOWS_TIMEOUT_OPT = "-w";
  private static final String LINUX_TIMEOUT_OPT = "-w";

  /**
   * Construct a VsPingTask that pings {name} with the given retry count
   * and timeout (in seconds), using the syntax of this platform.
   */
  public VsPingTask(String name, int retry, int timeout) {
    assert name != null && name.length() > 0 : "Name not present";
    assert retry > 0 : "Retry must be positive integer";
    assert timeout > 0 : "Timeout must be positive integer";

    // set timeout to be longer than ping would need
    setTimeout(MILLISECONDS_PER_SECOND * timeout + EXTRA_TIMEOUT);

    // This clears the command, so it must run before any argument is added. It also makes the full
    // path the first word.
    setCommandName();

    // HP-UX takes the host before the options, while Linux and Windows take it after. On any other
    // platform only the path is set, with no host.
    if (VsPlatformConfig.isHPUX()) {
      addSystemName(name);
      addRetryArgument(retry);
      addTimeoutArgument(timeout);
    } else if (VsPlatformConfig.isLinux() || VsPlatformConfig.isWindows()) {
      addRetryArgument(retry);
      addTimeoutArgument(timeout);
      addSystemName(name);
    }
  }

  public VsPingTask(String name) {
    // One attempt with a one second wait gives the process 1*1000+5000 = 6000 ms.
    this(name, 1, 1);
  }

  /**
   * Returns true if the ping command was successful.
   * @return true if the ping exited with value 0.
   */
  public boolean wasSuccessful() {
    return getExitValue() == 0;
  }

  /**
   * Add the correct syntax for specification of the number
   * of retries on this platform.
   * @param retry
   */
  protected void addRetryArgument(int retry) {
    assert retry > 0 : "retry must be > 0";
    if (VsPlatformConfig.isHPUX()) {
      addArgument(HPUX_RETRY_OPT);
    } else if (VsPlatformConfig.isWindows()) {
      addArgument(WINDOWS_RETRY_OPT);
    } else {
      // Any platform that is neither HP-UX nor Windows gets the Linux syntax. The assertion only
      // fires when assertions are enabled.
      assert VsPlatformConfig.isLinux() :
          "Unsupported platform: retry" +
          VsPlatformConfig.getPlatformID();
      addArgument(LINUX_RETRY_OPT);
    }
    addArgument(Integer.toString(retry));
  }

  /**
   * Add the correct syntax for specification of the timeout
   * on this platform.
   * @param timeout
   */
  protected void addTimeoutArgument(int timeout) {
    assert timeout > 0 : "timeout must be > 0";
    if (VsPlatformConfig.isHPUX()) {
      String hpuxPingSupported = "B.11.11";
      // When os.version is unset, the default makes this take the B.11.11 branch.
      String versionID = System.getProperty("os.version", hpuxPingSupported);

      // On B.11.11 no -m option is passed. Instead this replaces the process timeout set in the
      // constructor, so 2 seconds becomes 2*1000+500 = 2500 ms.
      if (versionID.matches(".*B\\.11\\.11.*")) { // handle version like B.11.11_LR
        setTimeout(timeout * MILLISECONDS_PER_SECOND + 500);
      } else {
        // The HP-UX order puts the host before this option, so arguments must already exist.
        assert getArgumentString() != null : "name must be first argument";
        addArgument(HPUX_TIMEOUT_OPT);
        addArgument(Integer.toString(timeout));
      }
    } else if (VsPlatformConfig.isWindows()) {
      addArgument(WINDOWS_TIMEOUT_OPT);
      // Windows expects milliseconds, so a timeout of 2 is passed as "2000".
      addArgument(Integer.toString( timeout * MILLISECONDS_PER_SECOND));
    } else {
      assert VsPlatformConfig.isLinux() :
          "Unsupported platform: timeout" +
          VsPlatformConfig.getPlatformID();
      addArgument(LINUX_TIMEOUT_OPT);
      // Linux takes the value in seconds, unconverted.
      addArgument(Integer.toString(timeout));
    }
  }

  /**
   * Add the correct syntax for specification of the system
   * to be pinged on this platform.
   * @param host
   */
  protected void addSystemName(String host) {
    // same syntax for all our platforms
    addArgument(host);
  }

  /**
   * Add the correct syntax for specification of the
   * command name on this platform, using the full path.
   */
  protected void setCommandName() {
    // Drops any earlier words, so calling this again restarts the argument list.
    clearCommand();
    addArgument(getCommandNameWithPath());
  }

  private static String getCommandNameWithPath() {
    String path;
    if (VsPlatformConfig.isHPUX()) {
      path = HPUX_PATH;
    } else if (VsPlatformConfig.isWindows()) {
      path = WINDOWS_PATH;
    } else {
      assert VsPlatformConfig.isLinux() :
          "Unsupported platform: name" +
          VsPlatformConfig.getPlatformID();
      path = LINUX_PATH;
    }
    return path;
  }

  /**
   * The parent is not called, so the target node stays unset and ping runs locally. With
   * assertions enabled, any call fails.
   */
  public void setTargetNode(String nodename,
                            VsCollectorFacadeable collector) {
    /**@todo parent should be called, if this was actually implemented */
    assert false : "Remote execution of ping is not supported.";
  }
}
