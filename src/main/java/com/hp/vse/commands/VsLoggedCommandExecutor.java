/*
 * Adds logging around the parent command executor's run steps without changing their outcome. Each
 * override logs what is about to run, delegates to the superclass, and on success logs the exit
 * value and any non-empty standard error. On VsCommandException it logs the exit value and
 * message, then rethrows the same exception. All instances share one logger named after the class.
 */
package com.hp.vse.commands;

import com.hp.vse.exception.VsCommandException;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;

public class VsLoggedCommandExecutor
    extends VsCommandExecutor {
  private static final String LOG_NAME = VsLoggedCommandExecutor.class.getName();
  private static final VsLog LOG = VsLog.getInstance(LOG_NAME);

  /**
   * @param cmdString
   */
  protected VsLoggedCommandExecutor(String cmdString) {
    super(cmdString);
  }

  /**
   * @param cmdArray
   */
  protected VsLoggedCommandExecutor(ArrayList cmdArray) {
    super(cmdArray);
  }
  /**
   * @param cmdArray
   */
  protected VsLoggedCommandExecutor(final String[] cmdArray) {
    super(cmdArray);
  }

  protected VsLoggedCommandExecutor() {
    super();
  }

  /**
   * Unlike start(), the opening message also names the target node, so remote tool runs can be
   * told apart in the log.
   */
  protected void runSimTool() throws VsCommandException {
    LOG.info("Executing HPSIM tool: " + getCommand() + " : on " + getTargetNode());
    try {
      super.runSimTool();
      LOG.info("Tool succeeded with exit value = " +
               getExitValue() + " : " +
               getCommand());
      String stderr = getStderr();
      // Standard error is logged only when it holds text, so a null or empty stream adds no log
      // line.
      if (stderr != null && stderr.length() > 0) {
        LOG.info("Standard error: " + stderr);
      }
      return;
    } catch (VsCommandException ex) {
      LOG.error("Tool failed with exit value = " +
                getExitValue() + " : " + ex.getMessage() + " : " +
                getCommand());
      // Rethrowing the same exception keeps the caller's error handling unchanged; removing it
      // would turn failures into silent successes.
      throw ex;
    }
  }

  protected void start() throws VsCommandException {
    LOG.info("Executing: " + getCommand());
    try {
      super.start();
      return;
    } catch (VsCommandException ex) {
      LOG.error("Command did not execute: " + ex.getMessage() + " : "
                + getCommand());
      throw ex;
    }
  }

  /**
   * Logs no message before delegating, since start() already logged the command.
   */
  protected void finish() throws VsCommandException {
    try {
      super.finish();
      LOG.info("Command succeeded with exit value = "
               + getExitValue() + " : " +
               getCommand());
      String stderr = getStderr();
      if (stderr != null && stderr.length() > 0) {
        LOG.info("Standard error: " + stderr);
      }
      return;
    } catch (VsCommandException ex) {
      LOG.error("Command failed with exit value = " + getExitValue() + " : "
                + ex.getMessage() + " : "
                + getCommand());
      throw ex;
    }
  }
}
